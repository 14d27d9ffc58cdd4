/*
 * A fixed array of twelve ARGB colours read by index; get throws for an index outside 0 to size()
 * - 1.
 */
package unnamed;

import android.graphics.Color;

/**
 * The text colours offered by the text tool.
 */
public class ColorPalette {
    private final int[] colors = {
            Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
            Color.CYAN, Color.MAGENTA, Color.GRAY, 0xFFFF8800, 0xFF8B4513, 0xFF800080
    };

    public int size() {
        return colors.length;
    }

    public int get(int i) {
        return colors[i];
    }
}
