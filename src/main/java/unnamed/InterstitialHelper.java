/*
 * A one-method callback that a screen calls before going on; each implementation decides what show
 * does.
 */
package unnamed;

/**
 * Called where a screen may show an interstitial ad before it goes on. The ad service never
 * fills here, so show() goes on at once.
 */
public interface InterstitialHelper {
    void show();
}
