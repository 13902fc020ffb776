/* Stand-in for the Google Mobile Ads SDK (stubs/), which is not served here: the members that the app calls. */
package com.google.android.gms.ads;

public class LoadAdError {
}
