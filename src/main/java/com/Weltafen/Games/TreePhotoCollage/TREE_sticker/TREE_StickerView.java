/*
 * Keeps an ordered list of stickers, each placed by its own matrix, and draws them over the
 * frame's children. Touch handling is a small state machine held in mode. A down lands either on a
 * control of handlingSticker or on the topmost sticker. Moves then drag or pinch that sticker by
 * rebuilding its matrix from downMatrix. The up decides between click, drag end, delete and flip.
 * handlingSticker is shared by drawing, hit tests and touch handling: adding, touching or
 * replacing a sticker makes it the handled one, and deleting clears it.
 */
package com.Weltafen.Games.TreePhotoCollage.TREE_sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

import unnamed.Sticker;

/**
 * A frame that draws its children, then its stickers on top. One finger drags the touched
 * sticker, two fingers pinch it larger or smaller; a tap without moving is a click. While the
 * view is unlocked, the sticker last added or touched shows a delete control at its top left
 * corner and a flip control at its top right corner.
 */
public class TREE_StickerView extends FrameLayout {

    /** What the view reports about its stickers. */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_DELETE = 3;
    private static final int MODE_FLIP = 4;

    /**
     * Drawing order: the last element is drawn last, so it lies on top and is the first one
     * findStickerAt tests.
     */
    private final ArrayList<Sticker> stickers = new ArrayList<>();
    /**
     * The handled sticker's matrix as it was when the current drag or pinch began; each move
     * builds a fresh matrix from it, so changes never pile up from frame to frame.
     */
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    /**
     * Radius of each control in pixels, from 14 dp; at density 3 that is 42 px, and the same
     * radius serves for drawing and for hit testing.
     */
    private final float controlRadius;
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable deleteIcon;
    private final Drawable flipIcon;
    /**
     * The sticker whose controls show and which touches move; null before any sticker is added and
     * after a delete.
     */
    private Sticker handlingSticker;
    private OnStickerOperationListener listener;
    private boolean locked;
    private boolean constrained;
    private int mode = MODE_NONE;
    /**
     * Becomes true once a drag passes the touch slop and stays true until the next down, so later
     * small moves still move the sticker.
     */
    private boolean moved;
    private float downX, downY, midX, midY, oldDistance;

    public TREE_StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        controlRadius = 14 * getResources().getDisplayMetrics().density;
        deleteIcon = context.getDrawable(android.R.drawable.ic_menu_delete);
        flipIcon = context.getDrawable(android.R.drawable.ic_menu_rotate);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** A locked view ignores touches and draws no controls, so its stickers stay where they are. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** A constrained view keeps each sticker's centre inside its bounds. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Adds the sticker in the middle of the view, shrunk to fit if it is larger than the view. */
    public void addSticker(Sticker sticker) {
        // The scale never exceeds 1, so small stickers keep their size: a 2000 x 1000 sticker in a
        // 1000 x 800 view gets min(1, 0.5, 0.8) = 0.5. The view's current size is read, so with
        // zero width or height the scale comes out 0.
        float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
        Matrix matrix = sticker.getMatrix();
        matrix.setScale(scale, scale);
        // Centres the scaled sticker; continuing the example, the offset is ((1000 - 1000) / 2,
        // (800 - 500) / 2) = (0, 150).
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
        stickers.add(sticker);
        handlingSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /** Puts the sticker in place of the last touched or added one, at its position and scale. */
    public void replace(Sticker sticker) {
        if (handlingSticker == null) {
            return;
        }
        // The new sticker takes the old one's matrix and its slot in the list, so position, scale,
        // flip and drawing order all carry over.
        sticker.setMatrix(handlingSticker.getMatrix());
        stickers.set(stickers.indexOf(handlingSticker), sticker);
        handlingSticker = sticker;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so stickers and controls always cover them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            // Save and restore around each sticker keep one sticker's matrix from adding to the
            // next.
            canvas.save();
            canvas.concat(sticker.getMatrix());
            sticker.draw(canvas);
            canvas.restore();
        }
        // Controls sit on the corners of the sticker's mapped bounding box, so they follow moves,
        // scaling and flips.
        if (!locked && handlingSticker != null) {
            RectF bounds = mappedBounds(handlingSticker);
            drawControl(canvas, bounds.left, bounds.top, Color.rgb(211, 47, 47), deleteIcon);
            drawControl(canvas, bounds.right, bounds.top, Color.rgb(25, 118, 210), flipIcon);
        }
    }

    private void drawControl(Canvas canvas, float x, float y, int color, Drawable icon) {
        controlPaint.setColor(color);
        canvas.drawCircle(x, y, controlRadius, controlPaint);
        icon.setBounds((int) (x - controlRadius), (int) (y - controlRadius), (int) (x + controlRadius), (int) (y + controlRadius));
        icon.draw(canvas);
    }

