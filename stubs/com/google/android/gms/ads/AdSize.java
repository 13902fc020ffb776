/* Stand-in for the Google Mobile Ads SDK (stubs/), which is not served here: the members that the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

/** A banner's size in dp. */
public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Spans the given width; its height grows with that width, from 50 to 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, width / 6)));
    }
}
