/*
 * Turns an effect number into a colour filter on an ImageView. Each numbered applyEffect method
 * passes its fixed number to apply, which clears the filter for 0 and otherwise builds a
 * ColorMatrix for that number. The matrices come from three helpers: a per-channel scale, a
 * contrast stretch around grey and a constant offset. Some are chained with postConcat, so the
 * second step acts on the result of the first.
 */
package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The colour effects of the effect lists: each applyEffect puts its own colour filter on an image
 * view, applyEffect0 takes the filter off and shows the original.
 */
public class ViewEffects {

    public static void applyEffect0(ImageView view) {
        apply(view, 0);
    }

    public static void applyEffect1(ImageView view) {
        apply(view, 1);
    }

    public static void applyEffect2(ImageView view) {
        apply(view, 2);
    }

    public static void applyEffect3(ImageView view) {
        apply(view, 3);
    }

    public static void applyEffect4(ImageView view) {
        apply(view, 4);
    }

    public static void applyEffect5(ImageView view) {
        apply(view, 5);
    }

    public static void applyEffect6(ImageView view) {
        apply(view, 6);
    }

    public static void applyEffect7(ImageView view) {
        apply(view, 7);
    }

    public static void applyEffect8(ImageView view) {
        apply(view, 8);
    }

    public static void applyEffect9(ImageView view) {
        apply(view, 9);
    }

    public static void applyEffect10(ImageView view) {
        apply(view, 10);
    }

    public static void applyEffect11(ImageView view) {
        apply(view, 11);
    }

    public static void applyEffect12(ImageView view) {
        apply(view, 12);
    }

    public static void applyEffect13(ImageView view) {
        apply(view, 13);
    }

    public static void applyEffect14(ImageView view) {
        apply(view, 14);
    }

    public static void applyEffect15(ImageView view) {
        apply(view, 15);
    }

    public static void applyEffect16(ImageView view) {
        apply(view, 16);
    }

    public static void applyEffect17(ImageView view) {
        apply(view, 17);
    }

    public static void applyEffect18(ImageView view) {
        apply(view, 18);
    }

    /** Puts effect number effect on the view; EffectAdapter shows each icon this way too. */
    static void apply(ImageView view, int effect) {
        if (effect == 0) {
            view.clearColorFilter();
        } else {
            // A new filter and matrix are built on every call; nothing is cached between views.
            view.setColorFilter(new ColorMatrixColorFilter(matrix(effect)));
        }
    }

    private static ColorMatrix matrix(int effect) {
        ColorMatrix m = new ColorMatrix();
        switch (effect) {
            case 1: // black and white
                m.setSaturation(0f);
                break;
            case 2: // sepia
                m.setSaturation(0f);
                // postConcat applies the tint after the greying, so each pixel first becomes grey
                // and is then scaled toward a brown tone.
                m.postConcat(scale(1.07f, 0.74f, 0.43f));
                break;
            case 3: // negative
                // Each colour channel becomes 255 minus itself while alpha is kept, so a red value
                // of 200 turns into 55.
                m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case 4: // warm
                m.set(scale(1.2f, 1.05f, 0.8f));
                break;
            case 5: // cool
                m.set(scale(0.8f, 1.0f, 1.25f));
                break;
            case 6: // strong contrast
                m.set(contrast(1.6f));
                break;
            case 7: // vivid
                m.setSaturation(2f);
                break;
            case 8: // brighter
                // Adds 50 to each colour channel; a channel already at 230 ends at the 255 limit.
                m.set(offset(50));
                break;
            case 9: // darker
                m.set(scale(0.6f, 0.6f, 0.6f));
                break;
            case 10: // faded
                m.set(contrast(0.6f));
                // Contrast 0.6 squeezes 0 to 255 into about 51 to 204, and the offset then lifts
                // that range to about 71 to 224.
                m.postConcat(new ColorMatrix(offset(20)));
                break;
            case 11: // red tint
                m.set(scale(1.4f, 0.8f, 0.8f));
                break;
            case 12: // green tint
                m.set(scale(0.8f, 1.4f, 0.8f));
                break;
            case 13: // blue tint
                m.set(scale(0.8f, 0.8f, 1.4f));
                break;
            case 14: // channels swapped: red from blue, green from red, blue from green
                m.set(new float[]{0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0});
                break;
            case 15: // pale colours
                m.setSaturation(0.4f);
                break;
            case 16: // hard black and white
                m.setSaturation(0f);
                m.postConcat(new ColorMatrix(contrast(2.5f)));
                break;
            case 17: // purple
                m.set(scale(1.2f, 0.7f, 1.3f));
                break;
            // Any number not matched above lands here, so 18 and also any number above 18 or below
            // 0 get this effect; 0 never reaches this switch because apply clears the filter
            // instead.
            default: // 18: golden
                m.setSaturation(0.5f);
                m.postConcat(scale(1.3f, 1.1f, 0.5f));
                break;
        }
        return m;
    }

    private static ColorMatrix scale(float r, float g, float b) {
        ColorMatrix m = new ColorMatrix();
        m.setScale(r, g, b, 1f);
        return m;
    }

    /** Stretches (c > 1) or flattens (c < 1) each channel around the middle grey. */
    private static float[] contrast(float c) {
        // The offset keeps 128 fixed: with c = 1.6, t = -76.8, so 128 stays 128, 200 becomes 243.2
        // and 50 becomes 3.2.
        float t = 128f * (1f - c);
        return new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0};
    }

    private static float[] offset(float v) {
        // Only the fifth column is set, and it is added to red, green and blue after the identity
        // part; alpha is left unchanged.
        return new float[]{1, 0, 0, 0, v, 0, 1, 0, 0, v, 0, 0, 1, 0, v, 0, 0, 0, 1, 0};
    }
}
