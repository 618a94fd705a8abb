/*
 * Stand-in for com.dropbox.client2.session.AppKeyPair (Dropbox Core SDK v1): the app's key and secret.
 */
package com.dropbox.client2.session;

public final class AppKeyPair extends TokenPair {
    public AppKeyPair(String key, String secret) {
        super(key, secret);
    }
}
