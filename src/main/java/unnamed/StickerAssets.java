/*
 * Builds two fixed lists on each call: the text tool's fonts, each pairing a shown name with a
 * font file name, and the final editor's overlay drawable ids. The list order is the order callers
 * index into.
 */
package unnamed;

import com.Weltafen.Games.TreePhotoCollage.R;

import java.util.ArrayList;

/**
 * The fonts of the text tool and the overlays of the final editor.
 */
public class StickerAssets {

    /** Fonts in assets/TREE_font, in list order. */
    public static ArrayList<FontItem> getFonts() {
        // A new list is made on every call, so a caller that adds or removes entries changes only
        // its own copy.
        ArrayList<FontItem> fonts = new ArrayList<>();
        fonts.add(new FontItem("Sans", "DejaVuSans.ttf"));
        fonts.add(new FontItem("Sans Bold", "DejaVuSans-Bold.ttf"));
        fonts.add(new FontItem("Serif Italic", "DejaVuSerif-Italic.ttf"));
        fonts.add(new FontItem("Mono", "DejaVuSansMono.ttf"));
        fonts.add(new FontItem("Condensed Bold Oblique", "DejaVuSansCondensed-BoldOblique.ttf"));
        return fonts;
    }

    /** Overlay drawables; index 0 is the "no overlay" entry. */
    public static ArrayList<Integer> getOverlays() {
        ArrayList<Integer> overlays = new ArrayList<>();
        overlays.add(R.drawable.tree_overlay_none);
        overlays.add(R.drawable.tree_overlay_1);
        overlays.add(R.drawable.tree_overlay_2);
        overlays.add(R.drawable.tree_overlay_3);
        overlays.add(R.drawable.tree_overlay_4);
        return overlays;
    }
}
