/*
 * Stand-in for com.dropbox.client2.ProgressListener (Dropbox Core SDK v1): told how many bytes of an
 * upload or download are done; the DropboxAPI stand-in calls it as it copies.
 */
package com.dropbox.client2;

public abstract class ProgressListener {
    public abstract void onProgress(long bytes, long total);
}
