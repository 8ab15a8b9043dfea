/*
 * Runs one scripted session in a single test: analytics setup, a select dialog answered with yes,
 * then an install prompt and a referrer broadcast against a LinkServer, which the finally block
 * stops once start has returned. ShadowLog.stream prints each log line as it is written, including
 * the Unity-tagged messages, and the prompt text and the recorded referral path are printed as
 * well. It borrows press and install from UnityAdapterTest and finishAsyncTasks from
 * LinkServerJobsTest, and it asserts nothing.
 */
package jp.co.tornelor.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import linkserver.LinkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part, which is not rebuilt here: starts an activity as Unity's player activity and
 * calls the bridge as a game's scripts do. The log, with what Unity would receive, goes to standard
 * output. Start it with: mvn test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        // Set before the first bridge call, so every log line written during the session reaches
        // standard output.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;

        UnityAdapter.setAplinkId("app01");
        UnityAdapter.startGoogleAnalytics("UA-0000-1");
        UnityAdapter.analyticsPageView("Title");
        UnityAdapter.showSelectDialog(1, "Continue?", "Play again?", "Yes", "No");
        UnityAdapterTest.press(AlertDialog.BUTTON_POSITIVE);

        LinkServer server = new LinkServer(new File("stubs/appconf"));
        server.start(new File("stubs/link.p12"), "changeit".toCharArray());
        try {
            UnityAdapterTest.install(activity, "com.example.puzzle");
            UnityAdapter.showInstallAlertWithUrl();
            LinkServerJobsTest.finishAsyncTasks();
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("Install prompt: " + shadowOf(prompt).getTitle() + " / " + shadowOf(prompt).getMessage());

            // This ANDROID_ID ends the printed referral path.
            Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f2a3b4c5d6e7f");
            activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=example"));
            shadowOf(Looper.getMainLooper()).idle();
            // poll gives null after 20 seconds if no request arrived, and that null is what gets
            // printed.
            System.out.println("Referral request: " + server.requests.poll(20, TimeUnit.SECONDS));
        } finally {
            server.stop();
        }
    }
}
