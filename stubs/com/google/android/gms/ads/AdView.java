package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Plain stand-in for the banner view of the mobile ads SDK, with no ad network: it holds the banner's place. */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows nothing: there is no ad network. */
    public void loadAd(AdRequest request) {
    }
}
