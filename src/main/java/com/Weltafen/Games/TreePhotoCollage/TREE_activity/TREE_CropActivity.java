/*
 * Lets the user crop an image in one of several aspect-ratio modes and turn it in quarter turns,
 * then passes the crop on. onCreate first finds the views through initViews, which opens in free
 * mode, then decodes the file named by the "image-path" extra, scales it to the screen with
 * scaleToScreen and hands it to the crop view. After that, onClick drives everything: a ratio
 * button clears every highlight through resetSelection, highlights its own option and sets the
 * crop mode, while Done stores the crop in the public static resultBitmap. A banner ad is
 * requested only when a network is reported at startup, and onDestroy releases it.
 */
package com.Weltafen.Games.TreePhotoCollage.TREE_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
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
import com.isseiaoki.simplecropview.CropImageView;

import unnamed.AppState;
import unnamed.BaseActivity;

public class TREE_CropActivity extends BaseActivity implements View.OnClickListener {


    public CropImageView cropImageView;
    /**
     * Static, so it outlives this activity and keeps the last crop across instances; only the Done
     * branch assigns it, and nothing here clears it.
     */
    public static Bitmap resultBitmap;
    /**
     * Holds the screen-scaled bitmap, not the raw decode, because onCreate overwrites the decoded
     * value with the result of scaleToScreen.
     */
    public Bitmap imageBitmap;

