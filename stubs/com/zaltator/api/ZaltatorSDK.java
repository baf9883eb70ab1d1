// Stand-in for the Zaltator vendor SDK (not the real SDK; its service can't be had here): each call
// is logged, and no activity result is recognised.
package com.zaltator.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.zaltator.unity.adapter.UnityZaltatorListener;

public class ZaltatorSDK {
    private static final String TAG = "ZaltatorSDK";

    public static void onCreate(Activity activity, UnityZaltatorListener listener) {
        Log.i(TAG, "onCreate " + activity.getClass().getSimpleName());
    }

    public static boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "handleActivityResult " + requestCode + " " + resultCode);
        return false;
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent " + intent.getAction());
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }
}
