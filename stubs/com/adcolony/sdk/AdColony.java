// Stand-in for the AdColony SDK (not the real SDK): it remembers the zones it was configured with,
// fills requests for those zones on the main looper, and keeps the one reward listener.
package com.adcolony.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
    private static Activity activity;
    private static final Set<String> zoneIds = new HashSet<String>();
    static AdColonyRewardListener rewardListener;

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        AdColony.activity = activity;
        AdColony.zoneIds.clear();
        AdColony.zoneIds.addAll(Arrays.asList(zoneIds));
        return appId != null && !appId.isEmpty();
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This stub fills whenever the zone was configured and a network is up; the real
                // SDK fetches an ad and may still report no fill.
                if (activity != null && zoneIds.contains(zoneId) && isConnected()) {
                    listener.onRequestFilled(new AdColonyInterstitial(listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone());
                }
            }
        });
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    private static boolean isConnected() {
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
