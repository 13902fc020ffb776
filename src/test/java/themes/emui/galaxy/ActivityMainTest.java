/*
 * Drives ActivityMain under Robolectric and checks the intents its home cards and drawer items
 * start, the drawer's open and close behaviour, and the back-then-exit dialog flow. Each click or
 * menu action is read back as the next started intent from the activity's shadow. Drawer state is
 * checked only after settled() runs the slide to its end.
 */
package themes.emui.galaxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Jobs 2, 3 and 4: the home cards, the side drawer, and back with the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    /**
     * This is the market URI that the rate actions build for this package when a store app can
     * take it.
     */
    private static final String RATE = "market://details?id=themes.emui.galaxy";
    /**
     * JUnit makes a new test instance per method, so each test gets a freshly set-up activity and
     * drawer.
     */
    private final ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
    private final DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

    /**
     * Returns null when the click starts nothing, and each call consumes one started intent.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Opens the drawer with no animation so the menu item acts at once. The assertFalse checks
     * that every item also closes the drawer before its intent is returned.
     */
    private Intent navigate(int id) {
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.navigation_menu)).getMenu().performIdentifierAction(id, 0);
        assertFalse(settled());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the drawer's slide to its end (Robolectric draws no frames) and tells if it is open. */
    private boolean settled() {
        // idleFor moves the clock so the drawer's scroller reaches its end. computeScroll then
        // applies the final position, since no frames are drawn, and idle() runs the callbacks
        // that slide posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void cardsOpenScreensAndStoreActions() {
        assertEquals(ActivityWallpaper.class.getName(), click(R.id.wallpaper_btn).getComponent().getClassName());
        assertEquals(ActivityHow.class.getName(), click(R.id.help_btn).getComponent().getClassName());
        assertEquals(ActivityTheme.class.getName(), click(R.id.install_btn).getComponent().getClassName());
        assertEquals(RATE, click(R.id.rate_btn).getDataString());
        // The share card starts a chooser, so the ACTION_SEND intent sits inside the chooser's
        // EXTRA_INTENT.
        Intent share = click(R.id.share_btn).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=themes.emui.galaxy"));
        assertEquals(Constant.PLAY_STORE_LINK, click(R.id.more_btn).getDataString());

        // With no store app, rating falls back to the store's web page.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=themes.emui.galaxy"));
        // Only the web page has a resolver. With checkActivities on, starting the market URI
        // throws ActivityNotFoundException, so rating takes its fallback branch.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(web.getData(), click(R.id.rate_btn).getData());
    }

    @Test
    public void homeButtonTogglesDrawerWhoseItemsActAndClose() {
        // Two presses of the home arrow must open and then close the drawer again.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(settled());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertFalse(settled());

        assertEquals(Constant.PLAY_STORE_LINK, navigate(R.id.nav_store).getDataString());
        assertEquals(Constant.WEBSITE_LINK, navigate(R.id.our_blogger).getDataString());
        assertEquals(Constant.PRIVACY_POLICY, navigate(R.id.action_privacy).getDataString());
        assertEquals(RATE, navigate(R.id.nav_rate).getDataString());
        // Share from the drawer also goes through a chooser, unwrapped the same way.
        assertEquals(Intent.ACTION_SEND, ((Intent) navigate(R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent mail = navigate(R.id.nav_contact).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The contact item wraps an ACTION_SENDTO mail in a chooser and addresses it to the
        // dev_mail string. Its subject is the app name plus " Query".
        assertArrayEquals(new String[]{activity.getString(R.string.dev_mail)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.app_name) + " Query", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // About starts no activity and shows a dialog instead. Its version and email fields are
        // read from the latest dialog.
        navigate(R.id.nav_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        assertEquals(activity.getString(R.string.dev_mail), ((TextView) about.findViewById(R.id.our_email)).getText().toString());
    }

    @Test
    public void backClosesDrawerThenAsksBeforeExit() {
        // With the drawer open, back must only close it. The assertNull shows no exit dialog
        // appeared.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertFalse(settled());
        assertNull(ShadowDialog.getLatestDialog());

        // A second back shows the exit dialog. Its cancel button dismisses it and leaves the
        // activity running.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.cancel_btn).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        // A third back shows a new dialog, and its add_btn finishes the activity.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
