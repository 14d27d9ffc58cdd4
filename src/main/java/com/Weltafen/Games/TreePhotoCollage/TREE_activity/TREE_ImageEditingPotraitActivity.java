/*
 * Runs the photo editing screen. It shows the bitmap prepared by TREE_MainPotraitActivity with a
 * frame view sized to match it, and lets the user adjust brightness, apply numbered color effects,
 * pick an overlay with adjustable transparency, and add text and picture stickers. Tool buttons
 * open and close bottom panels and tint the active button with the accent color while the others
 * go white; the back key closes one open panel per press before leaving. The font and color
 * adapters call back into this activity to set the typeface, textColor and textEditMode fields,
 * which the text done button reads when it builds a TextSticker. Saving locks the sticker view,
 * draws the main frame into a bitmap, writes it as a PNG on a background task and opens the share
 * screen; an OK result from that screen finishes this activity with OK as well.
 */
package com.Weltafen.Games.TreePhotoCollage.TREE_activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Weltafen.Games.TreePhotoCollage.R;
import com.Weltafen.Games.TreePhotoCollage.TREE_sticker.TREE_StickerView;
import com.Weltafen.Games.TreePhotoCollage.TREE_view.TREE_HorizontalListView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.BaseActivity;
import unnamed.ColorListAdapter;
import unnamed.ColorPalette;
import unnamed.DrawableSticker;
import unnamed.EffectAdapter;
import unnamed.FontListAdapter;
import unnamed.InterstitialHelper;
import unnamed.OverlayListAdapter;
import unnamed.AppPrefs;
import unnamed.StickerAssets;
import unnamed.Sticker;
import unnamed.TextSticker;
import unnamed.ViewEffects;
import androidx.core.content.ContextCompat;

/**
 * The font, color and overlay adapters are each built with this activity and report picks through
 * the three selection callbacks; onClick switches on the ids of the five tool buttons.
 */
public class TREE_ImageEditingPotraitActivity extends BaseActivity implements View.OnClickListener, FontListAdapter.FontSelectionListener, ColorListAdapter.ColorSelectionListener, OverlayListAdapter.OverlaySelectionListener {

    /**
     * imageView shows the source bitmap and receives the brightness and effect filters; frameView
     * is resized to imageView's measured size once layout is done.
     */
    public ImageView imageView,frameView,stickerButton;

    public LinearLayout bottomLayout, brightnessLayout, effectLayout ;
    public ImageView effectButton,brightnessButton,galleryButton,textButton;

    public TREE_HorizontalListView effectList;
    public Animation slideAnimation;
    public FrameLayout mainFrame;
    public RelativeLayout footerLayout;
    public SeekBar brightnessSeekBar;

    public AdView bannerAdView;
    public LinearLayout bannerContainer;
    public FontListAdapter fontAdapter;
    public ColorListAdapter colorAdapter;
    public RecyclerView fontRecycler, colorRecycler;
    /**
     * textColor 0 means no color was picked, and the done button then uses black; a picked color
     * whose int value is 0 (fully transparent) is handled the same way. textEditMode 0 makes the
     * done button create a new sticker; any other value reuses editingTextSticker and resets the
     * mode to 0.
     */
    public int textColor = 0, textEditMode = 0;
    /**
     * Stays null until a font is picked; while null, the done button leaves the sticker's typeface
     * as it is.
     */
    public Typeface typeface = null;
    /**
     * textSticker holds the sticker the done button last built or reused; editingTextSticker is
     * the one reused when textEditMode is not 0.
     */
    public TextSticker textSticker, editingTextSticker;

    public LinearLayout textTabLayout, fontTypeLayout, colorTabLayout;
    public EditText textInput;
    public ImageView doneButton;
    public RelativeLayout colorPanel;

    public TREE_StickerView stickerView;

    public SeekBar alphaSeekBar;
    /**
     * Alpha on the 0 to 255 scale that ImageView.setAlpha(int) takes; 80 equals the overlay
     * slider's starting progress, so the two agree before the first drag.
     */
    public int overlayAlpha = 80;
    /**
     * initEffectList fills this with 18 copies of one icon, and its length sets how many rows the
     * effect list shows.
     */
    public ArrayList<Integer> effectIcons = new ArrayList<>();

    public EffectAdapter effectAdapter;

    public ImageView overlayImage;
    public RecyclerView overlayRecycler;
    public OverlayListAdapter overlayAdapter;

