/*
 * Drives the app under Robolectric through drawer rows and page buttons to check the Pro unlock
 * (test purchases and rewarded video), ad and promo gating, the about, feedback, what's-new,
 * questionnaire and recommend screens, store links, server announcements and best-user offers.
 * Each test gets a fresh AppDriver whose server is started in setUp and stopped in tearDown. The
 * helpers launch MainActivity, click drawer rows, read views, drain the queue of started
 * activities and count rows in the app's SQLite database. Results are checked through toasts,
 * dialogs, started intents, database rows, settings and the requests the server recorded.
 */
package com.obmevo.tipsee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.inmobi.ads.InMobiInterstitial;
import com.obmevo.server.TipSeeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jakarta.mail.internet.MimeMessage;

/** J37-J48: Pro features and billing, rewarded video, ads, and the information / feedback jobs. */
@RunWith(RobolectricTestRunner.class)
public class ProAndInfoJobsTest {
    /**
     * Positions in the left_drawer adapter, as passed to drawer(); rows 3, 4 and 5 are used as
     * plain numbers, and rows 36-41 are looped over in j46.
     */
    static final int ROW_FEEDBACK = 10, ROW_ABOUT = 11, ROW_UPDATES = 12, ROW_UNLOCK = 16, ROW_SEARCH_NOTES = 19,
            ROW_TIP_REPORT = 20, ROW_QUESTIONNAIRE = 31, ROW_RECOMMEND = 33;
    /**
     * Store page that rate-me and check-for-updates must open exactly, and that the recommendation
     * text must contain.
     */
    static final String PLAY = "https://play.google.com/store/apps/details?id=com.obmevo.tipsee";

    AppDriver app;
    MainActivity main;
    /**
     * The same application context the app runs in, so DbHelper, PubOperations and the "TIPSEE"
     * preferences read what the app wrote.
     */
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // startServer returns the driver itself, which lets the call be chained with the
        // constructor.
        app = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    // ------------------------------------------------------------------ helpers

    private MainActivity launch() {
        main = app.launch(MainActivity.class, new Intent());
        // Gives startup work time to run before the test looks at pages or dialogs.
        app.idle(1500);
        // Drains the intents started during launch, so a later lastStarted() or sentMail() sees
        // only what the following action started; j41 relies on this to get null after a blank
        // send.
        lastStarted();
        return main;
    }

    private void drawer(int row) {
        ListView l = main.findViewById(R.id.left_drawer);
        // Builds the row view from the adapter and clicks it with the row as both position and id,
        // as a tap on that drawer row would.
        l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
        app.idle(1000);
        // Checked after every navigation, so each drawer page must fill the content frame.
        app.assertPageCoversFrame();
    }

    private View page() {
        return app.currentFragment().getView();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        app.idle(1000);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The last activity the app asked the system to start since the previous call (null when none). */
    private Intent lastStarted() {
        Intent i, last = null;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) last = i;
        return last;
    }

    /** The mail the user is asked to send: the ACTION_SEND inside the chooser just started. */
    private Intent sentMail() {
        Intent chooser = lastStarted();
        // The app must wrap the mail in a chooser; a bare ACTION_SEND fails here rather than
        // further down.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, and that inner intent holds
        // the subject and text extras.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private int count(String sql) {
        SQLiteDatabase db = new DbHelper(ctx).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            // count(*) always yields one row, so the 0 fallback applies only to queries that
            // return no row at all.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private void buy(int buttonId) {
        // Without this call the purchase sheet ends as cancelled (the unpaid first click in j37);
        // the call covers only the next purchase, so each buy needs it again.
        BillingClient.approveNextPurchaseForTests();
        click(page(), buttonId);
    }

    private void loggedIn(String email) {
        // Creates the account on the test server; the returned id is stored below as the app's
        // login id.
        String id = app.server.createAccount(email, "secret12", true);
        // commit() writes synchronously, so the login is in place before the next launch reads it.
        ctx.getSharedPreferences("TIPSEE", 0).edit().putString("login_response_id", id)
                .putString("login_response_email", email).commit();
    }

