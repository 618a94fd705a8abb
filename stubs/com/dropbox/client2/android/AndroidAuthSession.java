/*
 * Stand-in for com.dropbox.client2.android.AndroidAuthSession (Dropbox Core SDK v1 for Android).
 * No Dropbox server or sign-in screen exists here: startAuthentication(context) "signs in" at once,
 * so authenticationSuccessful() is true right after it, and finishAuthentication() links the session
 * with a locally made access token (getAccessTokenPair()). A session built with a stored token is
 * linked from the start. The account's files live on the device, in
 * <application files dir>/dropbox-standin (see DropboxAPI); the application Context is taken from
 * startAuthentication, or, for a session restored from a stored token, from the running application.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.util.UUID;

public class AndroidAuthSession implements Session {
    public static final String STAND_IN_FOLDER = "dropbox-standin";

    private static Context appContext;

    private final AppKeyPair appKeyPair;
    private AccessTokenPair accessTokenPair;
    private boolean authenticated = false;

    public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type) {
        this(appKeyPair, type, null);
    }

    public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type, AccessTokenPair accessTokenPair) {
        if (appKeyPair == null || type == null) throw new IllegalArgumentException("appKeyPair and type must be given");
        this.appKeyPair = appKeyPair;
        this.accessTokenPair = accessTokenPair;
    }

    public void startAuthentication(Context context) {
        synchronized (AndroidAuthSession.class) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        authenticated = true;
    }

    public boolean authenticationSuccessful() {
        return authenticated;
    }

    public String finishAuthentication() throws IllegalStateException {
        if (!authenticated) throw new IllegalStateException("Authentication was not started or did not succeed.");
        authenticated = false;
        String uid = UUID.randomUUID().toString();
        accessTokenPair = new AccessTokenPair("standin-" + appKeyPair.key + "-" + uid, "standin-secret-" + uid);
        return uid;
    }

    public AccessTokenPair getAccessTokenPair() {
        return accessTokenPair;
    }

    @Override
    public boolean isLinked() {
        return accessTokenPair != null;
    }

    @Override
    public void unlink() {
        accessTokenPair = null;
        authenticated = false;
    }

    /** Stand-in only: the device folder that holds this account's files. */
    public File getStandInFolder() {
        Context context;
        synchronized (AndroidAuthSession.class) {
            context = appContext;
        }
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                context = null;
            }
        }
        if (context == null) throw new IllegalStateException("No application Context to keep the Dropbox stand-in files in.");
        return new File(context.getFilesDir(), STAND_IN_FOLDER);
    }
}
