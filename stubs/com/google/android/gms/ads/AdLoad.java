// Stand-in for Google Mobile Ads (not part of the real SDK): how the stand-in answers a load.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class AdLoad {
    /** Answers on the main looper, never inside loadAd: the listener gets onAdLoaded or the error. */
    public static void answer(final Context context, final String adUnitId, final Result result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    result.answered(AdRequest.ERROR_CODE_NETWORK_ERROR);
                } else if (adUnitId == null || adUnitId.isEmpty()) {
                    result.answered(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else {
                    result.answered(-1);
                }
            }
        });
    }

    /** Gets -1 when the ad loaded, else the error code. */
    public interface Result {
        void answered(int errorCode);
    }
}
