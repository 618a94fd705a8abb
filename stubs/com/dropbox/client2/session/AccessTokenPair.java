/*
 * Stand-in for com.dropbox.client2.session.AccessTokenPair (Dropbox Core SDK v1): a user's OAuth 1
 * access token; the stand-in's AndroidAuthSession hands one out when sign-in finishes.
 */
package com.dropbox.client2.session;

public final class AccessTokenPair extends TokenPair {
    public AccessTokenPair(String key, String secret) {
        super(key, secret);
    }
}
