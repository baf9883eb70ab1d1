// Stand-in for Facebook Audience Network (not the real SDK): a banner that shows a plain solid
// placeholder at its ad size.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        // A solid colour stands in for the ad the real view renders.
        setBackgroundColor(Color.rgb(66, 103, 178));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdLoad.answer(getContext(), placementId, new AdLoad.Result() {
            @Override
            public void answered(AdError error) {
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onAdLoaded(AdView.this);
                } else {
                    listener.onError(AdView.this, error);
                }
            }
        });
    }

    /** A destroyed banner answers no pending load. */
    public void destroy() {
        // Only drops the listener; the real destroy also frees the ad.
        listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
    }
}
