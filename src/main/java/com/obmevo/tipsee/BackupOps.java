package com.obmevo.tipsee;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.NoSuchPaddingException;

import jxl.Cell;
import jxl.CellType;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Local spreadsheet (.xls) backups of the tip data, kept in the app's Documents folders
 * (Documents/auto for the automatic daily copies, Documents/manual otherwise).
 * <p>
 * A backup workbook has one sheet per table, named after the table: the first row holds
 * the column names, each further row one record (numbers as number cells, texts as text
 * cells, NULL as an empty cell). The sync bookkeeping columns (server_id, is_sync,
 * sync_timestamp) are left out, so restored rows count as new, unsynced data.
 * Tables: the tips (tbltips, tblclienttips), the jobs and their per-job setup, and the
 * settings. Purchase and subscription records are not part of a backup.
 */
public class BackupOps {

    private static final String TAG = "BackupOps";

    static final String AUTO_FOLDER = "auto";
    static final String MANUAL_FOLDER = "manual";
    private static final String XLS = ".xls";
    private static final String ENCRYPTED_PREFIX = "enc_";

    private static final String[] BACKUP_TABLES = {
            "tbltips", "tblclienttips",
            "tbljhistory", "tblterminatedjobs", "tblactivejobsetup", "tbldefaultjobsetup",
            "tbljobtipouts", "tbljobopttrack", "tbljobtiptarget",
            "tblsetting"
    };
    private static final String[] TIP_TABLES = {"tbltips", "tblclienttips"};
    private static final Set<String> SYNC_COLUMNS = new HashSet<String>(Arrays.asList(
            "server_id", "is_sync", "sync_timestamp"));

    /** Settings a restore brings back: the user's own choices for tracking and display
     * (plus the per-job "background&lt;job id&gt;" keys). Account, sync, licence and app-state
     * keys stay as they are on this device. */
    private static final Set<String> RESTORED_SETTINGS = new HashSet<String>(Arrays.asList(
            "autobackupon", "background", "background2", "calcoptions", "changedate", "clienttrack",
            "currency", "emailadd", "extratipout", "joborshift", "jobselected", "optionaltracks",
            "optionaltracks2", "startpage", "timeformat", "tipmonthlysettings", "tipout_setting_cb",
            "tipoutvals", "tiptargetsettings", "tiptargetsettings2", "tipweeklysettings",
            "to_percentages", "to_percentages_sales", "tx_extension", "weekstart", "weekstart2"));

    Activity activity;
    PubOperations pubops;

    public BackupOps(Activity activity) {
        this.activity = activity;
        this.pubops = new PubOperations(activity);
    }

