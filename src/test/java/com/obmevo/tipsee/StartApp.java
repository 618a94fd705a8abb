package com.obmevo.tipsee;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): a fresh install started from the launcher activity, as a phone's launcher does,
 * with the server stand-in running. Prints the activity and fragment showing and the visible texts, and saves
 * a PNG of the screen. Not a test (surefire skips it by name): run with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver().startServer();
        try {
            // The same intent a phone's launcher sends to start the app.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            app.launch(OnboardIntroActivity.class, launcher);
            // The activity finally showing after onboarding's starts. This one, not the onboarding
            // activity, is printed and captured.
            Activity shown = app.followStarts(10, 4000);
            // Null when no fragment is in content_frame; printed as "-".
            Fragment f = shown.getFragmentManager().findFragmentById(R.id.content_frame);
            System.out.println("Activity: " + shown.getClass().getName());
            System.out.println("Fragment: " + (f == null ? "-" : f.getClass().getName()));
            System.out.println("Texts: " + AppDriver.visibleTexts(shown.getWindow().getDecorView()));
            File png = new File("target/start-screen.png");
            app.screenshot(png);
            System.out.println("Screen: " + png.getAbsolutePath());
        } finally {
            // In finally, so the server stops even if a print or screenshot fails.
            app.stop();
        }
    }
}
