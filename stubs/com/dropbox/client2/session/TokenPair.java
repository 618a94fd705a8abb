/*
 * Stand-in for com.dropbox.client2.session.TokenPair (Dropbox Core SDK v1): an OAuth 1 key/secret pair.
 */
package com.dropbox.client2.session;

public abstract class TokenPair {
    public final String key;
    public final String secret;

    protected TokenPair(String key, String secret) {
        if (key == null || secret == null) throw new IllegalArgumentException("key and secret must not be null");
        this.key = key;
        this.secret = secret;
    }
}
