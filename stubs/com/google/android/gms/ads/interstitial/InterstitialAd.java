/* Stand-in for the Google Mobile Ads SDK (stubs/), which is not served here: the members that the app calls. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {

    private boolean shown;

    /** Reports a loaded ad on the main thread after this call returns. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    /** Covers the activity with a plain dark placeholder, which a tap closes. An ad shows once. */
    public void show(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        View cover = new View(activity);
        cover.setBackgroundColor(Color.DKGRAY);
        cover.setOnClickListener(view -> ((ViewGroup) view.getParent()).removeView(view));
        activity.addContentView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
