/*
 * Checks push opt-in and ads on the home, exit-dialog and theme screens, with the network either
 * up or cleared. A banner counts as shown when its container holds one child. An interstitial
 * counts as shown when the content frame gains a second child. Loads report back through the main
 * looper, so tests idle it before checking.
 */
package themes.emui.galaxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.UserMessagingPlatform;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5 and 6: the push opt-in; consent, then ads, on the home, exit and theme screens. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndPushTest {

    /**
     * Counts direct children only, which is how a placed banner or an interstitial cover is
     * detected.
     */
    private static int children(Activity activity, int id) {
        return ((ViewGroup) activity.findViewById(id)).getChildCount();
    }

    /**
     * A null active network makes Constant.isNetworkAvailable return false for every activity in
     * the test.
     */
    private static void goOffline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void firstLaunchOnlineOptsInToPushAndStartsAdsAfterConsent() {
        // Opting out first shows that the opt-in comes from launching the home screen, not from an
        // earlier state.
        OneSignal.getUser().getPushSubscription().optOut();
        ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
        assertTrue(OneSignal.getUser().getPushSubscription().getOptedIn());
        // Once consent allows ads, each banner container holds one view and the fallback view is
        // gone.
        assertEquals(1, children(activity, R.id.admob1));
        assertEquals(1, children(activity, R.id.adView1));
        assertEquals(View.GONE, activity.findViewById(R.id.ad_replacement).getVisibility());

        // The install card shows an interstitial as a second child of the content frame. Tapping
        // it removes the cover, and the idle lets pending callbacks run.
        activity.findViewById(R.id.install_btn).performClick();
        assertEquals(ActivityTheme.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, children(activity, android.R.id.content));
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.help_btn).performClick();
        // After the help card the count is back to two, so another cover is showing.
        assertEquals(2, children(activity, android.R.id.content));

        // Refreshed banners report a load again and stay in place.
        ((AdView) ((ViewGroup) activity.findViewById(R.id.admob1)).getChildAt(0)).loadAd(new AdRequest.Builder().build());
        ((AdView) ((ViewGroup) activity.findViewById(R.id.adView1)).getChildAt(0)).loadAd(new AdRequest.Builder().build());
        // The idle delivers the posted load callbacks, and the container must still hold one
        // banner afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, children(activity, R.id.admob1));

        // Back shows the exit dialog with its own banner, and reloading that banner leaves one
        // child too.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup exitAd = ShadowDialog.getLatestDialog().findViewById(R.id.adView_exit);
        ((AdView) exitAd.getChildAt(0)).loadAd(new AdRequest.Builder().build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, exitAd.getChildCount());
    }

    @Test
    public void laterLaunchWithKnownConsentStartsAdsStillOnce() {
        // The first launch stores consent. On the second, two paths reach ad setup, yet each
        // container still gets one banner.
        Robolectric.setupActivity(ActivityMain.class);
        // Both the saved consent and the update callback reach initializeMobileAdsSdk now.
        ActivityMain later = Robolectric.setupActivity(ActivityMain.class);
        assertEquals(1, children(later, R.id.admob1));
        assertEquals(1, children(later, R.id.adView1));
    }

    @Test
    public void offlineNoConsentRequestNoAdsButCardsWork() {
        // Offline, no consent is requested and ads are off, so no banner is placed and the
        // replacement view shows.
        goOffline();
        ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
        assertFalse(UserMessagingPlatform.getConsentInformation(activity).canRequestAds());
        assertEquals(0, children(activity, R.id.admob1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_replacement).getVisibility());

        activity.findViewById(R.id.wallpaper_btn).performClick();
        assertEquals(ActivityWallpaper.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The wallpaper card still opens its screen without adding an interstitial cover.
        assertEquals(1, children(activity, android.R.id.content));
    }

    @Test
    public void themeScreenShowsBannersOnlineOnly() {
        ActivityTheme online = Robolectric.setupActivity(ActivityTheme.class);
        // Online, the theme screen places its fixed banner at once.
        assertEquals(1, children(online, R.id.admob3));
        ((AdView) ((ViewGroup) online.findViewById(R.id.admob3)).getChildAt(0)).loadAd(new AdRequest.Builder().build());
        shadowOf(Looper.getMainLooper()).idle();
        // After the fixed banner loads, the adaptive banner is placed in adView3. It spans that
        // container's width and has a positive height.
        View adaptive = ((ViewGroup) online.findViewById(R.id.adView3)).getChildAt(0);
        assertEquals(online.findViewById(R.id.adView3).getWidth(), adaptive.getWidth());
        assertTrue(adaptive.getHeight() > 0);

        // A new screen opened offline places neither banner.
        goOffline();
        ActivityTheme offline = Robolectric.setupActivity(ActivityTheme.class);
        assertEquals(0, children(offline, R.id.admob3));
        assertEquals(0, children(offline, R.id.adView3));
    }
}
