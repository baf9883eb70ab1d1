// Stand-in for Facebook Audience Network (not part of the real SDK): how the stand-in answers a
// load.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

final class AdLoad {
    /** On the main looper, never inside loadAd: null when the ad loaded, else the error. */
    static void answer(final Context context, final String placementId, final Result result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    result.answered(new AdError("Network Error"));
                } else if (placementId == null || placementId.isEmpty()) {
                    result.answered(new AdError("Invalid placement id"));
                } else {
                    result.answered(null);
                }
            }
        });
    }

    interface Result {
        void answered(AdError error);
    }
}