    /**
     * This and the static helpers below let the anonymous listeners reach the activity's views and
     * helpers through an explicit instance.
     */
    public static LinearLayout getBottomLayout(TREE_ImageEditingPotraitActivity activity) {
        return activity.bottomLayout;
    }

    public static LinearLayout getBrightnessLayout(TREE_ImageEditingPotraitActivity activity) {
        return activity.brightnessLayout;
    }

    public static LinearLayout getEffectLayout(TREE_ImageEditingPotraitActivity activity) {
        return activity.effectLayout;
    }

    public static void triggerSave(TREE_ImageEditingPotraitActivity activity) {
        activity.saveEditedImage();
    }

    public static ImageView getImageView(TREE_ImageEditingPotraitActivity activity) {
        return activity.imageView;
    }


    public static ImageView getFrameView(TREE_ImageEditingPotraitActivity activity) {
        return activity.frameView;
    }



    public static EffectAdapter getEffectAdapter(TREE_ImageEditingPotraitActivity activity) {
        return activity.effectAdapter;
    }

    /**
     * The brightness seek bar listener calls this with its progress plus 50 as value.
     */
    public static void applyBrightness(TREE_ImageEditingPotraitActivity activity, ImageView imageView, int value) {
        activity.applyColorMatrix(imageView, value);
    }

    @Override
    public void onFontSelected(int position) {
        applyTypeface(position);
    }

    @Override
    public void onColorSelected(int color) {
        applyTextColor(color);
    }

    @Override
    public void onOverlaySelected(int position) {
        // Position 0 is the no-overlay entry: the overlay is hidden but keeps its previous image
        // and alpha. Other positions index the same StickerAssets.getOverlays() list that the
        // adapter was built with.
        if (position == 0) {
            overlayImage.setVisibility(View.INVISIBLE);
            return;
        }
        // Alpha is applied again on every pick so the current slider value also holds for the new
        // image.
        overlayImage.setAlpha(overlayAlpha);
        overlayImage.setVisibility(View.VISIBLE);
        overlayImage.setImageResource(StickerAssets.getOverlays().get(position));
    }

    /**
     * The capture is stored in AppPrefs before saving, so the share screen reads it from
     * there rather than from the file.
     */
    public final void saveEditedImage() {
        AppPrefs.savedBitmap = captureLayout(mainFrame);
        new SaveImageTask(AppPrefs.savedBitmap).execute();
    }

