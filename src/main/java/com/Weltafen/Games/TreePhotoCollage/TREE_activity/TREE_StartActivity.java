/*
 * Runs the home screen. On creation it loads images when storage access allows, wires the Start,
 * Creation and Rate buttons, loads a native ad (only with a network) and an interstitial, and
 * deletes a temp directory. Start and Creation store their action in selectedAction and go through
 * checkPermissionAndProceed. That method either requests storage and camera access, resumed by
 * onRequestPermissionsResult, or calls openSelectedScreen directly. openSelectedScreen opens the
 * target at once when no interstitial is loaded; otherwise showAdDialog covers a 3000 ms wait,
 * after which the ad is shown and the target opens once it is dismissed.
 */
package com.Weltafen.Games.TreePhotoCollage.TREE_activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Weltafen.Games.TreePhotoCollage.R;
import com.Weltafen.Games.TreePhotoCollage.TREE_MyApplication;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import lal.adhish.gifprogressbar.GifView;

import unnamed.PermissionHelper;
import unnamed.BaseActivity;

public class TREE_StartActivity extends BaseActivity {
    public NativeAd nativeAd;
    /**
     * Set by the first Back press and not cleared anywhere in this class.
     */
    public boolean backPressedOnce = false;
    public NativeAdLayout nativeAdLayout;
    public LinearLayout nativeAdView;
    public InterstitialAd interstitialAd;
    public PermissionHelper permissionHelper;
    /**
     * 0 means nothing to open, 1 the editor and 2 the creations screen; it is kept so the
     * permission callback can resume the tapped action.
     */
    public int selectedAction = 0;
    /**
     * Holds the wait dialog so the delayed runnable in openSelectedScreen can dismiss it.
     */
    public AlertDialog adDialog;
    public LinearLayout bottomLayout;

