/*
 * Drives the saved-album screen under Robolectric against TestMediaStore. Each test writes red
 * PNGs into the Tree Photo Collage folder on external storage, registers them through
 * media.addImage and starts the activity. It then clicks grid cells, dialog buttons and the detail
 * view's controls, and checks views, files and MediaStore rows. Every click is followed by idle,
 * so posted and delayed work has run before the asserts. The helpers read the activity's
 * titleText, fullImageView and imagePaths fields directly, so those must stay visible to this
 * package.
 */
package com.Weltafen.Games.TreePhotoCollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_CreationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class TREE_CreationActivityTest {
    /**
     * Installed fresh in setUp; open adds the album's rows to it.
     */
    private TestMediaStore media;
    private File dir;
    private TREE_CreationActivity activity;

    @Before
    public void setUp() throws Exception {
        // Must run before the activity resolves any FileProvider URI, or roots read against an
        // earlier test's storage folder would be reused.
        forgetFileProviderRoots();
        media = TestMediaStore.install();
        // The album folder the screen lists; files elsewhere on external storage stay out of the
        // grid.
        dir = new File(Environment.getExternalStorageDirectory(), "Tree Photo Collage");
    }

    /**
     * FileProvider keeps the roots it read in a static map; each test here has its own external
     * storage folder, which a device never changes.
     */
    static void forgetFileProviderRoots() throws Exception {
        // The field is private and static, so it is opened by reflection and read with a null
        // receiver; clearing the map makes the next lookup read the roots again.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Writes a small PNG (as the final editor saves it) and adds its MediaStore row. */
    static File writePng(File file) throws Exception {
        file.getParentFile().mkdirs();
        // 40 x 30 pixels, so the detail test can check that the shown drawable is 40 wide.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void open(String... names) throws Exception {
        for (String name : names) {
            // Files and rows are added before the activity is built, so its first load sees them.
            media.addImage(writePng(new File(dir, name)));
        }
        // setup() runs create, start and resume; idle then lets the grid bind its cells.
        activity = Robolectric.buildActivity(TREE_CreationActivity.class).setup().get();
        idle();
    }

    /** Runs what the clicks posted, then the delete that runs 100 ms later. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private RecyclerView grid() {
        return activity.findViewById(R.id.recyclerView);
    }

    private void click(int position, int id) {
        // getChildAt indexes laid-out children, which matches the adapter position only while the
        // small grid shows every cell from the top.
        grid().getChildAt(position).findViewById(id).performClick();
        idle();
    }

    private void answer(String message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is checked before the button is pressed, so a wrong dialog fails here rather
        // than after acting on it.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idle();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private int rowsInMediaStore() {
        // Counts every external image row, not only the album's, so it reflects deletions only
        // when no other rows were added.
        Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void gridListsTheAppAlbumAndATapOpensTheDatedDetailUntilBack() throws Exception {
        // A registered photo outside the album folder; the count of 2 below shows the grid skips
        // it.
        media.addImage(writePng(new File(Environment.getExternalStorageDirectory(), "Camera/20240101_101010.png")));
        open("20240102_143210.png", "20231224_090501.png");
        assertEquals(2, grid().getAdapter().getItemCount());
        assertEquals(2, grid().getChildCount());
        assertEquals("Album", activity.titleText.getText().toString());
        assertEquals(View.GONE, visibility(R.id.noImage));
        assertEquals(View.VISIBLE, visibility(R.id.layDelete));

        click(0, R.id.imageView);
        assertEquals(View.VISIBLE, visibility(R.id.layBottom));
        // The detail title switches from Album to a formatted date and time for the opened file.
        assertEquals("02/01/2024 02:32 PM", activity.titleText.getText().toString());
        assertEquals(40, activity.fullImageView.getDrawable().getIntrinsicWidth());

        // The first back press only closes the detail and restores the grid title; the second one
        // finishes the activity.
        activity.findViewById(R.id.layBack).performClick();
        assertEquals(View.GONE, visibility(R.id.layBottom));
        assertEquals("Album", activity.titleText.getText().toString());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.layBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyAlbumShowsNoImageAndHidesDeleteAll() throws Exception {
        open();
        assertEquals(View.VISIBLE, visibility(R.id.noImage));
        // INVISIBLE rather than GONE, so the delete-all control keeps its place in the layout.
        assertEquals(View.INVISIBLE, visibility(R.id.layDelete));
    }

    /** A touch event; each pointer is an x, y pair. */
    static MotionEvent touch(int action, float... xy) {
        // Two floats per pointer: touch(ACTION_MOVE, 0, 0, 320, 320) gives pointers 0 and 1 at (0,
        // 0) and (320, 320), with ids equal to their index.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private float[] matrix() {
        float[] v = new float[9];
        // The nine values of the 3 x 3 image matrix, read below through Matrix.MSCALE_X and
        // Matrix.MTRANS_X.
        activity.fullImageView.getImageMatrix().getValues(v);
        return v;
    }

    @Test
    public void detailImageZoomsWithAPinchAndPansInsideItsBounds() throws Exception {
        open("20240102_143210.png");
        click(0, R.id.imageView);
        View view = activity.fullImageView;
        float fit = matrix()[Matrix.MSCALE_X];
        // At rest, the 40-pixel-wide image is scaled to fill the view's width.
        assertEquals(view.getWidth(), 40 * fit, 0.5f);

        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 60, 60));
        // The shifted 1 puts the new pointer's index, here 1, into the action.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 60, 260, 260));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 40, 280, 280));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 320, 320));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 320, 320));
        float zoom = matrix()[Matrix.MSCALE_X] / fit;
        // The gap between the fingers goes from 200 to 240 to 320 along the diagonal, and the zoom
        // equals 320 / 240, so the scale counts from the first move, not from the second finger's
        // down.
        assertEquals(320f / 240f, zoom, 0.01f);

        // One finger pans the zoomed image, but never past its edge.
        float x = matrix()[Matrix.MTRANS_X];
        // After the second finger lifts, pointer 0 moves from 0 to -20, shifting the image 20 px
        // left.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -20, 0));
        assertEquals(x - 20, matrix()[Matrix.MTRANS_X], 0.5f);
        // A move far to the right stops where the image's left edge meets the view's left edge, at
        // translation 0.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 500, 0));
        assertEquals(0, matrix()[Matrix.MTRANS_X], 0.5f);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 500, 0));
    }

    @Test
    public void deletingOneAsksFirstThenRemovesTheRowFromGridAndMediaStore() throws Exception {
        open("20240102_143210.png", "20231224_090501.png");
        click(0, R.id.imgDelete);
        answer("Are you sure to delete?", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, grid().getAdapter().getItemCount());

        click(0, R.id.imgDelete);
        answer("Are you sure to delete?", AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, grid().getAdapter().getItemCount());
        assertEquals(1, rowsInMediaStore());
        // The first cell was removed, so the other file is now at position 0.
        assertTrue(activity.imagePaths.get(0).endsWith("20231224_090501.png"));

        // The last one, from the detail's delete: the grid comes back empty.
        click(0, R.id.imageView);
        // In the detail view, layDelete deletes the shown image, not all of them.
        activity.findViewById(R.id.layDelete).performClick();
        answer("Are you sure to delete?", AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, rowsInMediaStore());
        assertEquals("Album", activity.titleText.getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.noImage));
        assertEquals(View.INVISIBLE, visibility(R.id.layDelete));
    }

    @Test
    public void deleteAllAsksThenDeletesTheAlbumFolderFiles() throws Exception {
        open("20240102_143210.png", "20231224_090501.png");
        activity.findViewById(R.id.layDelete).performClick();
        answer("Are you sure to delete all images?", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, dir.list().length);

        activity.findViewById(R.id.layDelete).performClick();
        answer("Are you sure to delete all images?", AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, dir.list().length);
        assertEquals(0, grid().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, visibility(R.id.noImage));
    }

    @Test
    public void sharingSendsAFileProviderUriAndNamesAMissingApp() throws Exception {
        open("20240102_143210.png");
        click(0, R.id.imgShare);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertNull(sent.getPackage());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // A FileProvider content URI under the external_files root, with the folder's space
        // percent-encoded, not a file path.
        assertEquals("content://com.Weltafen.Games.TreePhotoCollage.my.package.name.provider"
                + "/external_files/Tree%20Photo%20Collage/20240102_143210.png", uri.toString());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Created by :- Tree Photo Collage\n"));
        // The read grant lets the receiving app open the content URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        click(0, R.id.imageView);
        activity.findViewById(R.id.lyWhatsapp).performClick();
        // With the target package absent, the lyWhatsapp button only shows a toast and starts
        // nothing.
        assertEquals("Install WhatsApp first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Once a package with that name is installed, the same button sends directly to it with
        // the same URI.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        activity.findViewById(R.id.lyWhatsapp).performClick();
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        activity.findViewById(R.id.lyMore).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
