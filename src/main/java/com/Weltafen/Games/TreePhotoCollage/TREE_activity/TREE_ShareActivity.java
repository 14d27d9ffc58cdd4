/*
 * Shows the collage just saved, whose path comes from AppPrefs.savedImagePath, and sends it to
 * another app. onCreate loads a banner ad only when a network is present, then initViews binds the
 * preview and buttons, then checkRateDialog may put up the rate prompt. Each share button passes a
 * fixed code to onShareOptionClicked, which maps it to a package. shareIfInstalled checks that the
 * package exists and hands off to shareFile, which wraps the image in a FileProvider content URI
 * inside an ACTION_SEND intent. The rate prompt and checkRateDialog share the dialog_count and
 * isRated preferences.
 */
package com.Weltafen.Games.TreePhotoCollage.TREE_activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Weltafen.Games.TreePhotoCollage.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;

import unnamed.AppPrefs;
import unnamed.BaseActivity;
import androidx.core.content.FileProvider;
import unnamed.RateHelper;

public class TREE_ShareActivity extends BaseActivity
{
    /**
     * Same path as AppPrefs.savedImagePath, read once in initViews; shareFile reads the preference
     * again rather than this field.
     */
    public String imagePath;
    public TextView pathText;
    public ImageView shareImage;
    /**
     * Stays null when onCreate found no network, which is why onDestroy checks it before
     * destroying.
     */
    public AdView adView;
    /**
     * Working copy of the dialog_count preference; both checkRateDialog and the rate button write
     * it back.
     */
    public int dialogCount;
    public LinearLayout bannerLayout;

    public boolean isNetworkAvailable()
    {
        // getActiveNetworkInfo returns null with no active network, which counts as offline; a
        // connection still being set up counts as available.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public final void loadBannerAd()
    {
        // The placement id comes from the banner_fb string resource; the listener below only logs
        // load errors, so a failed banner leaves the container empty.
        adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(adView);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener()
        {
            public void onAdClicked(Ad ad) {

            }

            public void onAdLoaded(Ad ad) {

            }

            public void onError(Ad ad, AdError adError) {
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            public void onLoggingImpression(Ad ad) {

            }
        }).build());
        adView.loadAd();
    }

    public final void checkRateDialog()
    {
        if (AppPrefs.rateDialogEnabled)
        {
            // Trace with isRated set: a stored 1 shows the prompt and saves 2; visits reading 2, 3
            // and 4 save 3, 4 and 5; a visit reading 5 saves 6, wrapped to 1, so the prompt
            // returns on the fifth visit after it. Without isRated the count is left as is, so a
            // stored 1 prompts on each visit while rateDialogEnabled stays true.
            dialogCount = AppPrefs.getInt(this, "dialog_count");
            if (dialogCount == 1) {
                showRateDialog();
            }
            // the stored counter cycles from 1 to 5
            if (AppPrefs.getBoolean(this, "isRated")) {
                dialogCount++;
                if (dialogCount == 6) {
                    dialogCount = 1;
                }
                AppPrefs.putInt(this, "dialog_count", dialogCount);
            }
        }
    }