    public final void setupClickListeners() {
        // Action 0 matches no case in openSelectedScreen, so this call only asks for missing
        // permissions at launch. It runs before onCreate creates interstitialAd, which works only
        // because action 0 never reaches the interstitialAd checks.
        checkPermissionAndProceed(0);
        findViewById(R.id.start).setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                checkPermissionAndProceed(1);
            }
        });
        findViewById(R.id.creation).setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                checkPermissionAndProceed(2);
            }
        });
        findViewById(R.id.rate).setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                rateApp();
            }
        });
    }

    public final void checkPermissionAndProceed(int action) {
        selectedAction = action;
        // On API 21 and below no check is made and the screen opens directly; otherwise missing
        // permissions are requested and onRequestPermissionsResult resumes with selectedAction.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP && !hasPermissions()) {
            requestAppPermissions();
        } else {
            openSelectedScreen();
        }
    }

    /**
     * Both permissions must be granted. If either one is not, they are requested.
     */
    public final boolean hasPermissions() {
        boolean granted = true;
        int storagePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        int cameraPermission = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        if (storagePermission != PackageManager.PERMISSION_GRANTED || cameraPermission != PackageManager.PERMISSION_GRANTED) {
            granted = false;
        }
        return granted;
    }

    /* rate */
    public final void rateApp() {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName()));

        // Without an app store to open the page, the user is told instead.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app store found", Toast.LENGTH_SHORT).show();
        }
    }

    public final void loadImagesIfPermitted() {
        // permissionHelper is created here and read in onRequestPermissionsResult, so onCreate has
        // to call this method before any permission request.
        permissionHelper = new PermissionHelper(this);
        // When the helper reports a denial only a toast is shown; onRequestPermissionsResult loads
        // the images after a later grant.
        if (permissionHelper.isPermissionDenied()) {
            Toast.makeText(this, "permission not granted", Toast.LENGTH_SHORT).show();
        } else {
            TREE_MyApplication.getInstance().loadImages();
        }
    }

    public boolean isNetworkAvailable() {
        // A null active network means offline; a connection still being set up counts as
        // available.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public final void loadInterstitialAd() {
        // Created in every onCreate regardless of network; the listener only logs errors, and
        // openSelectedScreen takes the direct path while no ad is loaded.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {

            public void onAdClicked(Ad ad) {

            }

            public void onAdLoaded(Ad ad) {

            }

            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            public void onInterstitialDisplayed(Ad ad) {

            }

            public void onInterstitialDismissed(Ad ad) {
                // Loading again after a dismissal gives the next Start or Creation tap an ad to
                // show.
                interstitialAd.loadAd();
            }

            public void onLoggingImpression(Ad ad) {

            }
        }).build());
        interstitialAd.loadAd();
    }

    public final void requestAppPermissions() {
        // Request code 1 must match the case in onRequestPermissionsResult; the order of this
        // array sets the order of grantResults there.
        ActivityCompat.requestPermissions(this, new String[]
                {
                        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"
                }, 1
        );
    }

    public final void loadNativeAd() {
        final NativeAdLayout nativeadlayout = (NativeAdLayout) findViewById(R.id.native_ad_container);
        // onCreate checks the network too; when offline here, the ad container is hidden instead
        // of left empty.
        if (isNetworkAvailable()) {
            nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                public void onAdClicked(Ad ad) {

                }

                public void onAdLoaded(Ad ad) {
                    if (nativeAd != null) {
                        // Ignores a callback for any ad other than the current nativeAd.
                        if (nativeAd != ad) {
                            return;
                        }
                        // Clears any earlier view registration before the new views are bound
                        // below.
                        nativeAd.unregisterView();
                        nativeAdLayout = (NativeAdLayout) findViewById(R.id.native_ad_container);
                        // Inflated with attachToRoot false and then added, so the layout gets the
                        // container's layout params but is attached by the explicit addView.
                        nativeAdView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tree_native_ad_layout, nativeAdLayout, false);
                        nativeAdLayout.addView(nativeAdView);
                        ((LinearLayout) findViewById(R.id.ad_choices_container)).addView(new AdOptionsView(getApplicationContext(), nativeAd, nativeadlayout), 0);
                        MediaView iconView = (MediaView) nativeAdView.findViewById(R.id.native_ad_icon);
                        TextView titleView = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                        MediaView mediaView = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                        TextView socialContextView = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                        TextView bodyView = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                        TextView sponsoredLabelView = (TextView) nativeAdView.findViewById(R.id.native_ad_sponsored_label);
                        Button button = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);
                        titleView.setText(nativeAd.getAdvertiserName());
                        bodyView.setText(nativeAd.getAdBodyText());
                        socialContextView.setText(nativeAd.getAdSocialContext());
                        // A hidden button is INVISIBLE, so it still keeps its space in the layout.
                        int visibility = View.INVISIBLE;
                        if (nativeAd.hasCallToAction()) {
                            visibility = View.VISIBLE;
                        }
                        button.setVisibility(visibility);
                        button.setText(nativeAd.getAdCallToAction());
                        sponsoredLabelView.setText(nativeAd.getSponsoredTranslation());
                        // Only the title and the call-to-action button are passed as clickable;
                        // the media and icon views are handed over separately in the call below.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(titleView);
                        clickableViews.add(button);
                        nativeAd.registerViewForInteraction(nativeAdView, mediaView, iconView, clickableViews);
                    }
                }

                public void onError(Ad ad, AdError adError) {
                    Log.e("Native Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
                }

                public void onLoggingImpression(Ad ad) {

                }

                public void onMediaDownloaded(Ad ad) {

                }

            }).build());
        } else {
            nativeadlayout.setVisibility(View.GONE);
        }
    }

    public final void openSelectedScreen() {
        // 1 opens the editor, 2 the saved creations; a loaded interstitial is shown first
        switch (selectedAction) {
            case 1:
                // No loaded ad: the editor opens at once. Loaded ad: the wait dialog shows, then
                // after 3000 ms the ad is checked again and shown.
                if (!interstitialAd.isAdLoaded()) {
                    startActivity(new Intent(getApplicationContext(), TREE_MainPotraitActivity.class));
                } else {
                    showAdDialog();
                    (new Handler()).postDelayed(new Runnable() {

                        public void run() {
                            // An ad lost during the delay opens the editor straight away.
                            if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                                adDialog.dismiss();
                                startActivity(new Intent(getApplicationContext(), TREE_MainPotraitActivity.class));
                                return;
                            }

                            // This load config carries the listener whose onInterstitialDismissed
                            // opens the editor, so the editor starts only after the user closes
                            // the ad.
                            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {

                                public void onAdClicked(Ad ad) {

                                }

                                public void onAdLoaded(Ad ad) {

                                }

                                public void onError(Ad ad, AdError adError) {

                                }

                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                public void onInterstitialDismissed(Ad ad) {
                                    startActivity(new Intent(getApplicationContext(), TREE_MainPotraitActivity.class));
                                }

                                public void onLoggingImpression(Ad ad) {

                                }

                            }).build());
                            // The wait dialog closes just before the ad is shown.
                            adDialog.dismiss();
                            interstitialAd.show();
                        }
                    }, 3000L);
                }
                break;
            case 2:
                // Same flow as case 1, with TREE_CreationActivity as the target in every branch.
                if (!interstitialAd.isAdLoaded()) {
                    startActivity(new Intent(getApplicationContext(), TREE_CreationActivity.class));
                } else {
                    showAdDialog();
                    (new Handler()).postDelayed(new Runnable() {

                        public void run() {
                            if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                                adDialog.dismiss();
                                startActivity(new Intent(getApplicationContext(), TREE_CreationActivity.class));
                                return;
                            }

                            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {

                                public void onAdClicked(Ad ad) {

                                }

                                public void onAdLoaded(Ad ad) {

                                }

                                public void onError(Ad ad, AdError adError) {

                                }

                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                public void onInterstitialDismissed(Ad ad) {
                                    startActivity(new Intent(getApplicationContext(), TREE_CreationActivity.class));
                                }

                                public void onLoggingImpression(Ad ad) {

                                }

                            }).build());
                            adDialog.dismiss();
                            interstitialAd.show();
                        }
                    }, 3000L);
                }
                break;
            default:
                // Action 0, or any other value, opens nothing.
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // The first press only warns; since backPressedOnce is never reset, every later press
        // exits, however much time has passed.
        if (!backPressedOnce) {
            Toast.makeText(this, "Please click Back again to exit", Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
            return;
        } else {
            super.onBackPressed();
            return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // loadImagesIfPermitted creates permissionHelper before setupClickListeners can trigger a
        // permission request; the ads are set up after the buttons.
        setContentView(R.layout.tree_activity_start);
        loadImagesIfPermitted();
        setupClickListeners();
        bottomLayout = (LinearLayout) findViewById(R.id.bottom);

        // The bottom area is shown and a native ad loaded only with a network; loadNativeAd checks
        // again and hides its own container when offline.
        if (isNetworkAvailable()) {
            loadNativeAd();
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        // Loaded without a network check, unlike the native ad.
        loadInterstitialAd();
        Log.e("deletepath", Environment.getExternalStorageDirectory() + "/" + "demo" + "/" + "demo2");
        // Deletes TREE_ActivityFeather.tempDir each time this screen is created.
        TREE_Well_CropActivity.deleteDirectory(TREE_ActivityFeather.tempDir.getAbsolutePath());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // nativeAd stays null when onCreate found no network, hence the null checks before
        // destroy.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            default:
                break;

            case 1:
                // grantResults[0] is storage and grantResults[1] is camera, in request order.
                // selectedAction still holds the clicked action, so that screen opens once both
                // are granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Images load here only if the helper no longer reports a denial, matching the
                    // check in loadImagesIfPermitted.
                    if (!permissionHelper.isPermissionDenied()) {
                        TREE_MyApplication.getInstance().loadImages();
                    }
                    openSelectedScreen();
                } else {
                    // Nothing opens on denial; a later tap starts over in
                    // checkPermissionAndProceed.
                    Toast.makeText(this, "Permission Denied.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showAdDialog() {

        // Builds the wait dialog shown while openSelectedScreen delays the interstitial by 3000
        // ms.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.tree_dialog_ad, null);
        builder.setView(dialogView);

        // Not cancelable, both on the builder and on the dialog, so the user cannot leave it
        // during the wait; only the runnable in openSelectedScreen dismisses it.
        builder.setCancelable(false);
        GifView gifView = (GifView) dialogView.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.tree_ad);

        adDialog = builder.create();
        // A transparent window background leaves only the inflated layout with its animated gif
        // visible.
        adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adDialog.setCancelable(false);
        adDialog.show();
    }
}
