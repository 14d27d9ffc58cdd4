/*
 * Robolectric tests drive the collage editor screen through its controls and check the views and
 * static fields it leaves behind. Each test first calls open, which writes solid-coloured PNGs
 * into demo/demo2 on the shadow external storage, sets AppState.imagesReady and builds the
 * activity through setup. It then idles the main looper so posted work has run before any
 * assertion. The controller field keeps the built activity so a test can pause and resume that
 * same instance. The touch, centrePixel and shown helpers dispatch synthetic MotionEvents, render
 * a view into a bitmap to sample its middle, and read the bitmap behind an ImageView.
 */
package com.Weltafen.Games.TreePhotoCollage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_CropActivity;
import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_ImageEditingPotraitActivity;
import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_MainPotraitActivity;
import com.Weltafen.Games.TreePhotoCollage.TREE_view.TREE_HorizontalListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;
import unnamed.DragTouchListener;

/**
 * NATIVE graphics mode makes Bitmap, Canvas and compress produce real pixels, and every colour and
 * alpha assertion below depends on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TREE_MainPotraitActivityTest {
    /** Opens the editor as the cropped-photos grid leaves it: photos in demo/demo2, imagesReady set. */
    private TREE_MainPotraitActivity open(int photos) throws Exception {
        // Storage is reported as mounted before the external directory is used, so the activity
        // and the test both treat it as usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "demo/demo2");
        dir.mkdirs();
        for (int i = 0; i < photos; i++) {
            Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
            // Each photo gets its own green channel, 60 + 40 * i. Photo 0 is (200, 60, 60) and
            // photo 2 is (200, 140, 60), so tests can tell which photo ended up in which slot.
            b.eraseColor(Color.rgb(200, 60 + 40 * i, 60));
            Files.write(new File(dir, "img" + i + ".png").toPath(), png(b));
        }
        // The flag is set before setup so the activity's first resume finds the photos ready to
        // load.
        AppState.imagesReady = true;
        controller = Robolectric.buildActivity(TREE_MainPotraitActivity.class).setup();
        // Idling runs the work the activity posted during setup, so the slots are filled before a
        // test reads them.
        idle();
        return controller.get();
    }

    /**
     * Kept so a test can drive the lifecycle of the activity that open built, as the
     * smaller-new-set test does with pause and resume.
     */
    private ActivityController<TREE_MainPotraitActivity> controller;

    private static byte[] png(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so colours decoded from the file equal the ones drawn; the quality
        // value is ignored for this format.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are the same instant, and the trailing 0 is the meta state, so
        // no modifier keys are held.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static int centrePixel(View v) {
        // The view is drawn into an offscreen bitmap of its own size and sampled at its middle, so
        // a 300x200 view gives pixel (150, 100). A view with zero width or height would make
        // createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    private static Bitmap shown(ImageView v) {
        // ImageView.setImageBitmap(null) leaves a drawable without a bitmap.
        return v.getDrawable() == null ? null : ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void slotRadioStrokesItsBorderAndLetsItBeDragged() throws Exception {
        TREE_MainPotraitActivity a = open(4);
        // With four photos the fourth radio is shown and the fifth stays gone, so radios follow
        // the photo count.
        assertEquals(View.VISIBLE, a.imageRadio4.getVisibility());
        assertEquals(View.GONE, a.imageRadio5.getVisibility());
        // Choosing slot 2 must give only its border layout a background, show the seek panel and
        // attach a DragTouchListener to that layout.
        a.imageRadio2.performClick();
        assertNotNull(a.borderLayout2.getBackground());
        assertNull(a.borderLayout1.getBackground());
        assertEquals(View.VISIBLE, TREE_MainPotraitActivity.seekLayout.getVisibility());
        assertTrue(shadowOf(a.borderLayout2).getOnTouchListener() instanceof DragTouchListener);
        float x = a.borderLayout2.getX();
        float y = a.borderLayout2.getY();
        // The finger goes down at (20, 20) and moves to (0, 50), a shift of -20 in x and +30 in y.
        // The slot is expected to move by the same amount, within one pixel.
        touch(a.borderLayout2, MotionEvent.ACTION_DOWN, 20, 20);
        touch(a.borderLayout2, MotionEvent.ACTION_MOVE, 0, 50);
        touch(a.borderLayout2, MotionEvent.ACTION_UP, 0, 50);
        idle();
        assertEquals(x - 20, a.borderLayout2.getX(), 1);
        assertEquals(y + 30, a.borderLayout2.getY(), 1);
    }

    @Test
    public void opacityAndSideBlurChangeTheSelectedSlot() throws Exception {
        TREE_MainPotraitActivity a = open(3);
        a.imageRadio3.performClick();
        // Opacity progress 200 is expected to give image alpha 55, which is 255 - 200, on the
        // selected slot only; slot 1 stays at 255.
        TREE_MainPotraitActivity.opacitySeek.setProgress(200);
        assertEquals(55, TREE_MainPotraitActivity.slotImage3.getImageAlpha());
        assertEquals(255, TREE_MainPotraitActivity.slotImage1.getImageAlpha());
        // Side blur 10 feathers slot 3 and keeps it at the photo's size. The corner becomes nearly
        // transparent while the centre (60, 40) of the 120x80 photo keeps its exact colour, and
        // the progress is stored as the slot's content description.
        TREE_MainPotraitActivity.sideBlurSeek.setProgress(10);
        Bitmap feathered = shown(TREE_MainPotraitActivity.slotImage3);
        // Index 2 of imagePaths is the photo behind slot 3.
        Bitmap photo = BitmapFactory.decodeFile(a.imagePaths.get(2));
        assertEquals(photo.getWidth(), feathered.getWidth());
        assertTrue(Color.alpha(feathered.getPixel(0, 0)) < 10);
        assertEquals(photo.getPixel(60, 40), feathered.getPixel(60, 40));
        assertEquals("10", TREE_MainPotraitActivity.slotImage3.getContentDescription());
    }

    @Test
    public void deleteEmptiesTheSelectedSlotAndHidesItsRadio() throws Exception {
        TREE_MainPotraitActivity a = open(3);
        a.imageRadio2.performClick();
        // Deleting clears the chosen slot's image, hides its radio, closes the seek panel and
        // removes its border, while the other slots keep their photos.
        TREE_MainPotraitActivity.deleteButton.performClick();
        assertNull(shown(TREE_MainPotraitActivity.slotImage2));
        assertNotNull(shown(TREE_MainPotraitActivity.slotImage1));
        assertEquals(View.GONE, a.imageRadio2.getVisibility());
        assertEquals(View.GONE, TREE_MainPotraitActivity.seekLayout.getVisibility());
        assertNull(a.borderLayout2.getBackground());
        // Without a selected slot the effects and opacity panels stay shut.
        a.effectContainer.performClick();
        assertEquals("Select image first", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.effectLayout.getVisibility());
    }

    @Test
    public void aSmallerNewSetEmptiesTheOldSlotsAndSelectsSlotOne() throws Exception {
        // Five photos, with slot 2 emptied and slot 5 selected, build up state that the smaller
        // second set must clear.
        TREE_MainPotraitActivity a = open(5);
        a.imageRadio2.performClick();
        TREE_MainPotraitActivity.deleteButton.performClick();
        a.imageRadio5.performClick();
        // The photos are picked again, three this time, and this screen resumes with them.
        File dir = new File(Environment.getExternalStorageDirectory(), "demo/demo2");
        // The old files are removed so the directory holds only the three blue ones; assertTrue
        // fails the test if any delete does not happen.
        for (File f : dir.listFiles()) assertTrue(f.delete());
        Bitmap blue = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        for (int i = 0; i < 3; i++) Files.write(new File(dir, "new" + i + ".png").toPath(), png(blue));
        AppState.imagesReady = true;
        // The same instance is paused and resumed with the flag set again, so it reloads from the
        // directory rather than being rebuilt.
        controller.pause().resume();

        // Slot 2, emptied earlier, shows a blue photo again. Radios 4 and 5, beyond the new count,
        // are hidden, and slot 5's image is cleared.
        assertEquals(View.VISIBLE, a.imageRadio2.getVisibility());
        assertEquals(View.GONE, a.imageRadio4.getVisibility());
        assertEquals(View.GONE, a.imageRadio5.getVisibility());
        assertNull(shown(TREE_MainPotraitActivity.slotImage5));
        assertEquals(Color.BLUE, shown(TREE_MainPotraitActivity.slotImage2).getPixel(60, 40));
        // Selection falls back to slot 1 and its border, so side blur now feathers slot 1 while
        // slot 3 keeps an opaque blue corner.
        assertTrue(a.imageRadio1.isChecked());
        assertNotNull(a.borderLayout1.getBackground());
        assertNull(a.borderLayout5.getBackground());
        TREE_MainPotraitActivity.sideBlurSeek.setProgress(10);
        assertTrue(Color.alpha(shown(TREE_MainPotraitActivity.slotImage1).getPixel(0, 0)) < 10);
        assertEquals(Color.BLUE, shown(TREE_MainPotraitActivity.slotImage3).getPixel(0, 0));
    }

    @Test
    public void eachEffectGivesTheSlotItsOwnColourAndIsMarked() throws Exception {
        TREE_MainPotraitActivity a = open(3);
        // Opening the effects panel fills the horizontal list; idling lets it lay out its children
        // before getChildAt is used.
        a.effectContainer.performClick();
        idle();
        TREE_HorizontalListView list = a.effectList;
        assertEquals(View.VISIBLE, a.effectLayout.getVisibility());
        ImageView slot = TREE_MainPotraitActivity.slotImage1;
        int original = centrePixel(slot);
        View second = list.getChildAt(1);
        // The middle of the second item is tapped with a real down/up pair, which checks that
        // touch, and not only performItemClick, applies an effect.
        float x = second.getLeft() + second.getWidth() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, 10);
        touch(list, MotionEvent.ACTION_UP, x, 10);
        idle();
        assertNotEquals(original, centrePixel(slot));
        int accent = ContextCompat.getColor(a, R.color.colorAccent);
        HashSet<Integer> colours = new HashSet<>();
        // All 18 items are clicked in turn. After each click, only that item's background is the
        // accent colour and every other item is transparent. The set must reach 18 distinct centre
        // colours, so no two effects give the same pixel.
        for (int i = 0; i < 18; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
            idle();
            colours.add(centrePixel(slot));
            for (int j = 0; j < 18; j++) {
                int ground = ((ColorDrawable) list.getChildAt(j).getBackground()).getColor();
                assertEquals(j == i ? accent : Color.TRANSPARENT, ground);
            }
        }
        assertEquals(18, colours.size());
        // Item 0 is expected to bring back the slot's original centre pixel.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(original, centrePixel(slot));
    }

    @Test
    public void backgroundThumbSetsItsPictureAndBlurSoftensIt() throws Exception {
        TREE_MainPotraitActivity a = open(3);
        // backsLay opens the background-thumb panel. Thumb 5 then gets the accent border while the
        // other thumbs keep white.
        a.findViewById(R.id.backsLay).performClick();
        assertEquals(View.VISIBLE, TREE_MainPotraitActivity.backsLayout.getVisibility());
        a.bgThumb5.performClick();
        int accent = ContextCompat.getColor(a, R.color.colorAccent);
        assertEquals(accent, a.bgThumb5.getBorderColor());
        assertEquals(Color.WHITE, a.bgThumb1.getBorderColor());
        assertEquals(Color.WHITE, a.bgThumb12.getBorderColor());
        Bitmap bg5 = BitmapFactory.decodeResource(a.getResources(), R.drawable.tree_bg5);
        // Before any blur the main image must match the tree_bg5 drawable pixel for pixel.
        assertTrue(bg5.sameAs(shown(a.mainImage)));
        a.blurSeek.setProgress(10);
        Bitmap blurred = shown(a.mainImage);
        assertFalse(bg5.sameAs(blurred));
        // The disc's edge is softened: a pixel just outside it takes some of the disc's colour.
        int x = bg5.getWidth() / 2;
        // x is the centre column, and y is two pixels above (centre row minus 0.3 of the width).
        // For a picture 400 wide and 600 high that is (200, 300 - 120 - 2) = (200, 178).
        int y = bg5.getHeight() / 2 - (int) (bg5.getWidth() * 0.3f) - 2;
        assertNotEquals(bg5.getPixel(x, y), blurred.getPixel(x, y));
        // The far corner is expected to be unchanged by blur 10. Progress 0 must give back the
        // exact unblurred picture.
        assertEquals(bg5.getPixel(0, 0), blurred.getPixel(0, 0));
        a.blurSeek.setProgress(0);
        assertTrue(bg5.sameAs(shown(a.mainImage)));
    }

    @Test
    public void colourPickerColourBecomesTheBackground() throws Exception {
        TREE_MainPotraitActivity a = open(3);
        a.colorButton.performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Top right of the saturation/value square: full saturation and value of hue 0, red.
        View square = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // The touch lands at the square's right edge, with x equal to its width, on the top row.
        touch(square, MotionEvent.ACTION_DOWN, square.getWidth(), 0);
        touch(square, MotionEvent.ACTION_UP, square.getWidth(), 0);
        // Only the positive button commits the colour. It then becomes the canvas background, the
        // main image is cleared and the blur slider is disabled.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.RED, a.selectedColor);
        assertEquals(Color.RED, ((ColorDrawable) a.canvasLayout.getBackground()).getColor());
        assertNull(shown(a.mainImage));
        assertFalse(a.blurSeek.isEnabled());
    }

    @Test
    public void cameraShotGoesThroughTheCropAndBecomesTheBlurrableBackground() throws Exception {
        TREE_MainPotraitActivity a = open(3);
        a.cameraButton.performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        // The capture intent must carry an output Uri whose authority is the app's provider.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("com.Weltafen.Games.TreePhotoCollage.my.package.name.provider",
                ((Uri) camera.getParcelableExtra("output")).getAuthority());
        // The camera writes its photo to the output file.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        // The camera's part is played by writing a 200x100 magenta PNG to the file the activity
        // chose.
        Files.write(a.tempPhotoFile.toPath(), png(photo));
        // Passing null result data shows that the activity reads the photo from tempPhotoFile and
        // not from the result intent.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(TREE_CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(a.tempPhotoFile.getAbsolutePath(), crop.getStringExtra("image-path"));
        // cropMode is expected to be 100 while the crop is pending and 0 after its result is
        // handled. The second value is what keeps the crop's own result from starting another
        // crop.
        assertEquals(100, AppState.cropMode);
        TREE_CropActivity cropper = Robolectric.buildActivity(TREE_CropActivity.class, crop).setup().get();
        // The cropper runs for real with lll_1_1 chosen and Done pressed, so the editor reads back
        // a square result.
        cropper.findViewById(R.id.lll_1_1).performClick();
        cropper.findViewById(R.id.buttonDone).performClick();
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        Bitmap background = shown(a.mainImage);
        // A square bitmap with magenta at (5, 5) shows that the crop's output, not the raw 200x100
        // photo, became the background.
        assertEquals(background.getWidth(), background.getHeight());
        assertEquals(Color.MAGENTA, background.getPixel(5, 5));
        // The crop's own result is not cropped again.
        assertEquals(0, AppState.cropMode);
        assertNull(shadowOf(a).getNextStartedActivity());
        // The blur slider now works from the crop, not from the earlier background picture.
        a.blurSeek.setProgress(5);
        assertEquals(background.getWidth(), shown(a.mainImage).getWidth());
        assertEquals(Color.MAGENTA, shown(a.mainImage).getPixel(5, 5));
    }

    @Test
    public void galleryPickGoesThroughTheCropAndCancelKeepsTheBackground() throws Exception {
        TREE_MainPotraitActivity a = open(3);
        Bitmap before = shown(a.mainImage);
        a.galleryButton.performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        Bitmap photo = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.CYAN);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The PNG bytes are registered as the content of the picked Uri, so opening it yields a
        // 90x160 cyan image.
        shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(photo)));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(TREE_CropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop receives a file path rather than the Uri, and that file decodes to cyan, so the
        // picked stream was written to a file first.
        assertEquals(Color.CYAN, BitmapFactory.decodeFile(crop.getStringExtra("image-path")).getPixel(1, 1));
        // assertEquals on bitmaps compares references, so the same Bitmap object must stay shown
        // while the crop is open and after it is cancelled.
        assertEquals(before, shown(a.mainImage));
        shadowOf(a).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertEquals(before, shown(a.mainImage));
    }

    @Test
    public void doneCapturesTheCanvasAndOpensTheFinalEditor() throws Exception {
        TREE_MainPotraitActivity a = open(3);
        a.doneLayout.performClick();
        Bitmap canvas = TREE_MainPotraitActivity.canvasBitmap;
        assertEquals(a.canvasLayout.getHeight(), canvas.getHeight());
        // Slot 1's border is expected to be cleared once Done has captured the canvas.
        assertNull(a.borderLayout1.getBackground());
        // The middle slot's photo is in the capture where the slot sits.
        View slot = a.borderLayout3;
        int colour = BitmapFactory.decodeFile(a.imagePaths.get(2)).getPixel(0, 0);
        // The capture is sampled at the centre of borderLayout3's bounds, which treats the slot's
        // position as canvas coordinates. The sample must match photo 3's colour, (200, 140, 60).
        assertEquals(colour, canvas.getPixel(slot.getLeft() + slot.getWidth() / 2, slot.getTop() + slot.getHeight() / 2));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TREE_ImageEditingPotraitActivity.class.getName(), next.getComponent().getClassName());
    }
}