    /**
     * Each layout is a tappable ratio option, and its view id selects the matching case in
     * onClick.
     */
    public LinearLayout layoutFree, layoutOriginal, layout1_1, layout3_4, layout4_3, layout4_6, layout6_4, layout9_16, layout16_9;
    /**
     * Icons get the primary-color tint and labels the primary text color to mark the chosen
     * option; neither has a click listener.
     */
    public ImageView iconFree, iconOriginal, icon1_1, icon3_4, icon4_3, icon4_6, icon6_4, icon9_16, icon16_9;
    public TextView labelFree, labelOriginal, label1_1, label3_4, label4_3, label4_6, label6_4, label9_16, label16_9;
    public LinearLayout doneButton, cancelButton;
    public ImageView rotateLeftButton, rotateRightButton;
    public AdView bannerAdView;
    public LinearLayout bannerContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tree_activity_crop);
        // Visibility is switched on this container, while loadBannerAd adds the ad view to the
        // separate banner_container view.
        bannerContainer = findViewById(R.id.baannnerbottom);
        // Connectivity is checked once at creation, so a later change of network neither shows nor
        // hides the banner.
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
        // A missing or undecodable path makes decodeFile return null, which fails in
        // scaleToScreen. The catch, which also takes Errors such as OutOfMemoryError, then says so
        // and closes the screen without a result.
        try {

            // Must run before the image is set, since it assigns cropImageView; a failed lookup
            // also ends in the catch below.
            initViews();

            Intent intent = getIntent();
            String path = intent.getStringExtra("image-path");
            imageBitmap = BitmapFactory.decodeFile(path);
            imageBitmap = scaleToScreen(imageBitmap);
            // The decoded image is handed over only if the crop view holds no bitmap yet.
            if (cropImageView.getImageBitmap() == null) {
                cropImageView.setImageBitmap(imageBitmap);
            }

        }catch (Exception | Error e){
            Toast.makeText(this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onPause() {
        super.onPause();

    }
    /**
     * Registers this activity as click listener for the nine ratio layouts, Done, Cancel and both
     * rotate buttons, then applies the same highlight and mode as the free case so the screen
     * opens in free mode.
     */
    public final void initViews() {
        cropImageView = findViewById(R.id.cropImageView);
        layoutFree = findViewById(R.id.lll_free);
        layoutFree.setOnClickListener(this);
        layoutOriginal = findViewById(R.id.lll_Original);
        layoutOriginal.setOnClickListener(this);
        layout1_1 = findViewById(R.id.lll_1_1);
        layout1_1.setOnClickListener(this);
        layout3_4 = findViewById(R.id.lll_3_4);
        layout3_4.setOnClickListener(this);
        layout4_3 = findViewById(R.id.lll_4_3);
        layout4_3.setOnClickListener(this);
        layout4_6 = findViewById(R.id.lll_4_6);
        layout4_6.setOnClickListener(this);
        layout6_4 = findViewById(R.id.lll_6_4);
        layout6_4.setOnClickListener(this);
        layout9_16 = findViewById(R.id.lll_9_16);
        layout9_16.setOnClickListener(this);
        layout16_9 = findViewById(R.id.lll_16_9);
        layout16_9.setOnClickListener(this);

        iconFree = findViewById(R.id.ll_free);
        iconOriginal = findViewById(R.id.ll_Original);
        icon1_1 = findViewById(R.id.ll_1_1);
        icon3_4 = findViewById(R.id.ll_3_4);
        icon4_3 = findViewById(R.id.ll_4_3);
        icon4_6 = findViewById(R.id.ll_4_6);
        icon6_4 = findViewById(R.id.ll_6_4);
        icon9_16 = findViewById(R.id.ll_9_16);
        icon16_9 = findViewById(R.id.ll_16_9);
        labelFree = findViewById(R.id.tv_free);
        labelOriginal = findViewById(R.id.tv_Original);
        label1_1 = findViewById(R.id.tv_1_1);
        label3_4 = findViewById(R.id.tv_3_4);
        label4_3 = findViewById(R.id.tv_4_3);
        label4_6 = findViewById(R.id.tv_4_6);
        label6_4 = findViewById(R.id.tv_6_4);
        label9_16 = findViewById(R.id.tv_9_16);
        label16_9 = findViewById(R.id.tv_16_9);

        // resetSelection touches every icon and label, so it has to follow all of the lookups
        // above or it throws on a null view.
        resetSelection();
        iconFree.setColorFilter(getResources().getColor(R.color.colorPrimary));
        labelFree.setTextColor(getResources().getColor(R.color.colorPrimary));
        cropImageView.setCropMode(CropImageView.CropMode.FREE);

        doneButton = findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);

        rotateLeftButton = findViewById(R.id.buttonRotateLeft);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton = findViewById(R.id.buttonRotateRight);
        rotateRightButton.setOnClickListener(this);
    }

    /**
     * Treats a connecting network as available too, so the banner may be requested before the link
     * is fully up.
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null otherwise check if we are connected
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    public final void loadBannerAd() {
        // The placement id comes from a string resource, and the fixed 50dp banner height is used.
        this.bannerAdView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(bannerAdView);
        bannerAdView.loadAd(bannerAdView.buildLoadAdConfig().withAdListener(new AdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
                // Errors are only logged, with no retry, and the container set visible in onCreate
                // stays visible.
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        }).build());
        bannerAdView.loadAd();
    }


    /**
     * Clears the tint on all nine icons and turns all nine labels white; each ratio case calls it
     * first, so only the option it then colors stays highlighted.
     */
    public final void resetSelection() {
        iconFree.setColorFilter(null);
        iconOriginal.setColorFilter(null);
        icon1_1.setColorFilter(null);
        icon3_4.setColorFilter(null);
        icon4_3.setColorFilter(null);
        icon4_6.setColorFilter(null);
        icon6_4.setColorFilter(null);
        icon9_16.setColorFilter(null);
        icon16_9.setColorFilter(null);

        labelFree.setTextColor(getResources().getColor(R.color.white));
        labelOriginal.setTextColor(getResources().getColor(R.color.white));
        label1_1.setTextColor(getResources().getColor(R.color.white));
        label3_4.setTextColor(getResources().getColor(R.color.white));
        label4_3.setTextColor(getResources().getColor(R.color.white));
        label4_6.setTextColor(getResources().getColor(R.color.white));
        label6_4.setTextColor(getResources().getColor(R.color.white));
        label9_16.setTextColor(getResources().getColor(R.color.white));
        label16_9.setTextColor(getResources().getColor(R.color.white));

    }

    @Override
    public void onClick(View v) {
        // The empty catch swallows any failure, so if getCroppedBitmap throws, resultBitmap keeps
        // its old value, finish is skipped and the screen stays open without a message.
        try {

            switch (v.getId()) {


                case R.id.lll_free:
                    resetSelection();
                    iconFree.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    labelFree.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.lll_1_1:
                    resetSelection();
                    icon1_1.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    label1_1.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.lll_3_4:
                    resetSelection();
                    icon3_4.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    label3_4.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.lll_4_3:
                    resetSelection();
                    icon4_3.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    label4_3.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.lll_4_6:
                    resetSelection();
                    icon4_6.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    label4_6.setTextColor(getResources().getColor(R.color.colorPrimary));
                    // 4:6 and 6:4 go through setCustomRatio with width first, so 4,6 gives a
                    // portrait frame and 6,4 a landscape one, rather than a preset CropMode.
                    cropImageView.setCustomRatio(4,6);
                    break;
                case R.id.lll_6_4:
                    resetSelection();
                    icon6_4.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    label6_4.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCustomRatio(6,4);
                    break;
                case R.id.lll_9_16:
                    resetSelection();
                    icon9_16.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    label9_16.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.lll_16_9:
                    resetSelection();
                    icon16_9.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    label16_9.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                case R.id.lll_Original:
                    resetSelection();
                    iconOriginal.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    labelOriginal.setTextColor(getResources().getColor(R.color.colorPrimary));
                    // FIT_IMAGE makes the frame follow the image's own aspect ratio, and that
                    // ratio changes when the image is rotated.
                    cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                // Both branches store the crop before leaving. When cropMode is 100 this screen
                // returns to its caller; otherwise it also opens TREE_ActivityFeather.
                case R.id.buttonDone:
                    // The AppState value is read at the moment Done is tapped, so whatever it
                    // holds then chooses the branch.
                    if (AppState.cropMode == 100) {
                        resultBitmap = cropImageView.getCroppedBitmap();
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        resultBitmap = cropImageView.getCroppedBitmap();
                        // resultBitmap is assigned before this screen starts the next one, so the
                        // crop is already stored when that screen opens.
                        startActivity(new Intent(getApplicationContext(), TREE_ActivityFeather.class));
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    break;
                case R.id.buttonCancel:
                    // No result is set, so the caller receives RESULT_CANCELED and resultBitmap
                    // keeps any crop from an earlier run.
                    finish();
                    break;
                case R.id.buttonRotateLeft:
                    // Each tap turns the image a quarter turn (ROTATE_M90D one way, ROTATE_90D the
                    // other), and repeated taps add up.
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
            }
        }catch (Exception | Error e){

        }
    }
    /**
     * Scales the decoded image so it fits the screen along one side, keeping its aspect ratio, and
     * may scale a smaller image up. A null bitmap throws here, and the catch in onCreate reports
     * it.
     */
    public Bitmap scaleToScreen(Bitmap bitmap) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float maxWidth = metrics.widthPixels;
        float maxHeight = metrics.heightPixels;

        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        // Both ratios are computed as floats from float sizes, so 500/1000 gives 0.5 rather than
        // the 0 that integer division would give.
        float ratio = bitmapWidth / bitmapHeight;
        float inverseRatio = bitmapHeight / bitmapWidth;

        // The bitmap fits to width when that keeps it within the screen's height. On a 1080x1920
        // screen, 2000x1000 becomes 1080x540, while 500x1000 (inverse ratio 2) and 2000x4000
        // both become 960x1920.
        float width, height;

        // Fit to screen width unless the image is too tall, then fit to screen height
        if (maxWidth * inverseRatio <= maxHeight) {
            width = maxWidth;
            height = maxWidth * inverseRatio;
        } else {
            width = maxHeight * ratio;
            height = maxHeight;
        }

        // The float sizes are cast down toward zero, so 700x1000 on a 1080x1920 screen gets height
        // 1542.857 and comes out 1080x1542; filter false picks nearest-neighbour sampling.
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);
    }

    @Override
    public void onBackPressed() {
        // Back keeps the default behaviour and sets no result, so it acts like Cancel toward the
        // caller.
        super.onBackPressed();
    }


    @Override
    public void onDestroy() {
        // bannerAdView stays null when no network was reported at startup, and the check skips
        // destroy in that case; the ad is released before the activity is torn down.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }
}
