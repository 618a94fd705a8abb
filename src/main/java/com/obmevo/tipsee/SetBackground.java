/*
 * Lets the user set or clear a background picture for one job. onCreate either deletes the stored
 * copy or launches a camera or gallery app. onActivityResult copies the returned image into a
 * temporary file beside the target, renames it into place, and only then records its absolute path
 * in the settings. The activity has no layout of its own and finishes on every path, so each
 * launch handles a single request.
 */
package com.obmevo.tipsee;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks the background picture of a job (MainActivity.promptbackgroundoptions): takes a photo or
 * picks one from the gallery, keeps a copy in the app's Pictures folder and stores its path in
 * the setting "background&lt;jobnum&gt;". "Remove Background" has already reset that setting.
 */
public class SetBackground extends Activity {

    /**
     * Matched in onActivityResult so that only this request's result is saved. Any other result
     * just finishes the activity.
     */
    private static final int REQUEST_IMAGE = 1;

    PubOperations pubops;
    /**
     * Taken from the intent. It names both the saved file and the settings key, so each job keeps
     * its own picture.
     */
    String jobnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pubops = new PubOperations(this);

        jobnum = getIntent().getStringExtra("jobnum");
        boolean capcam = getIntent().getBooleanExtra("capcam", false);
        boolean remback = getIntent().getBooleanExtra("remback", false);

        // Without a job number there is no file or key to use, so the activity leaves at once.
        if (jobnum == null) {
            finish();
            return;
        }
        if (remback) {
            // The return value of delete is ignored, so a file that was never there still reports
            // "Background removed".
            backgroundFile().delete();
            Toast.makeText(this, "Background removed", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Intent pick;
        if (capcam) {
            pick = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
        }
        try {
            startActivityForResult(pick, REQUEST_IMAGE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app found to get a picture", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Builds the path in the app-specific external Pictures directory, for example jobnum "3"
     * gives background3.jpg.
     */
    File backgroundFile() {
        return new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "background" + jobnum + ".jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            File target = backgroundFile();
            // Writing to "background3.jpg.tmp" first means a failed copy never leaves a
            // half-written target. The catch block deletes the temp file.
            File temp = new File(target.getPath() + ".tmp");
            target.getParentFile().mkdirs();
            try {
                OutputStream out = new FileOutputStream(temp);
                try {
                    // A gallery pick returns a content URI that is streamed in 8 KB chunks. A
                    // camera result without a URI falls through to the bitmap branch.
                    if (data.getData() != null) {
                        InputStream in = getContentResolver().openInputStream(data.getData());
                        byte[] buffer = new byte[8192];
                        int length;
                        while ((length = in.read(buffer)) > 0) {
                            out.write(buffer, 0, length);
                        }
                        in.close();
                    } else {
                        // the camera returns a thumbnail when no output file is given
                        Bitmap photo = (Bitmap) data.getExtras().get("data");
                        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                } finally {
                    // Closing in finally releases the file even when reading or compressing
                    // throws, before the rename or the cleanup runs.
                    out.close();
                }
                if (!temp.renameTo(target)) {
                    throw new IOException("could not replace " + target);
                }
                // The setting changes only after the rename succeeds, so it never points at a
                // missing or partial file.
                pubops.changesettings("background" + jobnum, target.getAbsolutePath());
                Toast.makeText(this, "Background set", Toast.LENGTH_SHORT).show();
            } catch (IOException | RuntimeException e) {
                temp.delete();
                Log.e("SetBackground", "could not save the picture", e);
                Toast.makeText(this, "Could not set the background", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after success, failure, cancellation or a foreign request code alike.
        finish();
    }
}
