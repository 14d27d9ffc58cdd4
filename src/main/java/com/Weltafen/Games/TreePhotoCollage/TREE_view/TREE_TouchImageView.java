/*
 * Keeps its own image matrix. fitImage sets it up, and pinches and one-finger pans change it.
 * Every change goes through keepInView, which moves the image back over the view and applies the
 * matrix. zoom tracks the scale relative to the fitted one, so pinches can be held between 1x and
 * 4x of the fit. Touch events reach the scale detector first, then the pan logic, which stays out
 * of the way while a pinch runs.
 */
package com.Weltafen.Games.TreePhotoCollage.TREE_view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that fits its image, zooms it with a pinch (1x to 4x) and pans the zoomed image with
 * one finger, keeping the image over the view.
 */
public class TREE_TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float lastX, lastY;

    public TREE_TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clipped so zoom stays within 1 to MAX_ZOOM: at zoom 3, a detector
                // factor of 2 becomes 4 / 3, ending at exactly 4.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Shows the whole image centred in the view, unzoomed. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Does nothing until the view is sized and the drawable has a real size; onSizeChanged
        // calls again once the size is known.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The smaller ratio makes the whole image fit: a 2000 x 1000 image in a 1000 x 1000 view
        // gets 0.5, becoming 1000 x 500, and keepInView then centres it vertically at offset 250.
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        imageMatrix.setScale(scale, scale);
        zoom = 1f;
        keepInView();
    }

    /** Centres the image on an axis where it is smaller than the view, else closes any gap at an edge. */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        // A post translation moves the image in view coordinates without touching its scale.
        imageMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(imageMatrix);
    }

    private static float offset(float start, float end, int size) {
        // An image no larger than the view is centred: with size 1000 and an image from 100 to
        // 700, the move is (1000 - 600) / 2 - 100 = 100, putting it at 200 to 800.
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        // A larger image only has edge gaps closed: 50 to 2050 moves by -50, and -1500 to 500
        // moves by 500 so its end meets 1000; otherwise it stays.
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector must see every event, including those the pan uses.
        scaleDetector.onTouchEvent(event);
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Go on with the finger that stays, so the image does not jump.
                int other = index == 0 ? 1 : 0;
                lastX = event.getX(other);
                lastY = event.getY(other);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning pauses while a pinch is in progress or more than one finger is down.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInView();
                }
                // The last position updates even when not panning, so a pan after a pinch starts
                // from where the finger really is.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Always consuming keeps the whole gesture coming to this view.
        return true;
    }
}
