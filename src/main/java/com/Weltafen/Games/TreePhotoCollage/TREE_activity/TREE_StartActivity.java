package com.Weltafen.Games.TreePhotoCollage.TREE_activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import lal.adhish.gifprogressbar.GifView;

import unnamed.PermissionHelper;
import unnamed.BaseActivity;

/**
 * Home screen. It asks for storage and camera permission, opens the editor or the saved creations
 * (sometimes behind an interstitial), and shows a native ad.
 */
public class TREE_StartActivity extends BaseActivity {
    public NativeAd nativeAd;
    public boolean backPressedOnce = false;
    public NativeAdLayout nativeAdLayout;
    public LinearLayout nativeAdView;
    public InterstitialAd interstitialAd;
    public PermissionHelper permissionHelper;
    public int selectedAction = 0;
    public AlertDialog adDialog;
    public LinearLayout bottomLayout;

    public final void setupClickListeners() {
        // Action 0 asks for any missing permissions at launch, but it matches no case in
        // openSelectedScreen, so nothing opens. It runs before loadInterstitialAd, and action 0
        // never reads interstitialAd.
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

    public final void checkPermissionAndProceed(int i1) {
        selectedAction = i1;
        // On API 21 and below, the screen opens with no permission check.
        if (android.os.Build.VERSION.SDK_INT > 21 && !hasPermissions()) {
            requestAppPermissions();
        } else {
            openSelectedScreen();
        }
    }

    /**
     * Both permissions must report 0. If either one is nonzero, they are requested.
     */
    public final boolean hasPermissions() {
        boolean flag = true;
        int i1 = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        int j1 = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        if (i1 != 0 || j1 != 0) {
            flag = false;
        }
        return flag;
    }

    /* rate */
    public final void rateApp() {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder()).append("market://details?id=").append(getPackageName()).toString()));

        // Without an app store to open the page, the user is told instead.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app store found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This also creates permissionHelper, which onRequestPermissionsResult uses. onCreate calls
     * this first, so the field is set before any permission result arrives.
     */
    public final void loadImagesIfPermitted() {
        permissionHelper = new PermissionHelper(this);
        if (permissionHelper.isPermissionDenied()) {
            Toast.makeText(this, "permission not granted", Toast.LENGTH_SHORT).show();
        } else {
            TREE_MyApplication.getInstance().loadImages();
        }
    }

    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {

            public void onAdClicked(Ad ad) {

            }

            public void onAdLoaded(Ad ad) {

            }

            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", (new StringBuilder()).append(adError.getErrorMessage()).append(" ").append(adError.getErrorCode()).toString());
            }

            public void onInterstitialDisplayed(Ad ad) {

            }

            // Reloads after each dismissal so a later button press can find a loaded ad.
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.loadAd();
            }

            public void onLoggingImpression(Ad ad) {

            }
        }).build());
        interstitialAd.loadAd();
    }

    public final void requestAppPermissions() {
        // Request code 1 must match the case in onRequestPermissionsResult. Result indices follow
        // this array order: storage, then camera.
        ActivityCompat.requestPermissions(this, new String[]
                {
                        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"
                }, 1
        );
    }

    public final void loadNativeAd() {
        final NativeAdLayout nativeadlayout = (NativeAdLayout) findViewById(R.id.native_ad_container);
        if (isNetworkAvailable()) {
            nativeAd = new NativeAd(this, (new StringBuilder()).append(getResources().getString(R.string.native_fb)).toString());
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                public void onAdClicked(Ad ad) {

                }

                public void onAdLoaded(Ad ad) {

                    MediaView mediaview;
                    TextView textview;
                    MediaView mediaview1;
                    TextView textview1;
                    TextView textview2;
                    TextView textview3;
                    Button button;
                    // Callbacks from an earlier NativeAd instance are ignored; only the current
                    // one is bound.
                    if (nativeAd != null) {
                        if (nativeAd != ad) {
                            return;
                        }
                        // Drops any earlier view binding before a new layout is inflated and
                        // registered.
                        nativeAd.unregisterView();
                        nativeAdLayout = (NativeAdLayout) findViewById(R.id.native_ad_container);
                        nativeAdView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tree_native_ad_layout, nativeAdLayout, false);
                        nativeAdLayout.addView(nativeAdView);
                        ((LinearLayout) findViewById(R.id.ad_choices_container)).addView(new AdOptionsView(getApplicationContext(), nativeAd, nativeadlayout), 0);
                        mediaview = (MediaView) nativeAdView.findViewById(R.id.native_ad_icon);
                        textview1 = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                        mediaview1 = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                        textview = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                        textview2 = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                        textview3 = (TextView) nativeAdView.findViewById(R.id.native_ad_sponsored_label);
                        button = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);
                        textview1.setText(nativeAd.getAdvertiserName());
                        textview2.setText(nativeAd.getAdBodyText());
                        textview.setText(nativeAd.getAdSocialContext());
                        // 4 is View.INVISIBLE and 0 is View.VISIBLE, so a hidden button still
                        // keeps its space in the layout.
                        byte byte0 = 4;
                        if (nativeAd.hasCallToAction()) {
                            byte0 = 0;
                        }
                        button.setVisibility(byte0);
                        button.setText(nativeAd.getAdCallToAction());
                        textview3.setText(nativeAd.getSponsoredTranslation());
                        // Only the title and the call-to-action button are registered as
                        // clickable. The media and icon views are passed separately.
                        ArrayList arraylist = new ArrayList();
                        arraylist.add(textview1);
                        arraylist.add(button);
                        nativeAd.registerViewForInteraction(nativeAdView, mediaview1, mediaview, arraylist);
                    }
                }

                public void onError(Ad ad, AdError adError) {
                    Log.e("Native Error:: ", (new StringBuilder()).append(adError.getErrorMessage()).append(" ").append(adError.getErrorCode()).toString());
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
                if (!interstitialAd.isAdLoaded()) {
                    startActivity(new Intent(getApplicationContext(), TREE_MainPotraitActivity.class));
                } else {
                    // The loading dialog shows for 3000 ms, and the ad state is checked again when
                    // the delay ends.
                    showAdDialog();
                    (new Handler()).postDelayed(new Runnable() {

                        public void run() {
                            // An ad lost during the delay opens the editor straight away.
                            if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                                adDialog.dismiss();
                                startActivity(new Intent(getApplicationContext(), TREE_MainPotraitActivity.class));
                                return;
                            }

                            // This listener's dismissal callback opens the target screen, so
                            // navigation waits until the ad is closed.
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
                            // adDialog was set by showAdDialog just before this runnable was
                            // posted.
                            adDialog.dismiss();
                            interstitialAd.show();
                        }
                    }, 3000L);
                }
                break;
            case 2:
                // Same flow as case 1, with the creations screen as the target.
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
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is never cleared, so every press after the first toast leaves the screen.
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
        setContentView(R.layout.tree_activity_start);
        loadImagesIfPermitted();
        setupClickListeners();
        bottomLayout = (LinearLayout) findViewById(R.id.bottom);

        if (isNetworkAvailable()) {
            loadNativeAd();
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        // Created after setupClickListeners. The button handlers only read interstitialAd when
        // clicked.
        loadInterstitialAd();
        Log.e("deletepath", Environment.getExternalStorageDirectory() + "/" + "demo" + "/" + "demo2");
        // Deletes TREE_ActivityFeather.tempDir each time this screen is created.
        TREE_Well_CropActivity.deleteDirectory(TREE_ActivityFeather.tempDir.getAbsolutePath());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
    public void onRequestPermissionsResult(int i1, String as[], int ai[]) {
        switch (i1) {
            default:
                break;

            case 1:
                // ai[0] is storage and ai[1] is camera, in request order, and 0 is
                // PackageManager.PERMISSION_GRANTED. selectedAction still holds the clicked
                // action, so that screen opens once both are granted.
                if (ai.length > 0 && ai[0] == 0 && ai[1] == 0) {
                    if (!permissionHelper.isPermissionDenied()) {
                        TREE_MyApplication.getInstance().loadImages();
                    }
                    openSelectedScreen();
                } else {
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

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.tree_dialog_ad, null);
        builder.setView(dialogView);

        builder.setCancelable(false);
        GifView gifView = (GifView) dialogView.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.tree_ad);

        // Kept in a field so the delayed runnable in openSelectedScreen can dismiss it. Back
        // cannot close it because it is not cancelable.
        adDialog = builder.create();
        adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adDialog.setCancelable(false);
        adDialog.show();
    }
}
