/*
 * Lists the database (.db) and spreadsheet (.xls) backups found in the Documents sub-folders
 * manual, auto and auto_db, makes a new manual backup on demand and restores a chosen database
 * backup over the live database. onCreateView wires the button and list and calls loadBackups,
 * which refills the shared backupFiles list that the list's click handler indexes into. A restore
 * goes from confirmRestore to restoreDb, which decrypts an enc_ file if needed, checks the SQLite
 * header on a cache copy, saves the current data, swaps the database file and restarts
 * MainActivity.
 */
package com.obmevo.tipsee;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import javax.crypto.NoSuchPaddingException;

/**
 * "Local Backup": makes a backup now (database copy + .xls), lists the backups kept in the
 * app's Documents folders and restores a chosen database backup.
 */
public class BackUpFragment extends Fragment {

    /* the Documents sub-folders the app writes its backups to */
    static final String[] BACKUP_FOLDERS = {"manual", "auto", "auto_db"};

    View mv;
    PubOperations pubops;
    BackupOps bo;
    Button btn_backup_now;
    TextView txt_folder, txt_empty;
    ListView list_backups;
    /**
     * Filled only by loadBackups and used directly as the adapter's data, so a row position is
     * also an index into this list, in the same newest-first order.
     */
    ArrayList<File> backupFiles = new ArrayList<File>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mv = inflater.inflate(R.layout.backup_local_fragment, container, false);
        pubops = new PubOperations(getActivity(), getFragmentManager());
        bo = new BackupOps(getActivity());

        ((MainActivity) getActivity()).hideCalendarNavigator();

        btn_backup_now = (Button) mv.findViewById(R.id.lb_backup_now);
        txt_folder = (TextView) mv.findViewById(R.id.lb_folder);
        txt_empty = (TextView) mv.findViewById(R.id.lb_empty);
        list_backups = (ListView) mv.findViewById(R.id.lb_list);

