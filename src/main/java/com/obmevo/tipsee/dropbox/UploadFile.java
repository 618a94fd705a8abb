/*
 * Uploads one local file to a Dropbox folder on a background thread, replacing any file of the
 * same name. onPreExecute shows a non-cancelable progress dialog, and doInBackground streams the
 * file through putFileOverwrite, passing byte counts to onProgressUpdate. onPostExecute closes the
 * dialog and shows either the success text or the saved error message. mErrorMsg is written only
 * on failure and read only when the result is false.
 */
package com.obmevo.tipsee.dropbox;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Uploads one backup file into a Dropbox folder (replacing a file of the same
 * name), showing the progress in a dialog and the result in a toast.
 */
public class UploadFile extends AsyncTask<Void, Long, Boolean> {

    private final Context mContext;
    private final DropboxAPI<?> mApi;
    private final String mPath;
    private final File mFile;
    private final long mFileLen;
    private ProgressDialog mDialog;
    private String mErrorMsg;

    /**
     * @param dropboxPath folder in Dropbox, e.g. "/com.obmevo.tipsee/"
     * @param file        local file to upload
     */
    public UploadFile(Context context, DropboxAPI<?> api, String dropboxPath, File file) {
        mContext = context;
        mApi = api;
        // Adds a missing trailing slash, so that "/folder" and "/folder/" both give
        // "/folder/name".
        mPath = dropboxPath.endsWith("/") ? dropboxPath : dropboxPath + "/";
        mFile = file;
        // Read once here; the same length is sent as the upload size and is the base of the
        // progress percentage.
        mFileLen = file.length();
    }

    @Override
    protected void onPreExecute() {
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("Uploading " + mFile.getName());
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setMax(100);
        mDialog.setProgress(0);
        // The user can't close the dialog while the upload runs; only onPostExecute dismisses it.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(mFile);
            // Dropbox calls the listener from the background work, and publishProgress hands the
            // byte count to onProgressUpdate on the UI thread.
            mApi.putFileOverwrite(mPath + mFile.getName(), fis, mFileLen, new ProgressListener() {
                @Override
                public void onProgress(long bytes, long total) {
                    publishProgress(bytes);
                }
            });
            return true;
        } catch (DropboxException e) {
            Log.e("UploadFile", "Dropbox upload failed", e);
            mErrorMsg = "Dropbox upload failed: " + e.getMessage();
        } catch (IOException e) {
            Log.e("UploadFile", "Backup file not readable", e);
            mErrorMsg = "Backup file not found";
        } finally {
            // Closed in finally, so the stream is released after both success and failure.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached only through one of the catch blocks, so mErrorMsg is set by then.
        return false;
    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        // A zero-length file would divide by zero, so its bar stays at 0.
        if (mFileLen > 0) {
            // Rounds to the nearest percent, e.g. 512 of 1024 bytes gives 50 and 341 of 1024 gives
            // 33.
            mDialog.setProgress((int) (100.0 * progress[0] / mFileLen + 0.5));
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Dismissed only when still showing, so the dialog is never closed twice.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (result) {
            Toast.makeText(mContext, "Backup successfully uploaded to Dropbox", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, mErrorMsg, Toast.LENGTH_LONG).show();
        }
    }
}