    public final void initViews()
    {
        // The path label, the preview image and later shareFile all read AppPrefs.savedImagePath,
        // so it has to be set before this screen opens.
        imagePath = AppPrefs.savedImagePath;
        shareImage = (ImageView) findViewById(R.id.shareImg);
        pathText = (TextView) findViewById(R.id.edittext);
        pathText.setText(AppPrefs.savedImagePath);
        shareImage.setImageURI(Uri.parse(imagePath));
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TREE_StartActivity.class);
                // The existing start screen is reused and the activities above it are closed,
                // rather than stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                TREE_ShareActivity.this.startActivity(intent);
                TREE_ShareActivity.this.finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.lyWhatsapp).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // These codes select the target in onShareOptionClicked: 1, 2, 3 and 7 name a
                // package, and 6 opens the chooser.
                onShareOptionClicked(1);
            }
        });
        findViewById(R.id.lyInsta).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onShareOptionClicked(2);
            }
        });
        findViewById(R.id.lyFb).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onShareOptionClicked(3);
            }
        });
        findViewById(R.id.lyTwitter).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onShareOptionClicked(7);
            }
        });
        findViewById(R.id.lyMore).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onShareOptionClicked(6);
            }
        });
    }

    public void showRateDialog()
    {
        // A full-screen translucent dialog sized to the display metrics, so the semi-transparent
        // black background covers the whole screen behind the rate layout.
        final Dialog dialog = new Dialog(TREE_ShareActivity.this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Not cancelable, so Back cannot close it; only the two buttons below dismiss it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
        dialog.getWindow().setLayout(displaymetrics.widthPixels, displaymetrics.heightPixels);
        dialog.setContentView(R.layout.tree_dialog_rate);
        TextView rateButton = (TextView) dialog.findViewById(R.id.rate);
        TextView remindLaterButton = (TextView) dialog.findViewById(R.id.remindlater);
        rateButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                RateHelper.openRateScreen(TREE_ShareActivity.this);
                // Rating moves the counter to 2, one past the prompt (also when checkRateDialog has
                // already moved it), and sets isRated, which starts the cycle in checkRateDialog.
                dialogCount = 2;
                AppPrefs.putInt(TREE_ShareActivity.this, "dialog_count", dialogCount);
                AppPrefs.putBoolean(TREE_ShareActivity.this, "isRated", true);
                dialog.dismiss();
            }
        });
        remindLaterButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                // Remind later clears the in-memory rateDialogEnabled flag, so checkRateDialog
                // skips the prompt while that static value stays false. It also resets the stored
                // cycle to 1 with isRated off.
                AppPrefs.rateDialogEnabled = false;
                AppPrefs.putBoolean(TREE_ShareActivity.this, "isRated", false);
                AppPrefs.putInt(TREE_ShareActivity.this, "dialog_count", 1);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The layout must be set before any findViewById below; initViews runs before
        // checkRateDialog so the prompt opens over a filled screen.
        setContentView(R.layout.tree_activity_share);
        bannerLayout = (LinearLayout) findViewById(R.id.baannnerbottom);
        if (isNetworkAvailable())
        {
            loadBannerAd();
            bannerLayout.setVisibility(View.VISIBLE);
        } else
        {
            bannerLayout.setVisibility(View.GONE);
        }
        initViews();
        checkRateDialog();
    }

    @Override
    public void onDestroy()
    {
        // Releases the banner before the activity is torn down; the null check covers the offline
        // case.
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    public boolean shareIfInstalled(String packageName) {

        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, so
            // shareFile runs only for an installed app and true means the intent was sent.
            getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            shareFile(packageName);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void onShareOptionClicked(int shareOption) {
        // Codes 1 to 5 and 7 each try one fixed package and show a toast when it is missing; 6
        // skips the check and uses the system chooser; any other code does nothing.
        switch (shareOption) {
            case 1:
                if (shareIfInstalled("com.whatsapp")) return;
                Toast.makeText(this, "Install WhatsApp first", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                if (shareIfInstalled("com.instagram.android")) return;

                Toast.makeText(this, "Install Instagram first", Toast.LENGTH_SHORT).show();
                return;
            case 3:
                if (shareIfInstalled("com.facebook.katana")) return;

                Toast.makeText(this, "Install Facebook first", Toast.LENGTH_SHORT).show();
                return;
            case 4:
                if (shareIfInstalled("com.facebook.orca")) return;

                Toast.makeText(this, "Install Facebook Messenger first", Toast.LENGTH_SHORT).show();
                return;
            case 5:
                if (shareIfInstalled("com.bsb.hike")) return;
                Toast.makeText(this, "Install Hike first", Toast.LENGTH_SHORT).show();
                return;
            case 6:
                shareFile("");
                return;
            case 7:
                if (shareIfInstalled("com.twitter.android")) return;

                Toast.makeText(this, "Install Twitter first", Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }

    public final void shareFile(String packageName) {

        // Store link for this app, appended to the shared text below.
        String link = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
        String path = AppPrefs.savedImagePath;
        // The authority is the app's package name plus a fixed suffix and must match a
        // FileProvider declared for this app; getUriForFile throws IllegalArgumentException when
        // the file is not under that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".my.package.name.provider", new File(path));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");

        // an empty package name opens the system chooser
        if (!packageName.equals("")) {
            shareIntent.setPackage(packageName);
        }

        // The receiving app cannot read the content URI without this read grant.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Created by :- " + getResources().getString(R.string.app_name) + "\n" + link);
        // Example: "" wraps the intent in a chooser with no title, while a package name starts
        // that app directly.
        startActivity(packageName.equals("") ? Intent.createChooser(shareIntent, null) : shareIntent);

    }
}