    private Dialog announcementShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null unless the newest dialog is showing and contains the announcement layout,
        // so waitFor can poll it and a different latest dialog counts as no announcement.
        return d != null && d.isShowing() && d.findViewById(R.id.announcement_container) != null ? d : null;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void j37_unlockProFeaturesWithTestPurchase() throws Exception {
        launch();
        drawer(ROW_UNLOCK);
        View p = page();
        assertTrue(app.currentFragment() instanceof LockFeatureFragment);
        // With the test billing client, all three plans show the same price text.
        assertEquals("$0.99/mo", text(p, R.id.monthly_price));
        assertEquals("$0.99/yr", text(p, R.id.yearly_price));
        assertEquals("$0.99/yr", text(p, R.id.wage_only_price_yr));

        // This click goes to the purchase sheet without an approval, so no feature row may be
        // written.
        click(p, R.id.monthly_sub);                       // the purchase sheet, cancelled (unpaid)
        assertEquals(0, count("select count(*) from tblfeatures"));
        assertFalse(new PubOperations(ctx).is_feature_payed());

        buy(R.id.yearly_sub);
        assertEquals("All Features Unlocked", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("select count(*) from tblfeatures"));
        assertTrue(new PubOperations(ctx).is_feature_payed());

        // A second launch runs MainActivity's subscription check, which records which plan is
        // active.
        launch();                                         // next start: MainActivity's subscription check
        assertEquals("pro_features_yearly", new PubOperations(ctx).getFeatures());
        drawer(ROW_UNLOCK);
        p = page();
        assertEquals(View.VISIBLE, p.findViewById(R.id.subscribedRow).getVisibility());
        assertEquals("All Pro Features Yearly", text(p, R.id.subscriptionName));
        // Only the plan that was bought turns into "Bought"; the monthly button still offers its
        // subscription.
        assertEquals("Bought", text(p, R.id.yearly_sub));
        assertEquals("Subscribe monthly", text(p, R.id.monthly_sub));
    }

