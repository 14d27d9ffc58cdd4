/*
 * Tests the grid of cut-out photos and the soften-edges screen it opens for one cell. grid writes
 * numbered PNG cells into the demo folder through the png helper of TREE_Well_CropActivityTest
 * before starting the grid, so the activity finds them when it is created. AsyncTasks run at once
 * on the calling thread, and the static AppState flags start false. Results of the soften-edges
 * screen are handed back with receiveResult and applied by a pause and resume, and done is checked
 * for the files it writes and the screen it opens.
 */
package com.Weltafen.Games.TreePhotoCollage;

import static com.Weltafen.Games.TreePhotoCollage.TREE_Well_CropActivityTest.COLOURS;
import static com.Weltafen.Games.TreePhotoCollage.TREE_Well_CropActivityTest.files;
import static com.Weltafen.Games.TreePhotoCollage.TREE_Well_CropActivityTest.idle;
import static com.Weltafen.Games.TreePhotoCollage.TREE_Well_CropActivityTest.png;
import static com.Weltafen.Games.TreePhotoCollage.TREE_Well_CropActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_ActivityFeather;
import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_ImageEditActivity;
import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_MainPotraitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import unnamed.AppState;

/**
 * The cropped-photos grid and the soften-edges screen it opens, on cut-outs the test writes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TREE_ImageEditActivityTest {

    @Before
    public void setUp() {
        // Runs AsyncTask work on the calling thread, so it finishes before the next line of the
        // test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These flags are static and outlive a single test, so each test resets them.
        AppState.hasTempImage = false;
        AppState.imagesReady = false;
    }

    ActivityController<TREE_ImageEditActivity> grid(int cells) throws Exception {
        // Cell i gets COLOURS[i % 4], so eight cells repeat four colours twice.
        for (int i = 0; i < cells; i++) png("demo", "c" + i + ".png", COLOURS[i % 4], 200, 200);
        return Robolectric.buildActivity(TREE_ImageEditActivity.class).setup();
    }

    static View cell(TREE_ImageEditActivity a, int position, int id) {
        RecyclerView rv = a.findViewById(R.id.rvVideoAlbum);
        // Runs pending layout first; findViewHolderForAdapterPosition gives null for a position
        // that is not yet bound.
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void showsDemoInTwoColumns_removeDropsTheTappedCellWhileMoreThanThree() throws Exception {
        TREE_ImageEditActivity a = grid(4).get();
        RecyclerView rv = a.findViewById(R.id.rvVideoAlbum);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(4, rv.getChildCount());
        ImageView thumb = (ImageView) cell(a, 2, R.id.ivThumb);
        // The thumbnail can arrive off the main thread, so the test polls up to 200 rounds of 10
        // ms before failing.
        for (int i = 0; i < 200 && thumb.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(thumb.getDrawable());

        String tapped = a.imagePaths.get(2);
        // With four cells the remove button shows; after one removal leaves three, it is GONE.
        assertEquals(View.VISIBLE, cell(a, 2, R.id.ivRemove).getVisibility());
        cell(a, 2, R.id.ivRemove).performClick();
        idle();
        assertEquals(3, a.imagePaths.size());
        assertFalse(a.imagePaths.contains(tapped));
        assertEquals(3, rv.getChildCount());
        assertEquals(View.GONE, cell(a, 0, R.id.ivRemove).getVisibility());
    }

    @Test
    public void editSoftensTheEdgesAndItsResultReplacesThatCell() throws Exception {
        ActivityController<TREE_ImageEditActivity> c = grid(3);
        TREE_ImageEditActivity a = c.get();
        String other = a.imagePaths.get(2);
        int colour = BitmapFactory.decodeFile(a.imagePaths.get(1)).getPixel(100, 100);
        // Edit starts the soften-edges screen for a result, passing the cell's path as image-path.
        cell(a, 1, R.id.ivEdit).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(TREE_ActivityFeather.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals(a.imagePaths.get(1), sent.intent.getStringExtra("image-path"));

        TREE_ActivityFeather f = Robolectric.buildActivity(TREE_ActivityFeather.class, sent.intent).setup().get();
        ImageView photo = f.findViewById(R.id.main_img);
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 130, 90);
        touch(photo, MotionEvent.ACTION_UP, 130, 90);
        // Dragging from (100, 100) to (130, 90) moves the photo view by exactly that offset, 30
        // and -10.
        assertEquals(30f, photo.getTranslationX(), 0.5f);
        assertEquals(-10f, photo.getTranslationY(), 0.5f);
        ((SeekBar) f.findViewById(R.id.seekbar)).setProgress(30);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        f.findViewById(R.id.save_image_btn).performClick();
        idle();
        assertTrue(f.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        Intent result = shadowOf(f).getResultIntent();
        String saved = result.getStringExtra("ImgPath");
        assertTrue(saved.startsWith(TREE_ActivityFeather.tempDir.getPath()));
        Bitmap soft = BitmapFactory.decodeFile(saved);
        assertEquals(colour, soft.getPixel(100, 100));
        // >>> 24 keeps the alpha byte: a corner pixel is fully transparent and a pixel 31 px from
        // the top is partly so, while the centre keeps the cell's colour.
        assertEquals(0, soft.getPixel(3, 3) >>> 24);
        assertTrue(soft.getPixel(100, 31) >>> 24 < 255);
        // The saved file holds the same pixels as the softened bitmap on screen.
        assertTrue(shown.sameAs(soft));

        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, result);
        // The grid applies the returned ImgPath to the edited cell only after this pause and
        // resume.
        c.pause().resume();
        assertEquals(saved, a.imagePaths.get(1));

        cell(a, 2, R.id.ivEdit).performClick();
        // A cancelled edit with no data leaves that cell's path as it was.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        c.pause().resume();
        assertEquals(other, a.imagePaths.get(2));
        assertEquals(saved, a.imagePaths.get(1));
    }

    @Test
    public void softenEdgesThatCannotSaveSaysSoAndTheCellKeepsItsPhoto() throws Exception {
        ActivityController<TREE_ImageEditActivity> c = grid(3);
        TREE_ImageEditActivity a = c.get();
        String first = a.imagePaths.get(0);
        cell(a, 0, R.id.ivEdit).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        TREE_ActivityFeather f = Robolectric.buildActivity(TREE_ActivityFeather.class, sent.intent).setup().get();
        // A file where the temp folder should be makes the write fail.
        File temp = TREE_ActivityFeather.tempDir;
        temp.getParentFile().mkdirs();
        // Empties and removes any existing temp folder, so createNewFile can put a plain file in
        // its place.
        File[] old = temp.listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        temp.delete();
        assertTrue(temp.createNewFile());
        try {
            f.findViewById(R.id.save_image_btn).performClick();
            idle();
        } finally {
            // Removed again even if the click throws, so later tests can create the folder.
            temp.delete();
        }
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertTrue(f.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(f).getResultCode());
        // The cancelled result and its data are passed on unchanged to the grid.
        shadowOf(a).receiveResult(sent.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        c.pause().resume();
        assertEquals(first, a.imagePaths.get(0));
    }

    @Test
    public void doneWritesEveryCellIntoDemo2AndOpensTheCollage() throws Exception {
        TREE_ImageEditActivity a = grid(8).get();
        a.findViewById(R.id.buttonDone).performClick();
        idle();
        File[] out = files("demo/demo2");
        // All eight cells are written, and their centre pixels show the four distinct colours.
        assertEquals(8, out.length);
        Set<Integer> colours = new HashSet<>();
        for (File f : out) colours.add(BitmapFactory.decodeFile(f.getPath()).getPixel(100, 100));
        assertEquals(4, colours.size());
        // Done also sets AppState.imagesReady and starts the portrait collage screen.
        assertTrue(AppState.imagesReady);
        assertEquals(TREE_MainPotraitActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