        txt_folder.setText("Backups are kept in " + getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS));

        btn_backup_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupNow();
            }
        });

        list_backups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches backupFiles because the adapter is backed by that very list.
                confirmRestore(backupFiles.get(position));
            }
        });

        loadBackups();
        return mv;
    }

    /* the copies the app makes itself: the database file and BackupOps' spreadsheet, both in Documents/manual */
    void backupNow() {
        ((MainActivity) getActivity()).BackupInternalManualDb();

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // One spreadsheet name per day, "manual" + yyyyMMdd + "backup.xls", so a second manual
        // backup on the same day replaces the earlier spreadsheet, since initbackup overwrites a
        // file of that name.
        String backuname = "manual" + df.format(Calendar.getInstance().getTime()) + "backup.xls";
        File xls = bo.initbackup(backuname, false);
        // Prunes Documents/manual to the ten newest .xls backups whose name, without enc_, starts
        // with manual; .db copies are not counted by this pruning.
        bo.enlistanddelete(10, "manual");

        // initbackup returns null when the spreadsheet could not be written; the database copy
        // made above is reported in both cases.
        Toast.makeText(getActivity(), xls != null ? "Backup saved" : "Backup saved (database copy only)", Toast.LENGTH_SHORT).show();
        loadBackups();
    }

    void loadBackups() {
        // Rebuilt from disk on every call, so the list reflects files added by backupNow or
        // removed by pruning.
        backupFiles.clear();
        File docs = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        for (String folder : BACKUP_FOLDERS) {
            File[] files = new File(docs, folder).listFiles();
            // listFiles returns null when the folder does not exist yet or is not a directory, for
            // example before the first automatic backup.
            if (files == null)
                continue;
            for (File f : files) {
                String name = f.getName().toLowerCase(Locale.US);
                // The extension test is case-insensitive, so BACKUP.DB also counts; other files
                // and sub-folders are skipped.
                if (f.isFile() && (name.endsWith(".db") || name.endsWith(".xls"))) {
                    backupFiles.add(f);
                }
            }
        }
        // newest first
        Collections.sort(backupFiles, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Arguments are swapped for descending order: the file modified later compares as
                // smaller and comes first.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });

        final SimpleDateFormat shown = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
        list_backups.setAdapter(new ArrayAdapter<File>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, backupFiles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // The second line shows folder, time and size in KB rounded down but at least 1: a
                // 500-byte file shows 1 KB, a 5000-byte file 4 KB.
                File f = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(f.getName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(f.getParentFile().getName() + " - "
                        + shown.format(new Date(f.lastModified())) + " - " + Math.max(1, f.length() / 1024) + " KB");
                return row;
            }
        });
        // Shown only when none of the three folders held a matching file.
        txt_empty.setVisibility(backupFiles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void confirmRestore(final File backup) {
        // Spreadsheet backups are listed but cannot be restored from this screen.
        if (!backup.getName().toLowerCase(Locale.US).endsWith(".db")) {
            Toast.makeText(getActivity(), "This is a spreadsheet copy of your tips; choose a .db backup to restore.", Toast.LENGTH_LONG).show();
            return;
        }
        // While online sync is enabled the restore is refused; a successful restore switches sync
        // off at the end of restoreDb.
        if (pubops.getsettings("enable_sync", "").equalsIgnoreCase("enabled")) {
            Toast.makeText(getActivity(), "Restore is disabled while Syncing Data Online is active.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The restore runs only from the positive button; Cancel has a null listener, which just
        // closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("Restore backup")
                .setMessage("Replace all current data with " + backup.getName() + "?\nA copy of the current data is saved to the manual backups first.")
                .setPositiveButton("Restore", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restoreDb(backup);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    void restoreDb(File backup) {
        Context ctx = getActivity();
        // plain is the file actually read; it differs from backup only for enc_ files.
        File plain = backup;
        // Records whether this call created the plain copy, so only such a copy is removed
        // afterwards; a plain copy that already existed is kept.
        boolean decrypted = false;
        if (backup.getName().startsWith("enc_")) {
            // decryptFileOnly writes the plain copy next to the encrypted file, without the prefix
            plain = new File(backup.getParentFile(), backup.getName().substring("enc_".length()));
            // An existing decrypted copy is reused instead of decrypting again.
            if (!plain.isFile()) {
                try {
                    // If decryption throws, the error is only printed and decrypted stays false;
                    // when no plain file was written, the copy below fails and shows the "Could
                    // not read" message.
                    pubops.decryptFileOnly(backup.getParentFile().getName(), backup);
                    decrypted = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                }
            }
        }

        // work on a private copy: the safety backup below may overwrite today's manual file
        File work = new File(ctx.getCacheDir(), "restore.db");
        try {
            copyFile(plain, work);
        } catch (IOException e) {
            Log.e("BackUpFragment", "restore copy", e);
            Toast.makeText(ctx, "Could not read " + backup.getName(), Toast.LENGTH_SHORT).show();
            return;
        } finally {
            // Runs whether or not the copy succeeded, so a plain copy decrypted here is removed
            // again in both cases.
            if (decrypted && plain.exists()) {
                plain.delete();
            }
        }
        // Checked on the cache copy before anything touches the live database, so a wrong or
        // damaged file leaves the current data unchanged.
        if (!isSqliteFile(work)) {
            work.delete();
            Toast.makeText(ctx, backup.getName() + " is not a TipSee database backup.", Toast.LENGTH_SHORT).show();
            return;
        }

        ((MainActivity) getActivity()).BackupInternalManualDb();

        try {
            // The path is taken before deleteDatabase removes the database and its journal files,
            // then the backup is copied into that same path.
            File dbFile = ctx.getApplicationContext().getDatabasePath("TipDbDouble .db");
            ctx.getApplicationContext().deleteDatabase("TipDbDouble .db");
            copyFile(work, dbFile);
        } catch (IOException e) {
            Log.e("BackUpFragment", "restore", e);
            Toast.makeText(ctx, "Restore failed", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            // The cache copy is deleted on success and on failure alike.
            work.delete();
        }

        // Restored rows are not synced, so online sync is switched off.
        pubops.changesettings("enable_sync", "disabled");
        Toast.makeText(ctx, "You have successfully restored the backup.", Toast.LENGTH_SHORT).show();

        MainActivity.checkFragment = false;
        Intent i = new Intent(ctx, MainActivity.class);
        // The flags start MainActivity on a fresh task with no earlier activities left, after
        // checkFragment has been cleared.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().finish();
        startActivity(i);
    }

    /**
     * Recognises a SQLite database by its 16-byte header, whose first 15 bytes read "SQLite format
     * 3"; a file shorter than 16 bytes or unreadable counts as not a database.
     */
    static boolean isSqliteFile(File f) {
        byte[] head = new byte[16];
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            return in.read(head) == 16 && new String(head, 0, 15, "US-ASCII").equals("SQLite format 3");
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Creates the destination folder if needed, overwrites the destination and copies in 8 KB
     * chunks until read returns -1.
     */
    static void copyFile(File from, File to) throws IOException {
        File dir = to.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.flush();
        } finally {
            // Both streams are closed even when a read or write throws, output first.
            out.close();
            in.close();
        }
    }
}
