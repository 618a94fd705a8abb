package com.obmevo.tipsee;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * File chooser over the app's backup folders: created for a folder, it lists that
 * folder's entries (the parent first, when there is one; then folders and files by name).
 * Creating it does no UI work, so it may be created off the main thread.
 */
public class FileDialog {

    private static final String TAG = FileDialog.class.getSimpleName();
    private static final String PARENT_DIR = "..";

    private String[] fileList;

    public FileDialog(Activity activity, File initialPath) {
        loadFileList(initialPath);
    }

    private void loadFileList(File path) {
        List<String> entries = new ArrayList<String>();
        if (path != null && path.exists()) {
            if (path.getParentFile() != null) {
                entries.add(PARENT_DIR);
            }
            File[] files = path.listFiles();
            if (files != null) {
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        if (a.isDirectory() != b.isDirectory()) {
                            return a.isDirectory() ? -1 : 1;
                        }
                        return a.getName().compareToIgnoreCase(b.getName());
                    }
                });
                for (File file : files) {
                    if (file.canRead()) {
                        entries.add(file.getName());
                    }
                }
            }
        }
        fileList = entries.toArray(new String[0]);
        Log.d(TAG, (path == null ? "no folder" : path.getPath()) + ": " + fileList.length + " entries");
    }
}
