/*
 * Holds one constant: the MediaStore content URI for images on internal storage.
 */
package unnamed;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * Where the camera writes its photo when external storage is not mounted: the device's internal
 * image store.
 */
public class FallbackUris {
    public static final Uri defaultUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
}
