/*
 * Drives UnityAdapter's static calls as a game script would and checks what they leave behind:
 * messages logged under the Unity tag, analytics and ad calls logged under their own tags, the
 * dialogs shown and the intents the activity starts. setUp gives each test a fresh activity as
 * UnityPlayer.currentActivity and the link id app01. The helpers press a dialog button and idle
 * the main looper, mark packages as installed, make an intent resolvable to a package, and read
 * the next started activity's URL; LinkServerJobsTest and UnityHostExample reuse press and
 * install.
 */
package jp.co.tornelor.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Calls the bridge as Unity's scripts do and reads what reaches UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class UnityAdapterTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        UnityAdapter.setAplinkId("app01");
    }

    static List<String> logged(String tag) {
        List<String> messages = new ArrayList<String>();
        // Keeps only the message text of each log line with the given tag, in logging order, so
        // asserts can compare plain lists of strings.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static void press(int button) {
        // Needs a dialog to have been shown; AlertDialog delivers button clicks through a Handler
        // message, so the looper is idled before the caller asserts on the listener's effects.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void install(Activity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering a bare PackageInfo is enough for the package manager to report the package
        // as installed.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private String nextUrl() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started; getNextStartedActivity also removes the intent it
        // returns, so each call sees the next one.
        return intent == null ? null : intent.getDataString();
    }

    private void resolvable(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        // After this, intent queries matching the given intent list an activity named packageName
        // plus .Main in that package.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void reviewYesReportsSuccessAndOpensTheReviewPage() {
        UnityAdapter.showReviewAlert(7, "Review", "Enjoying it?", "Yes", "No", "Not today");
        press(AlertDialog.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("OsAdapter didReview {\"complationId\":7,\"isSuccess\":true}"), logged("Unity"));
        assertEquals("http://link.gamestudio.example/r/app01", nextUrl());
    }

    @Test
    public void reviewNoAsksAgainButNotTodayWaitsADay() {
        UnityAdapter.showReviewAlert(1, "Review", "Enjoying it?", "Yes", "No", "Not today");
        // After the neutral button the next call still shows a dialog, taking the shown count from
        // 1 to 2, and call 1 reports isSuccess false.
        press(AlertDialog.BUTTON_NEUTRAL);
        UnityAdapter.showReviewAlert(2, "Review", "Enjoying it?", "Yes", "No", "Not today");
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // After the negative button, call 3 shows nothing, so the count stays at 2.
        press(AlertDialog.BUTTON_NEGATIVE);

        UnityAdapter.showReviewAlert(3, "Review", "Enjoying it?", "Yes", "No", "Not today");
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // "Not today" pressed a day ago
        activity.getPreferences(Context.MODE_PRIVATE).edit()
                .putLong("today", System.currentTimeMillis() - 86400000L).commit();
        // With the activity's today preference moved back 86,400,000 ms (24 hours), call 4 shows a
        // dialog again; calls 3 and 4 log nothing, and no review page is opened.
        UnityAdapter.showReviewAlert(4, "Review", "Enjoying it?", "Yes", "No", "Not today");
        assertEquals(3, ShadowDialog.getShownDialogs().size());

        assertEquals(Arrays.asList(
                "OsAdapter didReview {\"complationId\":1,\"isSuccess\":false}",
                "OsAdapter didReview {\"complationId\":2,\"isSuccess\":false}"), logged("Unity"));
        assertNull(nextUrl());
    }

    @Test
    public void selectDialogReportsWhichButtonWasPressed() {
        UnityAdapter.showSelectDialog(1, "Continue?", "Play again?", "Yes", "No");
        // The select dialog must not be cancelable, so the player can only answer with one of its
        // two buttons.
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        press(AlertDialog.BUTTON_POSITIVE);
        UnityAdapter.showSelectDialog(2, "Continue?", "Play again?", "Yes", "No");
        press(AlertDialog.BUTTON_NEGATIVE);

        assertEquals(Arrays.asList(
                "OsAdapter didSelectDialog {\"complationId\":1,\"isYes\":true}",
                "OsAdapter didSelectDialog {\"complationId\":2,\"isYes\":false}"), logged("Unity"));
    }

    @Test
    public void snsShareReportsThePickedServiceOrCancel() {
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};
        // i serves as both the completion id and the index into buttons: positive, neutral and
        // negative must report snsType 1, 2 and 3.
        for (int i = 0; i < buttons.length; i++) {
            UnityAdapter.snsShare(i, "Share", "Where to?");
            press(buttons[i]);
        }
        UnityAdapter.snsShare(3, "Share", "Where to?");
        // Cancelling instead of pressing must report snsType 0 with isSuccess false; the idle lets
        // the cancel listener run.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(
                "OsAdapter didSnsShare {\"complationId\":0,\"snsType\":1,\"isSuccess\":true}",
                "OsAdapter didSnsShare {\"complationId\":1,\"snsType\":2,\"isSuccess\":true}",
                "OsAdapter didSnsShare {\"complationId\":2,\"snsType\":3,\"isSuccess\":true}",
                "OsAdapter didSnsShare {\"complationId\":3,\"snsType\":0,\"isSuccess\":false}"), logged("Unity"));
    }

    @Test
    public void imageShareOffersEachAppItsOwnIntent() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png");
        resolvable(send, "com.facebook.katana");
        resolvable(send, "com.example.chat");
        File image = File.createTempFile("shot", ".png");
        byte[] bytes = {1, 2, 3, 4};
        // The four bytes written here are compared below with the copy the share intent points at.
        Files.write(image.toPath(), bytes);

        UnityAdapter.shareWithAnyService("http://game.example/", image.getPath(), 5);

        // Facebook's package gets the chooser's main intent, with text only (text/plain, no
        // EXTRA_STREAM); the other resolvable app is the single initial intent, with the same text
        // plus a stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent facebook = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals("text/plain", facebook.getType());
        assertEquals("http://game.example/", facebook.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(facebook.hasExtra(Intent.EXTRA_STREAM));
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        Intent chat = (Intent) others[0];
        assertEquals("com.example.chat", chat.getPackage());
        assertEquals("http://game.example/", chat.getStringExtra(Intent.EXTRA_TEXT));
        Uri copy = chat.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream points at a copy named screenshot.jpeg rather than the temp file, and the
        // copy must hold the same bytes.
        assertEquals("screenshot.jpeg", copy.getLastPathSegment());
        assertArrayEquals(bytes, Files.readAllBytes(new File(copy.getPath()).toPath()));
        assertEquals(Arrays.asList("OsAdapter didShareAnyService {\"complationId\":5,\"isSuccess\":true}"), logged("Unity"));

        // A missing image path starts no activity and adds no Unity message, so the log still
        // holds only the report for id 5.
        UnityAdapter.shareWithAnyService("http://game.example/", image.getPath() + ".missing", 6);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, logged("Unity").size());
    }

    @Test
    public void twitterUsesTheAppAndFallsBackToTheWeb() {
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // only the intents made resolvable below can be started.
        shadowOf(activity.getApplication()).checkActivities(true);
        resolvable(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=hello")), "com.example.browser");
        UnityAdapter.shareWithTwitter("hello");
        assertEquals("https://twitter.com/intent/tweet?text=hello", nextUrl());

        resolvable(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://post?message=hello")), "com.twitter.android");
        UnityAdapter.shareWithTwitter("hello");
        assertEquals("twitter://post?message=hello", nextUrl());
    }

    @Test
    public void facebookAndLineGetTheEncodedText() {
        UnityAdapter.shareWithFacebook("a b&c");
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=a+b%26c", nextUrl());
        UnityAdapter.shareWithLINE("a b&c");
        assertEquals("line://msg/text/a+b%26c", nextUrl());
    }

    @Test
    public void lineFallsBackToTheWeb() {
        shadowOf(activity.getApplication()).checkActivities(true);
        resolvable(new Intent(Intent.ACTION_VIEW, Uri.parse("http://line.me/R/msg/text/hi")), "com.example.browser");
        UnityAdapter.shareWithLINE("hi");
        assertEquals("http://line.me/R/msg/text/hi", nextUrl());
    }

    @Test
    public void openUrlViewsTheUrl() {
        UnityAdapter.openUrl("https://game.example/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://game.example/news", intent.getDataString());
    }

    @Test
    public void analyticsHitsCarryTrackerAndScreen() {
        // The tracker id and the screen set by the first two calls reach each later hit: the event
        // carries screenName Title and trackingId UA-1-1 besides its own fields, value 3 is logged
        // as the string 3, and keys appear in sorted order.
        UnityAdapter.startGoogleAnalytics("UA-1-1");
        UnityAdapter.analyticsPageView("Title");
        UnityAdapter.analyticsEvent("game", "start", "easy", 3);

        assertEquals(Arrays.asList(
                "{hitType=appview, screenName=Title, trackingId=UA-1-1}",
                "{action=start, category=game, hitType=event, label=easy, screenName=Title, trackingId=UA-1-1, value=3}"),
                logged("Analytics"));
    }

    @Test
    public void bothAdCallsReachTheAdSdk() {
        // showGoodAd must use the one-argument interstitial call, while showGoodAdDialog passes a
        // null listener and the flags false, true.
        UnityAdapter.showGoodAd();
        UnityAdapter.showGoodAdDialog();

        assertEquals(Arrays.asList(
                "showInterstitial android.app.Activity",
                "showInterstitial android.app.Activity listener=null flags=false,true"), logged("goodAD"));
    }

    @Test
    public void installAlertAsksOnlyForMissingApps() {
        install(activity, "com.example.installed");
        // isInstallApplication answers from the package manager: true only for the package
        // registered above.
        assertTrue(UnityAdapter.isInstallApplication("com.example.installed"));
        assertFalse(UnityAdapter.isInstallApplication("com.example.missing"));

        UnityAdapter.installAlert("com.example.installed", "Try", "Get it", "market://details?id=com.example.installed", "Yes", "No");
        // For an installed package installAlert shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        UnityAdapter.installAlert("com.example.missing", "Try", "Get it", "market://details?id=com.example.missing", "Yes", "No");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Try", shadowOf(dialog).getTitle().toString());
        assertEquals("Get it", shadowOf(dialog).getMessage().toString());
        // Pressing the positive button opens the market URL that was passed in and sends nothing
        // to Unity.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.missing", nextUrl());
        assertTrue(logged("Unity").isEmpty());
    }
}
