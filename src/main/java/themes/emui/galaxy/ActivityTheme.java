/*
 * Offers three theme cards: two copy a bundled asset file into a theme folder, and one opens
 * ActivityTheme2, each depending on the Android SDK level. When online, onCreate builds a fixed
 * banner and an adaptive banner, whose size waits for the first layout pass. Then, on API 31 and
 * up, it only warns; below that it asks for storage permission. copyAsset either opens a success
 * dialog that links to the phone's theme manager, or on any IOException shows a failure toast and
 * a dialog that asks for permission again. Both banners are destroyed in onDestroy.
 */
package themes.emui.galaxy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

/**
 * Copies bundled .hwt theme assets to external storage, where the phone's theme manager can
 * find them.
 *
 * @noinspection deprecation, NullableProblems
 */
public class ActivityTheme extends AppCompatActivity {

    CardView applyTheme9, applyTheme91, applyTheme10;
    /**
     * Request code compared in onRequestPermissionsResult.
     */
    static final int MY_PERMISSION_REQUEST_STORAGE = 1;

    private AdView adView, adView2;

    /**
     * bannerContainer holds adView2. The global layout listener fires on every layout pass, and
     * initialLayoutComplete lets only the first pass set up and load that banner.
     */
    private FrameLayout bannerContainer;
    private boolean initialLayoutComplete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        bindComponents();

