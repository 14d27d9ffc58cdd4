/*
 * Robolectric tests for the freehand crop screen, which cuts out each picked photo in turn. Each
 * test writes solid PNGs with a white top-left corner, adds them to the application's selected
 * images and builds the activity. setUp forces AsyncTasks to run inline, so a save finishes within
 * performClick plus one looper idle. outline traces a square on the crop view with synthetic
 * moves, and files lists what the screen wrote under a folder, sorted by name for a stable order.
 * The last test runs the whole chain: picker, crop, grid and collage.
 */
package com.Weltafen.Games.TreePhotoCollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_ImageEditActivity;
import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_ImageSelectionActivity;
import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_MainPotraitActivity;
import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_Well_CropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import unnamed.AppState;

import unnamed.ImageItem;

/**
 * Freehand crop of each picked photo, on photos the test writes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TREE_Well_CropActivityTest {
    /**
     * Opaque ARGB colours, one per photo. pickAndStart indexes this array by photo number, so at
     * most four photos can be picked.
     */
    static final int[] COLOURS = {0xFFCC2222, 0xFF22AA22, 0xFF2244CC, 0xFFDDAA00};
    TREE_MyApplication app;

    @Before
    public void setUp() {
        // AsyncTasks run on the calling thread, so the crop's save completes before the test looks
        // for files.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = TREE_MyApplication.getInstance();
        // The application object is reused across tests, so earlier picks are cleared first.
        app.getSelectedImages().clear();
    }

    /** Writes a w x h PNG of one colour with a white 10x10 top-left corner. */
    static File png(String dir, String name, int colour, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        // The white 10x10 corner marks orientation, so after a rotation the test can see where the
        // top-left ended up.
        for (int x = 0; x < 10; x++) for (int y = 0; y < 10; y++) b.setPixel(x, y, 0xFFFFFFFF);
        File d = new File(Environment.getExternalStorageDirectory(), dir);
        d.mkdirs();
        File f = new File(d, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    static File[] files(String dir) {
        File[] f = new File(Environment.getExternalStorageDirectory(), dir).listFiles(File::isFile);
        // listFiles returns null when the folder does not exist, which here means nothing has been
        // saved yet.
        if (f == null) return new File[0];
        Arrays.sort(f);
        return f;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View v, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Draws the square (from, from)-(to, to) with one finger and lifts it short of the start. */
    static void outline(View v, int from, int to) {
        touch(v, MotionEvent.ACTION_DOWN, from, from);
        // The moves go right along the top, down the right side and left along the bottom in
        // 20-pixel steps. For 60 to 240 that is 10 points per side. The lift at (from, to - 20)
        // leaves the left side open for the screen to close.
        for (int s = from; s <= to; s += 20) touch(v, MotionEvent.ACTION_MOVE, s, from);
        for (int s = from; s <= to; s += 20) touch(v, MotionEvent.ACTION_MOVE, to, s);
        for (int s = to; s >= from; s -= 20) touch(v, MotionEvent.ACTION_MOVE, s, to);
        touch(v, MotionEvent.ACTION_UP, from, to - 20);
    }

    /** Cuts out the shown photo along a square outline and presses Done. */
    static void cropOne(TREE_Well_CropActivity a) {
        outline(a.cropView, 60, 240);
        a.findViewById(R.id.done).performClick();
        idle();
    }

    TREE_Well_CropActivity pickAndStart(int count, int w, int h) throws Exception {
        for (int i = 0; i < count; i++) {
            ImageItem item = new ImageItem();
            item.path = png("DCIM/Camera", "p" + i + ".png", COLOURS[i], w, h).getPath();
            app.addSelectedImage(item);
        }
        // No intent extra is passed; the screen reads the picks from the application.
        return Robolectric.buildActivity(TREE_Well_CropActivity.class).setup().get();
    }

    @Test
    public void cutsOutEachPickedPhotoIntoDemoThenOpensTheGrid() throws Exception {
        TREE_Well_CropActivity a = pickAndStart(3, 300, 300);
        for (int i = 0; i < 3; i++) {
            // Each round shows the next photo, whose centre has that photo's colour.
            assertEquals(COLOURS[i], a.cropView.bitmap.getPixel(150, 150));
            // A short drag must show the relMag magnifier while the finger is down, and after a
            // later lift it must be hidden again.
            touch(a.cropView, MotionEvent.ACTION_DOWN, 60, 60);
            touch(a.cropView, MotionEvent.ACTION_MOVE, 100, 60);
            assertEquals(View.VISIBLE, a.findViewById(R.id.relMag).getVisibility());
            touch(a.cropView, MotionEvent.ACTION_UP, 100, 60);
            outline(a.cropView, 60, 240);
            assertEquals(View.GONE, a.findViewById(R.id.relMag).getVisibility());
            a.findViewById(R.id.done).performClick();
            idle();
            // Each Done saves one file, so the count grows by one per photo.
            assertEquals(i + 1, files("demo").length);
        }
        File[] cut = files("demo");
        for (int i = 0; i < 3; i++) {
            Bitmap b = BitmapFactory.decodeFile(cut[i].getPath());
            assertEquals(300, b.getWidth());
            assertEquals(300, b.getHeight());
            // Each saved cut keeps the 300x300 size. Its centre has the photo's RGB, compared with
            // alpha masked off, and is nearly opaque. Points outside the outline near opposite
            // corners are fully transparent.
            assertEquals(COLOURS[i] & 0xFFFFFF, b.getPixel(150, 150) & 0xFFFFFF);
            assertTrue(b.getPixel(150, 150) >>> 24 > 240);
            assertEquals(0, b.getPixel(2, 2) >>> 24);
            assertEquals(0, b.getPixel(297, 297) >>> 24);
        }
        // After the last photo the screen opens the grid and finishes.
        assertEquals(TREE_ImageEditActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aShortOutlineKeepsOnlyWhatItEncloses() throws Exception {
        TREE_Well_CropActivity a = pickAndStart(3, 300, 300);
        // Four points, lifted away from the start: Done closes the outline back to its start.
        touch(a.cropView, MotionEvent.ACTION_DOWN, 200, 60);
        touch(a.cropView, MotionEvent.ACTION_MOVE, 260, 60);
        touch(a.cropView, MotionEvent.ACTION_MOVE, 260, 260);
        touch(a.cropView, MotionEvent.ACTION_UP, 60, 260);
        a.findViewById(R.id.done).performClick();
        idle();
        Bitmap b = BitmapFactory.decodeFile(files("demo")[0].getPath());
        // At y = 200 the closing edge from (60, 260) to (200, 60) lies at x = 60 + 60 / 200 * 140
        // = 102. (220, 200) is therefore inside and stays opaque, while (60, 60) is outside and
        // becomes transparent.
        assertTrue(b.getPixel(220, 200) >>> 24 > 200);
        assertEquals(0, b.getPixel(60, 60) >>> 24);
    }

    @Test
    public void doneNeedsAnOutline_resetAndRotateStartAfresh_hintShowsOnce() throws Exception {
        TREE_Well_CropActivity a = pickAndStart(3, 300, 200);
        // The hint is shown on the first visit, and CloseView hides it.
        assertEquals(View.VISIBLE, a.findViewById(R.id.closeView).getVisibility());
        a.findViewById(R.id.CloseView).performClick();
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.closeView).getVisibility());

        // Done with no outline only shows a toast.
        a.findViewById(R.id.done).performClick();
        assertEquals("plase Crop it", ShadowToast.getTextOfLatestToast());
        touch(a.cropView, MotionEvent.ACTION_DOWN, 50, 50);
        touch(a.cropView, MotionEvent.ACTION_MOVE, 90, 50);
        // A partial trace followed by reset must bring back the same toast. The toast shadow is
        // reset first so the second assertion cannot pass on the earlier toast.
        a.findViewById(R.id.reset).performClick();
        ShadowToast.reset();
        a.findViewById(R.id.done).performClick();
        assertEquals("plase Crop it", ShadowToast.getTextOfLatestToast());

        outline(a.cropView, 40, 160);
        // Rotating the 300x200 photo gives 200x300 with the white corner at the top right (195,
        // 5), a clockwise turn, and the outline drawn before it is discarded. A second turn brings
        // the corner to (295, 195).
        a.findViewById(R.id.rotate).performClick();
        Bitmap turned = a.cropView.bitmap;
        assertEquals(200, turned.getWidth());
        assertEquals(300, turned.getHeight());
        assertEquals(0xFFFFFFFF, turned.getPixel(195, 5));
        assertEquals(0, TREE_Well_CropActivity.CropView.points.size());
        a.findViewById(R.id.rotate).performClick();
        assertEquals(0xFFFFFFFF, a.cropView.bitmap.getPixel(295, 195));
        idle();
        // None of these steps saves a cut.
        assertEquals(0, files("demo").length);

        // A new activity no longer shows the hint, so its shown state outlives the activity.
        TREE_Well_CropActivity again = Robolectric.buildActivity(TREE_Well_CropActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.closeView).getVisibility());
    }

    @Test
    public void pickThreeCropEachAndDoneFillsTheCollageSlots() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMediaStore media = TestMediaStore.install();
        for (int i = 0; i < 3; i++) media.addImage(png("DCIM/Camera", "p" + i + ".png", COLOURS[i], 300, 300));
        // The media store is read into the application before the picker is built, so the album
        // lists the three photos.
        app.loadImages();
        TREE_ImageSelectionActivity pick = Robolectric.buildActivity(TREE_ImageSelectionActivity.class).setup().get();
        idle();
        RecyclerView photos = pick.findViewById(R.id.rvImageAlbum);
        for (int i = 0; i < 3; i++) {
            photos.getChildAt(i).performClick();
            idle();
        }
        // The done menu item is sent straight to onOptionsItemSelected, and its intent starts the
        // crop screen.
        pick.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        Intent next = shadowOf(pick).getNextStartedActivity();
        TREE_Well_CropActivity crop = Robolectric.buildActivity(TREE_Well_CropActivity.class, next).setup().get();
        for (int i = 0; i < 3; i++) cropOne(crop);
        next = shadowOf(crop).getNextStartedActivity();
        TREE_ImageEditActivity grid = Robolectric.buildActivity(TREE_ImageEditActivity.class, next).setup().get();
        // The grid receives one path per cropped photo, and its Done opens the collage editor.
        assertEquals(3, grid.imagePaths.size());
        grid.findViewById(R.id.buttonDone).performClick();
        idle();
        next = shadowOf(grid).getNextStartedActivity();
        assertEquals(TREE_MainPotraitActivity.class.getName(), next.getComponent().getClassName());
        TREE_MainPotraitActivity collage = Robolectric.buildActivity(TREE_MainPotraitActivity.class, next).setup().get();
        Set<Integer> shown = new HashSet<>();
        for (int id : new int[]{R.id.image1, R.id.image2, R.id.image3}) {
            Bitmap b = ((BitmapDrawable) ((ImageView) collage.findViewById(id)).getDrawable()).getBitmap();
            // Alpha is forced to 0xFF so only RGB is compared. Comparing as a set ignores which
            // slot each photo landed in.
            shown.add(b.getPixel(150, 150) | 0xFF000000);
        }
        assertEquals(new HashSet<>(Arrays.asList(COLOURS[0], COLOURS[1], COLOURS[2])), shown);
        // Building the collage leaves imagesReady cleared.
        assertEquals(false, AppState.imagesReady);
    }
}
