package com.Weltafen.Games.TreePhotoCollage.TREE_activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.Weltafen.Games.TreePhotoCollage.R;
import com.Weltafen.Games.TreePhotoCollage.TREE_MyApplication;
import com.Weltafen.Games.TreePhotoCollage.TREE_view.TREE_HorizontalListView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import lal.adhish.gifprogressbar.GifView;

import androidx.core.content.FileProvider;

import yuku.ambilwarna.AmbilWarnaDialog;

import unnamed.BaseActivity;
import unnamed.AppState;
import unnamed.BitmapBlur;
import unnamed.DragTouchListener;
import unnamed.EffectAdapter;
import unnamed.FallbackUris;
import unnamed.ViewEffects;

/**
 * Each of the eight slots is spread over four parallel groups of fields with the same number:
 * borderLayoutN is the frame that gets the stroke and the touch listener, slotImageN shows the
 * photo, imageRadioN selects it and photoBitmapN holds the decoded file. Changing a slot therefore
 * means keeping these fields, the radio handler, the delete handler and onResume in step.
 */
public class TREE_MainPotraitActivity extends BaseActivity {

    /**
     * Static snapshot of canvasLayout, written by the done handler just before the editor opens;
     * being static, it stays reachable through the class after this activity has moved on.
     */
    public static Bitmap canvasBitmap;
    /**
     * Static source bitmap for the side-blur slider. The slider listener feathers this undecorated
     * photo rather than what the slot view currently shows, so repeated slider moves do not stack
     * blurs. The radio handler points it at photoBitmapN, and onResume points it at photoBitmap1.
     */
    public static Bitmap currentBitmap;
    /**
     * Static slot views, looked up again in each onCreate; selectedImageView points at one of them
     * or is null.
     */
    public static ImageView slotImage1, slotImage2, slotImage3, slotImage4, slotImage5, slotImage6, slotImage7, slotImage8;
    /**
     * Seed color for the color picker, starting at white; it is updated on OK, so the dialog
     * reopens on the last chosen color.
     */
    public int selectedColor = Color.WHITE;
    /**
     * Read from the default preferences key isAppInstalled; false means the first run, which sends
     * the shortcut broadcast once and then stores true.
     */
    public boolean isAppInstalled = false;
    public SharedPreferences prefs;
    public RelativeLayout canvasLayout, previewLayout;
    /**
     * Static panels: seekLayout opens when a slot is selected, and backsLayout is toggled by the
     * backsLay button; both are closed by the back key.
     */
    public static RelativeLayout seekLayout, backsLayout;
    public RadioGroup imageRadioGroup;
    public RadioButton imageRadio1, imageRadio2, imageRadio3, imageRadio4, imageRadio5, imageRadio6, imageRadio7, imageRadio8;
    public RoundedImageView bgThumb1, bgThumb2, bgThumb3, bgThumb4, bgThumb5, bgThumb6, bgThumb7, bgThumb8, bgThumb9, bgThumb10, bgThumb11, bgThumb12;
    public CircleImageView colorButton, cameraButton, galleryButton;
    public Bitmap backgroundBitmap;
    public ImageView mainImage;
    public SeekBar blurSeek;
    public RelativeLayout borderLayout1, borderLayout2, borderLayout3, borderLayout4, borderLayout5, borderLayout6, borderLayout7, borderLayout8;
    /**
     * Code of the selected slot, the slot number times 100 (100 for slot 1 up to 800 for slot 8);
     * the delete handler switches on it to know which frame, view and radio button to clear.
     */
    public int selectedSlot = 0;
    /**
     * Scratch JPEG shared by camera, gallery and crop: on the external storage root when it is
     * mounted, otherwise in the app's private files directory. Gallery picks are copied into it,
     * the camera is told to write to it through captureUri when storage is mounted, and its path
     * is passed to TREE_CropActivity as image-path.
     */
    public File tempPhotoFile;
    public InterstitialAd interstitialAd;
    public AdView bannerAd;
    public LinearLayout bannerLayout;
    /**
     * Static application context, used by the radio handler to load the slide-in animation; the
     * application context does not hold this activity.
     */
    public static Context appContext;
    /**
     * opacitySeek runs 0 to 255 and is read inverted as alpha. sideBlurSeek starts at 0 to 300
     * with progress 150 and is re-ranged by addBlurLayer to the size of each new layer.
     */
    public static SeekBar opacitySeek, sideBlurSeek;
    public static LinearLayout doneLayout, backButtonLayout, blurBgLayout;
    /**
     * Made visible whenever a slot is selected, and set INVISIBLE, keeping its space in the
     * layout, after a delete.
     */
    public static Button deleteButton;
    public LinearLayout footerLayout;
    public TREE_HorizontalListView effectList;
    /**
     * File paths read by loadImagePaths; index i feeds slot i+1, and loadImagePaths replaces the
     * list object on each call.
     */
    public ArrayList<String> imagePaths;
    /**
     * Decoded photos for slots 1 to 8. onResume overwrites only the ones the current path count
     * reaches, so a smaller set leaves earlier bitmaps in the higher fields while their views are
     * emptied and their radio buttons hidden.
     */
    public Bitmap photoBitmap1, photoBitmap2, photoBitmap3, photoBitmap4, photoBitmap5, photoBitmap6, photoBitmap7, photoBitmap8;
    public TREE_MyApplication app;
    public EffectAdapter effectAdapter;
    public LinearLayout effectContainer;
    public LinearLayout effectLayout;
    public Animation bottomUpAnimation;
    public Animation bottomToTopAnimation;
    /**
     * Boxed flags, null until a handler first assigns them. hideSeekFlag is set true when a
     * handler hides seekLayout and false when the opacity button opens it; resetFlag is set true
     * by several of the panel handlers.
     */
    public static Boolean hideSeekFlag;
    /**
     * The slot view every editing control acts on: the opacity and side-blur sliders, the effects
     * and delete. Null means nothing is selected. The effect container, opacity button, delete
     * button and effect list check for null, while the two seek bar listeners require it to be
     * non-null when they run.
     */
    public static ImageView selectedImageView;
    public static Boolean resetFlag;
    /**
     * Current feather radius in pixels. It starts at 150 to match sideBlurSeek's initial progress,
     * follows the slider, and is set by addBlurLayer to half of the new range.
     */
    public int sideBlurRadius = 150;
    /**
     * Kept in a field so addBlurLayer can detach it while re-ranging sideBlurSeek and attach the
     * same instance again afterwards.
     */
    public SeekBar.OnSeekBarChangeListener sideBlurListener;
    /**
     * Ad wait dialog created by showLoadingDialog; openEditorWithAd dismisses it just before
     * showing the interstitial.
     */
    public AlertDialog loadingDialog;
    /**
     * One icon per effect-list entry; setupEffectList fills it with 18 copies of the app icon,
     * giving positions 0 to 17.
     */
    public ArrayList<Integer> effectIcons = new ArrayList<Integer>();
    /**
     * Last bitmap returned by the crop screen for request 8, which is passed to addBlurLayer.
     */
    public Bitmap croppedBitmap;
    /**
     * Content URI built by FileProvider for tempPhotoFile and handed to the camera as its output
     * target.
     */
    public Uri captureUri;

    /**
     * Builds the screen: loads ads, picks the scratch file, looks up views, sets the default
     * background and slot 1 as the selection, then wires every button, slider and thumbnail. Views
     * must be found before the handlers that use them are attached, and the radio listener is
     * attached only after slot 1 is checked, so that first check does not run it.
     */
    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




        // The layout must be inflated before any findViewById below, or each lookup returns null.
        setContentView(R.layout.tree_activity_main_potrait);

        bannerLayout = findViewById(R.id.baannnerbottom);

        // The banner is requested only when a network is available; without one its container is
        // removed from layout with GONE. The interstitial below is requested either way.
        if (isNetworkConnected()) {
            loadBannerAd();
            bannerLayout.setVisibility(View.VISIBLE);
        }
        else {
            bannerLayout.setVisibility(View.GONE);
        }


        loadInterstitialAd();


        // Application instance, used below as the context of the select-image toast.
        this.app = TREE_MyApplication.getInstance();

        // Created here so that onResume, which calls clear() on this list before reloading, does
        // not find it null.
        this.imagePaths = new ArrayList<>();
        // A static field written through this; the app context it holds is used for animations
        // inside the anonymous handlers.
        this.appContext = getApplicationContext();
        // "mounted" is the value of Environment.MEDIA_MOUNTED; when external storage is not
        // mounted the scratch file falls back to internal storage.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            this.tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            this.tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }

        this.doneLayout = (LinearLayout) findViewById(R.id.done);
        this.backButtonLayout = (LinearLayout) findViewById(R.id.back);
        this.deleteButton = (Button) findViewById(R.id.delete);
        this.effectContainer = (LinearLayout) findViewById(R.id.efflay);
        this.blurBgLayout = (LinearLayout) findViewById(R.id.ll_blurbg);
        this.blurSeek = (SeekBar) findViewById(R.id.seek_blurbg);
        this.effectLayout = (LinearLayout) findViewById(R.id.ll_effect);
        this.effectList = (TREE_HorizontalListView) findViewById(R.id.hlv_effect);
        // Runs after effectList is found on the line above, since it sets the adapter and the
        // click listener on that view.
        setupEffectList();
        // selectedImageView is static and can still point at a view of an earlier instance, so it
        // is cleared before slot 1 is selected below.
        selectedImageView = null;
        this.borderLayout1 = (RelativeLayout) findViewById(R.id.border1);
        this.borderLayout2 = (RelativeLayout) findViewById(R.id.border2);
        this.borderLayout3 = (RelativeLayout) findViewById(R.id.border3);
        this.borderLayout4 = (RelativeLayout) findViewById(R.id.border4);
        this.borderLayout5 = (RelativeLayout) findViewById(R.id.border5);
        this.borderLayout6 = (RelativeLayout) findViewById(R.id.border6);
        this.borderLayout7 = (RelativeLayout) findViewById(R.id.border7);
        this.borderLayout8 = (RelativeLayout) findViewById(R.id.border8);

        this.mainImage = (ImageView) findViewById(R.id.image);
        slotImage1 = (ImageView) findViewById(R.id.image1);
        slotImage2 = (ImageView) findViewById(R.id.image2);
        slotImage3 = (ImageView) findViewById(R.id.image3);
        slotImage4 = (ImageView) findViewById(R.id.image4);
        slotImage5 = (ImageView) findViewById(R.id.image5);
        slotImage6 = (ImageView) findViewById(R.id.image6);
        slotImage7 = (ImageView) findViewById(R.id.image7);
        slotImage8 = (ImageView) findViewById(R.id.image8);

