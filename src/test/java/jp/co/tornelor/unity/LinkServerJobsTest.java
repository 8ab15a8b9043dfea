/*
 * Checks the bridge's network jobs against one local LinkServer that the class starts before its
 * tests and stops after them, so all tests share one server and its requests queue. The
 * install-prompt tests mark apps as installed, call the bridge, then drain AsyncTask's serial
 * executor and the main looper with finishAsyncTasks before reading the latest dialog. The
 * referrer tests put an ANDROID_ID into secure settings, broadcast an install referrer and wait up
 * to 20 seconds for the path the server recorded.
 */
package jp.co.tornelor.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import linkserver.LinkServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The jobs that reach the link servers, served here by stubs/linkserver from stubs/appconf. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which the server uses too, fails to start beside Conscrypt
public class LinkServerJobsTest {
    private static LinkServer server;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LinkServer(new File("stubs/appconf"));
        server.start(new File("stubs/link.p12"), "changeit".toCharArray());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Each test gets a fresh activity as UnityPlayer.currentActivity; the app01 link id set
        // next becomes the second segment of the referral paths asserted below.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        UnityAdapter.setAplinkId("app01");
    }

    /** Waits for the AsyncTasks started so far, then runs what they posted to the main thread. */
    static void finishAsyncTasks() throws Exception {
        // An empty task queued behind the earlier ones: SERIAL_EXECUTOR runs its tasks one at a
        // time in order, so when this one completes, every task queued before it has finished.
        FutureTask<Void> done = new FutureTask<Void>(new Runnable() {
            public void run() {
            }
        }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        // Throws TimeoutException if the earlier tasks take more than 20 seconds, failing the test
        // instead of hanging it.
        done.get(20, TimeUnit.SECONDS);
        // Without idling, what those tasks posted would stay queued, and the callers' dialog
        // asserts would see nothing yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installPromptIsForTheFirstListedAppNotInstalled() throws Exception {
        // With only com.example.puzzle installed, the prompt must describe the racing game, and
        // its positive button must start a view of com.example.racing's market URL.
        UnityAdapterTest.install(activity, "com.example.puzzle");
        UnityAdapter.showInstallAlertWithUrl();
        finishAsyncTasks();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Racing", shadowOf(dialog).getTitle().toString());
        assertEquals("Try our racing game!", shadowOf(dialog).getMessage().toString());
        UnityAdapterTest.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.racing", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noInstallPromptWhenAllListedAppsAreInstalled() throws Exception {
        UnityAdapterTest.install(activity, "com.example.puzzle");
        UnityAdapterTest.install(activity, "com.example.racing");
        // With both packages installed the bridge must show no dialog at all, so
        // getLatestAlertDialog stays null.
        UnityAdapter.showInstallAlertWithUrl();
        finishAsyncTasks();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void referrerBroadcastReachesTheLinkServer() throws Exception {
        // The ANDROID_ID becomes the last path segment, after the URL-encoded referrer:
        // utm_source=ad&utm_medium=banner is sent as utm_source%3Dad%26utm_medium%3Dbanner, with =
        // as %3D and & as %26.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=ad&utm_medium=banner"));
        // Idling delivers the broadcast on the main looper, but the request may reach the server
        // later, hence the 20-second poll, which returns null and fails the assert if nothing
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("/i/app01/utm_source%3Dad%26utm_medium%3Dbanner/a1b2c3", server.requests.poll(20, TimeUnit.SECONDS));
    }

    @Test
    public void referrerBroadcastWithNoGameActivityRunningReachesTheLinkServer() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "d4e5f6");
        // Clearing currentActivity and broadcasting from the application context checks that the
        // referral still goes out when no game activity is set.
        UnityPlayer.currentActivity = null;
        activity.getApplicationContext().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=store"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("/i/app01/utm_source%3Dstore/d4e5f6", server.requests.poll(20, TimeUnit.SECONDS));
    }
}
