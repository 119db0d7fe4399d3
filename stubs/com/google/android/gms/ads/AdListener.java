package com.google.android.gms.ads;

/** Plain stand-in for the ad listener of the mobile ads SDK, which the app overrides; its callbacks are empty. */
public abstract class AdListener {

    /** An ad was loaded. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad was opened. */
    public void b() {
    }

    /** The ad was closed. */
    public void c() {
    }

    /** The player left the app through the ad. */
    public void d() {
    }
}
