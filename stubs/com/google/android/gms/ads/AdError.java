// Stand-in for the Google Mobile Ads SDK (not served, no network): an error passed to ad callbacks.
package com.google.android.gms.ads;

public class AdError {
}
