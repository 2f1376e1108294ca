// Stand-in for the Google Mobile Ads SDK (not served, no network): an ad request; it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
