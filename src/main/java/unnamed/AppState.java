/*
 * Static fields carry values from one screen to the next; they last as long as the process and
 * start as 0, false or null.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Values handed between screens: the crop mode, the edited image and the prepared collage photos.
 */
public class AppState {
    public static int cropMode;
    public static Bitmap croppedBitmap;
    public static boolean hasTempImage;
    public static String tempImagePath;
    public static boolean imagesReady;
    public static String imagePath;
}
