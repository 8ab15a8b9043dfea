/*
 * Handles a broadcast carrying a "referrer" extra. It reads this receiver's own manifest meta-data
 * to find a string resource holding an app id. Then, on a background AsyncTask, it sends a GET
 * request whose path joins that app id, the referrer and the device's Android ID. onReceive
 * returns as soon as the task is started, and the HTTP result is never used.
 */
package jp.co.tornelor.unity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RefReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // パラメータを取り出す
        final String param = intent.getStringExtra("referrer");

        // メタデータ取り出し処理
        ComponentName cn = new ComponentName( context, getClass());

        ActivityInfo ai;
        try {
            PackageManager pm = context.getPackageManager();
            ai = pm.getReceiverInfo(cn, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // Without the receiver's own info there is no meta-data to read, so nothing is sent.
            return;
        }
        Bundle bundle = ai.metaData;

        // meta-dataからリソースIDを取得してから、リソースIDを経由してアプリIDを取得する。
        final int id = bundle.getInt("aplinkId");
        // The "aplinkId" meta-data entry holds a string resource id rather than the id text
        // itself, so it is resolved through the app's resources.
        final String aplinkId = context.getResources().getString(id);

        // AsyncTaskで非同期処理させる
        final AsyncTask<String, Integer, Integer> task = new AsyncTask<String, Integer, Integer>() {
            @Override
            protected Integer doInBackground(String... params) {

                String androidID = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID
                        );

                HttpClient httpclient = new DefaultHttpClient();
                httpclient.getParams().setParameter("http.useragent" , "Android");
                // Each path segment is URL-encoded; params[0] is the app id and params[1] the
                // referrer, matching the argument order passed at execute.
                HttpGet httpget = new HttpGet("http://link.app-maker.example/i/" + Uri.encode(params[0])
                        + "/" + Uri.encode(params[1])
                                +"/"+ Uri.encode(androidID));

                // Request failures are silently dropped and the response body is not read.
                try {
                    httpclient.execute(httpget);
                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }
                // Runs whether or not the request succeeded, releasing the client's connections
                // before the task ends.
                httpclient.getConnectionManager().shutdown();
                return 0;
            }
        };

        task.execute(aplinkId, param);
    }
}
