/*
 * Holds app-wide gallery state for the collage screens, shared through the single instance that
 * getInstance returns. When storage permission is present, onCreate runs loadImages, which queries
 * MediaStore and fills bucketIds and imageBuckets with the device's images grouped by album. reset
 * clears the selection and reloads. addSelectedImage and removeSelectedImage change the selection
 * list and each ImageItem's selectedCount together, so callers should use them rather than edit
 * the list directly.
 */
package com.Weltafen.Games.TreePhotoCollage;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ImageItem;

public class TREE_MyApplication extends Application {

    /**
     * Integer.MAX_VALUE here means there is no limit on how many images can be selected unless a
     * caller lowers it.
     */
    public int maxSelectCount = Integer.MAX_VALUE;
    /**
     * Maps a MediaStore bucket id to that album's images. It is null until loadImages first runs.
     */
    public HashMap<String, ArrayList<ImageItem>> imageBuckets;
    public String bucketId = "";
    public static int selectedIndex = -1;
    public static TREE_MyApplication instance;
    public final ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Bucket ids in the order they first appear in the query, without duplicates.
     */
    public ArrayList<String> bucketIds;
    public ArrayList<String> cachedNames = new ArrayList<>();
    public boolean loaded;
    public static boolean permissionGranted;

    public static TREE_MyApplication getInstance() {
        return instance;
    }

    public void addSelectedImage(ImageItem imageItem) {
        selectedImages.add(imageItem);
        // The same item can be added more than once, so selectedCount counts how many times it
        // sits in selectedImages.
        imageItem.selectedCount++;
    }

    public void reset() {
        cachedNames.clear();
        imageBuckets = null;
        getSelectedImages().clear();
        System.gc();
        loadImages();
    }

    public HashMap<String, ArrayList<ImageItem>> getImageBuckets() {
        return imageBuckets;
    }

    public void loadImages() {
        // Both collections are replaced rather than cleared, so lists handed out earlier keep
        // their old contents.
        bucketIds = new ArrayList<>();
        imageBuckets = new HashMap<>();

        String data = MediaStore.Images.ImageColumns.DATA;
        String id = MediaStore.Images.Media._ID;
        String bucketDisplayName = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
        String bucketIdColumn = MediaStore.Images.ImageColumns.BUCKET_ID;
        String[] projection = {data, id, bucketDisplayName, bucketIdColumn, "datetaken"};

        // Rows are sorted by album name descending, so the first row sets the default bucketId
        // below. With no rows, bucketId keeps its previous value and both collections stay empty.
        Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, bucketDisplayName + " DESC");
        if (query.moveToFirst()) {
            int bucketDisplayNameIndex = query.getColumnIndex(bucketDisplayName);
            int bucketIdIndex = query.getColumnIndex(bucketIdColumn);

            setBucketId(query.getString(bucketIdIndex));

            do {
                ImageItem imageItem = new ImageItem();

                int pathIndex = query.getColumnIndex("_data");

                imageItem.path = query.getString(pathIndex);
                // GIFs are skipped
                if (!imageItem.path.endsWith(".gif")) {
                    String imageBucketName = query.getString(bucketDisplayNameIndex);
                    String imageBucketId = query.getString(bucketIdIndex);

                    if (!bucketIds.contains(imageBucketId)) {
                        bucketIds.add(imageBucketId);
                    }
                    ArrayList<ImageItem> images = imageBuckets.get(imageBucketId);
                    if (images == null) {
                        images = new ArrayList<>();
                    }
                    imageItem.bucketName = imageBucketName;
                    images.add(imageItem);
                    // The put is needed for a newly created list. For an existing list it stores
                    // the same list again.
                    imageBuckets.put(imageBucketId, images);
                }
            } while (query.moveToNext());
        }
        query.close();

    }

    /**
     * An unknown id gives a fresh empty list that is not stored, so adding to it leaves
     * imageBuckets unchanged. imageBuckets must already have been loaded.
     */
    public ArrayList<ImageItem> getImagesForBucket(String id) {
        ArrayList<ImageItem> images = getImageBuckets().get(id);
        if (images == null) {
            return new ArrayList<>();
        }
        return images;
    }

    public String getBucketId() {
        return bucketId;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before loading so that getInstance returns this object to anything that runs
        // afterwards.
        instance = this;
        checkAndLoadImages();
        AudienceNetworkAds.initialize(TREE_MyApplication.this);

    }

    public final void checkAndLoadImages() {
        if (!isPermissionMissing()) {
            loadImages();
        }
    }

    public boolean isPermissionMissing() {
        // Below Android 6.0 storage permission is granted at install, so this returns false. From
        // 6.0 on it checks the runtime grant.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
    }

    public void removeSelectedImage(int position) {
        Log.e("#sizbf",selectedImages.size()+"::"+position);
        // Only positions below the current size are removed. Larger positions are ignored.
        if (position < selectedImages.size()) {
            Log.e("#aft",selectedImages.size()+"::"+position);
            ImageItem imageItem = selectedImages.remove(position);
            imageItem.selectedCount--;
        }
    }

    public void setBucketId(String id) {
        bucketId = id;
    }

}
