// Stand-in for Google Mobile Ads (not the real SDK): a DFP interstitial, loaded and shown like the
// stand-in InterstitialAd.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.InterstitialAd;

public class PublisherInterstitialAd extends InterstitialAd {
    public PublisherInterstitialAd(Context context) {
        super(context);
    }

    public void loadAd(PublisherAdRequest request) {
        Log.i("Ads", "interstitial request " + request);
        load();
    }
}