        this.colorButton = (CircleImageView) findViewById(R.id.colorback);
        this.cameraButton = (CircleImageView) findViewById(R.id.cam1);
        this.galleryButton = (CircleImageView) findViewById(R.id.gal1);
        this.canvasLayout = (RelativeLayout) findViewById(R.id.rel);
        this.footerLayout = (LinearLayout) findViewById(R.id.footer);
        // Kept invisible until the slide-up animation further down makes it visible.
        this.footerLayout.setVisibility(View.INVISIBLE);
        this.opacitySeek = (SeekBar) findViewById(R.id.seek);
        // A max of 255 matches the alpha range. The listener is attached later, so setting
        // progress 125 here changes no view.
        this.opacitySeek.setMax(255);
        this.opacitySeek.setProgress(125);
        this.sideBlurSeek = (SeekBar) findViewById(R.id.sideblur_seek);
        // Initial range 0 to 300 with progress sideBlurRadius (150); the listener is not attached
        // yet, so this sets no bitmap.
        this.sideBlurSeek.setMax(300);
        this.sideBlurSeek.setProgress(sideBlurRadius);
        this.previewLayout = findViewById(R.id.rel1);
        this.seekLayout = (RelativeLayout) findViewById(R.id.seek_rel);
        this.backsLayout = (RelativeLayout) findViewById(R.id.backs_rel);
        this.bgThumb1 = (RoundedImageView) findViewById(R.id.b1);
        this.bgThumb2 = (RoundedImageView) findViewById(R.id.b2);
        this.bgThumb3 = (RoundedImageView) findViewById(R.id.b3);
        this.bgThumb4 = (RoundedImageView) findViewById(R.id.b4);
        this.bgThumb5 = (RoundedImageView) findViewById(R.id.b5);
        this.bgThumb6 = (RoundedImageView) findViewById(R.id.b6);
        this.bgThumb7 = (RoundedImageView) findViewById(R.id.b7);
        this.bgThumb8 = (RoundedImageView) findViewById(R.id.b8);
        this.bgThumb9 = (RoundedImageView) findViewById(R.id.b9);
        this.bgThumb10 = (RoundedImageView) findViewById(R.id.b10);
        this.bgThumb11 = (RoundedImageView) findViewById(R.id.b11);
        this.bgThumb12 = (RoundedImageView) findViewById(R.id.b12);
        // The accent border marks bgThumb1 as the current background, matching tree_bg1 loaded
        // below; the camera, gallery and color buttons and most of the other thumbnails start
        // white.
        this.bgThumb1.setBorderColor(getResources().getColor(R.color.colorAccent));
        this.cameraButton.setBorderColor(Color.WHITE);
        this.galleryButton.setBorderColor(Color.WHITE);
        this.colorButton.setBorderColor(Color.WHITE);
        this.bgThumb3.setBorderColor(Color.WHITE);
        this.bgThumb4.setBorderColor(Color.WHITE);
        this.bgThumb5.setBorderColor(Color.WHITE);
        this.bgThumb6.setBorderColor(Color.WHITE);
        this.bgThumb7.setBorderColor(Color.WHITE);
        this.bgThumb8.setBorderColor(Color.WHITE);
        this.bgThumb9.setBorderColor(Color.WHITE);
        this.bgThumb10.setBorderColor(Color.WHITE);
        this.bgThumb11.setBorderColor(Color.WHITE);
        this.bgThumb12.setBorderColor(Color.WHITE);
        // Default background. backgroundBitmap is kept as the unblurred original that the blur
        // slider works from, while mainImage shows it.
        this.backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tree_bg1);
        this.backgroundBitmap = prepareBitmap(this.backgroundBitmap);
        this.mainImage.setImageBitmap(this.backgroundBitmap);
        // Full-size canvas with a transparent background, so mainImage shows through; the color
        // picker later replaces the transparency with a solid color.
        this.canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.canvasLayout.setBackgroundColor(Color.TRANSPARENT);
        this.imageRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        this.imageRadio1 = (RadioButton) findViewById(R.id.img1);
        this.imageRadio2 = (RadioButton) findViewById(R.id.img2);
        this.imageRadio3 = (RadioButton) findViewById(R.id.img3);
        this.imageRadio4 = (RadioButton) findViewById(R.id.img4);
        this.imageRadio5 = (RadioButton) findViewById(R.id.img5);
        this.imageRadio6 = (RadioButton) findViewById(R.id.img6);
        this.imageRadio7 = (RadioButton) findViewById(R.id.img7);
        this.imageRadio8 = (RadioButton) findViewById(R.id.img8);
        // Checked before the radio listener is attached, so no callback runs, and the block below
        // repeats slot 1's selection by hand. Unlike the listener, it leaves seekLayout and the
        // delete button as the layout defines them.
        this.imageRadio1.setChecked(true);
        if (this.imageRadio1.isChecked()) {
            this.borderLayout5.setBackground(null);
            this.borderLayout2.setBackground(null);
            this.borderLayout3.setBackground(null);
            this.borderLayout4.setBackground(null);
            this.borderLayout1.setBackgroundResource(R.drawable.tree_xml_stroke_border3);
            this.borderLayout6.setBackground(null);
            this.borderLayout7.setBackground(null);
            this.borderLayout8.setBackground(null);
            // Only the selected frame gets a DragTouchListener; all the others get null, so
            // touches on them are not handled here.
            this.borderLayout1.setOnTouchListener(new DragTouchListener());
            this.borderLayout5.setOnTouchListener(null);
            this.borderLayout2.setOnTouchListener(null);
            this.borderLayout3.setOnTouchListener(null);
            this.borderLayout4.setOnTouchListener(null);
            this.borderLayout6.setOnTouchListener(null);
            this.borderLayout7.setOnTouchListener(null);
            this.borderLayout8.setOnTouchListener(null);
            // photoBitmap1 is still null at this point, because no file is decoded until onResume,
            // which sets currentBitmap again once photos exist.
            currentBitmap = this.photoBitmap1;
            selectedImageView = slotImage1;
            selectedSlot = 100;
        }
        // All eight branches follow one pattern: strip the stroke and the touch listener from the
        // seven other frames, give the chosen frame the stroke drawable and a new
        // DragTouchListener, show delete and seekLayout, hide blurBgLayout, and point
        // currentBitmap, selectedImageView and selectedSlot at the chosen slot. Example: checking
        // img3 leaves frame 3 as the only one with a touch listener and sets selectedSlot to 300.
        this.imageRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.img1) {
                    TREE_MainPotraitActivity.this.borderLayout5.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout2.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout3.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout4.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout1.setBackgroundResource(R.drawable.tree_xml_stroke_border3);
                    TREE_MainPotraitActivity.this.borderLayout6.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout7.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout8.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout1.setOnTouchListener(new DragTouchListener());
                    TREE_MainPotraitActivity.this.borderLayout5.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout2.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout3.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout4.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout6.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout7.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout8.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.blurBgLayout.setVisibility(View.GONE);
                    TREE_MainPotraitActivity.deleteButton.setVisibility(View.VISIBLE);
                    // The slide-in animation runs only when the panel is not already visible, so
                    // switching between slots with the panel open does not replay it.
                    if (TREE_MainPotraitActivity.this.seekLayout.getVisibility() != View.VISIBLE) {
                        TREE_MainPotraitActivity.this.seekLayout.startAnimation(AnimationUtils.loadAnimation(TREE_MainPotraitActivity.this.appContext, R.anim.tree_bottom_to_top));
                    }
                    TREE_MainPotraitActivity.this.seekLayout.setVisibility(View.VISIBLE);
                    // currentBitmap takes the decoded file, not the view's current content, so a
                    // side blur already applied to this slot is redone from the original when the
                    // slider moves.
                    currentBitmap = TREE_MainPotraitActivity.this.photoBitmap1;
                    selectedImageView = TREE_MainPotraitActivity.slotImage1;
                    selectedSlot = 100;
                } else if (checkedId == R.id.img2) {
                    TREE_MainPotraitActivity.this.borderLayout1.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout5.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout3.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout4.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout2.setBackgroundResource(R.drawable.tree_xml_stroke_border3);
                    TREE_MainPotraitActivity.this.borderLayout6.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout7.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout8.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout2.setOnTouchListener(new DragTouchListener());
                    TREE_MainPotraitActivity.this.borderLayout1.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout5.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout3.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout4.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout6.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout7.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout8.setOnTouchListener(null);
                    TREE_MainPotraitActivity.deleteButton.setVisibility(View.VISIBLE);
                    if (TREE_MainPotraitActivity.this.seekLayout.getVisibility() != View.VISIBLE) {
                        TREE_MainPotraitActivity.this.seekLayout.startAnimation(AnimationUtils.loadAnimation(TREE_MainPotraitActivity.this.appContext, R.anim.tree_bottom_to_top));
                    }
                    TREE_MainPotraitActivity.this.seekLayout.setVisibility(View.VISIBLE);
                    currentBitmap = TREE_MainPotraitActivity.this.photoBitmap2;
                    selectedImageView = TREE_MainPotraitActivity.slotImage2;
                    selectedSlot = 200;
                    TREE_MainPotraitActivity.this.blurBgLayout.setVisibility(View.GONE);
                } else if (checkedId == R.id.img3) {
                    TREE_MainPotraitActivity.this.borderLayout1.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout2.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout5.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout4.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout3.setBackgroundResource(R.drawable.tree_xml_stroke_border3);
                    TREE_MainPotraitActivity.this.borderLayout6.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout7.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout8.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout3.setOnTouchListener(new DragTouchListener());
                    TREE_MainPotraitActivity.this.borderLayout1.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout2.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout5.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout4.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout6.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout7.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout8.setOnTouchListener(null);
                    TREE_MainPotraitActivity.selectedImageView = TREE_MainPotraitActivity.slotImage3;
                    TREE_MainPotraitActivity.deleteButton.setVisibility(View.VISIBLE);
                    if (TREE_MainPotraitActivity.this.seekLayout.getVisibility() != View.VISIBLE) {
                        TREE_MainPotraitActivity.this.seekLayout.startAnimation(AnimationUtils.loadAnimation(TREE_MainPotraitActivity.this.appContext, R.anim.tree_bottom_to_top));
                    }
                    TREE_MainPotraitActivity.this.seekLayout.setVisibility(View.VISIBLE);
                    currentBitmap = TREE_MainPotraitActivity.this.photoBitmap3;
                    TREE_MainPotraitActivity.this.blurBgLayout.setVisibility(View.GONE);
                    selectedSlot = 300;
                } else if (checkedId == R.id.img4) {
                    TREE_MainPotraitActivity.this.borderLayout1.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout2.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout3.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout5.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout4.setBackgroundResource(R.drawable.tree_xml_stroke_border3);
                    TREE_MainPotraitActivity.this.borderLayout6.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout7.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout8.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout4.setOnTouchListener(new DragTouchListener());
                    TREE_MainPotraitActivity.this.borderLayout1.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout2.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout3.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout5.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout6.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout7.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout8.setOnTouchListener(null);
                    TREE_MainPotraitActivity.selectedImageView = TREE_MainPotraitActivity.slotImage4;
                    TREE_MainPotraitActivity.deleteButton.setVisibility(View.VISIBLE);
                    if (TREE_MainPotraitActivity.this.seekLayout.getVisibility() != View.VISIBLE) {
                        TREE_MainPotraitActivity.this.seekLayout.startAnimation(AnimationUtils.loadAnimation(TREE_MainPotraitActivity.this.appContext, R.anim.tree_bottom_to_top));
                    }
                    TREE_MainPotraitActivity.this.seekLayout.setVisibility(View.VISIBLE);
                    currentBitmap = TREE_MainPotraitActivity.this.photoBitmap4;
                    TREE_MainPotraitActivity.this.blurBgLayout.setVisibility(View.GONE);
                    selectedSlot = 400;
                } else if (checkedId == R.id.img5) {
                    TREE_MainPotraitActivity.this.borderLayout1.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout2.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout3.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout4.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout5.setBackgroundResource(R.drawable.tree_xml_stroke_border3);
                    TREE_MainPotraitActivity.this.borderLayout6.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout7.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout8.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout5.setOnTouchListener(new DragTouchListener());
                    TREE_MainPotraitActivity.this.borderLayout1.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout2.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout3.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout4.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout6.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout7.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout8.setOnTouchListener(null);
                    TREE_MainPotraitActivity.selectedImageView = TREE_MainPotraitActivity.slotImage5;
                    TREE_MainPotraitActivity.deleteButton.setVisibility(View.VISIBLE);
                    if (TREE_MainPotraitActivity.this.seekLayout.getVisibility() != View.VISIBLE) {
                        TREE_MainPotraitActivity.this.seekLayout.startAnimation(AnimationUtils.loadAnimation(TREE_MainPotraitActivity.this.appContext, R.anim.tree_bottom_to_top));
                    }
                    TREE_MainPotraitActivity.this.seekLayout.setVisibility(View.VISIBLE);
                    currentBitmap = TREE_MainPotraitActivity.this.photoBitmap5;
                    TREE_MainPotraitActivity.this.blurBgLayout.setVisibility(View.GONE);
                    selectedSlot = 500;
                } else if (checkedId == R.id.img6) {
                    TREE_MainPotraitActivity.this.borderLayout1.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout2.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout3.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout4.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout6.setBackgroundResource(R.drawable.tree_xml_stroke_border3);
                    TREE_MainPotraitActivity.this.borderLayout5.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout7.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout8.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout6.setOnTouchListener(new DragTouchListener());
                    TREE_MainPotraitActivity.this.borderLayout1.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout2.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout3.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout4.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout5.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout7.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout8.setOnTouchListener(null);
                    TREE_MainPotraitActivity.selectedImageView = TREE_MainPotraitActivity.slotImage6;
                    TREE_MainPotraitActivity.deleteButton.setVisibility(View.VISIBLE);
                    if (TREE_MainPotraitActivity.this.seekLayout.getVisibility() != View.VISIBLE) {
                        TREE_MainPotraitActivity.this.seekLayout.startAnimation(AnimationUtils.loadAnimation(TREE_MainPotraitActivity.this.appContext, R.anim.tree_bottom_to_top));
                    }
                    TREE_MainPotraitActivity.this.seekLayout.setVisibility(View.VISIBLE);
                    currentBitmap = TREE_MainPotraitActivity.this.photoBitmap6;
                    TREE_MainPotraitActivity.this.blurBgLayout.setVisibility(View.GONE);
                    selectedSlot = 600;
                } else if (checkedId == R.id.img7) {
                    TREE_MainPotraitActivity.this.borderLayout1.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout2.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout3.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout4.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout7.setBackgroundResource(R.drawable.tree_xml_stroke_border3);
                    TREE_MainPotraitActivity.this.borderLayout6.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout5.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout8.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout7.setOnTouchListener(new DragTouchListener());
                    TREE_MainPotraitActivity.this.borderLayout1.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout2.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout3.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout4.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout6.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout5.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout8.setOnTouchListener(null);
                    TREE_MainPotraitActivity.selectedImageView = TREE_MainPotraitActivity.slotImage7;
                    TREE_MainPotraitActivity.deleteButton.setVisibility(View.VISIBLE);
                    if (TREE_MainPotraitActivity.this.seekLayout.getVisibility() != View.VISIBLE) {
                        TREE_MainPotraitActivity.this.seekLayout.startAnimation(AnimationUtils.loadAnimation(TREE_MainPotraitActivity.this.appContext, R.anim.tree_bottom_to_top));
                    }
                    TREE_MainPotraitActivity.this.seekLayout.setVisibility(View.VISIBLE);
                    currentBitmap = TREE_MainPotraitActivity.this.photoBitmap7;
                    TREE_MainPotraitActivity.this.blurBgLayout.setVisibility(View.GONE);
                    selectedSlot = 700;
                } else if (checkedId == R.id.img8) {
                    TREE_MainPotraitActivity.this.borderLayout1.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout2.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout3.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout4.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout8.setBackgroundResource(R.drawable.tree_xml_stroke_border3);
                    TREE_MainPotraitActivity.this.borderLayout6.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout7.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout5.setBackground(null);
                    TREE_MainPotraitActivity.this.borderLayout8.setOnTouchListener(new DragTouchListener());
                    TREE_MainPotraitActivity.this.borderLayout1.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout2.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout3.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout4.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout6.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout7.setOnTouchListener(null);
                    TREE_MainPotraitActivity.this.borderLayout5.setOnTouchListener(null);
                    TREE_MainPotraitActivity.selectedImageView = TREE_MainPotraitActivity.slotImage8;
                    TREE_MainPotraitActivity.deleteButton.setVisibility(View.VISIBLE);
                    if (TREE_MainPotraitActivity.this.seekLayout.getVisibility() != View.VISIBLE) {
                        TREE_MainPotraitActivity.this.seekLayout.startAnimation(AnimationUtils.loadAnimation(TREE_MainPotraitActivity.this.appContext, R.anim.tree_bottom_to_top));
                    }
                    TREE_MainPotraitActivity.this.seekLayout.setVisibility(View.VISIBLE);
                    currentBitmap = TREE_MainPotraitActivity.this.photoBitmap8;
                    TREE_MainPotraitActivity.this.blurBgLayout.setVisibility(View.GONE);
                    selectedSlot = 800;
                } else {
                    Toast.makeText(TREE_MainPotraitActivity.this.getApplicationContext(), "choice: Vibration", Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Makes the footer visible and slides it in from the bottom, then opens the default
            // preferences for the first-run check.
            bottomUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tree_bottom_up);
            footerLayout.setVisibility(View.VISIBLE);
            footerLayout.startAnimation(bottomUpAnimation);
            this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
            this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The default false is returned while the key is absent, which marks the first run.
            this.isAppInstalled = this.prefs.getBoolean("isAppInstalled", false);


        }
        else {

            bottomUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tree_bottom_up);
            footerLayout.setVisibility(View.VISIBLE);
            footerLayout.startAnimation(bottomUpAnimation);
            this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
            this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
            this.isAppInstalled = this.prefs.getBoolean("isAppInstalled", false);

        }

        // The shortcut broadcast is sent on the first run, then true is stored with commit, which
        // writes synchronously, so the flag is saved before onCreate goes on.
        if (!this.isAppInstalled) {
            addLauncherShortcut();
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putBoolean("isAppInstalled", true);
            editor.commit();
        }
        // Routing through onBackPressed closes the top open panel first and leaves the screen only
        // when no panel is open.
        this.backButtonLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TREE_MainPotraitActivity.this.onBackPressed();
            }
        });

        // Opens the effect list only when a slot is selected; otherwise a toast asks for a
        // selection.
        this.effectContainer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (TREE_MainPotraitActivity.selectedImageView != null) {
                    TREE_MainPotraitActivity.this.effectLayout.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(TREE_MainPotraitActivity.this.app, "Select image first", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each move blurs backgroundBitmap by the progress value with BitmapBlur.blur and shows
        // the result in mainImage. backgroundBitmap itself is not replaced, so blurs do not stack,
        // and moving back to a lower value works from the original.
        this.blurSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Nothing is blurred when no background bitmap is held, for example after a
                // request 9 crop result came back null.
                if (TREE_MainPotraitActivity.this.backgroundBitmap != null) {
                    TREE_MainPotraitActivity.this.mainImage.setImageBitmap(BitmapBlur.blur(TREE_MainPotraitActivity.this.backgroundBitmap, progress));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Hides the open panels and opens TREE_ImageSelectionActivity with request 111.
        // onActivityResult has no branch for 111; when this screen resumes, onResume loads the
        // slots if AppState.imagesReady is set.
        findViewById(R.id.camgalLay).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TREE_MainPotraitActivity.this.effectLayout.setVisibility(View.GONE);
                TREE_MainPotraitActivity.this.blurBgLayout.setVisibility(View.GONE);
                TREE_MainPotraitActivity.this.seekLayout.setVisibility(View.GONE);
                hideSeekFlag = true;
                TREE_MainPotraitActivity.this.backsLayout.setVisibility(View.GONE);
                resetFlag = true;
                TREE_MainPotraitActivity.this.startActivityForResult(new Intent(TREE_MainPotraitActivity.this, TREE_ImageSelectionActivity.class), 111);
            }
        });
        // Toggles the background thumbnails panel, sliding it in when it opens; the seek and blur
        // panels are closed, so only one of the three panels shows at a time.
        findViewById(R.id.backsLay).setOnClickListener(new OnClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onClick(View v) {
                TREE_MainPotraitActivity.this.effectLayout.setVisibility(View.GONE);
                if (TREE_MainPotraitActivity.this.backsLayout.getVisibility() == View.GONE) {
                    bottomToTopAnimation = AnimationUtils.loadAnimation(TREE_MainPotraitActivity.this.getApplicationContext(), R.anim.tree_bottom_to_top);
                    backsLayout.startAnimation(bottomToTopAnimation);
                    TREE_MainPotraitActivity.this.backsLayout.setVisibility(View.VISIBLE);
                } else {
                    TREE_MainPotraitActivity.this.backsLayout.setVisibility(View.GONE);
                }
                TREE_MainPotraitActivity.this.seekLayout.setVisibility(View.GONE);
                TREE_MainPotraitActivity.this.blurBgLayout.setVisibility(View.GONE);
            }
        });
        // Toggles the background blur panel with the same slide-in, closing the seek and
        // backgrounds panels.
        findViewById(R.id.blurBGLay).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TREE_MainPotraitActivity.this.effectLayout.setVisibility(View.GONE);
                if (TREE_MainPotraitActivity.this.blurBgLayout.getVisibility() == View.VISIBLE) {
                    TREE_MainPotraitActivity.this.blurBgLayout.setVisibility(View.GONE);
                } else {
                    bottomToTopAnimation = AnimationUtils.loadAnimation(TREE_MainPotraitActivity.this.getApplicationContext(), R.anim.tree_bottom_to_top);
                    blurBgLayout.startAnimation(bottomToTopAnimation);
                    TREE_MainPotraitActivity.this.blurBgLayout.setVisibility(View.VISIBLE);
                }
                TREE_MainPotraitActivity.this.seekLayout.setVisibility(View.GONE);
                TREE_MainPotraitActivity.this.backsLayout.setVisibility(View.GONE);
            }
        });
        // Three cases: with no slot selected a toast shows and seekLayout stays hidden; an open
        // panel is closed; otherwise the panel slides in and the other two panels close.
        findViewById(R.id.opacityLay).setOnClickListener(new OnClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onClick(View v) {
                TREE_MainPotraitActivity.this.effectLayout.setVisibility(View.GONE);
                if (TREE_MainPotraitActivity.selectedImageView == null) {
                    TREE_MainPotraitActivity.this.seekLayout.setVisibility(View.GONE);
                    Toast.makeText(TREE_MainPotraitActivity.this.getApplicationContext(), TREE_MainPotraitActivity.this.getResources().getString(R.string.selectim), Toast.LENGTH_SHORT).show();
                } else if (TREE_MainPotraitActivity.this.seekLayout.getVisibility() == View.VISIBLE) {
                    TREE_MainPotraitActivity.this.seekLayout.setVisibility(View.GONE);
                    hideSeekFlag = true;
                } else {
                    bottomToTopAnimation = AnimationUtils.loadAnimation(TREE_MainPotraitActivity.this.getApplicationContext(), R.anim.tree_bottom_to_top);
                    seekLayout.startAnimation(bottomToTopAnimation);
                    TREE_MainPotraitActivity.this.seekLayout.setVisibility(View.VISIBLE);
                    hideSeekFlag = false;
                    TREE_MainPotraitActivity.this.backsLayout.setVisibility(View.GONE);
                    resetFlag = true;
                    TREE_MainPotraitActivity.this.blurBgLayout.setVisibility(View.GONE);
                }
            }
        });
        // Sets the selected slot's alpha from the slider, read inverted.
        this.opacitySeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverted so the slider reads as transparency: progress 0 gives alpha 255
                // (opaque), the default 125 gives 255 - 125 = 130, and 255 gives 0 (invisible).
                int alpha = TREE_MainPotraitActivity.this.opacitySeek.getMax() - progress;
                // API 16 and below use ImageView.setAlpha(int), newer versions setImageAlpha; both
                // take the 0 to 255 value. selectedImageView must be non-null whenever the slider
                // moves.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    TREE_MainPotraitActivity.selectedImageView.setAlpha(alpha);
                } else {
                    TREE_MainPotraitActivity.selectedImageView.setImageAlpha(alpha);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Re-feathers the selected slot from currentBitmap at the slider's radius; both
        // selectedImageView and currentBitmap must be non-null when it runs.
        this.sideBlurSeek.setOnSeekBarChangeListener(this.sideBlurListener = new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // BlurMaskFilter accepts only a radius above 0, so progress 0 is drawn with radius
                // 1 and recorded as 1.
                if (progress == 0) {
                    TREE_MainPotraitActivity.selectedImageView.setImageBitmap(TREE_MainPotraitActivity.this.applyBlurMask(TREE_MainPotraitActivity.currentBitmap, 1));
                    TREE_MainPotraitActivity.selectedImageView.setContentDescription("1");
                    TREE_MainPotraitActivity.this.sideBlurRadius = 1;
                    return;
                }
                TREE_MainPotraitActivity.selectedImageView.setImageBitmap(TREE_MainPotraitActivity.this.applyBlurMask(TREE_MainPotraitActivity.currentBitmap, progress));
                // The radius is also stored as the view's content description and in
                // sideBlurRadius; for example, progress 40 gives radius 40 and the text "40".
                TREE_MainPotraitActivity.selectedImageView.setContentDescription("" + progress);
                TREE_MainPotraitActivity.this.sideBlurRadius = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Marks the color button as the chosen background source, turns every other source white,
        // and opens a color picker seeded with selectedColor.
        this.colorButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                TREE_MainPotraitActivity.this.colorButton.setBorderColor(TREE_MainPotraitActivity.this.getResources().getColor(R.color.colorAccent));
                TREE_MainPotraitActivity.this.galleryButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.cameraButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb1.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb2.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb3.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb4.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb5.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb6.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb7.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb8.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb9.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb10.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb11.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb12.setBorderColor(Color.WHITE);
                new AmbilWarnaDialog(TREE_MainPotraitActivity.this, TREE_MainPotraitActivity.this.selectedColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @SuppressLint({"WrongConstant"})
                    public void onOk(AmbilWarnaDialog colorPickerDialog, int color) {
                        // On OK the chosen color becomes canvasLayout's background, selectedColor
                        // remembers it, mainImage's bitmap is cleared and the panels close.
                        TREE_MainPotraitActivity.this.canvasLayout.setBackgroundColor(color);
                        TREE_MainPotraitActivity.this.selectedColor = color;
                        TREE_MainPotraitActivity.this.canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        TREE_MainPotraitActivity.this.mainImage.setImageBitmap(null);
                        TREE_MainPotraitActivity.this.blurBgLayout.setVisibility(View.GONE);
                        TREE_MainPotraitActivity.this.seekLayout.setVisibility(View.GONE);
                        TREE_MainPotraitActivity.hideSeekFlag = true;
                        TREE_MainPotraitActivity.this.backsLayout.setVisibility(View.GONE);
                        TREE_MainPotraitActivity.resetFlag = true;
                        // The background blur has no picture to act on for a plain color, so the
                        // slider is reset and disabled; picking a thumbnail, the camera or the
                        // gallery enables it again.
                        TREE_MainPotraitActivity.this.blurSeek.setProgress(0);
                        TREE_MainPotraitActivity.this.blurSeek.setEnabled(false);
                    }

                    public void onCancel(AmbilWarnaDialog colorPickerDialog) {
                    }
                }).show();
            }
        });
        // Marks the camera as the background source, resets the background blur, and asks a camera
        // app for a photo; request 1888 continues in onActivityResult, which sends the file to the
        // crop screen.
        this.cameraButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                TREE_MainPotraitActivity.this.blurSeek.setProgress(0);
                TREE_MainPotraitActivity.this.blurSeek.setEnabled(true);
                TREE_MainPotraitActivity.this.cameraButton.setBorderColor(TREE_MainPotraitActivity.this.getResources().getColor(R.color.colorAccent));
                TREE_MainPotraitActivity.this.galleryButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.colorButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb1.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb2.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb3.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb4.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb5.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb6.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb7.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb8.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb9.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb10.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb11.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb12.setBorderColor(Color.WHITE);
                // "android.media.action.IMAGE_CAPTURE" is MediaStore.ACTION_IMAGE_CAPTURE, and the
                // "output" extra below is MediaStore.EXTRA_OUTPUT, the location the camera app
                // writes the full-size image to.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                try {
                    Uri outputUri;
                    if ("mounted".equals(Environment.getExternalStorageState())) {
                        // FileProvider builds a content URI for tempPhotoFile; its authority, the
                        // package name plus ".my.package.name.provider", has to match a provider
                        // declared for this app, or getUriForFile throws.
                        TREE_MainPotraitActivity.this.captureUri = FileProvider.getUriForFile(TREE_MainPotraitActivity.this,
                                TREE_MainPotraitActivity.this.getApplicationContext().getPackageName() + ".my.package.name.provider", TREE_MainPotraitActivity.this.tempPhotoFile);
                        outputUri = TREE_MainPotraitActivity.this.captureUri;
                    } else {
                        // When storage is not mounted the camera gets FallbackUris.defaultUri
                        // instead of the scratch file.
                        outputUri = FallbackUris.defaultUri;
                    }
                    intent.putExtra("output", outputUri);
                    intent.putExtra("return-data", true);
                    // If no app handles the capture intent, ActivityNotFoundException is caught
                    // below and the tap does nothing more.
                    TREE_MainPotraitActivity.this.startActivityForResult(intent, 1888);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        // Marks the gallery as the background source, resets the background blur and opens an
        // image picker with request 9; onActivityResult copies the pick into tempPhotoFile and
        // sends it to the crop screen.
        this.galleryButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                TREE_MainPotraitActivity.this.blurSeek.setProgress(0);
                TREE_MainPotraitActivity.this.blurSeek.setEnabled(true);
                TREE_MainPotraitActivity.this.galleryButton.setBorderColor(TREE_MainPotraitActivity.this.getResources().getColor(R.color.colorAccent));
                TREE_MainPotraitActivity.this.cameraButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.colorButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb1.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb2.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb3.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb4.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb5.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb6.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb7.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb8.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb9.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb10.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb11.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb12.setBorderColor(Color.WHITE);
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setType("image/*");
                TREE_MainPotraitActivity.this.startActivityForResult(intent, 9);
            }
        });
        // Removes the selected slot: its image, stroke and touch listener are cleared and its
        // radio button hidden, then the selection is dropped and the delete button and seekLayout
        // are hidden. With no selection the tap does nothing.
        this.deleteButton.setOnClickListener(new OnClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onClick(View v) {
                if (TREE_MainPotraitActivity.selectedImageView != null) {
                    // Clears the view through the shared reference first; the branch below then
                    // clears the same slot through its own fields.
                    TREE_MainPotraitActivity.selectedImageView.setImageBitmap(null);
                    if (TREE_MainPotraitActivity.this.selectedSlot == 100) {
                        TREE_MainPotraitActivity.this.borderLayout1.setBackground(null);
                        TREE_MainPotraitActivity.slotImage1.setImageBitmap(null);
                        TREE_MainPotraitActivity.this.borderLayout1.setOnTouchListener(null);
                        // Hiding the radio button keeps the emptied slot from being chosen again
                        // until onResume loads a new set. Example: with selectedSlot 300 only
                        // borderLayout3, slotImage3 and imageRadio3 change, and slots 1, 2 and 4
                        // to 8 keep their images.
                        TREE_MainPotraitActivity.this.imageRadio1.setVisibility(View.GONE);
                    } else if (TREE_MainPotraitActivity.this.selectedSlot == 200) {
                        TREE_MainPotraitActivity.this.borderLayout2.setBackground(null);
                        TREE_MainPotraitActivity.slotImage2.setImageBitmap(null);
                        TREE_MainPotraitActivity.this.borderLayout2.setOnTouchListener(null);
                        TREE_MainPotraitActivity.this.imageRadio2.setVisibility(View.GONE);
                    } else if (TREE_MainPotraitActivity.this.selectedSlot == 300) {
                        TREE_MainPotraitActivity.this.borderLayout3.setBackground(null);
                        TREE_MainPotraitActivity.slotImage3.setImageBitmap(null);
                        TREE_MainPotraitActivity.this.borderLayout3.setOnTouchListener(null);
                        TREE_MainPotraitActivity.this.imageRadio3.setVisibility(View.GONE);
                    } else if (TREE_MainPotraitActivity.this.selectedSlot == 400) {
                        TREE_MainPotraitActivity.this.borderLayout4.setBackground(null);
                        TREE_MainPotraitActivity.slotImage4.setImageBitmap(null);
                        TREE_MainPotraitActivity.this.borderLayout4.setOnTouchListener(null);
                        TREE_MainPotraitActivity.this.imageRadio4.setVisibility(View.GONE);
                    } else if (TREE_MainPotraitActivity.this.selectedSlot == 500) {
                        TREE_MainPotraitActivity.this.borderLayout5.setBackground(null);
                        TREE_MainPotraitActivity.slotImage5.setImageBitmap(null);
                        TREE_MainPotraitActivity.this.borderLayout5.setOnTouchListener(null);
                        TREE_MainPotraitActivity.this.imageRadio5.setVisibility(View.GONE);
                    } else if (TREE_MainPotraitActivity.this.selectedSlot == 600) {
                        TREE_MainPotraitActivity.this.borderLayout6.setBackground(null);
                        TREE_MainPotraitActivity.slotImage6.setImageBitmap(null);
                        TREE_MainPotraitActivity.this.borderLayout6.setOnTouchListener(null);
                        TREE_MainPotraitActivity.this.imageRadio6.setVisibility(View.GONE);
                    } else if (TREE_MainPotraitActivity.this.selectedSlot == 700) {
                        TREE_MainPotraitActivity.this.borderLayout7.setBackground(null);
                        TREE_MainPotraitActivity.slotImage7.setImageBitmap(null);
                        TREE_MainPotraitActivity.this.borderLayout7.setOnTouchListener(null);
                        TREE_MainPotraitActivity.this.imageRadio7.setVisibility(View.GONE);
                    } else if (TREE_MainPotraitActivity.this.selectedSlot == 800) {
                        TREE_MainPotraitActivity.this.borderLayout8.setBackground(null);
                        TREE_MainPotraitActivity.slotImage8.setImageBitmap(null);
                        TREE_MainPotraitActivity.this.borderLayout8.setOnTouchListener(null);
                        TREE_MainPotraitActivity.this.imageRadio8.setVisibility(View.GONE);
                    }
                    // With the selection null and seekLayout hidden, the opacity and side-blur
                    // sliders cannot be reached again until another slot is selected.
                    TREE_MainPotraitActivity.selectedImageView = null;
                    TREE_MainPotraitActivity.deleteButton.setVisibility(View.INVISIBLE);
                    TREE_MainPotraitActivity.this.seekLayout.setVisibility(View.GONE);
                    hideSeekFlag = true;
                }
            }
        });
        // Flattens the collage: selection strokes and panels are removed, canvasLayout is drawn
        // into its drawing cache, a bitmap made from that cache becomes canvasBitmap, and
        // openEditorWithAd opens the editor, with an ad first when one is loaded.
        this.doneLayout.setOnClickListener(new OnClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onClick(View v) {
                TREE_MainPotraitActivity.this.effectLayout.setVisibility(View.GONE);
                // Strokes are cleared before the capture, so a selection frame inside canvasLayout
                // is not drawn into the snapshot; they return on the next radio change.
                TREE_MainPotraitActivity.this.borderLayout1.setBackground(null);
                TREE_MainPotraitActivity.this.borderLayout2.setBackground(null);
                TREE_MainPotraitActivity.this.borderLayout3.setBackground(null);
                TREE_MainPotraitActivity.this.borderLayout4.setBackground(null);
                TREE_MainPotraitActivity.this.borderLayout5.setBackground(null);
                TREE_MainPotraitActivity.this.borderLayout6.setBackground(null);
                TREE_MainPotraitActivity.this.borderLayout7.setBackground(null);
                TREE_MainPotraitActivity.this.borderLayout8.setBackground(null);
                TREE_MainPotraitActivity.this.blurBgLayout.setVisibility(View.GONE);
                TREE_MainPotraitActivity.this.seekLayout.setVisibility(View.GONE);
                hideSeekFlag = true;
                TREE_MainPotraitActivity.this.backsLayout.setVisibility(View.GONE);
                resetFlag = true;
                // The drawing cache exists only while it is enabled, so createBitmap reads it
                // between the two calls, and disabling the cache again releases it.
                TREE_MainPotraitActivity.this.canvasLayout.setDrawingCacheEnabled(true);
                canvasBitmap = Bitmap.createBitmap(TREE_MainPotraitActivity.this.canvasLayout.getDrawingCache());
                TREE_MainPotraitActivity.this.canvasLayout.setDrawingCacheEnabled(false);
                // prepareBitmap hands the bitmap back unchanged, so canvasBitmap stays the
                // snapshot taken above.
                TREE_MainPotraitActivity.canvasBitmap = TREE_MainPotraitActivity.this.prepareBitmap(canvasBitmap);
                openEditorWithAd();
            }
        });
        // Each of the twelve thumbnails selects one bundled background: reset and enable the
        // background blur, give this thumbnail the accent border and every other source a white
        // one, decode its drawable into backgroundBitmap, show it in mainImage, and drop any color
        // chosen earlier from canvasLayout's background.
        this.bgThumb1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TREE_MainPotraitActivity.this.blurSeek.setProgress(0);
                TREE_MainPotraitActivity.this.blurSeek.setEnabled(true);
                TREE_MainPotraitActivity.this.bgThumb1.setBorderColor(TREE_MainPotraitActivity.this.getResources().getColor(R.color.colorAccent));
                TREE_MainPotraitActivity.this.cameraButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.galleryButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.colorButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb3.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb4.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb5.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb6.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb7.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb8.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb9.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb10.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb11.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb12.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb2.setBorderColor(Color.WHITE);
                // A fresh full-size copy is decoded on each tap; backgroundBitmap then becomes the
                // original the blur slider reads.
                TREE_MainPotraitActivity.this.backgroundBitmap = BitmapFactory.decodeResource(TREE_MainPotraitActivity.this.getResources(), R.drawable.tree_bg1);
                TREE_MainPotraitActivity.this.backgroundBitmap = TREE_MainPotraitActivity.this.prepareBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.mainImage.setImageBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                // The layout params are set to MATCH_PARENT again on every background change, as
                // in onCreate and in the color handler.
                TREE_MainPotraitActivity.this.canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                TREE_MainPotraitActivity.this.canvasLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        // Same steps with tree_bg2; the handlers for bgThumb3 to bgThumb12 below repeat them with
        // tree_bg3 to tree_bg12.
        this.bgThumb2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TREE_MainPotraitActivity.this.blurSeek.setProgress(0);
                TREE_MainPotraitActivity.this.blurSeek.setEnabled(true);
                TREE_MainPotraitActivity.this.bgThumb2.setBorderColor(TREE_MainPotraitActivity.this.getResources().getColor(R.color.colorAccent));
                TREE_MainPotraitActivity.this.cameraButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.galleryButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.colorButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb3.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb4.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb5.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb6.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb7.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb8.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb9.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb10.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb11.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb12.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb1.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.backgroundBitmap = BitmapFactory.decodeResource(TREE_MainPotraitActivity.this.getResources(), R.drawable.tree_bg2);
                TREE_MainPotraitActivity.this.backgroundBitmap = TREE_MainPotraitActivity.this.prepareBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.mainImage.setImageBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                TREE_MainPotraitActivity.this.canvasLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        this.bgThumb3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TREE_MainPotraitActivity.this.blurSeek.setProgress(0);
                TREE_MainPotraitActivity.this.blurSeek.setEnabled(true);
                TREE_MainPotraitActivity.this.bgThumb3.setBorderColor(TREE_MainPotraitActivity.this.getResources().getColor(R.color.colorAccent));
                TREE_MainPotraitActivity.this.cameraButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.galleryButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.colorButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb2.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb4.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb5.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb6.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb7.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb8.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb9.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb10.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb11.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb12.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb1.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.backgroundBitmap = BitmapFactory.decodeResource(TREE_MainPotraitActivity.this.getResources(), R.drawable.tree_bg3);
                TREE_MainPotraitActivity.this.backgroundBitmap = TREE_MainPotraitActivity.this.prepareBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.mainImage.setImageBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                TREE_MainPotraitActivity.this.canvasLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        this.bgThumb4.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TREE_MainPotraitActivity.this.blurSeek.setProgress(0);
                TREE_MainPotraitActivity.this.blurSeek.setEnabled(true);
                TREE_MainPotraitActivity.this.bgThumb4.setBorderColor(TREE_MainPotraitActivity.this.getResources().getColor(R.color.colorAccent));
                TREE_MainPotraitActivity.this.cameraButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.galleryButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.colorButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb2.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb3.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb5.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb6.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb7.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb8.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb9.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb10.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb11.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb12.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb1.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.backgroundBitmap = BitmapFactory.decodeResource(TREE_MainPotraitActivity.this.getResources(), R.drawable.tree_bg4);
                TREE_MainPotraitActivity.this.backgroundBitmap = TREE_MainPotraitActivity.this.prepareBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.mainImage.setImageBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                TREE_MainPotraitActivity.this.canvasLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        this.bgThumb5.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TREE_MainPotraitActivity.this.blurSeek.setProgress(0);
                TREE_MainPotraitActivity.this.blurSeek.setEnabled(true);
                TREE_MainPotraitActivity.this.bgThumb5.setBorderColor(TREE_MainPotraitActivity.this.getResources().getColor(R.color.colorAccent));
                TREE_MainPotraitActivity.this.cameraButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.galleryButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.colorButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb2.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb3.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb4.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb6.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb7.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb8.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb9.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb10.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb11.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb12.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb1.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.backgroundBitmap = BitmapFactory.decodeResource(TREE_MainPotraitActivity.this.getResources(), R.drawable.tree_bg5);
                TREE_MainPotraitActivity.this.backgroundBitmap = TREE_MainPotraitActivity.this.prepareBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.mainImage.setImageBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                TREE_MainPotraitActivity.this.canvasLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        this.bgThumb6.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TREE_MainPotraitActivity.this.blurSeek.setProgress(0);
                TREE_MainPotraitActivity.this.blurSeek.setEnabled(true);
                TREE_MainPotraitActivity.this.bgThumb6.setBorderColor(TREE_MainPotraitActivity.this.getResources().getColor(R.color.colorAccent));
                TREE_MainPotraitActivity.this.cameraButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.galleryButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.colorButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb2.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb3.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb4.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb5.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb7.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb8.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb9.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb10.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb11.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb12.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb1.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.backgroundBitmap = BitmapFactory.decodeResource(TREE_MainPotraitActivity.this.getResources(), R.drawable.tree_bg6);
                TREE_MainPotraitActivity.this.backgroundBitmap = TREE_MainPotraitActivity.this.prepareBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.mainImage.setImageBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                TREE_MainPotraitActivity.this.canvasLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        this.bgThumb7.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TREE_MainPotraitActivity.this.blurSeek.setProgress(0);
                TREE_MainPotraitActivity.this.blurSeek.setEnabled(true);
                TREE_MainPotraitActivity.this.bgThumb7.setBorderColor(TREE_MainPotraitActivity.this.getResources().getColor(R.color.colorAccent));
                TREE_MainPotraitActivity.this.cameraButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.galleryButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.colorButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb2.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb3.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb4.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb5.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb6.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb8.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb9.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb10.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb11.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb12.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb1.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.backgroundBitmap = BitmapFactory.decodeResource(TREE_MainPotraitActivity.this.getResources(), R.drawable.tree_bg7);
                TREE_MainPotraitActivity.this.backgroundBitmap = TREE_MainPotraitActivity.this.prepareBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.mainImage.setImageBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                TREE_MainPotraitActivity.this.canvasLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        this.bgThumb8.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TREE_MainPotraitActivity.this.blurSeek.setProgress(0);
                TREE_MainPotraitActivity.this.blurSeek.setEnabled(true);
                TREE_MainPotraitActivity.this.bgThumb8.setBorderColor(TREE_MainPotraitActivity.this.getResources().getColor(R.color.colorAccent));
                TREE_MainPotraitActivity.this.cameraButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.galleryButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.colorButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb2.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb3.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb4.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb5.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb6.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb7.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb9.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb10.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb11.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb12.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb1.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.backgroundBitmap = BitmapFactory.decodeResource(TREE_MainPotraitActivity.this.getResources(), R.drawable.tree_bg8);
                TREE_MainPotraitActivity.this.backgroundBitmap = TREE_MainPotraitActivity.this.prepareBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.mainImage.setImageBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                TREE_MainPotraitActivity.this.canvasLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        this.bgThumb9.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TREE_MainPotraitActivity.this.blurSeek.setProgress(0);
                TREE_MainPotraitActivity.this.blurSeek.setEnabled(true);
                TREE_MainPotraitActivity.this.bgThumb9.setBorderColor(TREE_MainPotraitActivity.this.getResources().getColor(R.color.colorAccent));
                TREE_MainPotraitActivity.this.cameraButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.galleryButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.colorButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb2.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb3.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb4.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb5.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb6.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb7.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb8.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb10.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb11.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb12.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb1.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.backgroundBitmap = BitmapFactory.decodeResource(TREE_MainPotraitActivity.this.getResources(), R.drawable.tree_bg9);
                TREE_MainPotraitActivity.this.backgroundBitmap = TREE_MainPotraitActivity.this.prepareBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.mainImage.setImageBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                TREE_MainPotraitActivity.this.canvasLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        this.bgThumb10.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TREE_MainPotraitActivity.this.blurSeek.setProgress(0);

                TREE_MainPotraitActivity.this.blurSeek.setEnabled(true);
                TREE_MainPotraitActivity.this.bgThumb10.setBorderColor(TREE_MainPotraitActivity.this.getResources().getColor(R.color.colorAccent));
                TREE_MainPotraitActivity.this.cameraButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.galleryButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.colorButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb2.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb3.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb4.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb5.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb6.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb7.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb8.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb9.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb11.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb12.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb1.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.backgroundBitmap = BitmapFactory.decodeResource(TREE_MainPotraitActivity.this.getResources(), R.drawable.tree_bg10);
                TREE_MainPotraitActivity.this.backgroundBitmap = TREE_MainPotraitActivity.this.prepareBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.mainImage.setImageBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                TREE_MainPotraitActivity.this.canvasLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        this.bgThumb11.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TREE_MainPotraitActivity.this.blurSeek.setProgress(0);
                TREE_MainPotraitActivity.this.blurSeek.setEnabled(true);
                TREE_MainPotraitActivity.this.bgThumb11.setBorderColor(TREE_MainPotraitActivity.this.getResources().getColor(R.color.colorAccent));
                TREE_MainPotraitActivity.this.cameraButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.galleryButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.colorButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb2.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb3.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb4.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb5.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb6.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb7.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb8.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb9.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb10.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb12.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb1.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.backgroundBitmap = BitmapFactory.decodeResource(TREE_MainPotraitActivity.this.getResources(), R.drawable.tree_bg11);
                TREE_MainPotraitActivity.this.backgroundBitmap = TREE_MainPotraitActivity.this.prepareBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.mainImage.setImageBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                TREE_MainPotraitActivity.this.canvasLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        this.bgThumb12.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TREE_MainPotraitActivity.this.blurSeek.setProgress(0);
                TREE_MainPotraitActivity.this.blurSeek.setEnabled(true);
                TREE_MainPotraitActivity.this.bgThumb12.setBorderColor(TREE_MainPotraitActivity.this.getResources().getColor(R.color.colorAccent));
                TREE_MainPotraitActivity.this.cameraButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.galleryButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.colorButton.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb2.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb3.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb4.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb5.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb6.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb7.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb8.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb9.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb10.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb11.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.bgThumb1.setBorderColor(Color.WHITE);
                TREE_MainPotraitActivity.this.backgroundBitmap = BitmapFactory.decodeResource(TREE_MainPotraitActivity.this.getResources(), R.drawable.tree_bg12);
                TREE_MainPotraitActivity.this.backgroundBitmap = TREE_MainPotraitActivity.this.prepareBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.mainImage.setImageBitmap(TREE_MainPotraitActivity.this.backgroundBitmap);
                TREE_MainPotraitActivity.this.canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                TREE_MainPotraitActivity.this.canvasLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }

    /**
     * Asks a launcher to add a home-screen shortcut by broadcasting the INSTALL_SHORTCUT action
     * with the app name, the tree_icon resource and an intent that opens TREE_StartActivity;
     * duplicate false asks the launcher not to add a second copy.
     */
    public void addLauncherShortcut() {
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutintent.putExtra("duplicate", false);
        shortcutintent.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.app_name));
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.tree_icon);
        shortcutintent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", icon);
        Intent intent = new Intent(getApplicationContext(), TREE_StartActivity.class);
        shortcutintent.putExtra("android.intent.extra.shortcut.INTENT", intent);
        sendBroadcast(shortcutintent);
    }

    /**
     * Reloads the photo set each time the screen returns. When AppState.imagesReady is set and at
     * least three files are listed, slots 1 to 3 get the first three files, slots 4 to 8 are
     * filled or emptied by the count, slot 1 becomes the selection and seekLayout slides up. The
     * flag is cleared at the end in every case.
     */
    public void onResume() {
        super.onResume();
        // clear() acts on the list left by onCreate or the last call; loadImagePaths then assigns
        // a new list of its own.
        this.imagePaths.clear();
        loadImagePaths();
        if (AppState.imagesReady && this.imagePaths != null) {
            Log.e("bmppos", String.valueOf(this.imagePaths));
            // Fewer than three files leave every slot unchanged; two files, for example, decode
            // nothing, and the flag is still cleared at the end.
            if (this.imagePaths.size() >= 3) {
                for (int i = 0; i < this.imagePaths.size(); i++) {
                    // Slots follow the order File.listFiles returns, which the platform does not
                    // promise to sort, so the file that lands in slot 1 can vary. decodeFile
                    // returns null for a file it cannot read as an image.
                    this.photoBitmap1 = BitmapFactory.decodeFile(this.imagePaths.get(0));
                    this.photoBitmap2 = BitmapFactory.decodeFile(this.imagePaths.get(1));
                    this.photoBitmap3 = BitmapFactory.decodeFile(this.imagePaths.get(2));
                    // Slots 4 to 7 are shown once the path count reaches their number. Five paths,
                    // for example, fill and show slots 4 and 5 and empty and hide 6 and up, which
                    // may still hold an earlier set.
                    if (this.imagePaths.size() >= 4) {
                        this.imageRadio4.setVisibility(View.VISIBLE);
                        this.photoBitmap4 = BitmapFactory.decodeFile(this.imagePaths.get(3));
                        slotImage4.setImageBitmap(this.photoBitmap4);
                    } else {
                        this.imageRadio4.setVisibility(View.GONE);
                        slotImage4.setImageBitmap(null);
                    }
                    if (this.imagePaths.size() >= 5) {
                        this.imageRadio5.setVisibility(View.VISIBLE);
                        this.photoBitmap5 = BitmapFactory.decodeFile(this.imagePaths.get(4));
                        slotImage5.setImageBitmap(this.photoBitmap5);
                    } else {
                        this.imageRadio5.setVisibility(View.GONE);
                        slotImage5.setImageBitmap(null);
                    }
                    if (this.imagePaths.size() >= 6) {
                        this.imageRadio6.setVisibility(View.VISIBLE);
                        this.photoBitmap6 = BitmapFactory.decodeFile(this.imagePaths.get(5));
                        slotImage6.setImageBitmap(this.photoBitmap6);
                    } else {
                        this.imageRadio6.setVisibility(View.GONE);
                        slotImage6.setImageBitmap(null);
                    }
                    if (this.imagePaths.size() >= 7) {
                        this.imageRadio7.setVisibility(View.VISIBLE);
                        this.photoBitmap7 = BitmapFactory.decodeFile(this.imagePaths.get(6));
                        slotImage7.setImageBitmap(this.photoBitmap7);
                    } else {
                        this.imageRadio7.setVisibility(View.GONE);
                        slotImage7.setImageBitmap(null);
                    }
                    // Slot 8 needs exactly eight paths; nine paths, for example, fill slots 4 to 7
                    // and empty slot 8.
                    if (this.imagePaths.size() == 8) {
                        this.imageRadio8.setVisibility(View.VISIBLE);
                        this.photoBitmap8 = BitmapFactory.decodeFile(this.imagePaths.get(7));
                        slotImage8.setImageBitmap(this.photoBitmap8);
                    } else {
                        this.imageRadio8.setVisibility(View.GONE);
                        slotImage8.setImageBitmap(null);
                    }
                    // For slots 1 to 3 a null decode leaves the view showing what it had. Slot 1's
                    // bitmap also becomes currentBitmap, so the side-blur slider starts on the
                    // first photo.
                    if (this.photoBitmap1 != null) {
                        currentBitmap = this.photoBitmap1;
                        slotImage1.setImageBitmap(this.photoBitmap1);
                    }
                    if (this.photoBitmap2 != null) {
                        slotImage2.setImageBitmap(this.photoBitmap2);
                    }
                    if (this.photoBitmap3 != null) {
                        slotImage3.setImageBitmap(this.photoBitmap3);
                    }
                    // The new set starts with slot 1 selected, as on create, and slots 1 to 3
                    // can be picked again even if they were deleted from the earlier set.
                    this.imageRadio1.setVisibility(View.VISIBLE);
                    this.imageRadio2.setVisibility(View.VISIBLE);
                    this.imageRadio3.setVisibility(View.VISIBLE);
                    // setChecked runs the radio listener only when img1 was not already checked;
                    // if it was, nothing runs, and the lines below still set slot 1's stroke,
                    // touch listener and selection.
                    this.imageRadio1.setChecked(true);
                    this.borderLayout1.setBackgroundResource(R.drawable.tree_xml_stroke_border3);
                    this.borderLayout1.setOnTouchListener(new DragTouchListener());
                    selectedImageView = slotImage1;
                    selectedSlot = 100;
                    // After seekLayout, the radio group, frame 1 and the delete button are made
                    // visible, seekLayout slides up with tree_bottom_up.
                    this.bottomUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tree_bottom_up);
                    this.imageRadioGroup.setVisibility(View.VISIBLE);
                    this.borderLayout1.setVisibility(View.VISIBLE);
                    this.seekLayout.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    this.seekLayout.startAnimation(this.bottomUpAnimation);
                }
            }
        }
        // Cleared on every resume, whether or not slots were loaded, so only a resume that follows
        // a new setting of the flag reloads the slots.
        AppState.imagesReady = false;
    }

    /**
     * Back closes one panel per press, in this order: backgrounds, then seekLayout, then
     * background blur; only when none of them is visible does the default back handling run.
     */
    @SuppressLint({"WrongConstant"})
    public void onBackPressed() {
        if (this.backsLayout.getVisibility() == View.VISIBLE) {
            this.backsLayout.setVisibility(View.GONE);
        } else if (this.seekLayout.getVisibility() == View.VISIBLE) {
            this.seekLayout.setVisibility(View.GONE);
        } else if (this.blurBgLayout.getVisibility() == View.VISIBLE) {
            this.blurBgLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Routes results by request code. Camera (1888) and gallery (9 with data) results are written
     * to tempPhotoFile and sent to the crop screen with request 9; the crop screen's request 9
     * result, which has no data, becomes the background. Request 8 results become a feathered
     * layer, and requests 2 and 3 lead to startCropActivity, which uses request 8.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results skip the switch.
        if (resultCode == RESULT_OK) {
            Bitmap selectedImage;
            switch (requestCode) {
                // Copies the returned content into tempPhotoFile and crops it with request 8. Any
                // exception, including a null data intent or an unreadable URI, skips the crop
                // without a message.
                case 2:
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(this.tempPhotoFile);
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        startCropActivity();
                        break;
                    } catch (Exception e) {
                        break;
                    }
                // Crops whatever tempPhotoFile holds, without copying anything into it first.
                case 3:
                    startCropActivity();
                    break;
                // Request 8 is the crop started by startCropActivity. Its result is read from
                // TREE_CropActivity.resultBitmap, not from the intent; a null bitmap adds no layer.
                case 8:
                    this.croppedBitmap = TREE_CropActivity.resultBitmap;
                    if (this.croppedBitmap != null) {
                        addBlurLayer(this.croppedBitmap);
                        break;
                    }
                    break;
                // Request 9 comes back from both the gallery pick and the crop screen. This branch
                // shows the crop screen's static resultBitmap as the main background and resets
                // cropMode to 0. Only the crop screen returns without data; it also becomes the
                // background that the blur slider works from.
                case 9:

                    // For a gallery result this 0 lasts only until the block after the switch, in
                    // the same call, sets cropMode to 100.
                    AppState.cropMode = 0;
                    if (data != null) break;
                    // If the crop screen left resultBitmap null, mainImage is cleared and
                    // backgroundBitmap becomes null, which the blur slider's null check then
                    // skips.
                    selectedImage = TREE_CropActivity.resultBitmap;
                    this.backgroundBitmap = selectedImage;
                    this.mainImage.setImageBitmap(selectedImage);
                    break;
            }
        }
        // When storage is mounted the camera has written tempPhotoFile through the output URI. The
        // file goes to the crop screen with cropMode 100 and request 9, so the crop's own return
        // lands in case 9 as the background.
        if (requestCode == 1888 && resultCode == RESULT_OK) {
            AppState.cropMode = 100;
            Intent intent = new Intent(this, TREE_CropActivity.class);
            intent.putExtra("image-path", this.tempPhotoFile.getAbsolutePath());
            startActivityForResult(intent, 9);
        }
        // An OK result for request 9 with data, the gallery pick, is copied from its data URI
        // into tempPhotoFile and cropped with cropMode 100. The crop screen's own result has no
        // data and keeps cropMode 0. A failed copy is swallowed.
        if (requestCode == 9 && resultCode == RESULT_OK && data != null) {
            try {
                AppState.cropMode = 100;
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                FileOutputStream fileOutputStream = new FileOutputStream(this.tempPhotoFile);
                copyStream(inputStream, fileOutputStream);
                fileOutputStream.close();
                inputStream.close();
                Intent intent = new Intent(this, TREE_CropActivity.class);
                intent.putExtra("image-path", this.tempPhotoFile.getAbsolutePath());
                startActivityForResult(intent, 9);
            } catch (Exception e) {
            }
        }
    }

    // Returns the bitmap unchanged.
    public Bitmap prepareBitmap(Bitmap bm) {
        return bm;
    }

    /**
     * Destroys each ad object that was created before the activity is torn down.
     */
    public void onDestroy() {
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Creates the interstitial with the placement id from R.string.interstitial_fb and starts a
     * load. On dismissal this listener starts a new load, so a fresh ad can be ready for the next
     * done tap, until openEditorWithAd installs its own listener; load errors are only logged.
     */
    public final void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        this.interstitialAd.loadAd(this.interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            public void onInterstitialDismissed(Ad ad) {
                TREE_MainPotraitActivity.this.interstitialAd.loadAd();
            }

            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onInterstitialDisplayed(Ad ad) {
            }
        }).build());
        this.interstitialAd.loadAd();
    }

    /**
     * Adds a banner 50dp high to banner_container and loads it; load errors are logged with their
     * message and code.
     */
    public final void loadBannerAd() {
        this.bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(this.bannerAd);
        this.bannerAd.loadAd(this.bannerAd.buildLoadAdConfig().withAdListener(new AdListener() {
            public void onAdLoaded(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        }).build());
        this.bannerAd.loadAd();
    }

    /**
     * True when there is an active network that is connected or still connecting, so the banner is
     * requested even while a link is coming up.
     */
    public boolean isNetworkConnected() {
        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Collects the absolute paths of every entry of demo/demo2 under the external storage root, in
     * listFiles order. A missing directory gives an empty list, and a null listFiles result, which
     * signals an I/O error, ends the loop at once. Subdirectories are listed too, since listFiles
     * returns them alongside files.
     */
    public final void loadImagePaths() {
        this.imagePaths = new ArrayList<>();
        File dir = new File(Environment.getExternalStorageDirectory(), "demo/demo2");
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                this.imagePaths.add(files[i].getAbsolutePath());
                Log.e("myimage", String.valueOf(this.imagePaths.size()));
            }
        }
    }

    /**
     * Copies input to output in 1024-byte chunks until read returns -1; neither stream is closed
     * here, which is left to the callers. Example: 2500 bytes are written as 1024, 1024 and 452.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int bytesRead = input.read(buffer);
            if (bytesRead != -1) {
                output.write(buffer, 0, bytesRead);
            } else {
                return;
            }
        }
    }

    /**
     * Fills the effect list with 18 identical icons, positions 0 to 17. A tap highlights the entry
     * and applies the ViewEffects method with the same number to the selected slot view; with no
     * slot selected, the tap only moves the highlight.
     */
    public final void setupEffectList() {
        for (int i = 0; i < 18; i++) {
            this.effectIcons.add(R.mipmap.tree_icon);
        }
        this.effectAdapter = new EffectAdapter(this, this.effectIcons);
        this.effectList.setAdapter(this.effectAdapter);
        this.effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // notifyDataSetChanged redraws the list so the new selected position shows.
                TREE_MainPotraitActivity.this.effectAdapter.setSelectedPosition(position);
                TREE_MainPotraitActivity.this.effectAdapter.notifyDataSetChanged();
                if (TREE_MainPotraitActivity.selectedImageView != null) {
                    if (position == 0) {
                        ViewEffects.applyEffect0(TREE_MainPotraitActivity.selectedImageView);
                    } else if (position == 1) {
                        ViewEffects.applyEffect1(TREE_MainPotraitActivity.selectedImageView);
                    } else if (position == 2) {
                        ViewEffects.applyEffect2(TREE_MainPotraitActivity.selectedImageView);
                    } else if (position == 3) {
                        ViewEffects.applyEffect3(TREE_MainPotraitActivity.selectedImageView);
                    } else if (position == 4) {
                        ViewEffects.applyEffect4(TREE_MainPotraitActivity.selectedImageView);
                    } else if (position == 5) {
                        ViewEffects.applyEffect5(TREE_MainPotraitActivity.selectedImageView);
                    } else if (position == 6) {
                        ViewEffects.applyEffect6(TREE_MainPotraitActivity.selectedImageView);
                    } else if (position == 7) {
                        ViewEffects.applyEffect7(TREE_MainPotraitActivity.selectedImageView);
                    } else if (position == 8) {
                        ViewEffects.applyEffect8(TREE_MainPotraitActivity.selectedImageView);
                    } else if (position == 9) {
                        ViewEffects.applyEffect9(TREE_MainPotraitActivity.selectedImageView);
                    } else if (position == 10) {
                        ViewEffects.applyEffect10(TREE_MainPotraitActivity.selectedImageView);
                    } else if (position == 11) {
                        ViewEffects.applyEffect11(TREE_MainPotraitActivity.selectedImageView);
                    } else if (position == 12) {
                        ViewEffects.applyEffect12(TREE_MainPotraitActivity.selectedImageView);
                    } else if (position == 13) {
                        ViewEffects.applyEffect13(TREE_MainPotraitActivity.selectedImageView);
                    } else if (position == 14) {
                        ViewEffects.applyEffect14(TREE_MainPotraitActivity.selectedImageView);
                    } else if (position == 15) {
                        ViewEffects.applyEffect15(TREE_MainPotraitActivity.selectedImageView);
                    } else if (position == 16) {
                        ViewEffects.applyEffect16(TREE_MainPotraitActivity.selectedImageView);
                    } else if (position == 17) {
                        ViewEffects.applyEffect17(TREE_MainPotraitActivity.selectedImageView);
                    } else if (position == 18) {
                        ViewEffects.applyEffect18(TREE_MainPotraitActivity.selectedImageView);
                    }
                }
            }
        });
    }

    /**
     * Shows a dialog with a GIF from tree_ad that back presses and outside taps cannot close, and
     * keeps it in loadingDialog so openEditorWithAd can dismiss it.
     */
    public void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.tree_dialog_ad, null);
        builder.setView(view);
        builder.setCancelable(false);
        ((GifView) view.findViewById(R.id.gifView)).setImageResource(R.mipmap.tree_ad);
        this.loadingDialog = builder.create();
        // The transparent window background leaves only the inflated view visible, without the
        // dialog's own frame.
        this.loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.show();
    }

    /**
     * Opens TREE_ImageEditingPotraitActivity with ACTION_MAIN. With no ad loaded it opens at once;
     * otherwise a wait dialog shows for 3000 ms, then, if the ad is still loaded, the interstitial
     * gets a listener that opens the editor on dismissal, the dialog is dismissed and the ad is
     * shown. An exception thrown in this block is printed and ends it.
     */
    public final void openEditorWithAd() {
        try {
            // When no ad is ready, the editor opens directly and the method returns without
            // showing the dialog.
            if (!this.interstitialAd.isAdLoaded()) {
                Intent editorIntent = new Intent(this, TREE_ImageEditingPotraitActivity.class);
                editorIntent.setAction("android.intent.action.MAIN");
                startActivity(editorIntent);
                return;
            }
            showLoadingDialog();
            // new Handler() binds to the calling thread's looper, here the main thread that
            // handled the click, so run executes there after three seconds.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (TREE_MainPotraitActivity.this.interstitialAd != null && TREE_MainPotraitActivity.this.interstitialAd.isAdLoaded()) {
                        // loadAd with a built config installs the listener whose
                        // onInterstitialDismissed opens the editor; its other callbacks do
                        // nothing.
                        TREE_MainPotraitActivity.this.interstitialAd.loadAd(TREE_MainPotraitActivity.this.interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                            public void onInterstitialDismissed(Ad ad) {
                                Intent editorIntent = new Intent(TREE_MainPotraitActivity.this.getApplicationContext(), TREE_ImageEditingPotraitActivity.class);
                                editorIntent.setAction("android.intent.action.MAIN");
                                TREE_MainPotraitActivity.this.startActivity(editorIntent);
                            }

                            public void onError(Ad ad, AdError adError) {
                            }

                            public void onAdLoaded(Ad ad) {
                            }

                            public void onAdClicked(Ad ad) {
                            }

                            public void onLoggingImpression(Ad ad) {
                            }

                            public void onInterstitialDisplayed(Ad ad) {
                            }
                        }).build());
                        // The wait dialog is dismissed just before the ad is shown, so it does not
                        // stay under the ad.
                        TREE_MainPotraitActivity.this.loadingDialog.dismiss();
                        TREE_MainPotraitActivity.this.interstitialAd.show();
                    }
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a layer to previewLayout: a RelativeLayout holding the cropped bitmap as an invisible
     * ImageView and a feathered copy at alpha 125 on top. The side-blur slider is re-ranged to the
     * image size. Later slider moves act on selectedImageView and currentBitmap, not on this
     * layer.
     */
    @SuppressLint({"ClickableViewAccessibility", "WrongConstant"})
    public void addBlurLayer(Bitmap croppedBitmap) {
        prepareBitmap(croppedBitmap);
        RelativeLayout layout = new RelativeLayout(getApplicationContext());
        // An INVISIBLE view still takes layout space, so the original's size shapes the layer
        // while only the feathered copy is drawn.
        ImageView originalImageView = new ImageView(getApplicationContext());
        originalImageView.setImageBitmap(croppedBitmap);
        originalImageView.setVisibility(View.INVISIBLE);
        layout.addView(originalImageView);
        ImageView blurImageView = new ImageView(getApplicationContext());
        // setMax and setProgress below would otherwise run the listener and re-feather
        // selectedImageView from currentBitmap; detached, they only move the slider, and the
        // listener is attached again afterwards.
        this.sideBlurSeek.setOnSeekBarChangeListener(null);
        // Example: a 900 x 600 bitmap has its height as the shorter side, so the range is 600 / 3
        // = 200 and the progress and radius start at 100; a square 300 x 300 gives a range of 100
        // and a start of 50.
        int imgWidth = croppedBitmap.getWidth();
        int imgHeight = croppedBitmap.getHeight();
        // The blur range is a third of the shorter side, starting at half of it.
        if (imgHeight < imgWidth) {
            this.sideBlurSeek.setMax(imgHeight / 3);
            this.sideBlurSeek.setProgress(this.sideBlurSeek.getMax() / 2);
            this.sideBlurRadius = this.sideBlurSeek.getMax() / 2;
        } else if (imgWidth < imgHeight) {
            this.sideBlurSeek.setMax(imgWidth / 3);
            this.sideBlurSeek.setProgress(this.sideBlurSeek.getMax() / 2);
            this.sideBlurRadius = this.sideBlurSeek.getMax() / 2;
        } else {
            this.sideBlurSeek.setMax(imgWidth / 3);
            this.sideBlurSeek.setProgress(this.sideBlurSeek.getMax() / 2);
            this.sideBlurRadius = this.sideBlurSeek.getMax() / 2;
        }
        // The shorter side must be at least 6 pixels; below that the radius is 0, which
        // BlurMaskFilter does not accept.
        blurImageView.setImageBitmap(applyBlurMask(croppedBitmap, this.sideBlurRadius));
        blurImageView.setContentDescription("" + this.sideBlurRadius);
        // Alpha 125 of 255 draws the feathered copy at about half opacity; this value is fixed and
        // does not follow opacitySeek.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            blurImageView.setAlpha(125);
        } else {
            blurImageView.setImageAlpha(125);
        }
        layout.addView(blurImageView);
        this.sideBlurSeek.setOnSeekBarChangeListener(this.sideBlurListener);
        // The touch listener goes on the whole layer, so touches anywhere on it reach the
        // DragTouchListener.
        layout.setOnTouchListener(new DragTouchListener());
        this.previewLayout.addView(layout);
    }

    // Draws the bitmap through a blurred rectangle inset by the radius, feathering its edges.
    public Bitmap applyBlurMask(Bitmap src, int radius) {
        // Same size and config as the source; a newly created bitmap starts fully transparent.
        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas c = new Canvas(output);
        Paint p = new Paint();
        p.setAntiAlias(true);
        // A NORMAL blur mask spreads the path's edge both inward and outward by about the radius,
        // giving a soft border instead of a sharp one.
        p.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        // The rectangle is inset by the radius on every side; a 400 x 300 bitmap with radius 50,
        // for example, gives corners (50, 50) and (350, 250), leaving room for the fade inside the
        // bitmap.
        Path path = new Path();
        path.moveTo(radius, radius);
        path.lineTo(c.getWidth() - radius, radius);
        path.lineTo(c.getWidth() - radius, c.getHeight() - radius);
        path.lineTo(radius, c.getHeight() - radius);
        path.lineTo(radius, radius);
        path.close();
        c.drawPath(path, p);
        // SRC_IN keeps source pixels only where the blurred rectangle left alpha, scaled by that
        // alpha, so the middle stays opaque and the edges fade to transparent.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(src, 0.0f, 0.0f, p);
        return output;
    }

    /**
     * Stores the scratch file path in AppState.imagePath, passes it as image-path too, and starts
     * the crop screen with request 8, whose result onActivityResult turns into a layer.
     */
    public final void startCropActivity() {
        AppState.imagePath = this.tempPhotoFile.getPath();
        Intent intent = new Intent(this, TREE_CropActivity.class);
        intent.putExtra("image-path", this.tempPhotoFile.getAbsolutePath());
        startActivityForResult(intent, 8);
    }
}
