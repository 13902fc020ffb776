/*
 * Checks the wallpaper and help screens after opening each from its home card, so every test also
 * follows the card's intent. WallpaperManager is replaced by a shadow that records the resource id
 * or throws when its flag says the disk is full. Its state is static and shared, so the tests set
 * the flag themselves.
 */
package themes.emui.galaxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Jobs 10 and 11: the wallpaper and help screens, opened from the home cards. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperAndHelpTest.WallpaperService.class)
public class WallpaperAndHelpTest {

    /**
     * The wallpaper service: keeps the image it is given, or fails as a full disk would.
     * Robolectric 4.18.1's own WallpaperManager shadow needs an SDK 36 class and fails on SDK 35.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperService {
        /**
         * Holds the last resource id set, for the test to compare.
         */
        static int wallpaper;
        /**
         * When true, every set fails with IOException.
         */
        static boolean full;

        /**
         * Replaces WallpaperManager.setResource(resid, which), which this screen's wallpaper call
         * reaches.
         */
        @Implementation
        protected int setResource(int resid, int which) throws IOException {
            if (full) {
                throw new IOException("No space left on device");
            }
            wallpaper = resid;
            return 1;
        }
    }

    /**
     * Builds the target screen from the intent the home card started. A card that starts a
     * different screen, or none, fails here.
     */
    private static <T extends Activity> T openFromHome(Class<T> screen, int card) {
        ActivityMain home = Robolectric.setupActivity(ActivityMain.class);
        home.findViewById(card).performClick();
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void wallpaperCardSetsBlackWallpaperOrToastsFailure() {
        ActivityWallpaper activity = openFromHome(ActivityWallpaper.class, R.id.wallpaper_btn);
        // The flag is static and can carry over from an earlier test, so it is reset before the
        // success case.
        WallpaperService.full = false;
        activity.findViewById(R.id.set_wallpaper).performClick();
        assertEquals(R.drawable.black_wallpaper, WallpaperService.wallpaper);
        assertEquals("Wallpaper Applied Successfully !", ShadowToast.getTextOfLatestToast());

        // The same tap must then end in the failure toast instead of a crash.
        WallpaperService.full = true;
        activity.findViewById(R.id.set_wallpaper).performClick();
        assertEquals("Failed to Apply Wallpaper !", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpShowsStepsAndHomeArrowCloses() {
        ActivityHow activity = openFromHome(ActivityHow.class, R.id.help_btn);
        // The first child of the content frame is taken to be the steps text, which must mention
        // "My Themes".
        TextView steps = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(steps.getText().toString().contains("My Themes"));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
