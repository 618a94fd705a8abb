package com.obmevo.tipsee.dropbox;

import com.dropbox.client2.session.Session.AccessType;

/**
 * Dropbox settings of the backup feature.
 */
public final class Constants {

    /** The app only reads and writes its own folder (Apps/&lt;app name&gt;) in the user's Dropbox. */
    public static final AccessType ACCESS_TYPE = AccessType.APP_FOLDER;

    private Constants() {
    }
}
