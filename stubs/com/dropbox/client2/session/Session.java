/*
 * Stand-in for com.dropbox.client2.session.Session (Dropbox Core SDK v1 for Android): a session that
 * may be linked to an account. See AndroidAuthSession for how the stand-in signs in.
 */
package com.dropbox.client2.session;

public interface Session {

    enum AccessType { DROPBOX, APP_FOLDER }

    boolean isLinked();

    void unlink();
}