    public final Bitmap captureLayout(FrameLayout frameLayout) {
        // The lock set here is cleared only in SaveImageTask.onPostExecute, and that happens
        // whether the write succeeds or fails.
        stickerView.setLocked(true);
        // The bitmap takes the frame's current size, so the frame must already be laid out; a zero
        // width or height makes Bitmap.createBitmap throw. At 4 bytes per pixel, a 1080 by 1920
        // frame needs 1080 × 1920 × 4 = 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the frame and its child views into the bitmap instead of onto the screen.
        frameLayout.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the edited bitmap as a PNG into the app's folder on external storage, then opens the share screen.
     * A failed write says so and stays on this screen.
     */
    public class SaveImageTask extends AsyncTask<File, String, File> {
        public ProgressDialog progressDialog;
        public Bitmap bitmap;

        public SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void onPreExecute() {
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            this.progressDialog = new ProgressDialog(TREE_ImageEditingPotraitActivity.this);
            progressDialog.setTitle("Please wait...");
            progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        public File doInBackground(File... files) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            // The folder sits directly under the external storage root and takes its name from the
            // app_name string resource.
            File dir = new File(externalStorageDirectory.getAbsolutePath() + "/" + TREE_ImageEditingPotraitActivity.this.getResources().getString(R.string.app_name));
            // mkdirs returns false both when the folder already exists and when it cannot be made.
            // In the second case FileOutputStream throws below, and the task returns null.
            dir.mkdirs();
            // The name is the current date and time to the second, ordered year, month, day,
            // underscore, hour, minute, second, then .png. Two saves within the same second get
            // the same name, and the second overwrites the first.
            String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";
            File imageFile = new File(dir, fileName);
            // The path is recorded before the write. A failed write returns no file, so the share
            // screen does not open.
            AppPrefs.savedImagePath = externalStorageDirectory.getAbsolutePath() + "/"+TREE_ImageEditingPotraitActivity.this.getResources().getString(R.string.app_name)+"/" + fileName;
            // try-with-resources closes the stream whether or not the write works; any exception,
            // including a failed open, is caught and turns into a null result.
            try (OutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return imageFile;
        }

        @Override
        public void onPostExecute(File file) {
            // Dismissing and unlocking come before the null check so both also happen when the
            // write failed.
            this.progressDialog.dismiss();
            TREE_ImageEditingPotraitActivity.this.stickerView.setLocked(false);
            if (file == null) {
                Toast.makeText(TREE_ImageEditingPotraitActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // Asks the media scanner to index the new file so gallery apps can list it; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(TREE_ImageEditingPotraitActivity.this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            Intent intent = new Intent(TREE_ImageEditingPotraitActivity.this, TREE_ShareActivity.class);
            // Request code 1 is handled in onActivityResult, where an OK result also finishes this
            // activity.
            TREE_ImageEditingPotraitActivity.this.startActivityForResult(intent, 1);
        }
    }

    /**
     * Finds the panels that onClick, showBottomBar and onBackPressed toggle. Each view is looked
     * up before the setup call that uses it: brightnessSeekBar before initBrightnessListener,
     * effectList before initEffectList.
     */
    public final void initEffectViews() {
        brightnessSeekBar = (SeekBar) findViewById(R.id.seek_bright);
        initBrightnessListener();
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        brightnessLayout = (LinearLayout) findViewById(R.id.ll_brightness);
        footerLayout = (RelativeLayout) findViewById(R.id.footer);
        effectLayout = (LinearLayout) findViewById(R.id.ll_effect);
        effectList = (TREE_HorizontalListView) findViewById(R.id.hlv_effect);
        initEffectList();
    }

    public final void initImageViews() {
        mainFrame = findViewById(R.id.main_frm);
        frameView = findViewById(R.id.iv_frame);
        imageView = findViewById(R.id.iv_img);
        // The bitmap is read from a static field of TREE_MainPotraitActivity, so that screen must
        // set it before this one starts; a null value leaves the image view empty.
        imageView.setImageBitmap(TREE_MainPotraitActivity.canvasBitmap);
        overlayImage = (ImageView) findViewById(R.id.imageViewOverlay);

        // Once the image is laid out, the frame overlay takes the same size
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call so the resize runs only once. API
                // levels below Jelly Bean offer only the older removal method name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getImageView(TREE_ImageEditingPotraitActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getImageView(TREE_ImageEditingPotraitActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // For example, if the image view is laid out at 720 by 960, the frame view gets a
                // layout size of 720 by 960 and covers the same area.
                int width = getImageView(TREE_ImageEditingPotraitActivity.this).getMeasuredWidth();
                int height = getImageView(TREE_ImageEditingPotraitActivity.this).getMeasuredHeight();
                // The cast requires frameView's parent to be a FrameLayout; any other parent type
                // would throw ClassCastException here.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getFrameView(TREE_ImageEditingPotraitActivity.this).getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                getFrameView(TREE_ImageEditingPotraitActivity.this).setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Image views come first, then the effect panels and lists.
     */
    public final void initViews() {
        initImageViews();
        initEffectViews();
    }

    public final void applyTextColor(int color) {
        // With an empty editor the pick is refused with a toast and nothing is stored, so a color
        // takes effect only after some text is typed.
        if (this.textInput.getText().toString().equals("")) {
            Toast.makeText(this, "Please enter text", Toast.LENGTH_SHORT).show();
            return;
        }
        this.textInput.setTextColor(color);
        this.textColor = color;
    }

    public final void applyTypeface(int i) {
        // Same empty-text rule as applyTextColor: the font is stored only when there is text to
        // preview it on.
        if (this.textInput.getText().toString().equals("")) {
            Toast.makeText(this, "Please enter text", Toast.LENGTH_SHORT).show();
            return;
        }
        // Loads the asset at TREE_font plus a separator plus the file name of entry i. The index
        // comes from the font adapter and must be valid for StickerAssets.getFonts();
        // createFromAsset throws if the asset is missing.
        Typeface font = Typeface.createFromAsset(getAssets(), "TREE_font" + File.separator + StickerAssets.getFonts().get(i).getFileName());
        this.textInput.setTypeface(font);
        this.typeface = font;
    }

    public void hideKeyboard() {
        // Posting to a Handler on the calling thread defers the call until the current event has
        // finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) TREE_ImageEditingPotraitActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(TREE_ImageEditingPotraitActivity.this.textInput.getWindowToken(), 0);
            }
        });
    }

    public void showKeyboard() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) TREE_ImageEditingPotraitActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(TREE_ImageEditingPotraitActivity.this.textInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                TREE_ImageEditingPotraitActivity.this.textInput.requestFocus();
            }
        });
    }

    public InterstitialHelper adCallback = new InterstitialHelper() {
        @Override
        public void show() {
        }
    };


    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tree_activity_image_editing_potrait);

        /** Banner ad*/
        bannerContainer = findViewById(R.id.baannnerbottom);
        // The banner is created only if a network is active when the screen is created. Otherwise
        // the container is removed from layout and bannerAdView stays null, which onDestroy
        // checks.
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
        initViews();

        /**
         * Bottom
         */

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tree_bottom_up);
        // The bottom bar slides up when the screen opens.
        findViewById(R.id.lllbottom).setVisibility(View.VISIBLE);
        findViewById(R.id.lllbottom).startAnimation(animation);
        stickerView = (TREE_StickerView) findViewById(R.id.stickerView);
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(new TREE_StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
            }
        });
        stickerButton = findViewById(R.id.iv_sticker);
        galleryButton = findViewById(R.id.iv_gallery);
        brightnessButton = findViewById(R.id.iv_brightness);
        textButton = findViewById(R.id.iv_text);
        effectButton = findViewById(R.id.iv_effect);

        alphaSeekBar = (SeekBar) findViewById(R.id.seek);

        // A max of 255 matches the alpha range of ImageView.setAlpha(int).
        alphaSeekBar.setMax(255);

        // This runs before the change listener is attached below, so it triggers no callback;
        // overlayAlpha already holds the same 80.
        alphaSeekBar.setProgress(80);
        overlayRecycler = (RecyclerView) findViewById(R.id.recyclerViewOverlay);
        // Overlays scroll horizontally; entry 0 is treated by onOverlaySelected as no overlay.
        overlayRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        overlayAdapter = new OverlayListAdapter(this,StickerAssets.getOverlays());
        overlayRecycler.setAdapter(overlayAdapter);


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the bottom bar and both tool panels, then saves. clearAnimation stops any
                // running slide before the bar is hidden.
                adCallback.show();
                getBottomLayout(TREE_ImageEditingPotraitActivity.this).clearAnimation();
                getBottomLayout(TREE_ImageEditingPotraitActivity.this).setVisibility(View.GONE);
                getBrightnessLayout(TREE_ImageEditingPotraitActivity.this).setVisibility(View.GONE);
                getEffectLayout(TREE_ImageEditingPotraitActivity.this).setVisibility(View.GONE);
                triggerSave(TREE_ImageEditingPotraitActivity.this);
            }
        });

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress goes straight into overlayAlpha so that later overlay picks reuse
                // it; the value is also logged on every change.
                overlayAlpha = progress;
                Log.e("alpha", String.valueOf(progress));
                overlayImage.setAlpha(overlayAlpha);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        this.colorPanel = findViewById(R.id.relColor);
        this.textTabLayout = findViewById(R.id.layTextTab);
        this.textInput = (EditText) findViewById(R.id.editText);
        this.fontTypeLayout = (LinearLayout) findViewById(R.id.layFontType);
        this.colorTabLayout = (LinearLayout) findViewById(R.id.layColor);
        this.doneButton = (ImageView) findViewById(R.id.layDone);

        this.fontRecycler = findViewById(R.id.recyclerViewFont);
        // Fonts are listed vertically; the adapter reports picks through onFontSelected.
        this.fontRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


        fontAdapter = new FontListAdapter(this, StickerAssets.getFonts());
        fontRecycler.setAdapter(fontAdapter);

        colorRecycler = findViewById(R.id.recyclerViewColor);
        // Colors are laid out in a two-column grid and reported through onColorSelected.
        colorRecycler.setLayoutManager(new GridLayoutManager(this, 2));

        colorAdapter = new ColorListAdapter(this, new ColorPalette());
        colorRecycler.setAdapter(colorAdapter);

        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty editor adds or changes nothing, but the keyboard and text tab still
                // close below.
                if (!TREE_ImageEditingPotraitActivity.this.textInput.getText().toString().equals("")) {
                    if (TREE_ImageEditingPotraitActivity.this.textEditMode == 0) {
                        TREE_ImageEditingPotraitActivity.this.textSticker = new TextSticker(TREE_ImageEditingPotraitActivity.this);
                    } else {
                        TREE_ImageEditingPotraitActivity.this.textSticker = TREE_ImageEditingPotraitActivity.this.editingTextSticker;
                    }
                    // The background drawable is set again each time, also on a reused sticker.
                    TREE_ImageEditingPotraitActivity.this.textSticker.setDrawable(ContextCompat.getDrawable(TREE_ImageEditingPotraitActivity.this, R.drawable.tree_xml_sticker_background));
                    TREE_ImageEditingPotraitActivity.this.textSticker.setText(TREE_ImageEditingPotraitActivity.this.textInput.getText().toString());
                    TREE_ImageEditingPotraitActivity.this.textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    Typeface selectedTypeface = TREE_ImageEditingPotraitActivity.this.typeface;
                    if (selectedTypeface != null) {
                        TREE_ImageEditingPotraitActivity.this.textSticker.setTypeface(selectedTypeface);
                    }
                    if (TREE_ImageEditingPotraitActivity.this.textColor != 0) {
                        TREE_ImageEditingPotraitActivity.this.textSticker.setTextColor(TREE_ImageEditingPotraitActivity.this.textColor);
                    } else {
                        TREE_ImageEditingPotraitActivity.this.textSticker.setTextColor(Color.BLACK);
                    }
                    // resizeText runs after text, font and color are set, so the sizing uses the
                    // final content.
                    TREE_ImageEditingPotraitActivity.this.textSticker.resizeText();
                    // In edit mode the existing sticker is passed to replace, and the mode goes
                    // back to 0 so the next done creates a new sticker.
                    if (TREE_ImageEditingPotraitActivity.this.textEditMode == 0) {
                        TREE_ImageEditingPotraitActivity.this.stickerView.addSticker(TREE_ImageEditingPotraitActivity.this.textSticker);
                    } else {
                        TREE_ImageEditingPotraitActivity.this.stickerView.replace(TREE_ImageEditingPotraitActivity.this.editingTextSticker);
                        TREE_ImageEditingPotraitActivity.this.textEditMode = 0;
                    }
                }
                TREE_ImageEditingPotraitActivity.this.hideKeyboard();
                TREE_ImageEditingPotraitActivity.this.textTabLayout.setVisibility(View.GONE);
            }
        });
        this.fontTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The font tab and the color tab each show one picker and hide the other, so
                // exactly one of them is visible.
                TREE_ImageEditingPotraitActivity.this.hideKeyboard();
                TREE_ImageEditingPotraitActivity.this.fontRecycler.setVisibility(View.VISIBLE);
                TREE_ImageEditingPotraitActivity.this.colorPanel.setVisibility(View.GONE);
            }
        });
        this.colorTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TREE_ImageEditingPotraitActivity.this.hideKeyboard();
                TREE_ImageEditingPotraitActivity.this.colorPanel.setVisibility(View.VISIBLE);
                TREE_ImageEditingPotraitActivity.this.fontRecycler.setVisibility(View.GONE);
            }
        });
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        // Each tool case tints its own button with the accent color and the other buttons white.
        // Brightness and effect toggle their panel; opening one goes through showBottomBar, which
        // first hides both panels.
        switch (view.getId()) {
            case R.id.iv_brightness:
                galleryButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                effectButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                textButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                stickerButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                adCallback.show();
                if (brightnessLayout.getVisibility() == View.GONE) {
                    showBottomBar();
                    // The footer is hidden while the brightness or effect panel is open.
                    footerLayout.setVisibility(View.GONE);
                    brightnessLayout.setVisibility(View.VISIBLE);
                    brightnessButton.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                } else {
                    brightnessLayout.setVisibility(View.GONE);
                    brightnessButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                }
                break;
            case R.id.iv_effect:
                galleryButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                brightnessButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                textButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                stickerButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                adCallback.show();
                if (effectLayout.getVisibility() == View.GONE) {
                    showBottomBar();
                    footerLayout.setVisibility(View.GONE);
                    effectLayout.setVisibility(View.VISIBLE);
                    effectButton.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                } else {
                    effectLayout.setVisibility(View.GONE);
                    effectButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                }
                break;

            case R.id.iv_gallery:
                adCallback.show();
                // Gallery toggles the footer and the bottom bar together. Opening also closes both
                // tool panels and slides the bar up; closing hides both. The four other buttons
                // are set back to white in either case.
                if (footerLayout.getVisibility() == View.GONE) {
                    footerLayout.setVisibility(View.VISIBLE);
                    effectLayout.setVisibility(View.GONE);
                    brightnessLayout.setVisibility(View.GONE);
                    Animation animation = slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tree_bottom_to_top);
                    bottomLayout.startAnimation(animation);
                    bottomLayout.setVisibility(View.VISIBLE);
                    galleryButton.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                } else {
                    footerLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    galleryButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                }
                effectButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                brightnessButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                textButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                stickerButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                break;


            case R.id.iv_sticker:
                galleryButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                effectButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                brightnessButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                textButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                stickerButton.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                adCallback.show();
                // Panels close and the sticker picker opens with request code 17. The sticker
                // button keeps the accent tint until onResume or the picker's result resets it.
                bottomLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.GONE);

                Intent intent = new Intent(TREE_ImageEditingPotraitActivity.this, TREE_AddStickerActivity.class);
                startActivityForResult(intent, 17);
                break;
            case R.id.iv_text:
                galleryButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                effectButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                brightnessButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                stickerButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                textButton.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                adCallback.show();
                bottomLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.GONE);
                // Opening the text tab resets the editor to a blank state: empty text, black, the
                // default typeface, and cleared typeface and textColor fields for the done button
                // to read. textEditMode is left unchanged.
                textTabLayout.setVisibility(View.VISIBLE);
                this.textInput.setText("");
                this.textInput.setTextColor(Color.BLACK);
                this.textInput.setTypeface(null, Typeface.NORMAL);
                this.typeface = null;
                this.textColor = 0;
                this.fontRecycler.setVisibility(View.VISIBLE);
                this.colorPanel.setVisibility(View.GONE);
                showKeyboard();
                break;
        }
    }

    @Override
    public void onResume() {
        // On return from the sticker picker or the share screen, the text and sticker highlights
        // go back to white.
        if (textButton != null) {
            textButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);

        }
        if (stickerButton != null) {
            stickerButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        }

        super.onResume();
    }

    public final void applyColorMatrix(ImageView imageView, int value) {
        // Offsets the red, green and blue channels by the same amount
        float colorValue = (float) (value - 255);
        // The 4 by 5 matrix is stored row by row; the last entry of each color row is its offset,
        // and the alpha row passes alpha through unchanged.
        this.colorMatrix = new float[]{1.0f, 0.0f, 0.0f, 0.0f, colorValue, 0.0f, 1.0f, 0.0f, 0.0f, colorValue, 0.0f, 0.0f, 1.0f, 0.0f, colorValue, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
        // setColorFilter replaces whatever filter the image view had before.
        this.imageView.setColorFilter(new ColorMatrixColorFilter(this.colorMatrix));
    }

    public final void initEffectList() {
        // Eighteen rows, at positions 0 to 17.
        for (int i = 0; i < 18; i++) {
            effectIcons.add(R.mipmap.tree_icon);
        }
        effectAdapter = new EffectAdapter(this, effectIcons);
        effectList.setAdapter(effectAdapter);

        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter stores the picked position and the list redraws so the highlight
                // moves.
                getEffectAdapter(TREE_ImageEditingPotraitActivity.this).setSelectedPosition(i);
                getEffectAdapter(TREE_ImageEditingPotraitActivity.this).notifyDataSetChanged();
                // Each position calls the ViewEffects method with the same number on the image
                // view.
                if (i == 0) {
                    ViewEffects.applyEffect0(getImageView(TREE_ImageEditingPotraitActivity.this));
                } else if (i == 1) {
                    ViewEffects.applyEffect1(getImageView(TREE_ImageEditingPotraitActivity.this));
                } else if (i == 2) {
                    ViewEffects.applyEffect2(getImageView(TREE_ImageEditingPotraitActivity.this));
                } else if (i == 3) {
                    ViewEffects.applyEffect3(getImageView(TREE_ImageEditingPotraitActivity.this));
                } else if (i == 4) {
                    ViewEffects.applyEffect4(getImageView(TREE_ImageEditingPotraitActivity.this));
                } else if (i == 5) {
                    ViewEffects.applyEffect5(getImageView(TREE_ImageEditingPotraitActivity.this));
                } else if (i == 6) {
                    ViewEffects.applyEffect6(getImageView(TREE_ImageEditingPotraitActivity.this));
                } else if (i == 7) {
                    ViewEffects.applyEffect7(getImageView(TREE_ImageEditingPotraitActivity.this));
                } else if (i == 8) {
                    ViewEffects.applyEffect8(getImageView(TREE_ImageEditingPotraitActivity.this));
                } else if (i == 9) {
                    ViewEffects.applyEffect9(getImageView(TREE_ImageEditingPotraitActivity.this));
                } else if (i == 10) {
                    ViewEffects.applyEffect10(getImageView(TREE_ImageEditingPotraitActivity.this));
                } else if (i == 11) {
                    ViewEffects.applyEffect11(getImageView(TREE_ImageEditingPotraitActivity.this));
                } else if (i == 12) {
                    ViewEffects.applyEffect12(getImageView(TREE_ImageEditingPotraitActivity.this));
                } else if (i == 13) {
                    ViewEffects.applyEffect13(getImageView(TREE_ImageEditingPotraitActivity.this));
                } else if (i == 14) {
                    ViewEffects.applyEffect14(getImageView(TREE_ImageEditingPotraitActivity.this));
                } else if (i == 15) {
                    ViewEffects.applyEffect15(getImageView(TREE_ImageEditingPotraitActivity.this));
                } else if (i == 16) {
                    ViewEffects.applyEffect16(getImageView(TREE_ImageEditingPotraitActivity.this));
                } else if (i == 17) {
                    ViewEffects.applyEffect17(getImageView(TREE_ImageEditingPotraitActivity.this));
                } else if (i == 18) {
                    ViewEffects.applyEffect18(getImageView(TREE_ImageEditingPotraitActivity.this));
                }
            }
        });
    }

    public final void initBrightnessListener() {
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adding 50 shifts the range: progress 0 becomes value 50, which applyColorMatrix
                // turns into an offset of -205.
                applyBrightness(TREE_ImageEditingPotraitActivity.this, getImageView(TREE_ImageEditingPotraitActivity.this), progress + 50);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @SuppressLint("WrongConstant")
    public final void showBottomBar() {
        // Shows the bottom bar and hides both tool panels; the brightness and effect cases then
        // show the panel they want.
        bottomLayout.setVisibility(View.VISIBLE);
        brightnessLayout.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);
        slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tree_bottom_to_top);
        bottomLayout.startAnimation(slideAnimation);
    }

    @Override
    public void onBackPressed() {
        // Each back press closes only the first open item, in this order: brightness panel, effect
        // panel, then footer with the bottom bar. Only when none is open does the activity leave.
        if (brightnessLayout.getVisibility() == View.VISIBLE) {
            brightnessLayout.setVisibility(View.GONE);
            brightnessButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        } else if (effectLayout.getVisibility() == View.VISIBLE) {
            effectLayout.setVisibility(View.GONE);
            effectButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        } else if (footerLayout.getVisibility() == View.VISIBLE) {
            footerLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            galleryButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts as the identity matrix, which changes nothing; applyColorMatrix replaces it on each
     * brightness change.
     */
    public float[] colorMatrix = new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_OK is ignored for every request.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The share screen finished with OK, so OK is passed back to this activity's
                    // caller and the editor closes.
                    setResult(RESULT_OK);
                    finish();
                    return;
                case 17:
                    stickerButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                    // The picked sticker is read from a static field of TREE_AddStickerActivity; a
                    // null value adds nothing.
                    if (TREE_AddStickerActivity.selectedSticker != null) {
                        this.stickerView.addSticker(new DrawableSticker(TREE_AddStickerActivity.selectedSticker));
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network, and also when the active one is neither
        // connected nor connecting.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public final void loadBannerAd() {
        // The placement id comes from the banner_fb string resource; the banner has a fixed height
        // of 50.
        bannerAdView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(bannerAdView);
        // Load errors are only logged, with the message and code; the other callbacks do nothing.
        bannerAdView.loadAd(bannerAdView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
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
        }).build());
        bannerAdView.loadAd();
    }

    @Override
    public void onDestroy() {
        // bannerAdView is null when no network was available at creation, so there is nothing to
        // destroy.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }
}
