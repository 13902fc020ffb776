package themes.emui.galaxy;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Links, ad unit ids and the small actions that the screens share. The links and ad unit ids are
 * settings: set them to the published ones before a release.
 *
 * @noinspection deprecation
 */
public class Constant {

    public static final String PLAY_STORE_LINK = "https://play.google.com/store/search?q=black%20emui%20theme&c=apps";
    public static final String WEBSITE_LINK = "https://example.com/";
    public static final String PRIVACY_POLICY = "https://example.com/privacy";

    // The ads SDK's public test units, which serve test ads only.
    public static final String ADMOB_BANNER = "ca-app-pub-3940256099942544/6300978111";
    public static final String ADMOB_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";

    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Opens this app's page in the store app, or in the browser when no store app is installed.
    public static void ratingApp(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + activity.getPackageName())));
        }
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + "\n" + STORE_PAGE + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share Via"));
    }

    public static void devPage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_LINK)));
    }

    public static void verifyStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ActivityTheme.MY_PERMISSION_REQUEST_STORAGE);
        }
    }
}