    @Test
    public void j38_freeWithRewardedVideoUnlocksProAndIsCancelled() throws Exception {
        // Logged in, so cancelling later has an account to report the Free package for.
        loggedIn("rv@example.com");
        launch();
        drawer(ROW_UNLOCK);                                   // no fill: the countdown ends in "Retry", which does nothing
        TextView unfilled = page().findViewById(R.id.interstitial_btn);
        // Polls until the countdown has finished without a fill.
        app.waitFor(() -> unfilled.getText().toString().equals("Retry"), 30000);
        Dialog before = ShadowDialog.getLatestDialog();
        unfilled.performClick();
        app.idle(500);
        // The same latest dialog means the Retry click opened nothing.
        assertSame(before, ShadowDialog.getLatestDialog());

        InMobiInterstitial.fillNextForTests();                // the test's own call: the next video fills
        drawer(ROW_UNLOCK);
        TextView video = page().findViewById(R.id.interstitial_btn);
        LockFeatureFragment unlock = (LockFeatureFragment) app.currentFragment();
        // is_ready is the fragment's flag that the video has loaded; the button reads "Select"
        // only after it is set.
        app.waitFor(() -> unlock.is_ready, 10000);            // the countdown's first second finds the video loaded
        assertEquals("Select", video.getText().toString());
        video.performClick();
        app.idle(500);
        // btn_yes on the confirmation dialog plays the video and grants Pro.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();   // watch the video
        app.idle(1000);
        assertEquals("You have successfully unlocked Pro Features.", ShadowToast.getTextOfLatestToast());
        // A watched video is recorded as one row in tblinterstitial, not in tblfeatures as a
        // purchase is.
        assertEquals(1, count("select count(*) from tblinterstitial"));
        assertEquals(View.VISIBLE, page().findViewById(R.id.subscriptionViaAds).getVisibility());
        Dialog shown = ShadowDialog.getLatestDialog();
        drawer(ROW_TIP_REPORT);                               // a Pro page opens without its info dialog
        assertTrue(app.currentFragment() instanceof RangeFragment);
        // No new dialog on the Pro tip report page shows that the video unlock satisfies the soft
        // gate.
        assertSame(shown, ShadowDialog.getLatestDialog());
        drawer(5);                                            // the ads stay
        // Unlike a purchase (purchaseRemovesAdsAndPromoDialogs), the video unlock leaves the ads
        // table visible on the summary page.
        assertEquals(View.VISIBLE, page().findViewById(R.id.adtable).getVisibility());

        drawer(ROW_UNLOCK);
        TextView cancel = page().findViewById(R.id.interstitial_btn);
        // While the video unlock is active, the same button offers cancelling it.
        assertEquals("Cancel", cancel.getText().toString());
        click(page(), R.id.interstitial_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        app.idle(500);
        assertEquals("You have successfully cancelled subscription.", ShadowToast.getTextOfLatestToast());
        assertFalse(new PubOperations(ctx).is_feature_payed());
        // The Free report reaches the server only after the cancel, so the test polls before
        // asserting.
        app.waitFor(() -> reportedFree(), 10000);
        assertTrue("package Free reported to the server", reportedFree());
    }

    private boolean reportedFree() {
        // True once any recorded request to sendvalidationmails.php carries package=Free.
        return app.server.getRecorded("sendvalidationmails.php").stream().anyMatch(r -> "Free".equals(r.get("package")));
    }

    @Test
    public void j39_freeUserScreensGoOnWithoutAds() throws Exception {
        launch();
        // Row 5 is the summary page, which shows the ads table to a free user.
        drawer(5);
        assertTrue(app.currentFragment() instanceof SummaryFragment);
        assertEquals(View.VISIBLE, page().findViewById(R.id.adtable).getVisibility());
        drawer(4);
        assertTrue(app.currentFragment() instanceof CalendarFragment);
        drawer(3);
        assertTrue(app.currentFragment() instanceof SimpleEntryFragment);
        // ROW_TIP_REPORT opens its page even without Pro and also shows a promo dialog, which is
        // closed with btnCancel.
        drawer(ROW_TIP_REPORT);                               // soft gate: promo dialog, page still opens
        assertTrue(app.currentFragment() instanceof RangeFragment);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();

        launch();                                             // StartupPage: after 3 minutes, the ads-free offer
        // 181000 ms is three minutes plus one second after the start page opens, just past the
        // point where the ads-free offer is due.
        app.idle(181000);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // btnUpgrade on the offer leads to the unlock page.
        offer.findViewById(R.id.btnUpgrade).performClick();
        app.idle(1000);
        assertTrue(app.currentFragment() instanceof LockFeatureFragment);
    }

    @Test
    public void j40_aboutUs() throws Exception {
        launch();
        drawer(ROW_ABOUT);
        assertTrue(app.currentFragment() instanceof AboutFragment);
        View p = page();
        click(p, R.id.privacy);
        assertEquals("https://studio.example/privacy-policy", lastStarted().getDataString());
        click(p, R.id.rateme);
        // Both rateme and rateme_img open a rating dialog; this one goes to the store, and the
        // second goes to feedback.
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.goToPlayStore).performClick();
        app.idle(500);
        assertEquals(PLAY, lastStarted().getDataString());
        // Going to the store also dismisses the rating dialog.
        assertFalse(rate.isShowing());
        click(p, R.id.rateme_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.goToFeedback).performClick();
        app.idle(1000);
        assertTrue(app.currentFragment() instanceof FeedbackFragment);
        // Popping the back stack returns from Feedback to About, whose back button leads to the
        // settings page.
        main.getFragmentManager().popBackStackImmediate();
        click(page(), R.id.backbut);
        assertTrue(app.currentFragment() instanceof SettingFragment);
    }

