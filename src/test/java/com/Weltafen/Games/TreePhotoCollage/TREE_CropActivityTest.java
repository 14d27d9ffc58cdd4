/*
 * Checks the crop screen on a generated 400 x 300 photo, red on its left half and blue on its
 * right. open writes that photo as a PNG to the cache folder, sets the static AppState.cropMode
 * the screen reads, and starts the activity with the file path in the image-path extra. done
 * presses the done button and reads the static TREE_CropActivity.resultBitmap it fills. The tests
 * cover the ratio choices, rotation, what done opens per crop mode, an unreadable path and cancel.
 */
package com.Weltafen.Games.TreePhotoCollage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_ActivityFeather;
import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_CropActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TREE_CropActivityTest {

    /** Opens the crop on a 400 x 300 photo, red on the left half and blue on the right. */
    private TREE_CropActivity open(int cropMode) throws Exception {
        int[] pixels = new int[400 * 300];
        for (int i = 0; i < pixels.length; i++) {
            // A column index i % 400 below 200 is red, so every row splits down the middle.
            pixels[i] = i % 400 < 200 ? Color.RED : Color.BLUE;
        }
        Bitmap photo = Bitmap.createBitmap(pixels, 400, 300, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Files.write(file.toPath(), png.toByteArray());
        // Set before the activity is built; the tests show that mode 100 only returns a result,
        // while mode 0 also opens the soften-edges screen.
        AppState.cropMode = cropMode;
        Intent intent = new Intent().putExtra("image-path", file.getAbsolutePath());
        return Robolectric.buildActivity(TREE_CropActivity.class, intent).setup().get();
    }

    private static View view(Activity a, String prefix, String option) {
        // Looks an id up by name, so view(a, "lll_", "1_1") finds the view with id lll_1_1.
        return a.findViewById(a.getResources().getIdentifier(prefix + option, "id", a.getPackageName()));
    }

    private static Bitmap done(TREE_CropActivity a) {
        a.findViewById(R.id.buttonDone).performClick();
        // The field is static, so it holds the latest result across presses and activities.
        return TREE_CropActivity.resultBitmap;
    }

    @Test
    public void eachRatioMarksItselfAndFramesItsRatio() throws Exception {
        TREE_CropActivity a = open(100);
        // The photo is scaled to the 320-pixel-wide screen: 320 x 240.
        String[] options = {"free", "Original", "1_1", "3_4", "4_3", "4_6", "6_4", "9_16", "16_9"};
        // free and Original both keep the full 4:3 photo; the others frame the largest area of
        // their ratio inside 320 x 240, so 9:16 is 240 high and 135 wide and 16:9 is 320 wide and
        // 180 high.
        float[] ratios = {4 / 3f, 4 / 3f, 1, 3 / 4f, 4 / 3f, 4 / 6f, 6 / 4f, 9 / 16f, 16 / 9f};
        int primary = ContextCompat.getColor(a, R.color.colorPrimary);
        for (int i = 0; i < options.length; i++) {
            view(a, "lll_", options[i]).performClick();
            for (int j = 0; j < options.length; j++) {
                // Only the chosen ratio's icon has a colour filter and only its label uses the
                // primary colour; all the other labels are white.
                assertEquals(i == j, ((ImageView) view(a, "ll_", options[j])).getColorFilter() != null);
                assertEquals(i == j ? primary : Color.WHITE, ((TextView) view(a, "tv_", options[j])).getCurrentTextColor());
            }
            Bitmap crop = done(a);
            assertEquals(ratios[i], (float) crop.getWidth() / crop.getHeight(), 0.01f);
            assertTrue(crop.getWidth() == 320 || crop.getHeight() == 240);
        }
        // Several presses of done in mode 100 give RESULT_OK and start no other screen.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void rotateLeftAndRightTurnThePhoto() throws Exception {
        TREE_CropActivity a = open(100);
        a.findViewById(R.id.buttonRotateRight).performClick();
        Bitmap right = done(a);
        // Turned a quarter right, the 320 x 240 photo becomes 240 wide and 320 high, and its red
        // left half ends on top.
        assertEquals(320, right.getHeight());
        assertEquals(Color.RED, right.getPixel(120, 10));
        assertEquals(Color.BLUE, right.getPixel(120, 310));
        a.findViewById(R.id.buttonRotateLeft).performClick();
        // Two left turns after the right one leave a net quarter turn left, so blue is on top.
        a.findViewById(R.id.buttonRotateLeft).performClick();
        Bitmap left = done(a);
        assertEquals(Color.BLUE, left.getPixel(120, 10));
        assertEquals(Color.RED, left.getPixel(120, 310));
    }

    @Test
    public void doneOutsideCropMode100AlsoOpensTheSoftenEdgesScreen() throws Exception {
        TREE_CropActivity a = open(0);
        assertNotNull(done(a));
        assertEquals(TREE_ActivityFeather.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPhotoThatCannotBeReadSaysSoAndReturnsNothing() {
        Intent intent = new Intent().putExtra("image-path", "/no/such/photo.png");
        TREE_CropActivity a = Robolectric.buildActivity(TREE_CropActivity.class, intent).setup().get();
        assertEquals("Image could not be loaded", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void cancelReturnsNothing() throws Exception {
        TREE_CropActivity a = open(100);
        a.findViewById(R.id.buttonCancel).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
