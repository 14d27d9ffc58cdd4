/*
 * Drives the portrait image editor under Robolectric with native graphics, and checks results by
 * drawing the main frame into a bitmap and reading its pixels. Before each test a solid 300 by 400
 * collage goes into the static canvasBitmap and the activity is built, so every unedited pixel
 * equals COLLAGE. Helpers tap views, idle the main looper after each step and send synthetic
 * touches to the sticker view. A listener appends every sticker callback to events and keeps that
 * callback's sticker in lastSticker. Sticker tests start the picker for result and hand its intent
 * back with receiveResult, and save tests run async work inline so the PNG exists once the tap
 * returns.
 */
package com.Weltafen.Games.TreePhotoCollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_AddStickerActivity;
import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_ImageEditingPotraitActivity;
import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_MainPotraitActivity;
import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_ShareActivity;
import com.Weltafen.Games.TreePhotoCollage.TREE_sticker.TREE_StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.Sticker;
import unnamed.TextSticker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TREE_ImageEditingPotraitActivityTest {
    /**
     * Opaque collage colour; its channels 0x40, 0x80 and 0xC0 keep the brightness arithmetic easy
     * to follow.
     */
    private static final int COLLAGE = 0xFF4080C0;
    private TREE_ImageEditingPotraitActivity editor;
    private TREE_StickerView stickerView;
    /**
     * Callback names in the order the sticker view fired them; tests compare the whole list, so an
     * extra or reordered callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Sticker passed to the most recent callback, so tests can read its matrix and bounds after a
     * gesture.
     */
    private Sticker lastSticker;

    /** The collage editor's Done leaves its capture in canvasBitmap, then opens this screen. */
    @Before
    public void open() {
        Bitmap collage = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        collage.eraseColor(COLLAGE);
        // Set before the activity is built, because the editor shows whatever this static holds
        // when it is created.
        TREE_MainPotraitActivity.canvasBitmap = collage;
        editor = Robolectric.buildActivity(TREE_ImageEditingPotraitActivity.class).setup().get();
        // Runs posted layout and drawing work so the views have real sizes before frame() or
        // touches use them.
        idle();
        stickerView = editor.findViewById(R.id.stickerView);
    }

    private static void idle() {
        // Runs every task queued on the paused main looper; without it posted work stays pending,
        // so every interaction is followed by this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    private static void tapItem(Activity activity, int listId, int position) {
        // Idling first lets the list lay out and bind its holders;
        // findViewHolderForAdapterPosition returns null for an unbound position and the click
        // would then throw.
        idle();
        ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private int visibility(int id) {
        return editor.findViewById(id).getVisibility();
    }

    /** What the frame shows, as it will be saved. */
    private Bitmap frame() {
        View frame = editor.findViewById(R.id.main_frm);
        // The whole main_frm is drawn, so the image, overlay, stickers and any sticker controls
        // all appear as they do on screen.
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        return bitmap;
    }

    private int centre() {
        Bitmap frame = frame();
        // The middle pixel, which the collage, a full overlay and a newly added sticker all cover.
        return frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
    }

    private void record() {
        // Replaces the sticker view's listener so every callback is logged in the order it fires.
        stickerView.setOnStickerOperationListener(new TREE_StickerView.OnStickerOperationListener() {
            private void log(String event, Sticker sticker) {
                events.add(event);
                lastSticker = sticker;
            }

            public void onStickerAdded(Sticker s) { log("added", s); }
            public void onStickerClicked(Sticker s) { log("clicked", s); }
            public void onStickerDeleted(Sticker s) { log("deleted", s); }
            public void onStickerDragFinished(Sticker s) { log("dragged", s); }
            public void onStickerTouchedDown(Sticker s) { log("down", s); }
            public void onStickerZoomFinished(Sticker s) { log("zoomed", s); }
            public void onStickerFlipped(Sticker s) { log("flipped", s); }
        });
    }

    /** One touch event on the sticker view; each pointer is an x, y pair. */
    private void touch(int action, float... xy) {
        // The event is built by the creation activity test's helper and dispatched straight to the
        // sticker view, so coordinates are in that view's own space.
        stickerView.dispatchTouchEvent(TREE_CreationActivityTest.touch(action, xy));
        idle();
    }

    private ShadowActivity.IntentForResult openPicker() {
        // Tapping the sticker icon must start the picker for result with request code 17; the
        // returned record is later handed back through receiveResult.
        tap(R.id.iv_sticker);
        ShadowActivity.IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TREE_AddStickerActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(17, next.requestCode);
        return next;
    }

    @Test
    public void showsTheCollageAndBrightnessShiftsItsColours() {
        // Before any edit the frame centre is the plain collage colour.
        assertEquals(COLLAGE, centre());
        tap(R.id.iv_brightness);
        assertEquals(View.VISIBLE, visibility(R.id.ll_brightness));
        // progress 100 + 50 - 255: every channel 105 darker
        ((SeekBar) editor.findViewById(R.id.seek_bright)).setProgress(100);
        // Traced per channel: red 0x40 is 64, and 64 - 105 clamps to 0; green 128 - 105 = 23; blue
        // 192 - 105 = 87; alpha stays opaque.
        assertEquals(Color.rgb(0, 0x80 - 105, 0xC0 - 105), centre());
        // A second tap on the same icon hides the panel again.
        tap(R.id.iv_brightness);
        assertEquals(View.GONE, visibility(R.id.ll_brightness));
    }

    @Test
    public void effectRecoloursTheImageAndTheFirstShowsTheOriginal() {
        tap(R.id.iv_effect);
        assertEquals(View.VISIBLE, visibility(R.id.ll_effect));
        // The click is sent with a null view; any effect other than position 0 must change the
        // colour.
        editor.effectList.performItemClick(null, 5, 5);
        assertTrue(centre() != COLLAGE);
        // Position 0 restores the collage pixels exactly, not just something close.
        editor.effectList.performItemClick(null, 0, 0);
        assertEquals(COLLAGE, centre());
    }

    @Test
    public void overlayShowsAtTheSlidersAlphaAndTheFirstEntryHidesIt() {
        tap(R.id.iv_gallery);
        assertEquals(View.VISIBLE, visibility(R.id.footer));
        SeekBar alpha = editor.findViewById(R.id.seek);
        // Overlay entry 3 is shown with the slider's current progress as its image alpha.
        tapItem(editor, R.id.recyclerViewOverlay, 3);
        assertEquals(View.VISIBLE, visibility(R.id.imageViewOverlay));
        assertEquals(alpha.getProgress(), editor.overlayImage.getImageAlpha());
        alpha.setProgress(255);
        // At full alpha the overlay covers the collage completely, so the centre shows only the
        // overlay's colour.
        assertEquals(0xFF9C27B0, centre());
        tapItem(editor, R.id.recyclerViewOverlay, 0);
        assertEquals(View.INVISIBLE, visibility(R.id.imageViewOverlay));
        assertEquals(COLLAGE, centre());
    }

    @Test
    public void pickedStickerIsAddedThenDraggedPinchedAndTapped() {
        record();
        ShadowActivity.IntentForResult next = openPicker();
        TREE_AddStickerActivity picker = Robolectric.buildActivity(TREE_AddStickerActivity.class, next.intent).setup().get();
        // The picker offers five menus; menu 3 holds three stickers, and picking one finishes the
        // picker with RESULT_OK.
        assertEquals(5, picker.menuList.getAdapter().getItemCount());
        tapItem(picker, R.id.recyclerViewStickerMenu, 3);
        assertEquals(3, picker.stickerList.getAdapter().getItemCount());
        tapItem(picker, R.id.recyclerViewSticker, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The result carries no data; the editor takes the sticker from the picker's static
        // selectedSticker, adds it at the centre and fires only "added".
        shadowOf(editor).receiveResult(next.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(Arrays.asList("added"), events);
        int red = 0xFFD50000;
        assertEquals(red, centre());

        float x = stickerView.getWidth() / 2f, y = stickerView.getHeight() / 2f;
        // An 80 px drag to the right in two moves: the centre goes back to the collage and the red
        // moves to x + 80, firing "down" then "dragged".
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 40, y);
        touch(MotionEvent.ACTION_MOVE, x + 80, y);
        touch(MotionEvent.ACTION_UP, x + 80, y);
        assertEquals(COLLAGE, centre());
        assertEquals(red, frame().getPixel((int) x + 80, (int) y));

        x += 80;
        touch(MotionEvent.ACTION_DOWN, x - 10, y);
        // The pointer index 1 in the action's index bits marks the second finger; the fingers
        // start 20 px apart and spread to 40, so the sticker's x scale becomes 40 / 20 = 2 and
        // "zoomed" fires.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 10, y);
        touch(MotionEvent.ACTION_MOVE, x - 20, y, x + 20, y);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 20, y);
        touch(MotionEvent.ACTION_UP, x - 20, y);
        float[] m = new float[9];
        lastSticker.getMatrix().getValues(m);
        assertEquals(2f, m[Matrix.MSCALE_X], 0.01f);

        // A down and up with no movement counts as a click, giving "down" then "clicked".
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        assertEquals(Arrays.asList("added", "down", "dragged", "down", "zoomed", "down", "clicked"), events);
    }

    /** Where the sticker's corners are on the view. */
    private static RectF bounds(Sticker sticker) {
        // Maps the sticker's unscaled rectangle through its matrix, giving its corners in view
        // coordinates after any move, zoom or flip.
        RectF bounds = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
        sticker.getMatrix().mapRect(bounds);
        return bounds;
    }

    private void tapAt(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void selectedStickersControlsDeleteAndFlipItAndStayOutOfTheSavedPng() throws Exception {
        record();
        // Left 30 px green and right 30 px blue, so after a horizontal flip the halves swap and
        // show which way the sticker faces.
        Bitmap halves = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.BLUE);
        Canvas left = new Canvas(halves);
        // The clip limits the following drawColor to the left half.
        left.clipRect(0, 0, 30, 40);
        left.drawColor(Color.GREEN);
        TREE_AddStickerActivity.selectedSticker = new BitmapDrawable(editor.getResources(), halves);
        // The two-colour sticker is added from the static alone, without running the picker; the
        // red sticker added next through the picker lies on top at the centre.
        shadowOf(editor).receiveResult(openPicker().intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult next = openPicker();
        TREE_AddStickerActivity picker = Robolectric.buildActivity(TREE_AddStickerActivity.class, next.intent).setup().get();
        tapItem(picker, R.id.recyclerViewStickerMenu, 3);
        tapItem(picker, R.id.recyclerViewSticker, 1);
        shadowOf(editor).receiveResult(next.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(0xFFD50000, centre());

        RectF red = bounds(lastSticker);
        // The top-left corner of the most recently added sticker is its delete control: the red
        // sticker goes, firing "deleted", and the green half beneath shows 15 px left of centre.
        tapAt(red.left, red.top);
        assertEquals(Arrays.asList("added", "added", "deleted"), events);
        float x = stickerView.getWidth() / 2f, y = stickerView.getHeight() / 2f;
        assertEquals(Color.GREEN, frame().getPixel((int) x - 15, (int) y));

        // Dragging the two-colour sticker 80 px right puts its green half at x + 65 and its blue
        // half at x + 95, the centre plus or minus 15.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 80, y);
        touch(MotionEvent.ACTION_UP, x + 80, y);
        assertEquals(Color.GREEN, frame().getPixel((int) x + 65, (int) y));
        assertEquals(Color.BLUE, frame().getPixel((int) x + 95, (int) y));
        RectF moved = bounds(lastSticker);
        // The top-right corner control flips the sticker horizontally, so the colours at x + 65
        // and x + 95 swap.
        tapAt(moved.right, moved.top);
        assertEquals("flipped", events.get(events.size() - 1));
        assertEquals(Color.BLUE, frame().getPixel((int) x + 65, (int) y));
        assertEquals(Color.GREEN, frame().getPixel((int) x + 95, (int) y));

        // Just outside the top-left corner the frame draws a sticker control, not the collage.
        int control = frame().getPixel((int) moved.left - 8, (int) moved.top - 8);
        assertTrue(control != COLLAGE);
        // Runs AsyncTask work on the calling thread, so the PNG is written before tap returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tap(R.id.done);
        Bitmap png;
        try (FileInputStream in = new FileInputStream(AppPrefs.savedImagePath)) {
            png = BitmapFactory.decodeStream(in);
        }
        // The saved PNG has the collage where the control was, so controls are kept out of the
        // save, while the frame still draws them afterwards.
        assertEquals(COLLAGE, png.getPixel((int) moved.left - 8, (int) moved.top - 8));
        assertEquals(control, frame().getPixel((int) moved.left - 8, (int) moved.top - 8));
    }

    @Test
    public void textStickerTakesTheTypedTextItsFontAndColour() {
        record();
        tap(R.id.iv_text);
        assertEquals(View.VISIBLE, visibility(R.id.layTextTab));
        // The colour panel lives inside the text tab.
        tap(R.id.layColor);
        assertEquals(View.VISIBLE, visibility(R.id.relColor));
        tapItem(editor, R.id.recyclerViewColor, 2);
        // With the text field empty, a colour tap only shows this toast.
        assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());

        EditText text = editor.findViewById(R.id.editText);
        text.setText("Hi");
        tapItem(editor, R.id.recyclerViewColor, 2);
        // Once text is present, colour entry 2 turns the typed text red.
        assertEquals(Color.RED, text.getCurrentTextColor());
        tap(R.id.layFontType);
        assertEquals(View.VISIBLE, visibility(R.id.recyclerViewFont));
        tapItem(editor, R.id.recyclerViewFont, 2);
        // The tapped font is stored in the editor's typeface field and set on the EditText as that
        // same object.
        assertSame(editor.typeface, text.getTypeface());
        assertNotNull(editor.typeface);

        // Done closes the text tab and adds a TextSticker, which is the only callback.
        tap(R.id.layDone);
        assertEquals(View.GONE, visibility(R.id.layTextTab));
        assertEquals(Arrays.asList("added"), events);
        assertTrue(lastSticker instanceof TextSticker);
        Bitmap frame = frame();
        int reds = 0;
        // Counts exact red pixels over the whole frame, so the check holds wherever the glyphs
        // fall; more than 50 shows the text itself was drawn in that colour.
        for (int py = 0; py < frame.getHeight(); py++) {
            for (int px = 0; px < frame.getWidth(); px++) {
                reds += frame.getPixel(px, py) == Color.RED ? 1 : 0;
            }
        }
        assertTrue(reds > 50);
    }

    @Test
    public void backClosesOnePanelPerPressThenLeaves() {
        tap(R.id.iv_brightness);
        // Each back press closes only the panel that is open and leaves the editor running; only
        // the back button finishes it.
        editor.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.ll_brightness));
        tap(R.id.iv_gallery);
        editor.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.footer));
        assertFalse(editor.isFinishing());
        tap(R.id.back);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void doneSavesTheWholeFrameAsPngAndOpensTheShareScreen() throws Exception {
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        // A 40 by 40 green sticker placed at the centre gives the saved image something to check
        // besides the collage.
        TREE_AddStickerActivity.selectedSticker = new BitmapDrawable(editor.getResources(), green);
        shadowOf(editor).receiveResult(openPicker().intent, Activity.RESULT_OK, null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        tap(R.id.done);
        // The save must create exactly one file in a "Tree Photo Collage" folder on external
        // storage and store its path in AppPrefs.savedImagePath.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Tree Photo Collage").listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getAbsolutePath(), AppPrefs.savedImagePath);
        Bitmap png;
        try (FileInputStream in = new FileInputStream(saved[0])) {
            png = BitmapFactory.decodeStream(in);
        }
        // The PNG is as wide as the frame; its centre is the green sticker and a quarter of the
        // way down is still the collage.
        assertEquals(editor.findViewById(R.id.main_frm).getWidth(), png.getWidth());
        assertEquals(Color.GREEN, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        assertEquals(COLLAGE, png.getPixel(png.getWidth() / 2, png.getHeight() / 4));

        // After saving, Done starts the share screen for result, and a RESULT_OK from it finishes
        // the editor.
        ShadowActivity.IntentForResult share = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TREE_ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void doneThatCannotWriteSaysSoAndOpensNoShareScreen() throws Exception {
        // A file where the app's folder should be makes the write fail.
        Environment.getExternalStorageDirectory().mkdirs();
        // createNewFile returns false when the path already exists, so the assertion proves the
        // blocking file was made here.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Tree Photo Collage").createNewFile());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tap(R.id.done);
        // The failed write shows a toast, starts no share screen and leaves the editor open.
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void pickerBackAddsNoStickerEvenAfterAnEarlierPick() {
        record();
        // A sticker left in the static from an earlier pick must not be added when the picker is
        // left with its back button.
        TREE_AddStickerActivity.selectedSticker = new BitmapDrawable(editor.getResources(), TREE_MainPotraitActivity.canvasBitmap);
        ShadowActivity.IntentForResult next = openPicker();
        TREE_AddStickerActivity picker = Robolectric.buildActivity(TREE_AddStickerActivity.class, next.intent).setup().get();
        picker.findViewById(R.id.backPress).performClick();
        assertTrue(picker.isFinishing());
        // The editor gets whatever result code the picker set on back, and no callback fires.
        shadowOf(editor).receiveResult(next.intent, shadowOf(picker).getResultCode(), null);
        assertTrue(events.isEmpty());
    }

    @Test
    public void draggedStickerKeepsItsCentreInsideTheView() {
        record();
        // A transparent 40 by 40 sticker, since only its position matters.
        TREE_AddStickerActivity.selectedSticker = new BitmapDrawable(editor.getResources(), Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        shadowOf(editor).receiveResult(openPicker().intent, Activity.RESULT_OK, null);
        float x = stickerView.getWidth() / 2f, y = stickerView.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Dragging 2000 px right and up goes far past the view, yet the mapped centre ends at the
        // right edge (x = width) and the top (y = 0).
        touch(MotionEvent.ACTION_MOVE, x + 2000, y - 2000);
        touch(MotionEvent.ACTION_UP, x + 2000, y - 2000);
        assertEquals(stickerView.getWidth(), lastSticker.getMappedCenter().x, 0.01f);
        assertEquals(0f, lastSticker.getMappedCenter().y, 0.01f);
    }

    /** The real hand-on: the collage editor's Done captures its canvas and opens this screen with it. */
    @Test
    public void opensWithTheCaptureOfTheCollageEditorsDone() {
        // Builds the collage editor, taps its Done and opens this editor with the intent Done
        // started.
        TREE_MainPotraitActivity collage = Robolectric.buildActivity(TREE_MainPotraitActivity.class).setup().get();
        idle();
        collage.findViewById(R.id.done).performClick();
        idle();
        Intent next = shadowOf(collage).getNextStartedActivity();
        editor = Robolectric.buildActivity(TREE_ImageEditingPotraitActivity.class, next).setup().get();
        idle();
        Bitmap shown = ((BitmapDrawable) editor.imageView.getDrawable()).getBitmap();
        // assertSame shows the image view holds the very Bitmap object stored in canvasBitmap, and
        // its width shows it is not empty.
        assertSame(TREE_MainPotraitActivity.canvasBitmap, shown);
        assertTrue(shown.getWidth() > 0);
    }
}
