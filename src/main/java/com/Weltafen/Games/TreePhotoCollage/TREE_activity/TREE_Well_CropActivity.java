/*
 * Lets the user trace a freehand outline over each selected photo in turn and saves the area
 * inside it as a PNG, then opens the edit screen after the last photo. onCreate loads the
 * application's selected image list, scales the first picture to the screen and hosts it in a
 * CropView. Done turns the traced points into a filled, blurred path, masks the shown bitmap with
 * it, and hands the result to a background task that writes and media-scans the file. Right after
 * starting that task the activity advances currentIndex and loads the next picture, so the task's
 * completion compares the list size with the already advanced index. The activity and the static
 * CropView class share state through static fields: the shown bitmap, the magnifier views and the
 * traced points list, which each new CropView replaces.
 */
package com.Weltafen.Games.TreePhotoCollage.TREE_activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Weltafen.Games.TreePhotoCollage.R;
import com.Weltafen.Games.TreePhotoCollage.TREE_MyApplication;
import com.Weltafen.Games.TreePhotoCollage.TREE_view.TREE_CircleImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.ImageItem;
import unnamed.AppPrefs;

public class TREE_Well_CropActivity  extends BaseActivity {
    public RelativeLayout cropContainer, closeViewLayout, rootLayout;
    public CropView cropView;
    /**
     * Static, so every step works on one shown bitmap. Scaling, rotating and each new image
     * replace it, and each of those also sizes the crop container to it.
     */
    public static Bitmap currentBitmap;
    public LinearLayout resetButton, doneButton, rotateButton;
    public ImageButton closeButton;
    public int rotation = 0;
    public ImageView imageView;
    public int bitmapWidth, bitmapHeight, screenWidth, screenHeight;
    public TREE_MyApplication app;
    public ArrayList<ImageItem> imageList;
    /**
     * Index into imageList of the picture being cropped. After the last Done it equals
     * imageList.size(), which is what the save task checks before moving on.
     */
    public int currentIndex;
    public Boolean isFirstRun;

    /**
     * Static so CropView, a static nested class with no activity reference, can reach the
     * magnifier through the static getters; both are set in initViews.
     */
    public static TREE_CircleImageView magnifierImage;
    public static RelativeLayout magnifierLayout;
    public String manufacturer;
    public AdView adView;
    public LinearLayout bannerLayout;

    public static RelativeLayout getMagnifierLayout() {
        return magnifierLayout;
    }

    public static TREE_CircleImageView getMagnifierImage() {
        return magnifierImage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tree_well_activity_crop_view);

        bannerLayout = findViewById(R.id.baannnerbottom);
        // The banner is requested only when a network is connected or connecting at start;
        // otherwise its slot is collapsed and adView stays null.
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        app = TREE_MyApplication.getInstance();
        initViews();
        // Clears the folder left by earlier runs before anything new is saved; CropSaveTask writes
        // into this same folder.
        String deletepath = Environment.getExternalStorageDirectory() + "/demo";
        Log.e("deletepath", deletepath);
        deleteDirectory(deletepath);


