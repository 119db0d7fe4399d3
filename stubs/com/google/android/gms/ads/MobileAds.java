package com.google.android.gms.ads;

import android.content.Context;

/** Plain stand-in for the mobile ads SDK, with no ad network: initializing does nothing. */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
