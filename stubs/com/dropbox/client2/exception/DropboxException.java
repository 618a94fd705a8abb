/*
 * Stand-in for com.dropbox.client2.exception.DropboxException (Dropbox Core SDK v1): thrown by the
 * DropboxAPI stand-in when the session is not linked, a path is missing, or the local store fails.
 */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
    public DropboxException(String message) {
        super(message);
    }

    public DropboxException(String message, Throwable cause) {
        super(message, cause);
    }
}
