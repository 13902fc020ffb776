/*
 * Runs the home screen. Six cards and a side drawer lead to other screens, to rating and sharing,
 * to a contact mail and to web pages, and the screen also shows banner and interstitial ads.
 * onCreate binds the views, opts the push subscription in and, only when the network is up, starts
 * the consent check in showGDPR. Ads are set up only when consent info allows them, through
 * initializeMobileAdsSdk, which an AtomicBoolean lets run once. That setup builds two banners and
 * loads the first interstitial, and it keeps the load callback so ShowInterstitialAd can reload
 * after each showing. Back closes the drawer if it is open, and otherwise opens an exit dialog
 * that carries its own banner.
 */
package themes.emui.galaxy;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.onesignal.OneSignal;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityMain extends AppCompatActivity {

    // Variables Declaration

    CardView wallsBtn, helpBtn, installBtn, rateBtn, shareBtn, moreBtn;
    NavigationView navigationView;
    /**
     * Placeholder image that is hidden once the large banner has loaded.
     */
    ImageView adReplace;

    /**
     * Set first in onCreate, so the lambdas and ad listeners below can use it as the Context.
     */
    ActivityMain activity;
    private DrawerLayout myDrawer;
    private ActionBarDrawerToggle myToggle;

    /**
     * adView goes into admob1 as a standard banner, and mAdView goes into adView1 as a large
     * banner.
     */
    private AdView adView;
    private AdView mAdView;
    /**
     * Stays null until an interstitial load succeeds, and is cleared again after every showing.
     */
    private InterstitialAd mInterstitialAd;
    private InterstitialAdLoadCallback interstitialLoadCallback;

    /**
     * Stays null if the package lookup fails, and the about dialog then gets no version text.
     */
    public String versionName;

    // Google UMP

    private ConsentInformation consentInformation;

    /**
     * showGDPR can reach initializeMobileAdsSdk twice: once from the form callback and once from
     * the direct check after the request. This flag lets only the first call go through.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        activity = this;

        bindComponents();

        OneSignal.getUser().getPushSubscription().optIn();

        // With no network there is no consent check and no ads this session, so mInterstitialAd
        // stays null and the cards just navigate.
        if(Constant.isNetworkAvailable(activity)){showGDPR();}

        // The next screen starts first, and the interstitial then shows on top only if one is
        // already loaded.
        wallsBtn.setOnClickListener(view -> {
            startActivity(new Intent(ActivityMain.this, ActivityWallpaper.class));
            ShowInterstitialAd();
        });

        helpBtn.setOnClickListener(view -> {
            startActivity(new Intent(activity,ActivityHow.class));
            ShowInterstitialAd();
        });

        installBtn.setOnClickListener(view -> {
            startActivity(new Intent(activity, ActivityTheme.class));
            ShowInterstitialAd();
        });

        // Rate, share and more are handed to the Constant helpers with this activity as context.
        rateBtn.setOnClickListener(view -> Constant.ratingApp(activity));

        shareBtn.setOnClickListener(view -> Constant.shareApp(activity));

        moreBtn.setOnClickListener(view -> Constant.devPage(activity));

        try {
            PackageManager packageManager = activity.getPackageManager();
            // Looks up this app's own package with no extra flags, to read its version name for
            // the about dialog.
            PackageInfo packageInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Custom ActionBar

        myToggle = new ActionBarDrawerToggle(activity, myDrawer, R.string.yes, R.string.cancel);

        // As a drawer listener, the toggle animates its icon while the drawer slides. syncState
        // then sets the icon to the drawer's current open or closed state. The two strings are its
        // accessibility descriptions for open and close.
        myDrawer.addDrawerListener(myToggle);

        myToggle.syncState();

        // requireNonNull throws if the theme gives no action bar. Home-as-up shows the toggle
        // icon, and its taps arrive in onOptionsItemSelected.
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Main Menu Items

        navigationView.setNavigationItemSelectedListener(item -> {
            // An id that matches no case does nothing, but the drawer still closes and the click
            // still counts as handled.
            switch (item.getItemId()){
                case R.id.nav_rate:
                    Constant.ratingApp(activity);
                    break;
                case R.id.nav_share:
                    Constant.shareApp(activity);
                    break;
                case R.id.nav_store:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.PLAY_STORE_LINK)));
                    break;
                case R.id.nav_contact:

                    // Mail On Click

                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // ACTION_SENDTO with a bare mailto URI limits the chooser to mail apps. The
                    // address is passed as a one-element EXTRA_EMAIL array, and the subject is the
                    // app name plus " Query".
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.dev_mail)});
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Query");
                    startActivity(Intent.createChooser(intent, "Send Via"));
                    break;

                case R.id.our_blogger:

                    // Our Blog On Click

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.WEBSITE_LINK)));
                    break;

                case R.id.nav_about:
                    show_about();
                    break;

                case R.id.action_privacy:

                    // Privacy Policy

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.PRIVACY_POLICY)));
                    break;
            }
            // Every selection closes the drawer before returning true.
            myDrawer.closeDrawer(GravityCompat.START);
            return true;
        });

    }

    // Initializing Components

    private void bindComponents(){

        // Must run after setContentView. An id missing from the layout gives null here and a crash
        // at the first setOnClickListener.
        wallsBtn    = findViewById(R.id.wallpaper_btn);
        helpBtn     = findViewById(R.id.help_btn);
        installBtn  = findViewById(R.id.install_btn);
        rateBtn     = findViewById(R.id.rate_btn);
        shareBtn    = findViewById(R.id.share_btn);
        moreBtn     = findViewById(R.id.more_btn);
        adReplace   = findViewById(R.id.ad_replacement);
        myDrawer    = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_menu);

    }

    // Show Interstitial On Button Click

    private void ShowInterstitialAd(){

        // Does nothing when offline or when no interstitial is loaded yet. After a showing, the
        // cleared field is filled again by the stored callback once the reload finishes.
        if (Constant.isNetworkAvailable(activity)){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(activity);
                // A shown ad is spent, so the next one loads now.
                mInterstitialAd = null;
                InterstitialAd.load(activity, Constant.ADMOB_INTERSTITIAL, new AdRequest.Builder().build(), interstitialLoadCallback);
            }
        }
    }

    // Custom Drawer ABT Dialog

    private void show_about() {
        // The layout is inflated with no parent because the dialog supplies the container. It is
        // then filled with versionName and the developer mail string.
        AlertDialog.Builder Mybuilder = new AlertDialog.Builder(activity);
        View view = getLayoutInflater().inflate(R.layout.layout_about,null);

        TextView app_ver = view.findViewById(R.id.app_version);
        TextView dev_mail = view.findViewById(R.id.our_email);

        app_ver.setText(versionName);
        dev_mail.setText(getResources().getString(R.string.dev_mail));

        Mybuilder.setPositiveButton("OK !", (dialogInterface, i) -> dialogInterface.dismiss());

        Mybuilder.setView(view);
        AlertDialog dialog = Mybuilder.create();
        dialog.show();

    }

    // Drawer OnClick Method

    public boolean onOptionsItemSelected(MenuItem item){
        // The toggle consumes the home tap to open or close the drawer, and other items go to the
        // default handling.
        if (myToggle.onOptionsItemSelected(item)){
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Close Drawer On Back Button Pressed

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only a second back asks whether to leave.
        if (myDrawer.isDrawerOpen(GravityCompat.START)) {
            myDrawer.closeDrawer(GravityCompat.START);
        } else {
            show_exit();
        }
    }

    private void show_exit() {

        // The dialog is not cancelable, so only its two buttons close it. The transparent window
        // background lets the layout's own background show.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_exit);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        AppCompatButton cancel = dialog.findViewById(R.id.cancel_btn);
        AppCompatButton add = dialog.findViewById(R.id.add_btn);

        // Showing Exit Ad

        LinearLayout adExit = dialog.findViewById(R.id.adView_exit);

        // The exit banner is requested only when online, and it is added to the dialog's container
        // once it loads.
        if (Constant.isNetworkAvailable(activity)){
            AdView exitAd = new AdView(activity);
            exitAd.setAdSize(AdSize.BANNER);
            exitAd.setAdUnitId(Constant.ADMOB_BANNER);
            AdRequest request = new AdRequest.Builder().build();
            exitAd.loadAd(request);
            exitAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // A refreshed banner reports a load again, and adding a view that already has
                    // a parent throws.
                    if (exitAd.getParent() == null) adExit.addView(exitAd);
                }
            });
        }

        cancel.setOnClickListener(v -> dialog.dismiss());
        // The confirm button closes the dialog and then finishes this activity.
        add.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });

        dialog.show();

    }

    public void showGDPR(){

        // The request states that the user is not under the age of consent. Errors from the info
        // update are ignored, so no ads start on that path.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        this, (FormError loadAndShowError) -> {
                            // Runs after the form is closed, or at once when no form is required.
                            // Ads start only if the new consent state allows them.
                            if (consentInformation.canRequestAds()) {
                                initializeMobileAdsSdk();
                            }
                        }
                ),
                (FormError requestConsentError) -> {
                }
        );

        // Consent saved in an earlier session can already allow ads, so the SDK starts without
        // waiting for the update above.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }

    }

    private void initializeMobileAdsSdk() {

        // getAndSet returns the old value. The first caller sees false and goes on, and every
        // later caller sees true and returns.
        if (isMobileAdsInitializeCalled.getAndSet(true)){
            return;
        }

        // Initialize the Google Mobile Ads SDK.

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                // Both banners and the interstitial are built only after the SDK reports that
                // initialization is complete.
                adView = new AdView(activity);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(Constant.ADMOB_BANNER);
                AdRequest ad1 = new AdRequest.Builder().build();
                adView.loadAd(ad1);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        LinearLayout add1 = findViewById(R.id.admob1);
                        // A refreshed banner reports a load again while it is already shown.
                        if (adView.getParent() == null) add1.addView(adView);
                    }
                });

                mAdView = new AdView(activity);
                mAdView.setAdSize(AdSize.LARGE_BANNER);
                mAdView.setAdUnitId(Constant.ADMOB_BANNER);
                AdRequest ad2 = new AdRequest.Builder().build();
                mAdView.loadAd(ad2);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        LinearLayout add2 = findViewById(R.id.adView1);
                        if (mAdView.getParent() == null) add2.addView(mAdView);
                        // The placeholder image is hidden once the large banner is in place.
                        adReplace.setVisibility(View.GONE);
                    }
                });

                // The callback is assigned inside the argument, so ShowInterstitialAd reuses this
                // same instance when it reloads.
                InterstitialAd.load(activity, Constant.ADMOB_INTERSTITIAL, new AdRequest.Builder().build(), interstitialLoadCallback = new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves no ad, so ShowInterstitialAd skips showing and
                        // skips reloading.
                        mInterstitialAd = null;
                    }
                });

            }
        });

    }

}
