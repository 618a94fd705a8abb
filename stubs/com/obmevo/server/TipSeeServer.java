// Stands in for the app maker's web server (tipsee/webservices, tipsee/custscripts, tipsee/api/sync.php, central/public.php), served on 127.0.0.1.
package com.obmevo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A small working replacement of the maker's server: accounts, backups, online sync, announcements,
 * usage statistics and the mails the scripts would send. State lives in memory; backup files on disk.
 */
public class TipSeeServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final int MAX_BACKUPS_PER_USER = 20;

    /** Push fields per s_code (SyncData); the pull answers every one of them. */
    private static final Map<String, String[]> SYNC_FIELDS = new HashMap<>();
    /** tips are pushed under other names than the app pulls them (SyncData saveTipsData / syncTipsFromServer). */
    private static final Map<String, String> TIPS_PULL_NAMES = new HashMap<>();

    static {
        String[] tips = {"tip_amount", "tip_date", "tip_notes", "hours_worked", "week_no", "day_no", "job_no",
                "second_opt", "third_opt", "client_name", "total_daily_sales", "tax_estimation", "tipout_opt1",
                "tipout_opt2", "tipout_opt3", "tipout_opt4", "gross_pay", "net_pay", "wage_selected",
                "number_of_customers", "tipoutopt1_chkbox", "tipoutopt2_chkbox", "tipoutopt3_chkbox", "tipoutopt4_chkbox"};
        SYNC_FIELDS.put("tips", tips);
        SYNC_FIELDS.put("client_tips", tips);
        SYNC_FIELDS.put("settings", new String[]{"setting_name", "setting_value"});
        SYNC_FIELDS.put("job_history", new String[]{"pk_id", "company", "startdate", "enddate", "colorcode", "jobno",
                "basepay", "basepay_chkbox", "commission_pay", "defaulthours", "default_start_time", "non_paid_minutes",
                "commission_pay_chkbox"});
        SYNC_FIELDS.put("check_settings", new String[]{"setname"});
        SYNC_FIELDS.put("features", new String[]{"subsdate"});
        SYNC_FIELDS.put("active_job_setup", new String[]{"jhistory_id"});
        SYNC_FIELDS.put("default_job_setup", new String[]{"jhistory_id"});
        SYNC_FIELDS.put("terminated_jobs", new String[]{"jhistory_id", "termination_date"});
        SYNC_FIELDS.put("job_tip_outs", new String[]{"jhistory_id", "tipoutvals", "extratipout", "to_percentages",
                "to_percentages_sales"});
        SYNC_FIELDS.put("job_opt_track", new String[]{"jhistory_id", "optionaltracks", "optionaltracks2", "tx_extension"});
        SYNC_FIELDS.put("job_tip_target", new String[]{"jhistory_id", "tiptargetsettings"});
        SYNC_FIELDS.put("app_history", new String[]{"version"});
        SYNC_FIELDS.put("job_check_inout_details", new String[]{"job_start_date", "job_start_time", "job_ending_date",
                "job_ending_time", "non_paid_minutes", "note", "job_id", "is_actual_schedule", "created_date"});
        SYNC_FIELDS.put("default_scheduler", new String[]{"job_id", "start_time", "start_date", "number_of_hour",
                "repeat_for_week", "from_date", "to_date"});
        SYNC_FIELDS.put("reminder_day_details", new String[]{"scheduler_id", "start_time", "total_hour", "day_name",
                "day_status"});
        SYNC_FIELDS.put("reminder", new String[]{"scheduler_id", "reminder_type", "reminder_before_type", "reminder_time"});
        SYNC_FIELDS.put("reminder_sign_inout", new String[]{"checkinout_id", "reminder_type", "reminder_before_type",
                "reminder_time"});
        SYNC_FIELDS.put("accumulated_paused_time", new String[]{"pause_date", "pause_minutes", "job_id"});
        String[] tipsColumns = {"tipamt", "tipdate", "tipnotes", "hoursworked", "weekno", "dayno", "jobno",
                "secondopt", "thirdopt", "clientname", "totaldailysales", "taxestimation", "tipoutopt1",
                "tipoutopt2", "tipoutopt3", "tipoutopt4", "grosspay", "netpay", "wageselected",
                "number_of_customers", "tipoutopt1_chkbox", "tipoutopt2_chkbox", "tipoutopt3_chkbox", "tipoutopt4_chkbox"};
        for (int i = 0; i < tips.length; i++) {
            TIPS_PULL_NAMES.put(tips[i], tipsColumns[i]);
        }
    }

    /** A mail the real server would have sent. */
    public static final class Mail {
        public final String to;
        public final String subject;
        public final String body;
        public final File attachment;

        Mail(String to, String subject, String body, File attachment) {
            this.to = to;
            this.subject = subject;
            this.body = body;
            this.attachment = attachment;
        }

        @Override
        public String toString() {
            return "Mail to " + to + ": " + subject + (attachment != null ? " [" + attachment.getName() + "]" : "");
        }
    }

    private static final class Account {
        String userId, email, password, created, packageName = "Free", verifyCode;
        boolean verified;
    }

    private static final class Backup {
        String id, fileName, backupbit;
        File file;
        Date created;
    }

    private static final class SyncRow {
        String serverId, archived = "0", syncTimestamp;
        final Map<String, String> fields = new LinkedHashMap<>();
    }

    private static final class Announcement {
        String id, optionNum, startDate, endDate, text;
    }

    private static final class Req {
        String method, path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    private final File backupDir;
    private HttpServer server;
    private ExecutorService executor;
    private int nextId = 1;

    private final Map<String, Account> accountsByEmail = new LinkedHashMap<>();
    private final Map<String, List<Backup>> backups = new HashMap<>();
    private final Map<String, Map<String, Map<String, SyncRow>>> syncRows = new HashMap<>();
    private final Map<String, String> syncState = new HashMap<>();
    private final Map<String, String> bestUserOffers = new HashMap<>();
    private final List<Announcement> announcements = new ArrayList<>();
    private final List<Mail> mails = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> recorded = new HashMap<>();

    /** Backups go to a new temporary folder. */
    public TipSeeServer() throws IOException {
        this(Files.createTempDirectory("tipsee-server").toFile());
    }

    /** Backups go to backupDir, one sub-folder per user. */
    public TipSeeServer(File backupDir) {
        this.backupDir = backupDir;
    }

    // ------------------------------------------------------------------ lifecycle

    /** Binds to 127.0.0.1 at port (0 = any free port) and returns the base URL to put in ConstSetting.BASE_URL. */
    public synchronized String start(int port) throws IOException {
        if (server != null) {
            return getBaseUrl();
        }
        backupDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "tipsee-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return getBaseUrl();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** http://127.0.0.1:{port}, without a trailing slash. */
    public synchronized String getBaseUrl() {
        if (server == null) {
            throw new IllegalStateException("server not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public File getBackupDir() {
        return backupDir;
    }

    // ------------------------------------------------------------------ test-visible state

    /** Creates an account as register.php does; returns its user id, or null if the e-mail is taken. */
    public synchronized String createAccount(String email, String password, boolean verified) {
        String key = email.trim().toLowerCase(Locale.US);
        if (accountsByEmail.containsKey(key)) {
            return null;
        }
        Account a = new Account();
        a.userId = newId();
        a.email = email.trim();
        a.password = password.trim();
        a.created = format("yyyy-MM-dd HH:mm:ss", new Date());
        a.verified = verified;
        a.verifyCode = UUID.randomUUID().toString().replace("-", "");
        accountsByEmail.put(key, a);
        return a.userId;
    }

    /** Marks the account verified, as following the link in the verification mail does. */
    public synchronized boolean verifyAccount(String email) {
        Account a = account(email);
        if (a == null) {
            return false;
        }
        a.verified = true;
        return true;
    }

    /** The user id of the account, or null. */
    public synchronized String getUserId(String email) {
        Account a = account(email);
        return a == null ? null : a.userId;
    }

    /** Adds an announcement shown from startDate to endDate (yyyy-MM-dd); returns its id. */
    public synchronized String addAnnouncement(String text, String startDate, String endDate) {
        Announcement an = new Announcement();
        an.id = newId();
        an.optionNum = "1";
        an.startDate = startDate;
        an.endDate = endDate;
        an.text = text;
        announcements.add(an);
        return an.id;
    }

    /** Adds an announcement shown from today for 30 days; returns its id. */
    public String addAnnouncement(String text) {
        Date now = new Date();
        return addAnnouncement(text, format("yyyy-MM-dd", now),
                format("yyyy-MM-dd", new Date(now.getTime() + 30L * 24 * 60 * 60 * 1000)));
    }

    /** Every mail the scripts would have sent, oldest first. */
    public synchronized List<Mail> getMails() {
        return new ArrayList<>(mails);
    }

    /**
     * Parameters received by a recording script: "userlist.php", "sendvalidationmails.php", "update_userlogins.php",
     * "update_numlocalbackups.php", "updateviews" (announcement views), "send_email_reminder.php", "add_backup.php".
     */
    public synchronized List<Map<String, String>> getRecorded(String script) {
        List<Map<String, String>> list = recorded.get(script);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    /** The best-user offer state per user id ("saved:…", "expired:…", "declined"). */
    public synchronized Map<String, String> getBestUserOffers() {
        return new HashMap<>(bestUserOffers);
    }

    /** The stored backup files of a user, newest first. */
    public synchronized List<File> getBackupFiles(String userId) {
        List<File> out = new ArrayList<>();
        for (Backup b : sortedBackups(userId, "")) {
            out.add(b.file);
        }
        return out;
    }

    /** The synced rows of a user for one s_code, as the pull answers them (id, is_archived, sync_timestamp, fields). */
    public synchronized List<Map<String, String>> getSyncRows(String userId, String sCode) {
        List<Map<String, String>> out = new ArrayList<>();
        for (SyncRow row : rows(userId, sCode).values()) {
            out.add(pullRow(sCode, row));
        }
        return out;
    }

    // ------------------------------------------------------------------ dispatch

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = parse(ex);
            String p = req.path;
            if (p.startsWith("/tipsee/backups/") && "GET".equalsIgnoreCase(req.method)) {
                serveBackup(ex, p.substring("/tipsee/backups/".length()));
                return;
            }
            String body;
            synchronized (this) {
                body = handle(req);
            }
            if (body == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(UTF8));
            } else if (body.startsWith("<")) {
                send(ex, 200, "text/html; charset=utf-8", body.getBytes(UTF8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", body.getBytes(UTF8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    /** Answers one script; null when the path is unknown. Runs under the server lock. */
    private String handle(Req r) throws IOException {
        switch (r.path) {
            case "/tipsee/webservices/register.php":
                return register(r);
            case "/tipsee/webservices/login.php":
                return login(r);
            case "/tipsee/webservices/resend_email_verification.php":
                return resendVerification(r);
            case "/tipsee/webservices/verify_email.php":
                return verifyLink(r);
            case "/tipsee/webservices/forget_password.php":
                return forgotPassword(r);
            case "/tipsee/webservices/change_password.php":
                return changePassword(r);
            case "/tipsee/webservices/add_backup.php":
                return addBackup(r);
            case "/tipsee/webservices/get_backup.php":
                return getBackup(r);
            case "/tipsee/webservices/send_email_reminder.php":
                return emailReminder(r);
            case "/tipsee/custscripts/userlist.php":
            case "/tipsee/custscripts/update_userlogins.php":
            case "/tipsee/custscripts/update_numlocalbackups.php":
                record(r.path.substring(r.path.lastIndexOf('/') + 1), r.params);
                return json(obj("result", "success"));
            case "/tipsee/custscripts/sendvalidationmails.php":
                return subscriptionPackage(r);
            case "/central/public.php":
            case "/announcements/public.php":
                return announcements(r);
            case "/tipsee/api/sync.php":
            case "/api/sync.php":
                return sync(r);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ accounts

    private String register(Req r) {
        String email = r.get("email").trim();
        String password = r.get("password");
        if (email.isEmpty() || !email.contains("@") || password.trim().isEmpty()) {
            return result("failed", "Please enter a valid email address and password.");
        }
        String userId = createAccount(email, password, false);
        if (userId == null) {
            return result("failed", "This email address is already registered.");
        }
        mailVerification(account(email));
        return result("success", "Registration successful. Please check your email to verify your account.");
    }

    private String login(Req r) {
        Account a = account(r.get("email"));
        if (a == null || !a.password.equals(r.get("password").trim())) {
            return result("failed", "Invalid email or password");
        }
        Map<String, Object> data = obj("user_id", a.userId, "email", a.email, "created_date", a.created,
                "is_verified", a.verified ? "1" : "0", "package", a.packageName);
        return json(obj("result", "success", "message", "Login successful", "data", data));
    }

    private String resendVerification(Req r) {
        Account a = account(r.get("email"));
        if (a == null) {
            return result("failed", "This email address is not registered.");
        }
        if (a.verified) {
            return result("failed", "This account is already verified.");
        }
        mailVerification(a);
        return result("success", "Verification email sent.");
    }

    private String verifyLink(Req r) {
        for (Account a : accountsByEmail.values()) {
            if (a.verifyCode.equals(r.get("code"))) {
                a.verified = true;
                return "<html><body>Your TipSee account is verified. You can log in now.</body></html>";
            }
        }
        return "<html><body>This verification link is not valid.</body></html>";
    }

    private String forgotPassword(Req r) {
        Account a = account(r.get("email"));
        if (a == null) {
            return result("failed", "This email address is not registered.");
        }
        if (a.verified) {
            mails.add(new Mail(a.email, "Your TipSee account details",
                    "Email: " + a.email + "\nPassword: " + a.password + "\n", null));
        }
        return json(obj("result", "success", "message", a.verified ? "Account details sent." : "Account not verified.",
                "data", obj("is_verified", a.verified ? "1" : "0")));
    }

    private String changePassword(Req r) {
        Account a = null;
        for (Account each : accountsByEmail.values()) {
            if (each.userId.equals(r.get("user_id"))) {
                a = each;
            }
        }
        if (a == null) {
            return result("failed", "Account not found.");
        }
        if (!a.password.equals(r.get("password").trim())) {
            return result("failed", "The old password is incorrect.");
        }
        if (r.get("new_password").trim().isEmpty()) {
            return result("failed", "Please enter a new password.");
        }
        a.password = r.get("new_password").trim();
        return result("success", "Password changed successfully.");
    }

    private void mailVerification(Account a) {
        mails.add(new Mail(a.email, "Verify your TipSee account",
                "Open this link to verify your account: " + getBaseUrl()
                        + "/tipsee/webservices/verify_email.php?code=" + a.verifyCode + "\n", null));
    }

    private Account account(String email) {
        return accountsByEmail.get(email == null ? "" : email.trim().toLowerCase(Locale.US));
    }

    // ------------------------------------------------------------------ backups

    private String addBackup(Req r) throws IOException {
        String userId = r.get("user_id");
        byte[] data;
        String name;
        if (r.files.containsKey("backup_file")) {            // Retrofit multipart upload
            data = r.files.get("backup_file");
            name = r.fileNames.get("backup_file");
            if (name == null || name.isEmpty()) {
                name = r.get("backuptext");
            }
        } else if (!r.get("image").isEmpty()) {              // Volley upload, file as Base64
            try {
                data = Base64.getMimeDecoder().decode(r.get("image"));
            } catch (IllegalArgumentException e) {
                return result("failed", "The backup file is not valid Base64.");
            }
            name = r.get("backup_file").isEmpty() ? r.get("file") : r.get("backup_file");
        } else {
            return result("failed", "No backup file received.");
        }
        name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        if (data.length == 0 || name.isEmpty()) {
            return result("failed", "No backup file received.");
        }
        Map<String, String> log = new LinkedHashMap<>(r.params);
        log.remove("image");
        log.put("file_name", name);
        record("add_backup.php", log);

        List<Backup> list = backups.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            backups.put(userId, list);
        }
        Backup b = null;
        for (Backup each : list) {
            if (each.fileName.equals(name)) {
                b = each;                                     // the same upload sent twice
            }
        }
        if (b == null) {
            b = new Backup();
            b.id = newId();
            b.fileName = name;
            list.add(b);
        }
        File dir = new File(backupDir, userId.isEmpty() ? "unassigned" : userId.replaceAll("[^A-Za-z0-9_-]", "_"));
        dir.mkdirs();
        b.file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(b.file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        b.created = new Date();
        b.backupbit = r.get("backupbit");
        while (list.size() > MAX_BACKUPS_PER_USER) {
            Backup oldest = Collections.min(list, new Comparator<Backup>() {
                @Override
                public int compare(Backup x, Backup y) {
                    return x.created.compareTo(y.created);
                }
            });
            list.remove(oldest);
            oldest.file.delete();
        }
        String sendTo = r.get("send_to_email").trim();
        if (!sendTo.isEmpty()) {
            mails.add(new Mail(sendTo, "Your TipSee backup", "Your TipSee backup " + name + " is attached.\n", b.file));
        }
        return result("success", "Backup uploaded.");
    }

    private String getBackup(Req r) {
        String userId = r.get("user_id");
        List<Map<String, Object>> data = new ArrayList<>();
        if (!userId.isEmpty()) {
            for (Backup b : sortedBackups(userId, r.get("backupbit"))) {
                data.add(obj("backup_id", b.id,
                        "backup_file", getBaseUrl() + "/tipsee/backups/" + b.file.getParentFile().getName() + "/" + b.fileName,
                        "created_date", format("MM/dd/yyyy hh:mm a", b.created)));
            }
        }
        if (data.isEmpty()) {
            return json(obj("result", "failed", "message", "No available backup found.", "data", data));
        }
        return json(obj("result", "success", "message", "", "data", data));
    }

    /** .db backups first (the login restore takes the first), newest first within each kind. */
    private List<Backup> sortedBackups(String userId, String backupbit) {
        List<Backup> out = new ArrayList<>();
        List<Backup> list = backups.get(userId);
        if (list != null) {
            for (Backup b : list) {
                if (backupbit.isEmpty() || b.backupbit.isEmpty() || b.backupbit.equals(backupbit)) {
                    out.add(b);
                }
            }
        }
        Collections.sort(out, new Comparator<Backup>() {
            @Override
            public int compare(Backup x, Backup y) {
                boolean xdb = x.fileName.endsWith(".db"), ydb = y.fileName.endsWith(".db");
                if (xdb != ydb) {
                    return xdb ? -1 : 1;
                }
                int c = y.created.compareTo(x.created);
                return c != 0 ? c : Integer.parseInt(y.id) - Integer.parseInt(x.id);
            }
        });
        return out;
    }

    private void serveBackup(HttpExchange ex, String rest) throws IOException {
        File file = null;
        synchronized (this) {
            for (List<Backup> list : backups.values()) {
                for (Backup b : list) {
                    if ((b.file.getParentFile().getName() + "/" + b.fileName).equals(rest)) {
                        file = b.file;
                    }
                }
            }
        }
        if (file == null || !file.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(UTF8));
            return;
        }
        send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private String emailReminder(Req r) {
        String email = r.get("email").trim();
        if (email.isEmpty()) {
            return result("failed", "No email address given.");
        }
        record("send_email_reminder.php", r.params);
        mails.add(new Mail(email, "TipSee shift reminder",
                "Your shift starts at " + r.get("r_time") + ".\n", null));
        return result("success", "sent");
    }

    /** sendvalidationmails.php?checkpackage=yes: records the subscription package the app reports for the user. */
    private String subscriptionPackage(Req r) {
        record("sendvalidationmails.php", r.params);
        if ("yes".equalsIgnoreCase(r.get("checkpackage")) && !r.get("package").isEmpty()) {
            for (Account a : accountsByEmail.values()) {
                if (a.userId.equals(r.get("userid"))) {
                    a.packageName = r.get("package");
                }
            }
        }
        return json(obj("result", "success"));
    }

    // ------------------------------------------------------------------ announcements

    private String announcements(Req r) {
        if ("updateviews".equals(r.get("action"))) {
            record("updateviews", r.params);
            return json(obj("success", "Success"));
        }
        if (!"getannouncements".equals(r.get("action"))) {
            return json(obj("success", "false", "message", "Unknown action"));
        }
        String today = format("yyyy-MM-dd", new Date());
        List<Map<String, Object>> data = new ArrayList<>();
        for (Announcement an : announcements) {
            if (an.startDate.compareTo(today) <= 0 && an.endDate.compareTo(today) >= 0) {
                data.add(obj("id", an.id, "optionnum", an.optionNum, "enddate", an.endDate,
                        "startdate", an.startDate, "announcement", an.text));
            }
        }
        if (data.isEmpty()) {
            return "";                                        // nothing to show: the app opens no dialog
        }
        return json(obj("success", "true", "data", data));
    }

    // ------------------------------------------------------------------ online sync

    private String sync(Req r) {
        String userId = r.get("user_id");
        String sCode = r.get("s_code");
        if (userId.isEmpty()) {
            return json(obj("is_success", "0", "message", "user_id is required"));
        }
        String today = format("yyyy-MM-dd", new Date());
        switch (sCode) {
            case "save_sync_setting":
                syncState.put(userId, "enabled");
                return json(obj("is_success", "1"));
            case "clear_data":
                for (Map<String, SyncRow> table : tables(userId).values()) {
                    for (SyncRow row : table.values()) {
                        row.archived = "1";
                        row.syncTimestamp = now();
                    }
                }
                syncState.put(userId, "disabled");
                return json(obj("is_success", "1"));
            case "check_is_enabled":
                return json(obj("is_success", "enabled".equals(syncState.get(userId)) ? "1" : "0"));
            case "check_sync_setting":
                return json(obj("is_success", "disabled".equals(syncState.get(userId)) ? "1" : "0"));
            case "check_backup_log_today":
                for (Backup b : sortedBackups(userId, "")) {
                    if (format("yyyy-MM-dd", b.created).equals(today)) {
                        return json(obj("is_success", "1"));
                    }
                }
                return json(obj("is_success", "0"));
            case "get_best_users":
                return json(obj("is_success", "1", "is_best_user", isBestUser(userId, r.get("limit")) ? "1" : "0"));
            case "save_best_users":
                bestUserOffers.put(userId, "saved:" + r.get("expiration_date"));
                return json(obj("is_success", "1"));
            case "expire_best_users":
                bestUserOffers.put(userId, "expired:" + r.get("expiration_date"));
                return json(obj("is_success", "1"));
            case "decline_best_users":
                bestUserOffers.put(userId, "declined");
                return json(obj("is_success", "1"));
            default:
                break;
        }
        if (sCode.isEmpty()) {
            return json(obj("is_success", "0", "message", "s_code is required"));
        }
        Map<String, SyncRow> table = rows(userId, sCode);
        String action = r.get("action");
        String serverId = r.get("server_id");
        if ("add".equals(action)) {
            SyncRow row = table.get(serverId);
            if (row == null) {
                row = new SyncRow();
                row.serverId = newId();
                table.put(row.serverId, row);
            }
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                String k = e.getKey();
                if (!k.equals("user_id") && !k.equals("s_code") && !k.equals("action") && !k.equals("devos")
                        && !k.equals("server_id") && !k.equals("null")) {
                    row.fields.put(k, e.getValue());
                }
            }
            row.syncTimestamp = now();
            return json(obj("is_success", "1", "sync_timestamp", row.syncTimestamp, "server_id", row.serverId));
        } else if ("delete".equals(action)) {
            SyncRow row = table.get(serverId);
            if (row == null) {
                return json(obj("is_success", "0", "message", "Record not found"));
            }
            row.archived = "1";
            row.syncTimestamp = now();
            return json(obj("is_success", "1"));
        } else if ("sync".equals(action)) {
            List<Map<String, Object>> data = new ArrayList<>();
            for (SyncRow row : table.values()) {
                data.add(new LinkedHashMap<String, Object>(pullRow(sCode, row)));
            }
            return json(obj("is_success", "1", "data", data));
        }
        return json(obj("is_success", "0", "message", "Unknown action"));
    }

    /** Ranks users by their synced tips; the first `limit` who have not declined or taken the offer are best users. */
    private boolean isBestUser(String userId, String limitText) {
        int limit;
        try {
            limit = Integer.parseInt(limitText.trim());
        } catch (NumberFormatException e) {
            limit = 50;
        }
        final Map<String, Integer> counts = new HashMap<>();
        for (String user : syncRows.keySet()) {
            int n = 0;
            for (SyncRow row : rows(user, "tips").values()) {
                if (!"1".equals(row.archived)) {
                    n++;
                }
            }
            if (n > 0 && !bestUserOffers.containsKey(user)) {
                counts.put(user, n);
            }
        }
        List<String> ranked = new ArrayList<>(counts.keySet());
        Collections.sort(ranked, new Comparator<String>() {
            @Override
            public int compare(String x, String y) {
                return counts.get(y) - counts.get(x);
            }
        });
        int pos = ranked.indexOf(userId);
        return pos >= 0 && pos < limit;
    }

    private Map<String, String> pullRow(String sCode, SyncRow row) {
        Map<String, String> out = new LinkedHashMap<>();
        out.put("id", row.serverId);
        out.put("is_archived", row.archived);
        out.put("sync_timestamp", row.syncTimestamp);
        String[] known = SYNC_FIELDS.get(sCode);
        List<String> names = known != null ? Arrays.asList(known) : new ArrayList<>(row.fields.keySet());
        for (String f : names) {
            String v = row.fields.get(f);
            String pullName = "tips".equals(sCode) ? TIPS_PULL_NAMES.get(f) : f;
            out.put(pullName, v == null ? "" : v);
        }
        return out;
    }

    private Map<String, Map<String, SyncRow>> tables(String userId) {
        Map<String, Map<String, SyncRow>> t = syncRows.get(userId);
        if (t == null) {
            t = new HashMap<>();
            syncRows.put(userId, t);
        }
        return t;
    }

    private Map<String, SyncRow> rows(String userId, String sCode) {
        Map<String, Map<String, SyncRow>> t = tables(userId);
        Map<String, SyncRow> rows = t.get(sCode);
        if (rows == null) {
            rows = new LinkedHashMap<>();
            t.put(sCode, rows);
        }
        return rows;
    }

    // ------------------------------------------------------------------ helpers

    private String newId() {
        return String.valueOf(nextId++);
    }

    private void record(String script, Map<String, String> params) {
        List<Map<String, String>> list = recorded.get(script);
        if (list == null) {
            list = new ArrayList<>();
            recorded.put(script, list);
        }
        list.add(new LinkedHashMap<>(params));
    }

    private static String now() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static String result(String result, String message) {
        return json(obj("result", result, "message", message));
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** JSON of maps, lists and strings; every value is written as a string. */
    private static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object value) {
        if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, o);
            }
            sb.append(']');
        } else {
            String s = value == null ? "" : value.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    // ------------------------------------------------------------------ request parsing

    /** Query parameters (sent unencoded by the app), then the urlencoded or multipart body. */
    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseUrlEncoded(query, r.params);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return r;
        }
        String lower = type.toLowerCase(Locale.US);
        if (lower.startsWith("multipart/form-data")) {
            String boundary = headerParam(type, "boundary");
            if (boundary != null) {
                parseMultipart(body, boundary, r);
            }
        } else if (lower.startsWith("application/x-www-form-urlencoded")) {
            Map<String, String> form = new LinkedHashMap<>();
            parseUrlEncoded(new String(body, LATIN1), form);
            r.params.putAll(form);
        }
        return r;
    }

    /** First value wins: a URL that repeats its query (LockFeatureFragment) keeps the first set. */
    private static void parseUrlEncoded(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!into.containsKey(k)) {
                into.put(k, v);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String headerParam(String header, String name) {
        for (String part : header.split(";")) {
            String p = part.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] first = ("--" + boundary).getBytes(LATIN1);
        byte[] next = ("\r\n--" + boundary).getBytes(LATIN1);
        byte[] headerEnd = "\r\n\r\n".getBytes(LATIN1);
        int pos = indexOf(body, first, 0);
        while (pos >= 0) {
            int start = pos + first.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            while (start < body.length && (body[start] == '\r' || body[start] == '\n')) {
                start++;
            }
            int hEnd = indexOf(body, headerEnd, start);
            if (hEnd < 0) {
                break;
            }
            int dataStart = hEnd + headerEnd.length;
            int dataEnd = indexOf(body, next, dataStart);
            if (dataEnd < 0) {
                break;
            }
            String name = null, fileName = null;
            for (String line : new String(body, start, hEnd - start, UTF8).split("\r\n")) {
                if (line.toLowerCase(Locale.US).startsWith("content-disposition:")) {
                    name = headerParam(line, "name");
                    fileName = headerParam(line, "filename");
                }
            }
            byte[] data = Arrays.copyOfRange(body, dataStart, dataEnd);
            if (name != null) {
                if (fileName != null) {
                    r.files.put(name, data);
                    r.fileNames.put(name, fileName);
                } else if (!r.params.containsKey(name)) {
                    r.params.put(name, new String(data, UTF8));
                }
            }
            pos = dataEnd + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server: java com.obmevo.server.TipSeeServer [port] [backupDir]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final TipSeeServer s = args.length > 1 ? new TipSeeServer(new File(args[1])) : new TipSeeServer();
        s.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                s.stop();
            }
        }));
        System.out.println("TipSee server stand-in at " + s.getBaseUrl() + " (backups in " + s.getBackupDir() + ")");
    }
}