    @Test
    public void j41_helpCenterFeedback() throws Exception {
        launch();
        drawer(ROW_FEEDBACK);
        assertTrue(app.currentFragment() instanceof FeedbackFragment);
        View p = page();
        // A blank message is rejected with a toast and starts nothing.
        click(p, R.id.fb_send);
        assertEquals("Message should Not Be Blank", ShadowToast.getTextOfLatestToast());
        assertEquals(null, lastStarted());

        ((EditText) p.findViewById(R.id.fb_message)).setText("How do I export my tips?");
        click(p, R.id.fb_send);
        Intent mail = sentMail();
        assertEquals("User Feedback - Question", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("How do I export my tips?"));
        // After a successful send the message box is cleared.
        assertEquals("", text(p, R.id.fb_message));

        // The problem-type choice changes only the subject suffix, from "Question" to "Report a
        // problem".
        click(p, R.id.fb_type_problem);
        ((EditText) p.findViewById(R.id.fb_message)).setText("The calendar is blank");
        click(p, R.id.fb_send);
        assertEquals("User Feedback - Report a problem", sentMail().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void j42_whatsNew() throws Exception {
        launch();
        // A fresh install opens on StartupPage, which holds the what's-new button.
        assertTrue(app.currentFragment() instanceof StartupPage);
        click(page(), R.id.whats_new);
        assertTrue(app.currentFragment() instanceof WhatsNewFragment);
        View p = page();
        ((EditText) p.findViewById(R.id.edt_liked)).setText("The calendar");
        ((EditText) p.findViewById(R.id.edt_disliked)).setText("Too many ads");
        click(p, R.id.submitBtn);
        Intent mail = sentMail();
        assertEquals("TipSee What's New", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the two answers under fixed labels, each label followed by a newline and the
        // answers separated by three newlines.
        assertEquals("What I like: \nThe calendar\n\n\nWhat I don't like: \nToo many ads",
                mail.getStringExtra(Intent.EXTRA_TEXT));
        click(p, R.id.goto_feedback);
        assertTrue(app.currentFragment() instanceof FeedbackFragment);
    }

    @Test
    public void j43_questionnaireMailsTheAnswer() throws Exception {
        int port;
        // Binds an ephemeral port only to learn a free number, then closes it so GreenMail can
        // take it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Local SMTP server on loopback that records each message it receives.
        GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
        smtp.start();
        try {
            launch();
            PubOperations o = new PubOperations(ctx);
            // The app's mail settings point at the local server; they must be set before the
            // questionnaire sends.
            o.changesettings("smtp_host", "127.0.0.1");
            o.changesettings("smtp_port", String.valueOf(port));
            drawer(ROW_QUESTIONNAIRE);
            // The questionnaire row finishes MainActivity and starts the Questionaire activity.
            assertTrue(main.isFinishing());
            // Robolectric only records the started intent, so the test launches the activity with
            // it itself.
            Activity q = app.launch(Questionaire.class, lastStarted());
            assertEquals("no", o.getsettings("new_user", ""));
            // Opening the questionnaire stores today's date in yyyy/MM/dd form, along with
            // new_user=no.
            assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), o.getsettings("last_questionnaire_date", ""));

            q.findViewById(R.id.doNotHaveFeature).performClick();
            app.idle(500);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Submitting an empty answer shows a toast and keeps the dialog open.
            d.findViewById(R.id.btnSubmit).performClick();        // empty answer
            assertEquals("Please enter a message.", ShadowToast.getTextOfLatestToast());
            assertTrue(d.isShowing());
            ((EditText) d.findViewById(R.id.response)).setText("Export to Excel");
            d.findViewById(R.id.btnSubmit).performClick();
            // The activity finishes once the answer has been mailed, which can take a while over
            // SMTP.
            app.waitFor(q::isFinishing, 20000);

            MimeMessage[] mails = smtp.getReceivedMessages();
            assertEquals(1, mails.length);
            assertEquals("Survey Questionnaire Response", mails[0].getSubject());
            assertTrue(GreenMailUtil.getBody(mails[0]).contains("Export to Excel"));
            Intent back = lastStarted();
            // After mailing, the questionnaire starts MainActivity again.
            assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
            main = app.launch(MainActivity.class, back);
            app.idle(1000);
            assertTrue(app.currentFragment() instanceof SimpleEntryFragment);
            // The "x" default tells a missing key apart from the empty value the app leaves after
            // redirecting to SimpleEntryFragment.
            assertEquals("", ctx.getSharedPreferences("TIPSEE", 0).getString("redirect_to_page", "x"));
        } finally {
            smtp.stop();
        }
    }

    @Test
    public void j44_recommendToAFriend() throws Exception {
        launch();
        drawer(ROW_RECOMMEND);
        // The recommend row uses the same chooser-wrapped ACTION_SEND as feedback, so sentMail
        // applies.
        Intent share = sentMail();
        assertEquals("My App Recommendation", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(PLAY));
    }

    @Test
    public void j45_checkForUpdatesOpensOnlyTheStorePage() throws Exception {
        launch();
        drawer(ROW_ABOUT);
        drawer(ROW_UPDATES);
        assertEquals(PLAY, lastStarted().getDataString());
        drawer(ROW_FEEDBACK);
        // The updates row only starts the store intent, so the fragment shown before it stays
        // current and is not pushed again.
        drawer(ROW_UPDATES);                                   // the page shown before is not added again
        assertEquals(PLAY, lastStarted().getDataString());
        assertTrue(app.currentFragment() instanceof FeedbackFragment);
    }

    @Test
    public void j46_otherAppsOpenTheirPages() throws Exception {
        launch();
        List<String> urls = new ArrayList<>();
        // Rows 36 to 41 inclusive, six store or web links, each read right after its click.
        for (int row = 36; row <= 41; row++) {
            drawer(row);
            urls.add(lastStarted().getDataString());
        }
        assertEquals(6, urls.size());
        assertEquals("https://vendor-site.example/tipsee-elite/", urls.get(0));
        assertEquals("https://vendor-site.example/cga-introduction/", urls.get(5));
    }

    @Test
    public void j47_serverAnnouncementShownOnceAndLogged() throws Exception {
        loggedIn("ann@example.com");
        // addAnnouncement returns the announcement id, which keys announcement_logs and the aid
        // the server records.
        String id = app.server.addAnnouncement("New: tip reports by client");
        launch();
        app.waitFor(() -> announcementShown() != null, 10000);
        Dialog d = announcementShown();
        assertNotNull(d);
        assertEquals("New: tip reports by client", text(d.getWindow().getDecorView(), R.id.a_message));
        // The first showing writes a local log row with timesviewed 1.
        assertEquals(1, count("select timesviewed from announcement_logs where announcementid=" + id));
        // The view is also reported to the server as an updateviews request with the id.
        app.waitFor(() -> app.server.getRecorded("updateviews").size() == 1, 5000);
        assertEquals(id, app.server.getRecorded("updateviews").get(0).get("aid"));
        d.findViewById(R.id.close).performClick();

        launch();                                              // next start: already seen
        // Each launch sends one update_userlogins.php request, so two mean the second start's
        // server calls are done before the check that nothing shows.
        app.waitFor(() -> app.server.getRecorded("update_userlogins.php").size() == 2, 10000);
        app.idle(500);
        assertEquals(null, announcementShown());
        // The count is still 1, so a seen announcement is neither shown nor logged again.
        assertEquals(1, count("select timesviewed from announcement_logs where announcementid=" + id));
    }

    @Test
    public void j48_bestUserOfferExpires() throws Exception {
        loggedIn("best@example.com");
        // The stored expiration date has already passed.
        ctx.getSharedPreferences("TIPSEE", 0).edit().putBoolean("is_best_user_new_v2", true)
                .putString("best_user_expiration_date_v2", "2024-1-5").commit();
        launch();
        // An expired offer clears the flag, marks received_best_users_v2 "true" and reports the
        // offer to the server with an "expired:" prefix plus the stored date.
        assertFalse(ctx.getSharedPreferences("TIPSEE", 0).getBoolean("is_best_user_new_v2", true));
        assertEquals("true", new PubOperations(ctx).getsettings("received_best_users_v2", ""));
        app.waitFor(() -> bestUserOffers().size() == 1, 10000);
        assertEquals("expired:2024-1-5", bestUserOffers().values().iterator().next());
    }

    private Map<String, String> bestUserOffers() {
        return app.server.getBestUserOffers();
    }

    // ------------------------------------------------------------------ rules and branches

    @Test
    public void purchaseRemovesAdsAndPromoDialogs() throws Exception {
        launch();
        drawer(ROW_UNLOCK);
        // Any Pro plan counts as a purchase; this one is the wage report monthly plan.
        buy(R.id.wage_rep_monthly_sub);
        drawer(5);
        // After a purchase the summary page hides the ads table instead of just showing it.
        assertEquals(View.GONE, page().findViewById(R.id.adtable).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        drawer(ROW_SEARCH_NOTES);
        assertTrue(app.currentFragment() instanceof SearchNotesFragment);
        // No new dialog means the Pro search-notes page opens without the promo.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void subscriptionNoLongerReportedByPlayLocksAgain() throws Exception {
        launch();
        drawer(ROW_UNLOCK);
        buy(R.id.monthly_sub);
        launch();
        assertEquals("pro_features_monthly", new PubOperations(ctx).getFeatures());
        // After the reset the billing client reports no subscription, so the next launch's check
        // finds none.
        BillingClient.resetForTests();                         // the subscription ran out on Play
        launch();
        // The startup check deletes the stored feature row when the subscription is no longer
        // reported.
        assertEquals(0, count("select count(*) from tblfeatures"));
        assertFalse(new PubOperations(ctx).is_feature_payed());
    }

    @Test
    public void announcementForLoggedOutUserIsShownEveryStartWithoutLog() throws Exception {
        // No login here: without an account id, announcements are shown on each start and never
        // logged.
        app.server.addAnnouncement("Maintenance tonight");
        launch();
        app.waitFor(() -> announcementShown() != null, 10000);
        announcementShown().findViewById(R.id.close).performClick();
        launch();
        app.waitFor(() -> announcementShown() != null, 10000);
        assertNotNull(announcementShown());
        assertEquals(0, count("select count(*) from announcement_logs"));
    }

    @Test
    public void bestUserOfferNotYetExpiredIsKept() throws Exception {
        loggedIn("keep@example.com");
        ctx.getSharedPreferences("TIPSEE", 0).edit().putBoolean("is_best_user_new_v2", true)
                .putString("best_user_expiration_date_v2", "2999-12-31").commit();
        launch();
        // The flag stays true and received_best_users_v2 stays unset, unlike the expired case in
        // j48.
        assertTrue(ctx.getSharedPreferences("TIPSEE", 0).getBoolean("is_best_user_new_v2", false));
        assertEquals("", new PubOperations(ctx).getsettings("received_best_users_v2", ""));
    }

    @Test
    public void questionnaireAskAQuestionNeedsAMessage() throws Exception {
        launch();
        drawer(ROW_QUESTIONNAIRE);
        Activity q = app.launch(Questionaire.class, lastStarted());
        q.findViewById(R.id.askQuestion).performClick();
        // askQuestion reveals the feedback form inside the questionnaire.
        assertEquals(View.VISIBLE, q.findViewById(R.id.feedbackformtablewrapper).getVisibility());
        q.findViewById(R.id.sendfeedback).performClick();
        assertEquals("Message should Not Be Blank", ShadowToast.getTextOfLatestToast());
        assertEquals(null, lastStarted());
        ((EditText) q.findViewById(R.id.customerfeedback)).setText("Can I add two jobs?");
        q.findViewById(R.id.sendfeedback).performClick();
        Intent mail = sentMail();
        assertEquals("Ask a Question", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body includes the Pro state ("Features Locked" for a free user) and an "App
        // History: " line.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Features Locked"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App History: "));
    }
}