        try {
            manufacturer = Build.MANUFACTURER;
            System.out.println("manufacturer" + manufacturer);
            // The flag starts false and is set true at once, so the closeView help overlay shows
            // on the first launch only.
            isFirstRun = AppPrefs.getBoolean(TREE_Well_CropActivity.this, "CloseView1", false);
            if (!isFirstRun) {

                AppPrefs.putBoolean(getApplicationContext(), "CloseView1", true);
                closeViewLayout.setVisibility(View.VISIBLE);
            } else {
                closeViewLayout.setVisibility(View.GONE);

            }
            imageList = app.getSelectedImages();
            // The root layout stays hidden until the first Done press makes it visible.
            rootLayout.setVisibility(View.INVISIBLE);
            Log.e("hello", String.valueOf(imageList.size()));
            // currentIndex was just set to size - 1, so this first branch always runs and the
            // first image shown is index 0. With an empty list, or a first image that cannot be
            // decoded, the outer catch says so and closes the screen.
            currentIndex = imageList.size() - 1;
            if (currentIndex == imageList.size() - 1) {
                currentIndex = 0;
            } else {
                currentIndex = currentIndex + 1;
            }


            currentBitmap = BitmapFactory.decodeFile(imageList.get(currentIndex).path);
            if (manufacturer.equals("samsung")) {
                Toast.makeText(TREE_Well_CropActivity.this, "Check now Rotation Required or not", Toast.LENGTH_SHORT).show();
            } else if (manufacturer.equals("Sony")) {
                Toast.makeText(TREE_Well_CropActivity.this, "Check now Rotation Required or not", Toast.LENGTH_SHORT).show();
            }
            bitmapWidth = currentBitmap.getWidth();
            bitmapHeight = currentBitmap.getHeight();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            float density = getResources().getDisplayMetrics().density;

            // For a 1080 by 1920 screen at density 3, the limits come to 1077 by 1740.
            int availableWidth = screenWidth - (int) (1 * density);
            int availableHeight = screenHeight - (int) (60 * density);

            // Grow small images by 10% steps, shrink large ones by 10% steps, until they fit the screen
            if (bitmapWidth < availableWidth && bitmapHeight < availableHeight) {
                // Against those limits, a 500 by 400 image grows to widths of 550, 605, 665, 731,
                // 804, 884, 972 and 1069, which is no longer below 1057, so the loop stops. The
                // height reaches 854.
                while (bitmapWidth < availableWidth - 20 && bitmapHeight < availableHeight) {
                    bitmapWidth = (int) (bitmapWidth * 1.1);
                    bitmapHeight = (int) (bitmapHeight * 1.1);
                }
                currentBitmap = Bitmap.createScaledBitmap(currentBitmap, bitmapWidth, bitmapHeight, true);
            } else {
                // A 2000-wide image whose height already fits shrinks to 1800, 1620, 1458, 1312,
                // 1180 and 1062. The int casts truncate at each step, so the aspect ratio can
                // drift by a pixel or so.
                while (bitmapWidth > availableWidth || bitmapHeight > availableHeight) {
                    bitmapWidth = (int) (bitmapWidth * 0.9);
                    bitmapHeight = (int) (bitmapHeight * 0.9);
                }
                currentBitmap = Bitmap.createScaledBitmap(currentBitmap, bitmapWidth, bitmapHeight, true);
            }

            // The container takes the bitmap's exact size, so at scale 1 CropView's touch
            // coordinates are bitmap pixels, which saveCroppedImage relies on.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropContainer.getLayoutParams();
            layoutParams.height = currentBitmap.getHeight();
            layoutParams.width = currentBitmap.getWidth();

            cropContainer.setLayoutParams(layoutParams);
            try {
                cropView = new CropView(TREE_Well_CropActivity.this, currentBitmap);

            } catch (Exception | Error e) {
            }
            // setupListeners attaches this CropView, then resetCropView builds a fresh one in its
            // place. The view on screen is therefore the second instance, and the shared points
            // list is the one that instance created.
            setupListeners();
            resetCropView();

        } catch (Exception | Error e) {
            Toast.makeText(TREE_Well_CropActivity.this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
            finish();
        }




    }

