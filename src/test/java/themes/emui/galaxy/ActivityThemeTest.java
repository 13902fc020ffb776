/*
 * Checks the theme screens under Robolectric by clicking cards and reading back started intents,
 * dialogs, toasts and permission requests. It also compares each copied file in external storage
 * byte for byte with its bundled asset. The API level is faked by rewriting Build.VERSION.SDK_INT,
 * and an @After hook restores the level each test started with.
 */
package themes.emui.galaxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Jobs 7, 8 and 9: the theme screens copy the bundled themes by the phone's API level. */
@RunWith(RobolectricTestRunner.class)
public class ActivityThemeTest {

    /**
     * Captured once at class load, before any test changes it, so restoreSdk can put it back.
     */
    private static final int SDK = Build.VERSION.SDK_INT;
    private final File storage = Environment.getExternalStorageDirectory();

    /**
     * SDK_INT is a static final field, so only reflection can change it. The change lasts past the
     * test unless restored.
     */
    private static void sdk(int level) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
    }

    /**
     * Without this, a level set by one test would leak into the tests that run after it.
     */
    @After
    public void restoreSdk() {
        sdk(SDK);
    }

    /**
     * Reads the asset and the copied file whole and compares their bytes. A missing file throws,
     * which fails the test.
     */
    private static void assertInstalled(Activity activity, File folder, String name) throws Exception {
        try (InputStream in = activity.getAssets().open(name)) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(folder, name).toPath()));
        }
    }

    /**
     * Reads from the latest dialog of any kind, so it must be called right after the action that
     * shows the expected dialog.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the click starts nothing.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Alert dialogs hand a button's tap to their listener through the main looper. */
    private static void pressPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Without this idle, the listener, and any intent or permission request it makes, would
        // not have run yet when the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theme9InstallsAndSuccessDialogOpensThemeManager() throws Exception {
        // The theme manager is registered as a launcher activity so the success dialog's button
        // has something to start.
        ActivityTheme activity = Robolectric.setupActivity(ActivityTheme.class);
        ComponentName manager = new ComponentName("com.huawei.android.thememanager", "com.huawei.android.thememanager.Home");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(manager);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(manager, launcher);

        click(activity, R.id.theme9);
        // At the runner's default level the theme lands under Huawei/Themes in external storage.
        assertInstalled(activity, new File(storage, "Huawei/Themes"), "black_emui109.hwt");
        assertEquals("Theme Installed Successfully !", ShadowToast.getTextOfLatestToast());
        // Besides the toast, a successful copy shows an alert titled "Successfully Applied !".
        assertEquals("Successfully Applied !", dialogText(androidx.appcompat.R.id.alertTitle));
        pressPositive();
        // Pressing that alert's positive button must start the registered theme manager.
        assertEquals(manager, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void copyThatCannotWriteAsksForStoragePermission() throws Exception {
        ActivityTheme activity = Robolectric.setupActivity(ActivityTheme.class);
        // A plain file named Huawei blocks the Huawei/Themes folder from being made, so the copy
        // fails.
        assertTrue(new File(storage, "Huawei").createNewFile());

        click(activity, R.id.theme9);
        // A failed copy shows a failure toast, and its dialog's positive button asks for
        // WRITE_EXTERNAL_STORAGE with request code 1.
        assertEquals("Failed to Install Theme !", ShadowToast.getTextOfLatestToast());
        pressPositive();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void apiLevelsPickNoticesScreensAndFolders() throws Exception {
        ActivityTheme activity = Robolectric.setupActivity(ActivityTheme.class);
        // Opening the screen shows a notice pointing to the wallpapers section. At the default
        // level it requests no permission.
        assertTrue(dialogText(android.R.id.message).contains("Black Wallpapers section"));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        click(activity, R.id.theme10_activity);
        assertInstalled(activity, new File(storage, "Huawei/Themes"), "black_emui1010.hwt");

        // At 28, the 9.1 card opens ActivityTheme2, and the EMUI 10 card shows an "only for
        // Emui-10" notice instead of copying.
        sdk(28);
        assertEquals(ActivityTheme2.class.getName(), click(activity, R.id.theme91).getComponent().getClassName());
        click(activity, R.id.theme10_activity);
        assertTrue(dialogText(android.R.id.message).contains("only for Emui-10"));
        // At 27, the 9.1 card starts nothing and shows a notice about emui 9.1.
        sdk(27);
        assertNull(click(activity, R.id.theme91));
        assertTrue(dialogText(android.R.id.message).contains("emui 9.1"));
        // At 25, the copy goes to an HwThemes folder instead of Huawei/Themes.
        sdk(25);
        click(activity, R.id.theme9);
        assertInstalled(activity, new File(storage, "HwThemes"), "black_emui109.hwt");

        // At 30, a new screen asks for storage permission on opening, and asks nothing once the
        // permission is granted.
        sdk(30);
        assertEquals(1, shadowOf(Robolectric.setupActivity(ActivityTheme.class)).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(Robolectric.setupActivity(ActivityTheme.class)).getLastRequestedPermission());
    }

    @Test
    public void theme2InstallsEmui91AndHomeArrowsClose() throws Exception {
        // ActivityTheme2 reuses ActivityTheme's copy path, so its one card lands in the same
        // folder and shows the same success alert.
        ActivityTheme2 activity = Robolectric.setupActivity(ActivityTheme2.class);
        click(activity, R.id.theme91_install);
        assertInstalled(activity, new File(storage, "Huawei/Themes"), "black_emui91.hwt");
        assertEquals("Successfully Applied !", dialogText(androidx.appcompat.R.id.alertTitle));

        // The home arrow must finish both the 9.1 screen and the base theme screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        ActivityTheme theme = Robolectric.setupActivity(ActivityTheme.class);
        shadowOf(theme).clickMenuItem(android.R.id.home);
        assertTrue(theme.isFinishing());
    }
}
