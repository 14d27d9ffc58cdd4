/*
 * Checks WRITE_EXTERNAL_STORAGE against the given activity and returns true while it is not
 * granted; it never asks for the permission.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Tells whether the storage permission, which the gallery index needs, is still missing.
 */
public class PermissionHelper {
    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checked fresh on every call, so a permission granted since the last call is seen.
     */
    public boolean isPermissionDenied() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }
}
