/*
 * Lets the user feather an image's edges and save the result. onCreate decodes the file named by
 * the "image-path" extra into originalBitmap and shows it. Each seekbar move rebuilds
 * currentBitmap by masking originalBitmap with a blurred, inset copy of its own alpha, through
 * createShadowedBitmap, createBlurShadow and insetBitmap. Save starts SaveImageTask, which writes
 * a PNG into tempDir off the UI thread and hands its path back to the caller as the activity
 * result. A banner ad is loaded only when a network is active.
 */
package com.Weltafen.Games.TreePhotoCollage.TREE_activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.Weltafen.Games.TreePhotoCollage.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppState;
import unnamed.DragTouchListener;

public class TREE_ActivityFeather extends Activity {

    public ImageView mainImage;
    public SeekBar seekBar;
    public Bitmap originalBitmap;
    public Bitmap currentBitmap;
    public int blurLevel = 1;
    public String savedImagePath;
    /**
     * Saved PNGs go to tempDir, a temp_image folder inside appDir, which sits at the root of
     * external storage.
     */
    public static File tempDir;
    public static File appDir;
    public static String folderName;

    static {
        folderName = "Pic2Video";
        appDir = new File(new File(Environment.getExternalStorageDirectory().getAbsolutePath()), folderName);
        tempDir = new File(appDir, "temp_image");
    }


    /**
     * Builds a soft mask from the bitmap's alpha. The blur radius is fixed at 10px, and inset only
     * sets how far the mask is inset.
     */
    public Bitmap createBlurShadow(Bitmap bitmap, int inset) {
        Bitmap shadow = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        // extractAlpha keeps only the alpha channel, so the shadow takes the image's shape without
        // its colours.
        Bitmap alpha = bitmap.extractAlpha();
        Canvas canvas = new Canvas();
        canvas.setBitmap(shadow);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // A normal blur softens the mask both inside and outside the shape's edges.
        paint.setMaskFilter(new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(alpha, 0.0f, 0.0f, paint);
        return insetBitmap(shadow, inset);
    }

    // Shrinks the bitmap by inset pixels on every side, keeping the original size
    public Bitmap insetBitmap(Bitmap bitmap, int inset) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        // For example, 500x400 with inset 20 is scaled to 460x360 and drawn at (20, 20), leaving a
        // 20px transparent border. inset must stay below half the smaller side, or the scaled size
        // is not positive.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() - (inset * 2), bitmap.getHeight() - (inset * 2), true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(result);
        canvas.drawBitmap(scaled, inset, inset, null);
        return result;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tree_activity_fether);

        // ADS
        bannerContainer = findViewById(R.id.baannnerbottom);
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }

        // The extra must name a decodable file. originalBitmap is the source that every seekbar
        // step is derived from.
        originalBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("image-path"));

        // Until the seekbar moves, Save writes the unedited image.
        currentBitmap = originalBitmap;

        mainImage = findViewById(R.id.main_img);
        seekBar = findViewById(R.id.seekbar);

        mainImage.setImageBitmap(originalBitmap);

        mainImage.setOnTouchListener(new DragTouchListener());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // blurLevel is only logged here, and progress itself is passed on as the inset.
                // For example, progress 0 leaves the blurred mask at full size, while progress 20
                // shrinks it by 20 px on each side.
                blurLevel = progress + 1;
                Log.e("Dataa", blurLevel + "");
                // currentBitmap is what Save writes. It is recomputed from originalBitmap on every
                // progress change, and the preview shows that same bitmap.
                currentBitmap = createShadowedBitmap(originalBitmap, progress);
                mainImage.setImageBitmap(currentBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        findViewById(R.id.save_image_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task on whatever currentBitmap holds at that moment.
                new SaveImageTask(currentBitmap).execute();
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    // for ads
    public InterstitialAd interstitialAd;
    public LinearLayout bannerContainer;
    public AdView bannerAd;

    @Override
    public void onDestroy() {
        // Either ad may be null, because the banner exists only if a network was available in
        // onCreate.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // A connection that is still being set up counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public final void loadBannerAd() {
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd(bannerAd.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        }).build());
        bannerAd.loadAd();
    }

    // Draws the bitmap masked by its blurred, inset alpha shape
    public Bitmap createShadowedBitmap(Bitmap bitmap, int level) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Bitmap copy = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
        // level becomes the inset of the mask, so higher seekbar values cut further into the
        // image.
        Bitmap shadow = createBlurShadow(bitmap, level);
        Canvas canvas = new Canvas();
        canvas.setBitmap(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The mask is drawn first so that its alpha becomes the destination for the SRC_IN pass
        // below.
        canvas.drawBitmap(shadow, 0.0f, 0.0f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps each image pixel scaled by the mask's alpha at that point. A mask pixel at
        // half alpha leaves the image pixel half transparent, and pixels outside the inset shape
        // become fully transparent.
        canvas.drawBitmap(copy, 0.0f, 0.0f, paint);
        // The mask is no longer needed once it has been drawn into result, which holds its own
        // pixels.
        shadow.recycle();
        return result;
    }


    /**
     * Writes the bitmap off the UI thread behind a non-cancelable dialog, then returns the path
     * through setResult and finishes the activity. A failed write says so and returns no path.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {

        public ProgressDialog progressDialog;

        public SaveImageTask(Bitmap bitmap) {
            // The bitmap is stored in the activity's originalBitmap field, and doInBackground
            // compresses that field.
            originalBitmap = bitmap;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TREE_ActivityFeather.this);
            progressDialog.setMessage("Saving image");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }

            // Names are unique only to the second. Two saves in the same second get the same name,
            // and FileOutputStream replaces the earlier file.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = timeStamp + ".png";
            File image = new File(tempDir, imageFileName);
            // The path is set before writing, which is why the catch below must clear it on
            // failure.
            savedImagePath = tempDir + "/" + imageFileName;
            try (OutputStream stream = new FileOutputStream(image)) {
                // PNG is lossless, so the quality value 100 has no effect.
                originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                // The media-scanner broadcast asks the system to index the new file so that
                // galleries can see it.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(savedImagePath))));
            } catch (Exception e) {
                e.printStackTrace();
                // No path is handed back for a file that was not written.
                savedImagePath = null;
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissal is guarded because the dialog's window may already be gone when the task
            // ends.
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (savedImagePath == null) {
                Toast.makeText(TREE_ActivityFeather.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no intent
                // data.
                finish();
                return;
            }

            // This intent is never started. It is only the result data, carrying the path under
            // "ImgPath" along with the "KEY" marker.
            Intent intent = new Intent(getApplicationContext(), TREE_ImageEditActivity.class);
            intent.putExtra("KEY", "FromImageSelection");
            intent.putExtra("ImgPath", savedImagePath);

            // AppState keeps the same path in static fields for code that reads it outside the
            // result intent.
            AppState.hasTempImage = true;
            AppState.tempImagePath = savedImagePath;
            Log.e("tempImgPath", AppState.tempImagePath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
