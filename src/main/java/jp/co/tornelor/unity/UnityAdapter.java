/*
 * Bridges a Unity game to native Android features: system dialogs, URL and share intents,
 * interstitial ads, analytics and a check for installing another app. Unity calls the public
 * static methods. Any method that shows a dialog moves its work to the UI thread with
 * runOnUiThread. Button handlers report the user's choice back through the native* methods, which
 * send a JSON string with the caller's "complationId" to the Unity object "OsAdapter". Shared
 * static state is aplinkId, used to build the review and app-config URLs, and tracker, used by the
 * analytics methods. Both must be set before the methods that read them are called.
 */
package jp.co.tornelor.unity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.revolabinc.goodad.goodADSDK;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdapter {
    static final String LobiDefaultUsername = "ユーザー";

    static final String gaiTrackId = "";
    static final boolean isGoodAdEnable = true;

    static final String LobiErrorSignup = "ランキングに登録できませんでした";
    static final String LobiErrorGet = "通信に失敗しました";
    static final String LobiErrorSend = "スコアを送信できませんでした";

    static final String TwitterShareButton = "Twitterでつぶやく";
    static final String FacebookShareButton = "Facebookに投稿";
    static final String LineShareButton = "LINEで送る";

    /**
     * Set by setAplinkId and appended to both the review link in showReviewAlert and the config
     * URL in showInstallAlertWithUrl, so it should be set before either runs.
     */
    static String aplinkId;

    /**
     * Assigned only in startGoogleAnalytics; analyticsPageView and analyticsEvent dereference it,
     * so that call must come first.
     */
    static Tracker tracker;

    /**
     * Reports the review dialog's outcome to Unity's "didReview" handler as {complationId,
     * isSuccess}. If building the JSON fails, nothing is sent and Unity's pending callback for
     * callId stays unanswered.
     */
    public static void nativeReviewed(int callId, boolean result) {
        JSONObject json = new JSONObject();
        try {
            json.put("complationId", callId);
            json.put("isSuccess", result);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        UnityPlayer.UnitySendMessage("OsAdapter", "didReview", json.toString());
    }

    /**
     * Sends the snsShare dialog's choice to "didSnsShare". snsType holds one of the SNS_TYPE_*
     * values, and isSuccess is false only for the cancel path.
     */
    public static void nativeSnsShareSelectCallback(int callbackIndex, int snsType, boolean result) {
        JSONObject json = new JSONObject();
        try {
            json.put("complationId", callbackIndex);
            json.put("snsType", snsType);
            json.put("isSuccess", result);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        UnityPlayer.UnitySendMessage("OsAdapter", "didSnsShare", json.toString());
    }

    /**
     * Turns the button index into a boolean for "didSelectDialog". For example, showSelectDialog
     * passes 0 for the yes button, giving isYes true, and 1 for no, giving false. Any nonzero
     * index counts as no.
     */
    public static void nativeSelectCallback(int callbackIndex, int selectIndex) {
        JSONObject json = new JSONObject();
        try {
            json.put("complationId", callbackIndex);
            json.put("isYes", selectIndex == 0);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        UnityPlayer.UnitySendMessage("OsAdapter", "didSelectDialog", json.toString());
    }

    /**
     * Tells Unity's "didShareAnyService" that the share chooser was started. shareWithAnyService
     * calls it only with true and only after startActivity.
     */
    public static void nativeShareAnyServiceCallback(int callbackIndex, boolean result) {
        JSONObject json = new JSONObject();
        try {
            json.put("complationId", callbackIndex);
            json.put("isSuccess", result);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        UnityPlayer.UnitySendMessage("OsAdapter", "didShareAnyService", json.toString());
    }

    public static void setAplinkId(String aplinkId_) {
        aplinkId = aplinkId_;
    }

    /**
     * Creates the tracker from the current activity's GoogleAnalytics instance. Calling this again
     * replaces the tracker for all later analytics calls.
     */
    public static void startGoogleAnalytics(String trackId) {
        tracker = GoogleAnalytics.getInstance(UnityPlayer.currentActivity).newTracker(trackId);
    }

    public static void showGoodAd() {
        goodADSDK.showInterstitial(UnityPlayer.currentActivity);
    }

    /**
     * Same interstitial call as showGoodAd, but through the SDK's four-argument overload. The
     * meaning of the null and the two flags is defined by the SDK.
     */
    public static void showGoodAdDialog() {
        goodADSDK.showInterstitial(UnityPlayer.currentActivity, null, false, true);
    }

    /**
     * Starts an ACTION_VIEW activity for the parsed URI. If no app handles it, startActivity
     * throws ActivityNotFoundException to the caller, and shareWithTwitter and shareWithLINE rely
     * on that to fall back to a web URL.
     */
    public static void openUrl(String str) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
        UnityPlayer.currentActivity.startActivity(intent);
    }

    /**
     * Shows a three-button review prompt, unless "not today" was chosen within the last day. The
     * preference file is the activity's private preferences, so the stored "today" timestamp is
     * shared by every call from this activity.
     */
    public static void showReviewAlert(final int callId, final String title, final String message, final String yesTitle, final String noTitle, final String noTodayTitle) {
        final SharedPreferences pref = UnityPlayer.currentActivity.getPreferences(Context.MODE_PRIVATE);
        long today = pref.getLong("today", 0);
        // If the "not today" button was pressed less than a day ago, this
        // returns without a dialog and without calling nativeReviewed, so Unity gets no didReview
        // for this callId. The default of 0 means a first run always shows the dialog.
        if (today + DateUtils.DAY_IN_MILLIS > System.currentTimeMillis()) {
            return;
        }

        // AlertDialog must be built and shown on the UI thread, while Unity may call this from its
        // own thread. Only the SharedPreferences check above runs on the calling thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(yesTitle, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nativeReviewed(callId, true);
                        // The review link is the fixed prefix plus aplinkId. If setAplinkId was
                        // never called, the string concatenation produces the literal text "null".
                        openUrl("http://link.gamestudio.example/r/" + aplinkId);
                    }
                });
                builder.setNegativeButton(noTodayTitle, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nativeReviewed(callId, false);
                        // Saving the click time starts the one-day suppression checked at the top.
                        // For example, a click at time T hides the dialog for calls before T plus
                        // 24 hours. commit() writes synchronously before the handler returns.
                        pref.edit().putLong("today", System.currentTimeMillis()).commit();
                    }
                });
                // "No" reports false but stores nothing, so the prompt can appear again on the
                // very next call. The dialog is cancelable by default, and dismissing it without a
                // button sends no didReview.
                builder.setNeutralButton(noTitle, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nativeReviewed(callId, false);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Tries the Twitter app scheme first. Only ActivityNotFoundException triggers the web intent
     * fallback, and any failure of that fallback, or any other exception, is silently dropped. str
     * is appended without URL encoding.
     */
    public static void shareWithTwitter(String str) {
        try {
            openUrl("twitter://post?message=" + str);
        } catch (ActivityNotFoundException e) {
            try {
                openUrl("https://twitter.com/intent/tweet?text=" + str);
            } catch (Exception e1) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * The text is URL-encoded as UTF-8 and passed as the sharer's u parameter. Only the encoding
     * exception is caught here.
     */
    public static void shareWithFacebook(String str) {
        try {
            openUrl("https://www.facebook.com/sharer/sharer.php?u=" + URLEncoder.encode(str, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same app-then-web fallback as shareWithTwitter, but the text is UTF-8 URL-encoded in both
     * URLs and failures are printed instead of dropped.
     */
    public static void shareWithLINE(String str) {
        try {
            openUrl("line://msg/text/" + URLEncoder.encode(str, "UTF-8"));
        } catch (ActivityNotFoundException e) {
            try {
                openUrl("http://line.me/R/msg/text/" + URLEncoder.encode(str, "UTF-8"));
            } catch (Exception e1) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the screen name on the shared tracker and then sends an app-view hit. The name stays
     * set on the tracker for later hits.
     */
    public static void analyticsPageView(String pageName) {
        tracker.setScreenName(pageName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Sends one event hit with all four fields. value becomes the event's numeric value.
     */
    public static void analyticsEvent(String category, String action, String label, int value) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }

    /**
     * Codes sent as snsType to Unity. NONE goes only with isSuccess false, on cancel.
     */
    private static final int SNS_TYPE_NONE = 0;
    private static final int SNS_TYPE_FACEBOOK = 1;
    private static final int SNS_TYPE_TWITTER = 2;
    private static final int SNS_TYPE_LINE = 3;

    /**
     * Shows a picker with Facebook as the positive button, Twitter as neutral and LINE as
     * negative. Each button only reports the matching SNS_TYPE code, for example Twitter gives
     * snsType 2 with isSuccess true. The dialog does not open any share itself.
     */
    public static void snsShare(final int complationId, final String dialogTitle, final String dialogMessage) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                builder.setTitle(dialogTitle);
                builder.setMessage(dialogMessage);
                builder.setPositiveButton(FacebookShareButton, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nativeSnsShareSelectCallback(complationId, SNS_TYPE_FACEBOOK, true);
                    }
                });
                builder.setNeutralButton(TwitterShareButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nativeSnsShareSelectCallback(complationId, SNS_TYPE_TWITTER, true);
                    }
                });
                builder.setNegativeButton(LineShareButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nativeSnsShareSelectCallback(complationId, SNS_TYPE_LINE, true);
                    }
                });
                // Back-press or an outside tap fires this instead of a button handler, so every
                // way of closing the dialog yields exactly one didSnsShare.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        nativeSnsShareSelectCallback(complationId, SNS_TYPE_NONE, false);
                    }
                });
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Two-button yes/no dialog whose answer reaches Unity through nativeSelectCallback with index
     * 0 for yes and 1 for no.
     */
    public static void showSelectDialog(final int callbackIndex, final String title, final String message,  final String yesButton,  final String noButton) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(yesButton, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nativeSelectCallback(callbackIndex, 0);
                    }
                });
                builder.setNegativeButton(noButton, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nativeSelectCallback(callbackIndex, 1);
                    }
                });
                // With cancel disabled, the dialog closes only through a button, so Unity always
                // receives a didSelectDialog for callbackIndex.
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Copies the image at imagePath into the public Pictures directory as "screenshot.jpeg",
     * overwriting it on each call. It then opens a chooser with one targeted ACTION_SEND per
     * matching app. The file is read and written on the UI thread.
     */
    public static void shareWithAnyService(final String url, final String imagePath, final int callId) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                byte[] data;
                try {
                    // A missing or unreadable file is only logged and the method returns, so Unity
                    // receives no didShareAnyService for callId.
                    data = readFileToByte(imagePath);
                }
                catch (Exception e) {
                    Log.e("Debug", e.getMessage());
                    return;
                }

                // mkdir creates only the last directory level, and its result is not checked. A
                // failed directory shows up as an exception from FileOutputStream below.
                File savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File saveFile = new File(savePath, "screenshot.jpeg");
                if (!savePath.exists()) {
                    savePath.mkdir();
                }
                try (FileOutputStream fos = new FileOutputStream(saveFile)) {
                    fos.write(data);
                }
                catch (Exception e) {
                    Log.e("Debug", e.getMessage());
                    return;
                }

                Uri uri = Uri.fromFile(saveFile);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                // Finds every activity that accepts an image/png ACTION_SEND. If none match, no
                // chooser opens and no callback is sent.
                List<ResolveInfo> resInfo = UnityPlayer.currentActivity.getPackageManager().queryIntentActivities(intent, 0);
                if (!resInfo.isEmpty()){
                    List<Intent> shareIntentList = new ArrayList<Intent>();
                    for (ResolveInfo info : resInfo) {
                        Intent shareIntent = (Intent)intent.clone();
                        // For the Facebook app package, the intent carries only the URL as plain
                        // text. Every other app gets the URL plus the image stream.
                        if (info.activityInfo.packageName.toLowerCase().equals("com.facebook.katana")){
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                        }
                        else {
                            shareIntent.setType("image/png");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                        shareIntent.setPackage(info.activityInfo.packageName);
                        shareIntentList.add(shareIntent);
                    }
                    // The first targeted intent becomes the chooser's main intent, and the rest go
                    // in EXTRA_INITIAL_INTENTS. For example, three matching apps give one main
                    // intent plus an array of two, so all three appear.
                    Intent chooserIntent = Intent.createChooser(shareIntentList.remove(0), "select");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntentList.toArray(new Parcelable[]{}));
                    UnityPlayer.currentActivity.startActivity(chooserIntent);
                    // Reports success as soon as the chooser starts, before the user picks an app
                    // or shares anything.
                    nativeShareAnyServiceCallback(callId, true);
                }
            }
        });
    }

    /**
     * Reads the whole file into memory in 32 KB chunks. For example, a 70,000-byte file can arrive
     * as 32,768, 32,768 and 2,464 bytes. The loop stops when read returns -1 at end of file. If
     * read throws, the streams are not closed.
     */
    private static byte[] readFileToByte( String filePath ) throws Exception
    {
        byte[] b = new byte[32*1024];
        FileInputStream fis = new FileInputStream( filePath );
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len;
        // The test is greater than zero, so a read that returns 0 also ends the loop.
        while( (len = fis.read(b)) > 0 )
        {
            baos.write(b, 0, len);
        }
        baos.close();
        fis.close();
        return baos.toByteArray();
    }

    /**
     * Fetches this app's config JSON in the background, then shows an install prompt for the first
     * listed app that is not yet installed. Failures of any kind end with no dialog and nothing
     * reported to Unity.
     */
    public static void showInstallAlertWithUrl() {
        final String urlString = "https://link.gamestudio.example/appconf/" + aplinkId + ".json";
        Log.d("AppDebug", "urlString : " + urlString);
        // AsyncTask runs doInBackground off the main thread and onPostExecute on it, keeping the
        // network call off the UI thread.
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet(urlString);
                try {
                    HttpResponse response = client.execute(request);

                    String responseString = EntityUtils.toString(response.getEntity(), "UTF8");
                    Log.d("AppDebug", "responseString : " + responseString);

                    JSONObject responseObject = new JSONObject(responseString);

                    // Expects the response to contain install.android as an array of objects. A
                    // missing key throws JSONException, which is caught below, so the result is
                    // null.
                    JSONArray installs = responseObject.getJSONObject("install").getJSONArray("android");
                    for (int i = 0; i < installs.length(); i++) {
                        JSONObject install = installs.getJSONObject(i);
                        // Returns the first entry whose package is not installed. For example, in
                        // [A installed, B missing, C missing], B is returned and C is never
                        // checked. If every package is installed, the loop ends and null is
                        // returned.
                        if (isInstallApplication(install.getString("package")) == false) {
                            return install;
                        }
                    }
                }
                catch (ClientProtocolException e) {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                finally {
                    // Runs on both success and failure, releasing the client's connections before
                    // the task returns.
                    client.getConnectionManager().shutdown();
                }
                return null;
            }

            // Shows the alert only when doInBackground found an entry. Any missing key among
            // package, title, message, storeUrl, yes and no throws JSONException, which is
            // ignored, so no alert appears.
            protected void onPostExecute(JSONObject result) {
                Log.d("AppDebug", "onPostExecute");
                if (result != null) {
                    try {
                        Log.d("AppDebug", "title : " + result.getString("title"));
                        installAlert(result.getString("package"), result.getString("title"), result.getString("message"), result.getString("storeUrl"), result.getString("yes"), result.getString("no"));
                }
                    catch (JSONException e) {

                    }
                }
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Checks again whether the package is installed, on the calling thread, and returns without a
     * dialog if it is. Otherwise it shows a prompt whose yes button opens downloadUrl.
     */
    public static void installAlert(final String packageName, final String title, final String message, final String downloadUrl, final String yesButton, final String noButton) {
        // すでにアプリケーションがインストール済みの場合
        try {
            PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
            // Only the NameNotFoundException path continues. A successful lookup means the app is
            // present.
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Log.d("AppDebug", "error, is installed");
            return;
        } catch (PackageManager.NameNotFoundException nnfe) {
            Log.d("AppDebug", "start show alert");
        }

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("AppDebug", "message : " + message);
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(yesButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("AppDebug", "openUrl : " + downloadUrl);
                        openUrl(downloadUrl);
                    }
                });

                // The no button has an empty handler, so choosing it only closes the dialog.
                builder.setNeutralButton(noButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Returns true exactly when the PackageManager finds application info for packageName. Used by
     * showInstallAlertWithUrl to skip entries that are already installed.
     */
    public static boolean isInstallApplication(String packageName) {
        try {
            PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Log.d("AppDebug", "is Install : " + packageName);
            return true;
        } catch (PackageManager.NameNotFoundException nnfe) {
            Log.d("AppDebug", "is not Install : " + packageName);
            return false;
        }
    }
}
