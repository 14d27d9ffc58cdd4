/*
 * Exercises the photo picker against a test media store holding six images in two folders, with
 * storage permission granted and the images loaded into the application object before each test.
 * Tests read state both from views (album rows, grid cells, counts, the selected list) and from
 * the shared TREE_MyApplication instance, which holds the selection and current album. Photos are
 * chosen by clicking grid cells, while header gestures are raw touch sequences sent through the
 * window's decor view so the sliding panel sees them as real drags. Every step ends by advancing
 * the main looper 600 ms so posted work and panel movement finish before assertions.
 */
package com.Weltafen.Games.TreePhotoCollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TREE_ImageSelectionActivityTest {
    /**
     * The application singleton holds the selection and current album, so tests check it directly
     * as well as the views.
     */
    private TREE_MyApplication app;
    private TREE_ImageSelectionActivity activity;
    private RecyclerView grid;

    /** Two albums: Trips (2 photos, listed first) and Camera (4 photos). */
    @Before
    public void setUp() {
        // Write permission is granted before any image is added or loaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMediaStore media = TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        for (String name : new String[]{"Camera/a.jpg", "Camera/b.jpg", "Camera/c.jpg", "Camera/d.jpg", "Trips/e.jpg", "Trips/f.jpg"}) {
            // Each file is registered in the test media store; loadImages groups them into albums
            // by folder, giving Camera 4 photos and Trips 2.
            media.addImage(new File(root, name));
        }
        app = TREE_MyApplication.getInstance();
        app.loadImages();
    }

    private void open(Intent intent) {
        // Most tests pass a null intent, and the activity opens on the first album in the list.
        activity = Robolectric.buildActivity(TREE_ImageSelectionActivity.class, intent).setup().get();
        grid = activity.findViewById(R.id.rvImageAlbum);
        idle();
    }

    private static void idle() {
        // Advances the clock by 600 ms rather than only running due tasks, so delayed posts and
        // panel movement complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tapPhoto(int position) {
        // The child index matches the adapter position only while the first cell is on screen,
        // which holds for these short grids.
        grid.getChildAt(position).performClick();
        idle();
    }

    /** A finger put down on the view's left part, moved dy pixels in steps, held still if asked, and lifted. */
    private void swipe(View view, float dy, int steps, boolean hold) {
        // Events go through the decor view so parent views can intercept them as on a device,
        // which the sliding panel needs to see a header drag.
        View decor = activity.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 4f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves are spaced 50 ms apart from the down time t, each a further dy / steps along.
        for (int i = 1; i <= steps; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / steps, 0));
        }
        // Traced for 8 steps with hold: the last step is at t + 400, the still move at t + 699 and
        // the lift at t + 700, so the release has almost no speed; without hold the lift comes 10
        // ms after the last step and keeps its speed. With 0 steps and dy 0 it is a tap.
        long end = t + 50 * steps + (hold ? 300 : 10);
        decor.dispatchTouchEvent(MotionEvent.obtain(t, end - 1, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, end, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    private Bitmap arrow() {
        View view = activity.findViewById(R.id.settings_drag_arrow);
        // The arrow's rendering, compared with sameAs to tell whether its drawing changed between
        // panel states.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private View removeButton(int position) {
        RecyclerView selected = activity.findViewById(R.id.rvSelectedImagesList);
        // The remove button inside the given entry of the selected-photos list.
        return selected.getChildAt(position).findViewById(R.id.btnRemove);
    }

    @Test
    public void openedFromTheCollageEditorItListsAlbumsAndATapShowsThatAlbumsPhotos() {
        TREE_MainPotraitActivity editor = Robolectric.buildActivity(TREE_MainPotraitActivity.class).setup().get();
        editor.findViewById(R.id.camgalLay).performClick();
        open(shadowOf(editor).getNextStartedActivity());

        RecyclerView albums = activity.findViewById(R.id.rvAlbum);
        // Trips is listed first despite having fewer photos, and the grid starts on it with its 2
        // photos.
        assertEquals(2, albums.getChildCount());
        assertEquals("Trips", ((TextView) albums.getChildAt(0).findViewById(R.id.tvAlbumName)).getText());
        assertEquals("2", ((TextView) albums.getChildAt(0).findViewById(R.id.tvAlbumCount)).getText());
        assertEquals("Camera", ((TextView) albums.getChildAt(1).findViewById(R.id.tvAlbumName)).getText());
        assertEquals(2, grid.getChildCount());

        // Tapping the second album stores its bucket id in the application, and the grid switches
        // to its 4 photos.
        albums.getChildAt(1).performClick();
        idle();
        assertEquals(app.bucketIds.get(1), app.getBucketId());
        assertEquals(4, grid.getChildCount());
    }

    @Test
    public void tappingPhotosSelectsThemAndTheCellCountsRepeats() {
        open(null);
        assertEquals("0", text(R.id.tvImageCount));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty).getVisibility());
        // Tapping the same photo twice selects it twice: the total reads 2, its cell badge reads 2
        // and the untouched cell's badge stays hidden.
        tapPhoto(0);
        tapPhoto(0);
        assertEquals("2", text(R.id.tvImageCount));
        assertEquals("2", ((TextView) grid.getChildAt(0).findViewById(R.id.tvSelectedCount)).getText());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.tvSelectedCount).getVisibility());
        tapPhoto(1);
        assertEquals("3", text(R.id.tvImageCount));
        assertEquals(3, app.getSelectedImages().size());
        // Once anything is selected the empty placeholder hides, and the selected list shows one
        // entry per pick, repeats included.
        assertEquals(View.GONE, activity.findViewById(R.id.list_empty).getVisibility());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rvSelectedImagesList)).getChildCount());
    }

    @Test
    public void tappingOrDraggingTheHeaderExpandsAndCollapsesThePanel() {
        open(null);
        tapPhoto(0);
        View header = activity.findViewById(R.id.settings_pane_header);
        View panel = (View) header.getParent();
        // The arrow image and panel top are captured while collapsed, for comparison after each
        // gesture.
        Bitmap collapsedArrow = arrow();
        int collapsedTop = panel.getTop();

        // A plain tap on the header expands the panel to top 0, hides the home panel and shows the
        // remove buttons.
        swipe(header, 0, 0, false);
        assertTrue(activity.slidingPanel.isPanelExpanded());
        assertEquals(0, panel.getTop());
        assertEquals(View.GONE, activity.defaultHomePanel.getVisibility());
        assertEquals(View.VISIBLE, removeButton(0).getVisibility());
        assertFalse(collapsedArrow.sameAs(arrow()));

        // Dragging down by the collapsed top and releasing still brings the panel back to exactly
        // that top.
        swipe(header, collapsedTop, 8, true);
        assertFalse(activity.slidingPanel.isPanelExpanded());
        assertEquals(collapsedTop, panel.getTop());
        assertEquals(View.VISIBLE, activity.defaultHomePanel.getVisibility());
        assertEquals(View.GONE, removeButton(0).getVisibility());
        assertTrue(collapsedArrow.sameAs(arrow()));

        // Released still, a drag short of half way springs back and one past it opens; a quick
        // short flick up opens.
        swipe(header, -collapsedTop / 4f, 8, true);
        assertEquals(collapsedTop, panel.getTop());
        swipe(header, -collapsedTop * 0.7f, 8, true);
        assertTrue(activity.slidingPanel.isPanelExpanded());
        swipe(header, collapsedTop, 8, true);
        swipe(header, -collapsedTop / 4f, 2, false);
        assertTrue(activity.slidingPanel.isPanelExpanded());
    }

    @Test
    public void removingInThePanelUpdatesCountAndGridAndClearEmptiesTheSelection() {
        open(null);
        tapPhoto(0);
        tapPhoto(0);
        tapPhoto(1);
        swipe(activity.findViewById(R.id.settings_pane_header), 0, 0, false);
        // Removing the first entry drops one of the two copies of photo 0, so the total goes from
        // 3 to 2.
        removeButton(0).performClick();
        idle();
        assertEquals("2", text(R.id.tvImageCount));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvSelectedImagesList)).getChildCount());
        // Back collapses the panel, and the grid badge for photo 0 then shows the one copy left.
        activity.onBackPressed();
        idle();
        assertEquals("1", ((TextView) grid.getChildAt(0).findViewById(R.id.tvSelectedCount)).getText());

        // A tap on Clear in the header is the button's own: it empties the list and leaves the
        // panel closed.
        swipe(activity.findViewById(R.id.btnClear), 0, 0, false);
        assertEquals("0", text(R.id.tvImageCount));
        assertTrue(app.getSelectedImages().isEmpty());
        assertFalse(activity.slidingPanel.isPanelExpanded());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rvSelectedImagesList).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.tvSelectedCount).getVisibility());

        tapPhoto(1);
        // The menu's Clear empties the selection the same way as the header button.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear));
        assertEquals("0", text(R.id.tvImageCount));
        assertTrue(app.getSelectedImages().isEmpty());
    }

    @Test
    public void doneAcceptsThreeToEightPhotos() {
        open(null);
        // With two photos selected, Done shows this toast, starts nothing and keeps the picker
        // open.
        tapPhoto(0);
        tapPhoto(1);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        assertEquals("Select Minimum 3 image ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Seven more taps bring the selection to nine, one over the limit.
        for (int i = 0; i < 7; i++) {
            tapPhoto(0);
        }
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        assertEquals("Select Miximum 8 image ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Removing one leaves eight, which Done accepts: it starts the crop screen with KEY
        // "FromImageSelection" and finishes the picker.
        app.removeSelectedImage(0);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TREE_Well_CropActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FromImageSelection", next.getStringExtra("KEY"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backCollapsesAnOpenPanelElseResetsTheSelectionAndLeaves() {
        open(null);
        tapPhoto(0);
        swipe(activity.findViewById(R.id.settings_pane_header), 0, 0, false);
        // With the panel open, the first back only collapses it.
        activity.onBackPressed();
        idle();
        assertFalse(activity.slidingPanel.isPanelExpanded());
        assertFalse(activity.isFinishing());

        // The second back finishes the picker, empties the selection and resets each photo's
        // selectedCount in the current album to 0.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(app.getSelectedImages().isEmpty());
        assertEquals(0, app.getImagesForBucket(app.getBucketId()).get(0).selectedCount);
    }
}
