/*
 * Each sticker owns a Matrix that maps its own box into view coordinates; subclasses supply the
 * size and the drawing. The centre comes from mapping the box centre forward, and hit testing maps
 * the touch point back through the inverse.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * One item on the sticker view: something drawn in its own width x height box, placed on the
 * view by its matrix (move and scale).
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker in its own box; the caller has already applied the matrix. */
    public abstract void draw(Canvas canvas);

    public Matrix getMatrix() {
        // Returns the live matrix, so changes made to it move the sticker directly.
        return matrix;
    }

    public void setMatrix(Matrix m) {
        // Copies the values, so later changes to m leave the sticker as it is.
        matrix.set(m);
    }

    /** The centre of the sticker in view coordinates. */
    public PointF getMappedCenter() {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    /** Whether the view point (x, y) falls on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix with zero scale cannot be inverted, and such a sticker takes no touches.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        // Example: a 100 x 50 sticker scaled by 2 from the origin maps view point (150, 90) back
        // to (75, 45), which is inside.
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }
}
