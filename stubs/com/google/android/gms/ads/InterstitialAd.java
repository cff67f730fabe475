// Stand-in for the Google Mobile Ads SDK's InterstitialAd: loading makes it ready at once and
// showing closes it at once; nothing is fetched or displayed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Never fails, so onAdFailedToLoad never fires here.
     */
    public void loadAd(AdRequest request) {
        mLoaded = true;
        if (mListener != null) {
            mListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false; // an ad shows only once
        if (mListener != null) {
            mListener.onAdClosed();
        }
    }
}
