package com.Weltafen.Games.TreePhotoCollage.TREE_sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

import unnamed.Sticker;

/**
 * A frame that draws its children, then its stickers on top. One finger drags the touched
 * sticker, two fingers pinch it larger or smaller; a tap without moving is a click.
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

    private final ArrayList<Sticker> stickers = new ArrayList<>();
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    private Sticker handlingSticker;
    private OnStickerOperationListener listener;
    private boolean locked;
    private boolean constrained;
    private int mode = MODE_NONE;
    private boolean moved;
    private float downX, downY, midX, midY, oldDistance;

    public TREE_StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** A locked view ignores touches, so its stickers stay where they are. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** A constrained view keeps each sticker's centre inside its bounds. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Adds the sticker in the middle of the view, shrunk to fit if it is larger than the view. */
    public void addSticker(Sticker sticker) {
        float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
        Matrix matrix = sticker.getMatrix();
        matrix.setScale(scale, scale);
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
        sticker.setMatrix(handlingSticker.getMatrix());
        stickers.set(stickers.indexOf(handlingSticker), sticker);
        handlingSticker = sticker;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.getMatrix());
            sticker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Sticker touched = findStickerAt(event.getX(), event.getY());
                if (touched == null) {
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
                if (mode == MODE_DRAG && event.getPointerCount() == 2) {
                    mode = MODE_ZOOM;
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
                    if (moved || Math.hypot(dx, dy) > touchSlop) {
                        moved = true;
                        Matrix matrix = new Matrix(downMatrix);
                        matrix.postTranslate(dx, dy);
                        moveHandlingSticker(matrix);
                    }
                } else if (mode == MODE_ZOOM && event.getPointerCount() >= 2) {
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
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_DRAG && listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(handlingSticker);
                    } else {
                        listener.onStickerClicked(handlingSticker);
                    }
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
