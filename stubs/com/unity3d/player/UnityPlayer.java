// Stand-in for the Unity engine's UnityPlayer (Unity is not rebuilt here): it holds the activity
// that Unity runs in and writes each message sent to a game object to the Android log.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + " " + method + " " + message);
    }
}
