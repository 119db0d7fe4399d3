package com.google.android.gms.ads;

import android.content.Context;

/**
 * Plain stand-in for the interstitial ad of the mobile ads SDK, with no ad network: it keeps its
 * unit id and listener, never has an ad loaded and shows nothing.
 */
public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Never calls the listener, whereas the SDK reports each load's outcome to it.
     */
    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded: never, with no ad network. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void b() {
    }
}
