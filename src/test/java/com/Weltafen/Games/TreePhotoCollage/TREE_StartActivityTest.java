/*
 * Robolectric tests for the start screen. They cover the permission request, loading the device
 * gallery into the application's buckets, opening the editor and creations screens, the
 * interstitial wait, the store link, and pressing back twice to exit. Tests that need the gallery
 * install TestMediaStore and grant storage and camera on the application shadow before start
 * builds the activity. Ad behaviour is controlled by replacing the activity's interstitialAd with
 * a subclass whose isAdLoaded answers as each test needs.
 */
package com.Weltafen.Games.TreePhotoCollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_CreationActivity;
import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_MainPotraitActivity;
import com.Weltafen.Games.TreePhotoCollage.TREE_activity.TREE_StartActivity;

import com.facebook.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.ImageItem;

@RunWith(RobolectricTestRunner.class)
public class TREE_StartActivityTest {
    /**
     * The request is compared as a list, so the order here, storage before camera, must match the
     * order the activity asks in.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private TREE_StartActivity start() {
        return Robolectric.buildActivity(TREE_StartActivity.class).setup().get();
    }

    private void grant() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted on the application shadow, so the activity's permission checks
        // see them as held.
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    @Test
    public void withoutPermissionsItAsksForStorageAndCamera() {
        TREE_StartActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without grants, setup itself requests both permissions with request code 1.
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));

        // Start asks again while they are missing, and opens no screen.
        activity.findViewById(R.id.start).performClick();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // -1 and 0 are PERMISSION_DENIED and PERMISSION_GRANTED; a single denial is enough to
        // produce the toast.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{-1, 0});
        assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedPermissionsLoadTheGalleryByBucketWithoutGifsAndOpenTheEditor() {
        TestMediaStore media = TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        // Four images in two folders; the gif is expected to be skipped, leaving two in Camera and
        // one in Trips.
        media.addImage(new File(root, "Camera/a.jpg"));
        media.addImage(new File(root, "Camera/b.gif"));
        media.addImage(new File(root, "Camera/c.png"));
        media.addImage(new File(root, "Trips/d.jpg"));
        TREE_StartActivity activity = start();
        activity.findViewById(R.id.start).performClick();

        // The grant comes after Start was pressed, and the result callback alone must both load
        // the gallery and open the editor.
        grant();
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0});

        TREE_MyApplication app = TREE_MyApplication.getInstance();
        assertEquals(2, app.getImageBuckets().size());
        // Buckets are keyed by String.valueOf of the folder path's hashCode, so the test builds
        // the same key from Camera's absolute path.
        ArrayList<ImageItem> camera = app.getImagesForBucket(String.valueOf(new File(root, "Camera").getAbsolutePath().hashCode()));
        assertEquals(2, camera.size());
        for (ImageItem item : camera) {
            assertFalse(item.path.endsWith(".gif"));
            assertEquals("Camera", item.bucketName);
        }
        assertEquals(TREE_MainPotraitActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creationsOpensTheSavedCreations() {
        grant();
        TestMediaStore.install();
        TREE_StartActivity activity = start();
        activity.findViewById(R.id.creation).performClick();
        assertEquals(TREE_CreationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAdLostDuringTheWaitStillOpensTheChosenScreen() {
        grant();
        TestMediaStore.install();
        TREE_StartActivity activity = start();
        int[] buttons = {R.id.start, R.id.creation};
        Class<?>[] screens = {TREE_MainPotraitActivity.class, TREE_CreationActivity.class};
        for (int i = 0; i < 2; i++) {
            // Loaded when the button is pressed, gone when the wait ends.
            activity.interstitialAd = new InterstitialAd(activity, "") {
                int asked;

                @Override
                public boolean isAdLoaded() {
                    return asked++ == 0;
                }
            };
            activity.findViewById(buttons[i]).performClick();
            assertTrue(activity.adDialog.isShowing());
            // Advancing the main looper by three seconds runs what the press scheduled. The dialog
            // must then be closed and the chosen screen must still be started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse(activity.adDialog.isShowing());
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rateOpensTheStorePageOrSaysThereIsNone() {
        TREE_StartActivity activity = start();
        activity.findViewById(R.id.rate).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.Weltafen.Games.TreePhotoCollage"), intent.getData());

        // checkActivities(true) makes startActivity throw when nothing resolves the intent, and
        // the screen must turn that into the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.rate).performClick();
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceLeaves() {
        TREE_StartActivity activity = start();
        // The first back only shows a toast; a second back right after it finishes the screen.
        activity.onBackPressed();
        assertEquals("Please click Back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