        if (Constant.isNetworkAvailable(this)){

            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(Constant.ADMOB_BANNER);
            AdRequest ad1 = new AdRequest.Builder().build();
            adView.loadAd(ad1);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    LinearLayout add1 = findViewById(R.id.admob3);
                    // A refreshed banner reports a load again while it is already shown.
                    if (adView.getParent() == null) add1.addView(adView);
                }
            });

            // Banner Ad 2

            adView2 = new AdView(this);
            // adView2 is added before it has a size, because the adaptive size needs the
            // container's width, which is known only after layout.
            bannerContainer.addView(adView2);
            bannerContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    () -> {
                        if (!initialLayoutComplete) {
                            initialLayoutComplete = true;

                            adView2.setAdUnitId(Constant.ADMOB_BANNER);
                            AdSize adSize = getAdSize();
                            adView2.setAdSize(adSize);
                            AdRequest ad2 = new AdRequest.Builder().build();
                            adView2.loadAd(ad2);
                        }
                    });

        }

        // API 31 and up only gets the warning, and the cards below are wired regardless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            NotSupportedNotice();
        }else {
            Constant.verifyStoragePermission(this);
        }

        // This card copies its file on every SDK level.
        applyTheme9.setOnClickListener(view -> copyAsset("black_emui109.hwt"));
        applyTheme91.setOnClickListener(view -> {
            // API 28 and up opens the second theme screen, and lower levels get a notice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                startActivity(new Intent(ActivityTheme.this, ActivityTheme2.class));
            }else{
                LowerEmuiNotice();
            }
        });
        applyTheme10.setOnClickListener(view -> {
            // Strictly greater than P, so API 29 and up copies the file, while API 28 gets the
            // notice.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
                copyAsset("black_emui1010.hwt");
            }else{
                Emui10OnlyNotice();
            }
        });

    }

    private void bindComponents(){
        bannerContainer = findViewById(R.id.adView3);
        applyTheme9 = findViewById(R.id.theme9);
        applyTheme91 = findViewById(R.id.theme91);
        applyTheme10 = findViewById(R.id.theme10_activity);
    }

    // Banner Ad Size

    private AdSize getAdSize() {
        // The banner width in pixels is taken from the container, or from the full screen width
        // when the container is not laid out yet (width 0), and is then converted to dp. Example:
        // 1080 px at density 2.75 gives 392.7, which truncates to 392 dp. That width picks an
        // anchored adaptive size for the current orientation.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = bannerContainer.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // Error Dialog

    private void NotSupportedNotice() {
        // Not cancelable, so the OK button is the only way out of this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Note !");
        builder.setMessage("We want to tell you that this theme is made for Android 11 (Emui-10) and Below versions, and your phone is upgraded to latest version,\nSo, your phone didn't compatible for this theme,\nBut you can visit our Black Wallpapers section.");
        builder.setCancelable(false);
        builder.setNegativeButton(
                "OK !",
                (dialog, id) -> {
                    dialog.cancel();
                });
        builder.show();
    }

    private void Emui10OnlyNotice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Note !");
        builder.setMessage("This option is only for Emui-10, Kindly try other option");
        builder.setCancelable(false);
        builder.setNegativeButton(
                "OK !",
                (dialog, id) -> {
                    dialog.cancel();
                });
        builder.show();
    }

    private void LowerEmuiNotice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Note !");
        builder.setMessage("Your phone is not updated to latest emui 9.1, so this option is not for you, try 2nd button");
        builder.setCancelable(false);
        builder.setNegativeButton(
                "OK !",
                (dialog, id) -> {
                    dialog.cancel();
                });
        builder.show();
    }

    // Storage Permission

    private void check_permission() {
        // Used by PermissionAlert to ask for storage access again.
        Constant.verifyStoragePermission(this);
    }

    // Open Theme Success Dialog

    public void ThemeInstalledDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Successfully Applied !");
        builder.setMessage("1- Open Theme Manager\n2- Go to Me Tab\n3- Select My Themes\n4- Select Black Emui-10 Theme\n5- Apply it and Restart Your Phone");
        builder.setCancelable(true);
        builder.setPositiveButton("Open Theme Manager",
                (dialogInterface, i) -> {
                    // The launch intent is null when the theme manager app is not installed, and
                    // the button then does nothing.
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.huawei.android.thememanager");
                    if(intent != null){
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the buttons only after show, which is why the colors are set after it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.cancel));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.positive));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSION_REQUEST_STORAGE) {
            // The results array is empty when the request was interrupted, so the length check
            // comes before grantResults[0].
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    // Storage Permission Dialog

    private void PermissionAlert() {
        // Shown after a failed copy. Its button requests storage permission again, and the user
        // must then tap a card once more.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Note !");
        builder.setMessage("We need Permission to be allowed to install the theme");
        builder.setCancelable(true);
        builder.setPositiveButton("Allow Permission",
                (dialog, id) -> check_permission());
        builder.show();
    }

    // Copying File

    void copyAsset(String fileName) {
        AssetManager assetManager = getAssets();

        InputStream in = null;
        OutputStream out = null;

        String dirPath;

        // API 26 and up uses one folder path under the external storage root, and older levels use
        // another. The folder is created if it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Huawei/Themes";

        } else {
            dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HwThemes";
        }

        File dir = new File(dirPath);

        if(!dir.exists())
            dir.mkdirs();
        try {
            in = assetManager.open(fileName);
            File outFile = new File(dirPath, fileName);
            // FileOutputStream truncates any existing file of this name, so a second tap
            // overwrites the earlier copy.
            out = new FileOutputStream(outFile);
            copyFile(in, out);
            // The success toast and dialog come only after the whole file is copied. A missing
            // asset or a failed write takes the catch path instead.
            Toast.makeText(ActivityTheme.this, "Theme Installed Successfully !",Toast.LENGTH_SHORT).show();

            ThemeInstalledDialog();
        } catch(IOException e) {
            e.printStackTrace();
            Toast.makeText(ActivityTheme.this, "Failed to Install Theme !",Toast.LENGTH_SHORT).show();
            PermissionAlert();
        } finally {
            // Each stream is closed in its own try block, so a failure closing one does not skip
            // the other.
            if (in != null) {
                try {
                    in.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }

            }
            if (out != null) {
                try {
                    out.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks until read returns -1. Only the count actually read is written,
        // because the last chunk can be partial. For example, 2500 bytes copy as 1024, 1024 and
        // 452.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    // ActionBar Back Btn OnClick

    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // The up arrow finishes this screen, and the item is still passed to the default handling.
        if (id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {

        // Null checks are needed because both banners are created only when the network was up in
        // onCreate.
        if (adView != null) {
            adView.destroy();
        }

        if (adView2 != null) {
            adView2.destroy();
        }

        super.onDestroy();
    }


}
