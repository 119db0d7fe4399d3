package com.google.android.gms.ads;

/** Plain stand-in for an ad request of the mobile ads SDK, with no ad network. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