    /**
     * Writes the tip data to the spreadsheet {@code fileName} (replacing a file of that name).
     *
     * @param auto true for the automatic backup folder (Documents/auto), false for Documents/manual
     * @return the written file, or null if it could not be written
     */
    public File initbackup(String fileName, boolean auto) {
        File dir = backupFolder(auto ? AUTO_FOLDER : MANUAL_FOLDER);
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            Log.e(TAG, "no backup folder");
            return null;
        }
        File target = new File(dir, fileName);
        File temp = new File(dir, fileName + ".part");
        SQLiteDatabase db = new DbHelper(activity).getReadableDatabase();
        try {
            WritableWorkbook workbook = Workbook.createWorkbook(temp);
            int sheetIndex = 0;
            for (String table : BACKUP_TABLES) {
                Cursor c;
                try {
                    c = db.rawQuery("SELECT * FROM " + table, null);
                } catch (RuntimeException e) {
                    Log.w(TAG, "table " + table + " not backed up: " + e.getMessage());
                    continue;
                }
                try {
                    writeSheet(workbook.createSheet(table, sheetIndex++), c);
                } finally {
                    c.close();
                }
            }
            workbook.write();
            workbook.close();
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot rename " + temp + " to " + target);
            }
            Log.d(TAG, "backup written: " + target);
            return target;
        } catch (IOException | WriteException e) {
            Log.e(TAG, "backup " + fileName + " failed", e);
            temp.delete();
            return null;
        } finally {
            db.close();
        }
    }

    private void writeSheet(WritableSheet sheet, Cursor c) throws WriteException {
        String[] names = c.getColumnNames();
        List<Integer> columns = new ArrayList<Integer>();
        for (int i = 0; i < names.length; i++) {
            if (!SYNC_COLUMNS.contains(names[i])) {
                columns.add(i);
            }
        }
        for (int col = 0; col < columns.size(); col++) {
            sheet.addCell(new Label(col, 0, names[columns.get(col)]));
        }
        int row = 1;
        while (c.moveToNext()) {
            for (int col = 0; col < columns.size(); col++) {
                int i = columns.get(col);
                switch (c.getType(i)) {
                    case Cursor.FIELD_TYPE_NULL:
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        sheet.addCell(new Number(col, row, c.getLong(i)));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        sheet.addCell(new Number(col, row, c.getDouble(i)));
                        break;
                    default:
                        sheet.addCell(new Label(col, row, c.getString(i)));
                        break;
                }
            }
            row++;
        }
    }

    /**
     * Keeps the {@code keep} newest spreadsheet backups whose name starts with {@code prefix}
     * (encrypted copies included) in the folder of that name, and deletes the older ones.
     */
    public void enlistanddelete(int keep, String prefix) {
        File dir = backupFolder(prefix);
        if (dir == null) {
            return;
        }
        List<File> backups = backupFiles(dir, prefix);
        for (int i = keep; i < backups.size(); i++) {
            File old = backups.get(i);
            if (old.delete()) {
                Log.d(TAG, "old backup deleted: " + old.getName());
            }
        }
    }

    /**
     * Restores the tip data from the newest spreadsheet backup (automatic or manual) when the
     * device has none. The newest backup is used only if it holds tips: an empty newest backup
     * means the tips were deleted on purpose.
     */
    public void importonstart() {
        List<File> backups = new ArrayList<File>();
        File autoDir = backupFolder(AUTO_FOLDER);
        File manualDir = backupFolder(MANUAL_FOLDER);
        if (autoDir != null) {
            backups.addAll(backupFiles(autoDir, ""));
        }
        if (manualDir != null) {
            backups.addAll(backupFiles(manualDir, ""));
        }
        if (backups.isEmpty()) {
            return;
        }
        sortNewestFirst(backups);
        File newest = readableCopy(backups.get(0));
        if (newest == null) {
            return;
        }
        final int restored = restore(newest);
        if (restored > 0) {
            final String name = newest.getName();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, restored + " tip entries restored from backup " + name, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /** The plain spreadsheet of a backup: encrypted copies (enc_ prefix) are decrypted next to it. */
    private File readableCopy(File backup) {
        if (!backup.getName().startsWith(ENCRYPTED_PREFIX)) {
            return backup;
        }
        File plain = new File(backup.getParentFile(), backup.getName().substring(ENCRYPTED_PREFIX.length()));
        if (!plain.isFile()) {
            try {
                pubops.decryptFileOnly(backup.getParentFile().getName(), backup);
            } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
                Log.e(TAG, "cannot decrypt " + backup.getName(), e);
                return null;
            }
        }
        return plain.isFile() ? plain : null;
    }

    /** @return the number of tip rows restored (0 if nothing was restored) */
    private int restore(File xls) {
        Workbook workbook;
        try {
            workbook = Workbook.getWorkbook(xls);
        } catch (IOException | BiffException e) {
            Log.e(TAG, "cannot read backup " + xls.getName(), e);
            return 0;
        }
        int tipRows = 0;
        for (String table : TIP_TABLES) {
            Sheet sheet = workbook.getSheet(table);
            if (sheet != null && sheet.getRows() > 1) {
                tipRows += sheet.getRows() - 1;
            }
        }
        if (tipRows == 0) {
            Log.d(TAG, "newest backup " + xls.getName() + " holds no tips, nothing restored");
            workbook.close();
            return 0;
        }

        SQLiteDatabase db = new DbHelper(activity).getWritableDatabase();
        db.beginTransaction();
        try {
            for (String table : BACKUP_TABLES) {
                Sheet sheet = workbook.getSheet(table);
                if (sheet == null || sheet.getRows() == 0) {
                    continue;
                }
                if (table.equals("tblsetting")) {
                    restoreSettings(db, sheet);
                } else {
                    restoreTable(db, table, sheet);
                }
            }
            db.setTransactionSuccessful();
            Log.d(TAG, "restored " + tipRows + " tip rows from " + xls.getName());
            return tipRows;
        } catch (RuntimeException e) {
            Log.e(TAG, "restore from " + xls.getName() + " failed", e);
            return 0;
        } finally {
            db.endTransaction();
            db.close();
            workbook.close();
        }
    }

    /** Replaces the rows of {@code table} by those of the sheet, keeping their ids (tips refer to job ids). */
    private void restoreTable(SQLiteDatabase db, String table, Sheet sheet) {
        Set<String> tableColumns = tableColumns(db, table);
        Cell[] header = sheet.getRow(0);
        db.delete(table, null, null);
        for (int r = 1; r < sheet.getRows(); r++) {
            Cell[] cells = sheet.getRow(r);
            ContentValues cv = new ContentValues();
            for (int col = 0; col < header.length; col++) {
                String name = header[col].getContents();
                if (!tableColumns.contains(name) || SYNC_COLUMNS.contains(name)) {
                    continue;
                }
                putCell(cv, name, col < cells.length ? cells[col] : null);
            }
            if (cv.size() > 0) {
                db.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    private void restoreSettings(SQLiteDatabase db, Sheet sheet) {
        Cell[] header = sheet.getRow(0);
        int nameCol = -1;
        int valueCol = -1;
        for (int col = 0; col < header.length; col++) {
            if (header[col].getContents().equals("setting_name")) {
                nameCol = col;
            } else if (header[col].getContents().equals("setting_value")) {
                valueCol = col;
            }
        }
        if (nameCol < 0 || valueCol < 0) {
            return;
        }
        for (int r = 1; r < sheet.getRows(); r++) {
            Cell[] cells = sheet.getRow(r);
            if (nameCol >= cells.length) {
                continue;
            }
            String name = cells[nameCol].getContents();
            if (!RESTORED_SETTINGS.contains(name) && !name.matches("background\\d+")) {
                continue;
            }
            ContentValues cv = new ContentValues();
            putCell(cv, "setting_value", valueCol < cells.length ? cells[valueCol] : null);
            int updated = db.update("tblsetting", cv, "setting_name=?", new String[]{name});
            if (updated == 0) {
                cv.put("setting_name", name);
                db.insert("tblsetting", null, cv);
            }
        }
    }

    private static void putCell(ContentValues cv, String column, Cell cell) {
        if (cell == null || cell.getType() == CellType.EMPTY) {
            cv.putNull(column);
        } else if (cell.getType() == CellType.NUMBER) {
            double value = ((NumberCell) cell).getValue();
            if (value == Math.rint(value) && Math.abs(value) < 9.007199254740992E15) {
                cv.put(column, (long) value);
            } else {
                cv.put(column, value);
            }
        } else {
            cv.put(column, cell.getContents());
        }
    }

    private static Set<String> tableColumns(SQLiteDatabase db, String table) {
        Set<String> columns = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (c.moveToNext()) {
                columns.add(c.getString(c.getColumnIndex("name")));
            }
        } finally {
            c.close();
        }
        return columns;
    }

    private File backupFolder(String name) {
        File documents = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        return documents == null ? null : new File(documents, name);
    }

    /** The .xls backups in {@code dir} whose name (without enc_) starts with {@code prefix}, newest first. */
    private static List<File> backupFiles(File dir, String prefix) {
        List<File> result = new ArrayList<File>();
        File[] files = dir.listFiles();
        if (files == null) {
            return result;
        }
        for (File f : files) {
            String name = f.getName();
            if (name.startsWith(ENCRYPTED_PREFIX)) {
                name = name.substring(ENCRYPTED_PREFIX.length());
            }
            if (f.isFile() && name.startsWith(prefix) && name.toLowerCase().endsWith(XLS)) {
                result.add(f);
            }
        }
        sortNewestFirst(result);
        return result;
    }

    private static void sortNewestFirst(List<File> files) {
        java.util.Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.lastModified() != b.lastModified()) {
                    return a.lastModified() > b.lastModified() ? -1 : 1;
                }
                return b.getName().compareTo(a.getName());
            }
        });
    }
}
