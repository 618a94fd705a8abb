package com.obmevo.tipsee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.obmevo.server.TipSeeServer;
import com.obmevo.tipsee.utils.ConstSetting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Test-side driver: runs the app in Robolectric as a launcher and a user would. */
public class AppDriver {
    public TipSeeServer server;
    public Activity activity;

    /** One port for the whole test run: URLs the app builds once from the setting stay valid. */
    private static int port;

    /** Each test starts unpaid, with FileProvider's roots read again from its own folders. */
    public AppDriver() {
        BillingClient.resetForTests();
        clearFileProviderRoots();
    }

    /** Starts a fresh server stand-in on 127.0.0.1 and points the app's one server setting at it. */
    public AppDriver startServer() throws Exception {
        // Runs before each server start so toasts from threads left by earlier tests cannot land
        // in this one.
        stopEarlierActivityThreads();
        server = new TipSeeServer();
        // On the first start in the JVM, port is still 0. Later starts reuse the port kept below.
        ConstSetting.BASE_URL = server.start(port);
        // Keeps the port the server actually took, read from the text after the last ':'. A URL
        // ending in ":8080" gives 8080. The URL must end in the port, or parseInt throws.
        port = Integer.parseInt(ConstSetting.BASE_URL.substring(ConstSetting.BASE_URL.lastIndexOf(':') + 1));
        return this;
    }

    public void stop() {
        if (server != null) server.stop();
        BillingClient.resetForTests();
    }

    /** Lets the main looper run, timers included, for the given time. */
    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until background work posts its result or the time is up. */
    public void waitFor(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        // Uses the wall clock, not the looper clock, because background work runs on real threads.
        // A timeout returns silently, so the caller's assertions report it. With a supplier that
        // is always false, this is a plain wait.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Runs whatever was posted after the last check, including on timeout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        activity = a;
        return a;
    }

    /**
     * MainActivity's two-minute ad-dialog threads are never stopped (onDestroy interrupts another Thread object):
     * in one test JVM, those of earlier tests would show their toasts in later tests.
     */
    public static void stopEarlierActivityThreads() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement e : t.getValue()) {
                // Matches threads running code of any nested or anonymous class of MainActivity,
                // anywhere in their stack.
                if (e.getClassName().startsWith(MainActivity.class.getName() + "$")) {
                    // Interrupting only ends threads that check the flag or are blocked in sleep
                    // or wait. The break interrupts each thread once.
                    t.getKey().interrupt();
                    break;
                }
            }
        }
    }

    /** FileProvider caches its roots statically; each Robolectric test has other folders. */
    private static void clearFileProviderRoots() {
        try {
            // Reads a private field by name. If it is absent, every AppDriver construction fails
            // with IllegalStateException.
            java.lang.reflect.Field c = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            c.setAccessible(true);
            ((java.util.Map<?, ?>) c.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Follows the activities the app starts, as the system would, until none is started within the wait. */
    @SuppressWarnings("unchecked")
    public Activity followStarts(int maxSteps, long waitMillis) throws Exception {
        for (int i = 0; i < maxSteps; i++) {
            idle(waitMillis);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Implicit intents, which have no component, are not followed. Neither are starts
            // posted after the last wait.
            if (next == null || next.getComponent() == null) break;
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            launch(cls, next);
        }
        // If nothing was started, this is still the activity launched before the call.
        return activity;
    }

    public Fragment currentFragment() {
        // Uses the framework FragmentManager, matching android.app.Fragment.
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** MainActivity adds each drawer page over the last: the page on top hides those beneath (opaque) and takes their taps. */
    public void assertPageCoversFrame() {
        Fragment top = currentFragment();
        Drawable bg = top.getView().getBackground();
        org.junit.Assert.assertTrue(top.getClass().getSimpleName() + " covers the page beneath",
                bg != null && bg.getOpacity() == PixelFormat.OPAQUE && top.getView().isClickable());
    }

    public static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A GONE or INVISIBLE view hides its whole subtree, even children marked VISIBLE.
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    public static View findByText(View v, String text) {
        if (v == null) return null;
        // Compares with exact equality after trimming and ignores visibility. It returns the first
        // match in depth-first order.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findByText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public void screenshot(File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out has size 0, so 1080x1920 is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        // ARGB_8888 takes 4 bytes per pixel: 1080*1920*4 = 8,294,400 bytes.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
