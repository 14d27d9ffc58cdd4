/*
 * Robolectric tests for the share screen shown after a collage is saved. setUp writes a PNG under
 * the app's folder, stores its path in AppPrefs and turns the rate prompt on. visit resets the
 * dialog shadow and builds a fresh activity, so prompt only sees dialogs from that visit. Tests
 * press the screen's buttons and check the intents it starts, the toasts it shows and whether it
 * finishes.
 */
package com.Weltafen.Games.TreePhotoCollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_ShareActivity;
import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AppPrefs;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class TREE_ShareActivityTest {
    private File saved;

    /** As the final editor leaves it: a PNG in the app_name folder and its path in AppPrefs. */
    @Before
    public void setUp() throws Exception {
        // Done before the PNG is written so the content Uri expected later matches a file under
        // this test's external storage.
        TREE_CreationActivityTest.forgetFileProviderRoots();
        saved = TREE_CreationActivityTest.writePng(
                new File(Environment.getExternalStorageDirectory(), "Tree Photo Collage/20240102_143210.png"));
        AppPrefs.savedImagePath = saved.getAbsolutePath();
        // Set in every test so that one test turning the prompt off does not carry into another.
        AppPrefs.rateDialogEnabled = true;
    }

    private TREE_ShareActivity visit() {
        // Dialogs from earlier visits are forgotten, so getLatestDialog can only return one that
        // this visit showed.
        ShadowDialog.reset();
        return Robolectric.buildActivity(TREE_ShareActivity.class).setup().get();
    }

    /** The rate prompt of this visit, or null. */
    private static Dialog prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is showing and contains the rate view counts as the prompt; any other
        // dialog gives null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.rate) != null ? dialog : null;
    }

    @Test
    public void showsTheSavedImageAndItsPath() {
        TREE_ShareActivity activity = visit();
        assertEquals(saved.getAbsolutePath(), ((TextView) activity.findViewById(R.id.edittext)).getText().toString());
        // The preview's drawable must report an intrinsic width of 40.
        assertEquals(40, ((ImageView) activity.findViewById(R.id.shareImg)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void shareButtonsSendTheSavedFileOrNameTheMissingApp() {
        TREE_ShareActivity activity = visit();
        // Without the named package installed, the button only shows a toast and starts nothing.
        // After installPackage the same press sends ACTION_SEND aimed at that package.
        activity.findViewById(R.id.lyInsta).performClick();
        assertEquals("Install Instagram first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo insta = new PackageInfo();
        insta.packageName = "com.instagram.android";
        shadowOf(activity.getPackageManager()).installPackage(insta);
        activity.findViewById(R.id.lyInsta).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());

        // More wraps an untargeted send in a chooser. The stream is a provider content Uri under
        // external_files, with the space in the folder name encoded as %20, and the text begins
        // with the credit line.
        activity.findViewById(R.id.lyMore).performClick();
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(sent.getPackage());
        assertEquals(Uri.parse("content://com.Weltafen.Games.TreePhotoCollage.my.package.name.provider"
                + "/external_files/Tree%20Photo%20Collage/20240102_143210.png"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Created by :- Tree Photo Collage\n"));
    }

    @Test
    public void homeReturnsToTheStartScreenOnTopAndBackLeaves() {
        TREE_ShareActivity activity = visit();
        activity.findViewById(R.id.home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(TREE_StartActivity.class.getName(), home.getComponent().getClassName());
        // The flags must equal CLEAR_TOP exactly, with no other flag set, and the screen must
        // finish.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(activity.isFinishing());

        activity = visit();
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateOpensTheStorePageAndThePromptReturnsEveryFifthVisit() {
        // Two rounds of five visits each: the first visit of a round shows the prompt and rating
        // opens the store and dismisses it, while visits two to five show nothing. The prompt
        // therefore returns on the sixth visit.
        for (int round = 0; round < 2; round++) {
            TREE_ShareActivity activity = visit();
            prompt().findViewById(R.id.rate).performClick();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.Weltafen.Games.TreePhotoCollage", store.getDataString());
            assertNull(prompt());
            for (int visit = 2; visit <= 5; visit++) {
                visit();
                assertNull("visit " + visit + " of round " + round, prompt());
            }
        }
    }

    @Test
    public void remindLaterTurnsThePromptOff() {
        visit();
        // Remind later closes the prompt, and the next visit shows none either.
        prompt().findViewById(R.id.remindlater).performClick();
        assertNull(prompt());
        visit();
        assertNull(prompt());
    }
}
