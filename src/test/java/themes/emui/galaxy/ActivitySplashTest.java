/*
 * Checks that the launcher screen hides its action bar and, exactly 1500 ms after it is created,
 * starts the home screen and finishes itself. Timing runs off the main looper's clock, measured
 * from just before setup. The started intent is then used to build the home screen, which must
 * show its bar.
 */
package themes.emui.galaxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 1, and the README's start command: the launcher runs until the home screen is up. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    @Test
    public void splashHidesBarThenOpensHomeAfter1500ms() {
        // The clock is read before setup because the delay counts from onCreate, not from when
        // setup returns.
        long created = SystemClock.uptimeMillis();
        ActivitySplash splash = Robolectric.setupActivity(ActivitySplash.class);
        assertFalse(splash.getSupportActionBar().isShowing());

        // Setting up the window moves the clock on a little; the delay counts from onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1499 - SystemClock.uptimeMillis()));
        // The idleFor above lands one millisecond short of the deadline. If setup moved the clock
        // 20 ms, it idles 1479 ms to reach created+1499, so nothing may have started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // This last millisecond reaches created+1500, which must fire the start and the finish
        // together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building the home screen from the splash's own intent checks that the intent is one
        // ActivityMain can start from.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        assertTrue(main.getSupportActionBar().isShowing());
        System.out.println("Started " + splash.getLocalClassName() + ", now showing " + main.getLocalClassName());
    }
}
