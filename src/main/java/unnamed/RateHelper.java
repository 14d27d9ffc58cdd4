/*
 * Starts an ACTION_VIEW intent for the store's details page, built from the app's own package
 * name.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the store, where the user can rate it.
 */
public class RateHelper {

    public static void openRateScreen(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
