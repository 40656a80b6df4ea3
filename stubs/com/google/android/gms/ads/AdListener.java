package com.google.android.gms.ads;

/** Stand-in for the ad service's listener: the stand-in service never calls it, having no ad. */
public abstract class AdListener {
    /**
     * Only onAdLoaded; the library's listener has more callbacks.
     */
    public void onAdLoaded() {
    }
}
