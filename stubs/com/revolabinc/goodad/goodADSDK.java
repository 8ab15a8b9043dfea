// Stand-in for the goodAD ad SDK (an ad service, not rebuilt here): it logs each interstitial call.
package com.revolabinc.goodad;

import android.app.Activity;
import android.util.Log;

public class goodADSDK {
    public static void showInterstitial(Activity activity) {
        Log.i("goodAD", "showInterstitial " + activity.getClass().getName());
    }

    public static void showInterstitial(Activity activity, Object listener, boolean first, boolean second) {
        Log.i("goodAD", "showInterstitial " + activity.getClass().getName()
                + " listener=" + listener + " flags=" + first + "," + second);
    }
}
