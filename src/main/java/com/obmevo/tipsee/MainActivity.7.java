package com.obmevo.tipsee;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.obmevo.tipsee.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements OnDataPass, AppController.ForceUpdateChecker.OnUpdateNeededListener {
    boolean is_best_user_offer = false;
    String evaluation_answer;
    String serverUploadFileName;
    PubOperations pubops;

    public int getCountOfDays(String createdDateString, String expireDateString) throws ParseException {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

        Date createdConvertedDate = null, expireCovertedDate = null, todayWithZeroTime = null;
        try {
            createdConvertedDate = dateFormat.parse(createdDateString);
            expireCovertedDate = dateFormat.parse(expireDateString);

            String todayAsString = dateFormat.format(new Date());
            todayWithZeroTime = dateFormat.parse(todayAsString);

        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        int cYear = 0, cMonth = 0, cDay = 0;

        if (createdConvertedDate.after(todayWithZeroTime)) {
            Calendar cCal = Calendar.getInstance();
            cCal.setTime(createdConvertedDate);
            cYear = cCal.get(Calendar.YEAR);
            cMonth = cCal.get(Calendar.MONTH);
            cDay = cCal.get(Calendar.DAY_OF_MONTH);

        } else {
            Calendar cCal = Calendar.getInstance();
            cCal.setTime(todayWithZeroTime);
            cYear = cCal.get(Calendar.YEAR);
            cMonth = cCal.get(Calendar.MONTH);
            cDay = cCal.get(Calendar.DAY_OF_MONTH);

        }

        Calendar eCal = Calendar.getInstance();
        eCal.setTime(expireCovertedDate);

        int eYear = eCal.get(Calendar.YEAR);
        int eMonth = eCal.get(Calendar.MONTH);
        int eDay = eCal.get(Calendar.DAY_OF_MONTH);

        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();

        date1.clear();
        date1.set(cYear, cMonth, cDay);
        date2.clear();
        date2.set(eYear, eMonth, eDay);

        long diff = date2.getTimeInMillis() - date1.getTimeInMillis();

        float dayCount = (float) diff / (24 * 60 * 60 * 1000);

        return ((int) dayCount);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void saveData() {
        if (isNetworkAvailable()) {
            new asyncSave().execute("");
        }
    }

    public String BackupInternalManualDb2(String dbPath) {
        // Once the copy has been written, a failure while closing still reports the new file
        String resultPath = dbPath;
        try {
            String dbFileName = dbPath;
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DATE);

            dbFileName = "manual" + year + month + day + System.currentTimeMillis() + "backup.db";

            serverUploadFileName = dbFileName;

            Calendar curr_cal = Calendar.getInstance();
            SimpleDateFormat out_format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
            out_format.format(curr_cal.getTime());

            String path = "/data/data/com.obmevo.tipsee/databases/TipDbDouble .db";
            File data2 = new File(path);
            FileInputStream fis3 = new FileInputStream(data2);
            File bdir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "/manual/");

            if (!bdir.exists()) {
                bdir.mkdir();
            }

            boolean success = true;
            if (!bdir.exists()) {
                success = bdir.mkdirs();
            }
            if (success) {
                Log.d("Success666", "Success");
            } else {
                Log.d(" Not Success", "Not Success");
            }

            File[] numberOfFiles = bdir.listFiles();
            int numOfFiles = numberOfFiles.length;

            Log.e("numberOfFiles555: ", "numberOfFiles: " + numOfFiles);

            for (File file : numberOfFiles) {
                Log.e("numberOfFiles: ", "File : " + file.toString());
            }


            Arrays.sort(numberOfFiles, new Comparator() {
                @Override
                public int compare(Object object1, Object object2) {
                    if (((File) object1).lastModified() > ((File) object2).lastModified()) {
                        return (-1);
                    } else if (((File) object1).lastModified() < ((File) object2).lastModified()) {
                        return (1);
                    } else {
                        return (0);
                    }
                }
            });

            if (numOfFiles > 9) {
                File deleteOldestFile = numberOfFiles[numberOfFiles.length - 1];
                Log.e("numberOfFiles: ", "Deleted : " + deleteOldestFile.toString());

                if (deleteOldestFile.exists()) {
                    deleteOldestFile.delete();
                }


            }
            String internal_out_filename = bdir + "/" + dbFileName;

            Log.d("bbbb", internal_out_filename);

            File db3 = new File(internal_out_filename);
            if (db3.exists()) {
                db3.delete();
            }

            java.io.OutputStream output3 = new FileOutputStream(internal_out_filename);
            byte[] buffer3 = new byte[1024];
            int length3;
            while ((length3 = fis3.read(buffer3)) > 0) {
                output3.write(buffer3, 0, length3);
            }
            resultPath = internal_out_filename;
            Log.d("bbbb", internal_out_filename);
            output3.flush();

            output3.close();

            fis3.close();
            return internal_out_filename;



        } catch (Exception e) {
            Logger.errorLog("Copy DB", e.toString());
            e.printStackTrace();
            return resultPath;
        }
    }

    public void BackupInternalManualDb() {
        try {

            String dbFileName = "";
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DATE);

            dbFileName = "manual" + year + month + day + ".db";

            Calendar curr_cal = Calendar.getInstance();
            SimpleDateFormat out_format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
            out_format.format(curr_cal.getTime());

            String path = "/data/data/com.obmevo.tipsee/databases/TipDbDouble .db";
            File data2 = new File(path);
            FileInputStream fis3 = new FileInputStream(data2);
            File bdir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "/manual/");
            boolean success = true;
            if (!bdir.exists()) {
                success = bdir.mkdirs();
            }
            if (success) {
                Log.d("Success", "Success");
            } else {
                Log.d(" Not Success", "Not Success");
            }

            File[] numberOfFiles = bdir.listFiles();
            int numOfFiles = numberOfFiles.length;

            Log.e("numberOfFiles: ", "numberOfFiles: " + numOfFiles);

            for (File file : numberOfFiles) {
                Log.e("numberOfFiles: ", "File : " + file.toString());
            }


            Arrays.sort(numberOfFiles, new Comparator() {
                @Override
                public int compare(Object object1, Object object2) {
                    if (((File) object1).lastModified() > ((File) object2).lastModified()) {
                        return (-1);
                    } else if (((File) object1).lastModified() < ((File) object2).lastModified()) {
                        return (1);
                    } else {
                        return (0);
                    }
                }
            });

            if (numOfFiles > 9) {
                File deleteOldestFile = numberOfFiles[numberOfFiles.length - 1];
                Log.e("numberOfFiles: ", "Deleted : " + deleteOldestFile.toString());

                if (deleteOldestFile.exists()) {
                    deleteOldestFile.delete();
                }


            }
            String internal_out_filename = bdir + "/" + dbFileName;

            File db3 = new File(internal_out_filename);
            if (db3.exists()) {
                db3.delete();
            }

            java.io.OutputStream output3 = new FileOutputStream(internal_out_filename);
            byte[] buffer3 = new byte[1024];
            int length3;
            while ((length3 = fis3.read(buffer3)) > 0) {
                output3.write(buffer3, 0, length3);
            }
            output3.flush();

            output3.close();

            fis3.close();



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insert_eval_answer(String answer) {
        pubops.changesettings("evalans", answer);
        return;
    }

    public void showevaluationpopup() {
        AlertDialog alertdialog;
        new AlertDialog.Builder(this);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);


        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View yesno_view = layoutInflater.inflate(R.layout.dialog_rating, null);

        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        insert_eval_answer("yes");

                        if (is_best_user_offer) {
                            is_best_user_offer = false;
                            Log.d("BESTUSER", "here1");

                            Calendar c = Calendar.getInstance();
                            c.add(Calendar.DATE, 30);

                            SharedPreferences sharedpreference = getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedpreference.edit();

                            editor.putBoolean("is_best_user_new_v2", true);
                            editor.putString("best_user_expiration_date_v2", c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE));
                            editor.commit();

                            new asyncSaveBestUser().execute();
                        } else {
                            pubops.custgotourl("https://play.google.com/store/apps/details?id=com.obmevo.tipsee");
                        }
                        break;

                    case DialogInterface.BUTTON_NEUTRAL: {
                        int current_value = 0;
                        String[] answer = evaluation_answer.split("\\|");
                        if (answer.length == 2) {
                            if (pubops.isNumber(answer[1])) {
                                current_value = Integer.parseInt(answer[1]);
                            }
                        } else {
                            if (pubops.isNumber(answer[2])) {
                                current_value = Integer.parseInt(answer[2]);
                            }
                        }

                        current_value++;
                        insert_eval_answer("later|" + current_value);
                    }
                    break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        insert_eval_answer("yes");
                        break;
                }

                dialog.cancel();
            }
        };


        alertDialogBuilder.setView(yesno_view);
        alertDialogBuilder.setTitle("Evaluation");
        alertDialogBuilder
                .setMessage("As an active user of TipSee, would you like to recommend the App to others?");

        alertdialog = alertDialogBuilder.create();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        int width = size.x;
        int height = size.y;
        int dialog_height = (int) Math.round(height * 0.25);
        int dialog_width = (int) Math.round(width * 0.25);


        Button rating_yes = (Button) yesno_view.findViewById(R.id.rating_yes);
        rating_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insert_eval_answer("yes");

                if (is_best_user_offer) {
                    is_best_user_offer = false;
                    Log.d("BESTUSER", "here1");

                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DATE, 30);

                    SharedPreferences sharedpreference = getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreference.edit();

                    editor.putBoolean("is_best_user_new_v2", true);
                    editor.putString("best_user_expiration_date_v2", c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE));
                    editor.commit();


                    new asyncSaveBestUser().execute();
                } else {
                    pubops.custgotourl("https://play.google.com/store/apps/details?id=com.obmevo.tipsee");
                }
                alertdialog.dismiss();
            }
        });

        Button rating_no = (Button) yesno_view.findViewById(R.id.rating_no);
        rating_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insert_eval_answer("yes");
                alertdialog.dismiss();
            }
        });

        Button rating_neutral = (Button) yesno_view.findViewById(R.id.rating_neutral);
        rating_neutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current_value = 0;
                evaluation_answer = "no|0";
                String[] answer = evaluation_answer.split("\\|");
                if (answer.length == 2) {
                    if (pubops.isNumber(answer[1])) {
                        current_value = Integer.parseInt(answer[1]);
                    }
                } else {
                    if (pubops.isNumber(answer[2])) {
                        current_value = Integer.parseInt(answer[2]);
                    }
                }

                current_value++;
                insert_eval_answer("later|" + current_value);

                alertdialog.dismiss();
            }
        });


        if (!MainActivity.this.isFinishing()) {
            if (!alertdialog.isShowing()) {
                alertdialog.getWindow().setLayout(width, height);
                alertdialog.show();
            }
        }
    }


    public void BackupInternalAutoDb() {
        try {
            String dbFileName = "";
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DATE);
            String manual_dbFileName = "manual" + year + month + day + ".db";
            String auto_dbFileName = "auto" + year + month + day + System.currentTimeMillis() + "backup.db";
            dbFileName = auto_dbFileName;

            Calendar curr_cal = Calendar.getInstance();
            SimpleDateFormat out_format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
            out_format.format(curr_cal.getTime());
            SimpleDateFormat out_format2 = new SimpleDateFormat("yyyy-MM-dd");
            out_format2.format(curr_cal.getTime());

            String path = "/data/data/com.obmevo.tipsee/databases/TipDbDouble .db";
            File data2 = new File(path);
            FileInputStream fis3 = new FileInputStream(data2);
            File bdir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "/auto_db/");
            boolean success = true;

            if (!bdir.exists()) {
                bdir.mkdir();
            }

            if (!bdir.exists()) {

                success = bdir.mkdirs();
            }
            if (success) {
                Log.d("Success", "Success");
            } else {
                Log.d(" Not Success", "Not Success");
            }

            isFinishing();

            File[] numberOfFiles = bdir.listFiles();
            int numOfFiles = numberOfFiles.length;
            Log.e("numberOfFiles: ", "numberOfFiles: " + numOfFiles);

            for (File file : numberOfFiles) {
                Log.e("numberOfFiles: ", "File : " + file.toString());
            }

            Arrays.sort(numberOfFiles, new Comparator() {
                @Override
                public int compare(Object object1, Object object2) {
                    if (((File) object1).lastModified() > ((File) object2).lastModified()) {
                        return (-1);
                    } else if (((File) object1).lastModified() < ((File) object2).lastModified()) {
                        return (1);
                    } else {
                        return (0);
                    }
                }
            });

            if (numOfFiles > 10) {
                File deleteOldestFile = numberOfFiles[(numberOfFiles.length) - 1];
                Log.e("numberOfFiles: ", "Deleted : " + deleteOldestFile.toString());
                if (deleteOldestFile.exists()) {
                    deleteOldestFile.delete();
                }
            }

            int fileCount = numberOfFiles.length;

            try {
                if (numberOfFiles.length > 0) {
                    File findfile = numberOfFiles[0];
                    String filename = findfile.getName().toString();
                    if (filename.contains("manual")) {
                        filename.replace("manual", "");
                    }
                    if (filename.contains("auto")) {
                        filename.replace("auto", "");
                    }
                    if (fileCount > 0) {
                        if (filename.equalsIgnoreCase(manual_dbFileName) || filename.equalsIgnoreCase(dbFileName)) {
                            findfile.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String internal_out_filename = bdir + "/" + dbFileName;

            java.io.OutputStream output3 = new FileOutputStream(internal_out_filename);
            byte[] buffer3 = new byte[1024];
            int length3;
            while ((length3 = fis3.read(buffer3)) > 0) {
                output3.write(buffer3, 0, length3);
            }
            output3.flush();

            output3.close();

            fis3.close();
        } catch (Exception e) {
            Logger.errorLog("Copy DB", e.toString());
            e.printStackTrace();
        }
    }

    public void newAskPermission() {

        if (Build.VERSION.SDK_INT >= 33) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                String[] PERMISSIONS = {
                        android.Manifest.permission.POST_NOTIFICATIONS
                };
                requestPermissions(PERMISSIONS, 1);
            }
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            requestPermissions(PERMISSIONS, 100);

            ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
            };
            requestPermissions(PERMISSIONS, 100);

            ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }


    }

    public boolean hasPermission() {
        Log.d("hasPermission", "Home here");

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }

    }

    public void askPermission() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            requestPermissions(PERMISSIONS, 100);

            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.d("HERE1", "!1x");
            } else {
                Log.d("HERE2", "!2x");

            }

        } else {
            Log.d("HERE3", "!3");
        }

    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == 0) {
                Log.d("WOW2", "111");
            } else {
                Log.d("NOPE2", "111");
                if (shouldShowRequestPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Log.d("HERE1", "!1x");
                    String[] PERMISSIONS = {
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    requestPermissions(PERMISSIONS, 100);
                }

            }
        }
    }

 }