    /**
     * Maps the sticker's local rectangle from (0, 0) to (width, height) into view coordinates;
     * mapRect yields the bounding box of the mapped corners.
     */
    private static RectF mappedBounds(Sticker sticker) {
        RectF bounds = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
        sticker.getMatrix().mapRect(bounds);
        return bounds;
    }

    /** MODE_DELETE or MODE_FLIP if the point falls on that control of the handled sticker, else MODE_NONE. */
    private int controlAt(float x, float y) {
        if (handlingSticker == null) {
            return MODE_NONE;
        }
        RectF bounds = mappedBounds(handlingSticker);
        // Delete is tested first, so where both controls overlap on a sticker narrower than two
        // radii, delete wins.
        if (Math.hypot(x - bounds.left, y - bounds.top) <= controlRadius) {
            return MODE_DELETE;
        }
        return Math.hypot(x - bounds.right, y - bounds.top) <= controlRadius ? MODE_FLIP : MODE_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down on a control only records the mode; the action waits for the up and
                // happens only if the finger is still on that control, so sliding off cancels it.
                mode = controlAt(event.getX(), event.getY());
                if (mode != MODE_NONE) {
                    return true;
                }
                Sticker touched = findStickerAt(event.getX(), event.getY());
                if (touched == null) {
                    // Returning false declines the gesture, so this view receives none of its
                    // later events.
                    return false;
                }
                handlingSticker = touched;
                mode = MODE_DRAG;
                moved = false;
                downX = event.getX();
                downY = event.getY();
                downMatrix.set(touched.getMatrix());
                if (listener != null) {
                    listener.onStickerTouchedDown(touched);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger joining a drag starts a pinch; a third finger, or one
                // joining while a control is pressed, changes nothing.
                if (mode == MODE_DRAG && event.getPointerCount() == 2) {
                    mode = MODE_ZOOM;
                    // Reference distance and pivot are fixed here, so every later scale is
                    // measured against the moment the pinch began.
                    oldDistance = distance(event);
                    midX = (event.getX(0) + event.getX(1)) / 2f;
                    midY = (event.getY(0) + event.getY(1)) / 2f;
                    downMatrix.set(handlingSticker.getMatrix());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    // The slop applies only to the first motion; because the translation comes
                    // from downMatrix, the sticker then jumps by the full offset. With an 8 px
                    // slop, a 5 px move leaves it still and a 10 px move shifts it all 10 px.
                    if (moved || Math.hypot(dx, dy) > touchSlop) {
                        moved = true;
                        Matrix matrix = new Matrix(downMatrix);
                        matrix.postTranslate(dx, dy);
                        moveHandlingSticker(matrix);
                    }
                } else if (mode == MODE_ZOOM && event.getPointerCount() >= 2) {
                    // Fingers 100 px apart at pinch start that spread to 150 px scale the sticker
                    // 1.5 times about the starting midpoint.
                    float scale = distance(event) / oldDistance;
                    Matrix matrix = new Matrix(downMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                    moveHandlingSticker(matrix);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_ZOOM && listener != null) {
                    listener.onStickerZoomFinished(handlingSticker);
                }
                // Lifting either finger ends the mode, so the finger still down no longer drags
                // and the final up reports neither a click nor a drag end.
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_UP:
                // A drag that never passed the slop counts as a click.
                if (mode == MODE_DRAG && listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(handlingSticker);
                    } else {
                        listener.onStickerClicked(handlingSticker);
                    }
                } else if (mode == MODE_DELETE && controlAt(event.getX(), event.getY()) == MODE_DELETE) {
                    Sticker deleted = handlingSticker;
                    stickers.remove(deleted);
                    handlingSticker = null;
                    if (listener != null) {
                        listener.onStickerDeleted(deleted);
                    }
                    invalidate();
                } else if (mode == MODE_FLIP && controlAt(event.getX(), event.getY()) == MODE_FLIP) {
                    // preScale works in the sticker's own coordinates, so it mirrors about the
                    // sticker's vertical centre line whatever its place and scale.
                    handlingSticker.getMatrix().preScale(-1, 1, handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f);
                    if (listener != null) {
                        listener.onStickerFlipped(handlingSticker);
                    }
                    invalidate();
                }
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }

    /** The topmost sticker under the point, or null. */
    private Sticker findStickerAt(float x, float y) {
        // Walks from the end to match the drawing order, so the sticker drawn on top wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void moveHandlingSticker(Matrix matrix) {
        handlingSticker.setMatrix(matrix);
        if (constrained) {
            PointF center = handlingSticker.getMappedCenter();
            // Clamps the centre into the view: in a 1080 px wide view, a centre at x = 1200
            // becomes 1080 and the sticker moves 120 px left, keeping its scale.
            float x = Math.max(0, Math.min(getWidth(), center.x));
            float y = Math.max(0, Math.min(getHeight(), center.y));
            handlingSticker.getMatrix().postTranslate(x - center.x, y - center.y);
        }
        invalidate();
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