    @Override
    public void onDestroy() {


        // adView exists only when the network check in onCreate passed.
        if (adView != null) {
        adView.destroy();}

        super.onDestroy();
    }
    public void loadBannerAd() {

        adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        adContainer.addView(adView);

        // Load errors are the only callback acted on: the message and code are logged, and the
        // other callbacks do nothing.
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Banner Error:: ", adError.getErrorMessage()+" "+adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        adView.loadAd(adView.buildLoadAdConfig()
                .withAdListener(adListener)
                .build());
        adView.loadAd();
    }

    /**
     * Only looks up views and wires the back control. It must run before setupListeners and before
     * any touch on a CropView, since those use these fields and the static magnifier views.
     */
    public void initViews() {
        cropContainer = findViewById(R.id.crop_it);
        resetButton = findViewById(R.id.reset);
        doneButton = findViewById(R.id.done);
        closeViewLayout = findViewById(R.id.closeView);
        imageView = (ImageView) findViewById(R.id.our_image);
        rotateButton = (LinearLayout) findViewById(R.id.rotate);
        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        closeButton = (ImageButton) findViewById(R.id.CloseView);



        magnifierImage = findViewById(R.id.imageMag);
        magnifierLayout = findViewById(R.id.relMag);


        findViewById(R.id.layBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void setupListeners() {
        // Clearing first keeps a single CropView in the container.
        cropContainer.removeAllViews();
        cropContainer.addView(cropView);



        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateCropImage();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCropView();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                closeViewLayout.setVisibility(View.INVISIBLE);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootLayout.setVisibility(View.VISIBLE);
                // With no traced points the user is only asked to crop; this check also keeps
                // saveCroppedImage from reading points.get(0) on an empty list.
                if (CropView.points.size() == 0) {
                    Toast.makeText(TREE_Well_CropActivity.this, "plase Crop it", Toast.LENGTH_SHORT).show();
                } else {

                    // isShapeComplete returns true unconditionally, so saving from here always
                    // keeps the inside of the outline.
                    boolean shapeComplete = CropView.isShapeComplete();
                    System.out.println("boolean_value" + shapeComplete);
                    saveCroppedImage(shapeComplete);
                    // This runs before the save task finishes. The task holds its own bitmap, so
                    // replacing currentBitmap here does not change the saved file, and the task's
                    // onPostExecute, posted to this same thread, sees the advanced index.
                    showNextImage();
                }
            }
        });
    }

    /**
     * After the last image, currentIndex equals the list size, so get throws; the exception is
     * printed and the previous bitmap and CropView stay. With three images, the third Done leaves
     * currentIndex at 3 and the toast reads "image saved 3".
     */
    public void showNextImage() {
        currentIndex++;
        try {
            currentBitmap = BitmapFactory.decodeFile(imageList.get(currentIndex).path);
            scaleBitmapToScreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(app, "image saved " + currentIndex, Toast.LENGTH_SHORT).show();
    }


    /**
     * Repeats onCreate's fit-to-screen sizing for the newly decoded bitmap. resetCropView then
     * installs a fresh CropView, which also empties the shared points list for the next outline.
     */
    public void scaleBitmapToScreen() {
        if (manufacturer.equals("samsung")) {
            Toast.makeText(TREE_Well_CropActivity.this, "Check now Rotation Required or not", Toast.LENGTH_SHORT).show();
        } else if (manufacturer.equals("Sony")) {
            Toast.makeText(TREE_Well_CropActivity.this, "Check now Rotation Required or not", Toast.LENGTH_SHORT).show();
        }
        bitmapWidth = currentBitmap.getWidth();
        bitmapHeight = currentBitmap.getHeight();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        float density = getResources().getDisplayMetrics().density;

        int availableWidth = screenWidth - (int) (1 * density);
        int availableHeight = screenHeight - (int) (60 * density);

        if (bitmapWidth < availableWidth && bitmapHeight < availableHeight) {
            while (bitmapWidth < availableWidth - 20 && bitmapHeight < availableHeight) {
                bitmapWidth = (int) (bitmapWidth * 1.1);
                bitmapHeight = (int) (bitmapHeight * 1.1);
            }
            currentBitmap = Bitmap.createScaledBitmap(currentBitmap, bitmapWidth, bitmapHeight, true);
        } else {
            while (bitmapWidth > availableWidth || bitmapHeight > availableHeight) {
                bitmapWidth = (int) (bitmapWidth * 0.9);
                bitmapHeight = (int) (bitmapHeight * 0.9);
            }
            currentBitmap = Bitmap.createScaledBitmap(currentBitmap, bitmapWidth, bitmapHeight, true);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropContainer.getLayoutParams();
        layoutParams.height = currentBitmap.getHeight();
        layoutParams.width = currentBitmap.getWidth();

        cropContainer.setLayoutParams(layoutParams);
        try {
            cropView = new CropView(TREE_Well_CropActivity.this, currentBitmap);
            resetCropView();
        } catch (Exception | Error e) {
        }
    }

    /**
     * Rotating through a matrix in createBitmap yields a bitmap sized to the rotated bounds, so a
     * quarter turn of 800 by 600 gives 600 by 800. The true flag filters the result.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Each press rotates currentBitmap itself, so turns accumulate and a later Reset keeps them.
     * The container takes the swapped size, and the new CropView drops any outline traced so far.
     */
    public void rotateCropImage() {
        try {
            // The angle, the total turn, cycles through 90, 180, 270 and 0: each press turns the
            // shown bitmap a further quarter turn.
            if ((rotation = rotation + 90) == 360) {
                rotation = 0;
            }
            currentBitmap = rotateBitmap(currentBitmap, 90);

            // Clears the preview that saveCroppedImage may have filled.
            imageView.setImageBitmap(null);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropContainer.getLayoutParams();
            layoutParams.height = currentBitmap.getHeight();
            layoutParams.width = currentBitmap.getWidth();

            cropContainer.setLayoutParams(layoutParams);
            cropView = new CropView(TREE_Well_CropActivity.this, currentBitmap);
            cropContainer.removeAllViews();
            cropContainer.addView(cropView);

        } catch (Exception e) {
            Toast.makeText(TREE_Well_CropActivity.this, "Check now Rotation Required or not", Toast.LENGTH_SHORT).show();
        }
    }


    public static void rotateImage(TREE_Well_CropActivity cropActivity) {
        cropActivity.rotateCropImage();
    }

    // To Check network is available or not.
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // A connecting network counts as available, so the banner can be requested before the
        // connection is up.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onResume() {
        super.onResume();


    }


    /**
     * Discards the traced outline by building a new CropView over the current bitmap; its
     * constructor replaces the shared points list.
     */
    public void resetCropView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropContainer.getLayoutParams();
        layoutParams.height = currentBitmap.getHeight();
        layoutParams.width = currentBitmap.getWidth();
        cropContainer.setLayoutParams(layoutParams);
        cropContainer.removeAllViews();
        cropView = new CropView(TREE_Well_CropActivity.this, currentBitmap);
        cropContainer.addView(cropView);
    }

    /**
     * Draws the bitmap at the view's origin and records touches as an outline. Once the outline
     * closes, touches stop adding points and drive pinch zoom instead.
     */
    public static class CropView extends View implements View.OnTouchListener {
        public Bitmap bitmap;
        public boolean enabled;
        /**
         * Set by the first touch event, which also fixes startPoint.
         */
        public boolean startSet;
        /**
         * True while an outline is being traced; it turns false once the outline closes, which
         * hands touches to the scale detector.
         */
        public boolean drawMode;
        public ScaleGestureDetector scaleDetector;
        public float scale;
        public Point startPoint;
        public Point endPoint;
        public Paint paint;
        public int bitmapWidth, bitmapHeight, screenHeight, screenWidth;
        /**
         * Static, so Done and saveCroppedImage read whichever list the most recently constructed
         * CropView created.
         */
        public static List<Point> points;

        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale *= detector.getScaleFactor();
                // The zoom stays between 0.1 and 5. At 4.5, a pinch factor of 1.2 gives 5.4, which
                // is clamped to 5.0.
                scale = Math.max(0.1f, Math.min(scale, 5.0f));
                invalidate();
                return true;
            }
        }


        public CropView(Context context, Bitmap source) {
            super(context);
            enabled = false;
            drawMode = true;
            scale = 1.0f;
            startPoint = null;
            endPoint = null;
            paint = new Paint();
            try {
                bitmap = source;
                bitmapWidth = source.getWidth();
                bitmapHeight = bitmap.getHeight();
                System.out.println("img_width" + bitmapWidth + "img_height" + bitmapHeight);
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;

                setFocusable(true);
                setFocusableInTouchMode(true);

                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                // Dashes are 10 px on and 20 px off, starting 5 px into the pattern.
                paint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 5));
                paint.setStrokeWidth(5);
                paint.setColor(Color.WHITE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
                }
                // The outline gets a 5.5 px blurred shadow offset 6 px right and down.
                paint.setShadowLayer(5.5f, 6.0f, 6.0f, 0x80000000);



                setOnTouchListener(this);

                // Replacing the static list here is what clears the previous outline whenever any
                // new CropView is made.
                points = new ArrayList<>();
                startSet = false;
                scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            } catch (Exception | Error e) {
            }
        }

        // True when the point lies within 3px of p and enough points have been drawn
        public boolean isNearPoint(Point start, Point p) {
            // The bounds are strict, so the box is 5 by 5. From start (100,100), touch (102,98)
            // matches once 10 points exist, while (103,100) does not.
            if (p.y - 3 < start.y && start.y < p.y + 3 && p.x - 3 < start.x && start.x < p.x + 3 && points.size() >= 10) {
                return true;

            }
            return false;
        }

        public static boolean isShapeComplete() {

            return true;
        }

        public boolean getBooleanValue() {
            return enabled;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // The bitmap and the outline scale together. Zoom only begins after the outline
            // closes, so no point is ever recorded under a zoom.
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, null);

            Path path = new Path();
            boolean linePathComplete = true;

            // Points are taken two at a time. With points 0 to 5, the path moves to 0, curves with
            // 2 as control and 3 as end, then with 4 and 5; point 1 is not used. With an odd
            // count, the last point is joined by a straight line and stored as endPoint.
            for (int ctr = 0; ctr < points.size(); ctr = ctr + 2) {
                Point p1 = points.get(ctr);
                if (linePathComplete) {
                    path.moveTo(p1.x, p1.y);
                    linePathComplete = false;
                } else if (ctr < points.size() - 1) {
                    Point p2 = points.get(ctr + 1);
                    path.quadTo(p1.x, p1.y, p2.x, p2.y);
                } else {
                    endPoint = points.get(ctr);
                    path.lineTo(p1.x, p1.y);
                }
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            Point p = new Point();
            // Touch coordinates are truncated to whole pixels.
            p.x = (int) event.getX();
            p.y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                TREE_Well_CropActivity.getMagnifierLayout().setVisibility(View.VISIBLE);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                try {
                    // The view's current drawing, outline included, is captured, and a 100 by 100
                    // region centred on the finger goes to the magnifier. Within 50 px of any edge
                    // the region leaves the capture, createBitmap throws, and the magnifier keeps
                    // its previous picture.
                    setDrawingCacheEnabled(true);
                    buildDrawingCache();
                    Bitmap bitmap = getDrawingCache();
                    float left = p.x - 50;
                    float top = p.y - 50;
                    Matrix matrix = new Matrix();
                    matrix.postScale(1.0f, 1.0f);
                    bitmap = Bitmap.createBitmap(bitmap, Math.round(left), Math.round(top), 100, 100, matrix, true);
                    getMagnifierImage().setImageBitmap(bitmap);
                    getMagnifierImage().invalidate();
                    destroyDrawingCache();
                    setDrawingCacheEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // While tracing, every event (down, move and up) adds a point, but only the right and
            // bottom bitmap bounds are checked.
            if (drawMode) {
                if (startSet) {
                    // Touching near the start closes the outline: startPoint is appended again and
                    // tracing ends.
                    if (isNearPoint(startPoint, p)) {
                        points.add(startPoint);
                        drawMode = false;
                        isShapeComplete();
                    } else if (p.x <= bitmapWidth && p.y <= bitmapHeight) {
                        points.add(p);
                    }
                } else {
                    if (p.x <= bitmapWidth && p.y <= bitmapHeight) {
                        points.add(p);
                    }
                }

                // The first event becomes startPoint even if it lay outside the bitmap and was not
                // added.
                if (!startSet) {
                    startPoint = p;
                    startSet = true;
                }

            } else {
                // Once the outline is closed, events only feed the pinch detector.
                scaleDetector.onTouchEvent(event);
            }

            invalidate();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                TREE_Well_CropActivity.getMagnifierLayout().setVisibility(View.GONE);
                endPoint = p;
                // Lifting the finger with more than 12 points closes an open outline by appending
                // startPoint. A lift near the start was already closed by the draw-mode branch
                // above.
                if (drawMode && points.size() > 12) {
                    if (!isNearPoint(startPoint, endPoint)) {
                        drawMode = false;
                        points.add(startPoint);
                        isShapeComplete();
                    }
                }
            }
            return true;
        }

    }

    /**
     * The blurred path is drawn first; then the bitmap is drawn over it with SRC_IN, which keeps
     * pixels only where the path left alpha, so the kept area has a soft edge. False would select
     * SRC_OUT and keep only the outside.
     */
    public void saveCroppedImage(boolean desiredShape) {


        try {
            String screenSize = String.valueOf(screenWidth) + " :: " + String.valueOf(screenHeight);
            Log.e("height", screenSize);
            System.out.println("ImageCrop=-=-=-=-=-");
            // The output has the shown bitmap's size, so every pixel inside the outline is kept.
            Bitmap newBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), currentBitmap.getConfig());
            Canvas canvas = new Canvas(newBitmap);
            Paint mPaint = new Paint();
            // A 50 px normal blur feathers the mask's edge inward and outward.
            mPaint.setMaskFilter(new BlurMaskFilter(50, BlurMaskFilter.Blur.NORMAL));
            mPaint.setAntiAlias(true);
            Path path = new Path();
            // The outline starts at its first point, not at the bitmap's corner.
            path.moveTo(CropView.points.get(0).x, CropView.points.get(0).y);
            // Here every point is joined by a straight line, unlike the curves onDraw shows. The
            // loop begins at index 0, so the first point is visited twice.
            for (int m = 0; m < CropView.points.size(); ++m) {
                path.lineTo(CropView.points.get(m).x, CropView.points.get(m).y);
            }
            System.out.println("points"+CropView.points.size());


            // The paint's default fill style fills the outline's interior rather than stroking it.
            canvas.drawPath(path, mPaint);
            if (desiredShape)
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            else
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            canvas.drawBitmap(currentBitmap, 0, 0, mPaint);
            // The result stays in the preview until the save task clears it.
            imageView.setImageBitmap(newBitmap);
            // Runs on the main thread; the writing happens in the task's background step.
            new CropSaveTask(newBitmap).execute();


        } catch (Exception | Error e) {
        }


    }

    public static void deleteDirectory(String path) {
        File file = new File(path);
        if (file.exists()) {
            // Runtime.exec splits this string at whitespace, so the path reaches rm as one
            // argument only when it holds no spaces.
            String deleteCmd = "rm -r " + path;
            Runtime runtime = Runtime.getRuntime();
            try {
                // The rm process is started but not waited on, and a failure to start it is
                // ignored.
                runtime.exec(deleteCmd);
            } catch (IOException e) {
            }

        }
    }
    /**
     * Writes a PNG named by the current millisecond into the demo folder, so each Done keeps its
     * own file.
     */
    public class CropSaveTask extends AsyncTask<File, String, File> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, so it spans the whole write.
         */
        public ProgressDialog progressDialog;
        public Bitmap bitmap;
        public CropSaveTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }


        @Override
        public File doInBackground(File... params) {
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            File myDir = new File(root + "/demo");
            myDir.mkdirs();
            // Names reach milliseconds, so two Done presses within the same millisecond would
            // share a file name.
            String fname = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + ".png";
            File file = new File(myDir, fname);
            try {
                OutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value has no effect. The file is returned even
                // if writing failed, so the scan and the check for the last image still happen.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return file;
        }

        @Override
        public void onPostExecute(File file) {
            imageView.setImageBitmap(null);

            progressDialog.dismiss();

            // Scanning registers the new file with the media store so other apps can list it.
            MediaScannerConnection.scanFile(TREE_Well_CropActivity.this,
                    new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

            int imageCount = getImageList(TREE_Well_CropActivity.this).size();
            Log.e("size",String.valueOf(imageCount)+" :: "+currentIndex);

            // After the third of three images, showNextImage has already set currentIndex to 3,
            // which matches the size, so the edit screen opens and this one closes.
            if (getImageList(TREE_Well_CropActivity.this).size() == currentIndex) {
                Intent intent = new Intent(TREE_Well_CropActivity.this, TREE_ImageEditActivity.class);
                TREE_Well_CropActivity.this.startActivity(intent);
                finish();
            }
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(TREE_Well_CropActivity.this);
            progressDialog.setTitle("Please wait...");
            // Not cancelable, so the user waits for each write to finish.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

    /**
     * Static accessor used by CropSaveTask to read the activity's selected image list.
     */
    public static ArrayList<ImageItem> getImageList(TREE_Well_CropActivity cropActivity) {
        return cropActivity.imageList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // RESULT_OK for request 123 is passed back to the caller and this screen closes.
        if (resultCode == RESULT_OK && requestCode == 123) {
            setResult(RESULT_OK);
            finish();
        }
    }


}
