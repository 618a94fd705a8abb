/*
 * Stand-in for com.dropbox.client2.DropboxAPI (Dropbox Core SDK v1).
 * A small working replacement with no server: the linked account's files are kept on the device in
 * <application files dir>/dropbox-standin (AndroidAuthSession.getStandInFolder()), Dropbox path "/a/b"
 * being the file a/b there. It uploads from an InputStream (putFileOverwrite), lists folders with
 * metadata (Entry) and deletes. Every call throws DropboxException when the session is not
 * linked or the path does not exist.
 */
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DropboxAPI<SESS_T extends Session> {

    /** Metadata of a file or folder, as Dropbox v1 returns it. */
    public static class Entry {
        /** Last change, formatted "EEE, dd MMM yyyy HH:mm:ss Z" (US locale, +0000). */
        public String modified;
        public String path;
        public boolean isDir;
        /** Children of a folder when listed with metadata(..., list=true, ...), otherwise null. */
        public List<Entry> contents;

        public String fileName() {
            int slash = path.lastIndexOf('/');
            return slash < 0 ? path : path.substring(slash + 1);
        }
    }

    private final SESS_T session;

    public DropboxAPI(SESS_T session) {
        if (session == null) throw new IllegalArgumentException("Session must not be null.");
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    /**
     * Here hash and rev are ignored, so the current state is always returned in full. The real
     * service answers an unchanged hash with a not-modified error, and it returns the metadata of
     * the given revision when rev is set.
     */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
        File f = existing(path);
        Entry entry = entryOf(f, path);
        if (list && f.isDirectory()) {
            File[] children = f.listFiles();
            if (children == null) children = new File[0];
            if (fileLimit > 0 && children.length > fileLimit) {
                throw new DropboxException("Too many entries in " + path + " (more than " + fileLimit + ")");
            }
            Arrays.sort(children);
            entry.contents = new ArrayList<>();
            for (File child : children) {
                entry.contents.add(entryOf(child, entry.path + (entry.path.endsWith("/") ? "" : "/") + child.getName()));
            }
        }
        return entry;
    }

    public Entry putFileOverwrite(String path, InputStream is, long length, ProgressListener listener) throws DropboxException {
        return write(local(path), normal(path), is, length, listener);
    }

    public void delete(String path) throws DropboxException {
        File f = existing(path);
        if (f.equals(root())) throw new DropboxException("Cannot delete the root folder.");
        deleteTree(f);
    }

    private Entry write(File target, String finalPath, InputStream is, long length, ProgressListener listener) throws DropboxException {
        if (target.isDirectory()) throw new DropboxException("Path is a folder: " + finalPath);
        File parent = target.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) throw new DropboxException("Cannot create folder for " + finalPath);
        try (OutputStream out = new FileOutputStream(target)) {
            copy(is, out, length, length, listener);
        } catch (IOException e) {
            throw new DropboxException("Upload failed: " + finalPath, e);
        }
        return entryOf(target, finalPath);
    }

    /** Copies up to limit bytes (all when limit < 0), reporting progress against total. */
    private static void copy(InputStream in, OutputStream out, long limit, long total, ProgressListener listener) throws IOException {
        byte[] buf = new byte[8192];
        long done = 0;
        while (limit < 0 || done < limit) {
            int want = limit < 0 ? buf.length : (int) Math.min(buf.length, limit - done);
            int n = in.read(buf, 0, want);
            if (n < 0) break;
            out.write(buf, 0, n);
            done += n;
            if (listener != null) listener.onProgress(done, total);
        }
        out.flush();
    }

    private File root() throws DropboxException {
        if (!session.isLinked()) throw new DropboxException("Session is not linked to a Dropbox account.");
        if (!(session instanceof AndroidAuthSession)) throw new DropboxException("Unsupported session type.");
        File root = ((AndroidAuthSession) session).getStandInFolder();
        if (!root.isDirectory() && !root.mkdirs()) throw new DropboxException("Cannot create " + root);
        return root;
    }

    /** "/a//b/" -> "/a/b"; rejects "." and ".." segments. */
    private static String normal(String path) throws DropboxException {
        StringBuilder sb = new StringBuilder();
        for (String part : (path == null ? "" : path).split("/")) {
            if (part.isEmpty()) continue;
            if (part.equals(".") || part.equals("..")) throw new DropboxException("Invalid path: " + path);
            sb.append('/').append(part);
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    /**
     * Paths map to device files by exact spelling, so "/A" and "/a" are different files here.
     * Dropbox itself treats paths case-insensitively.
     */
    private File local(String path) throws DropboxException {
        String p = normal(path);
        return p.equals("/") ? root() : new File(root(), p.substring(1));
    }

    private File existing(String path) throws DropboxException {
        File f = local(path);
        if (!f.exists()) throw new DropboxException("Path not found: " + path);
        return f;
    }

    /**
     * Only path, isDir and modified are filled in. The real Entry also reports size, bytes, rev,
     * hash and more for each file or folder.
     */
    private static Entry entryOf(File f, String path) {
        Entry e = new Entry();
        e.path = path;
        e.isDir = f.isDirectory();
        SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        e.modified = df.format(new Date(f.lastModified()));
        return e;
    }

    private static void deleteTree(File f) throws DropboxException {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) deleteTree(c);
        }
        if (!f.delete()) throw new DropboxException("Cannot delete " + f);
    }
}
