/*
 * Working replacement for the crop view of the simplecropview library (com.isseiaoki:simplecropview,
 * not served by any registry), with only the members the crop screen uses: it shows the bitmap
 * fitted into the view and a frame of the chosen ratio over it (FREE: any ratio, FIT_IMAGE: the
 * bitmap's own), as large as fits and centred. Dragging inside the frame moves it, dragging a
 * corner resizes it within the ratio; getCroppedBitmap returns the framed part and rotateImage
 * turns the bitmap by a quarter turn.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    /**
     * The library also has CUSTOM, CIRCLE and CIRCLE_SQUARE modes; here a custom ratio is marked
     * by a null mode, not by CUSTOM.
     */
    public enum CropMode { FIT_IMAGE, FREE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9 }

    /**
     * Only quarter turns exist here, whereas the library also has half and three-quarter turns
     * such as ROTATE_180D.
     */
    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    private Bitmap bitmap;
    /** The chosen mode; null while a custom ratio is in use. */
    private CropMode cropMode = CropMode.FREE;
    private float customRatio;
    /** The frame, in the bitmap's pixels. */
    private final RectF frame = new RectF();
    private final Matrix toView = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /** What a drag does: 0 nothing, 1 move the frame, 2 resize it by a corner. */
    private int dragMode;
    private boolean dragRight, dragBottom;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        cropMode = null;
        customRatio = (float) ratioX / ratioY;
        resetFrame();
    }

    public Bitmap getCroppedBitmap() {
        int left = Math.round(frame.left);
        int top = Math.round(frame.top);
        return Bitmap.createBitmap(bitmap, left, top,
                Math.max(1, Math.round(frame.right) - left), Math.max(1, Math.round(frame.bottom) - top));
    }

    public void rotateImage(RotateDegrees degrees) {
        Matrix turn = new Matrix();
        turn.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true);
        resetFrame();
    }

    /** Width over height of the frame; 0 when any ratio goes. */
    private float ratio() {
        if (cropMode == null) {
            return customRatio;
        }
        switch (cropMode) {
            case FIT_IMAGE:
                return (float) bitmap.getWidth() / bitmap.getHeight();
            case SQUARE:
                return 1f;
            case RATIO_3_4:
                return 3f / 4f;
            case RATIO_4_3:
                return 4f / 3f;
            case RATIO_9_16:
                return 9f / 16f;
            case RATIO_16_9:
                return 16f / 9f;
            default:
                return 0f;
        }
    }

    /** Makes the frame the largest of its ratio that fits the bitmap, centred. */
    private void resetFrame() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float ratio = ratio();
        if (ratio > 0 && w / h > ratio) {
            w = h * ratio;
        } else if (ratio > 0) {
            h = w / ratio;
        }
        float left = (bitmap.getWidth() - w) / 2;
        float top = (bitmap.getHeight() - h) / 2;
        frame.set(left, top, left + w, top + h);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
        toView.setScale(scale, scale);
        toView.postTranslate(getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2, getPaddingTop() + (h - bitmap.getHeight() * scale) / 2);
        canvas.drawBitmap(bitmap, toView, null);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF shown = new RectF();
        toView.mapRect(image);
        toView.mapRect(shown, frame);
        // The picture outside the frame is shaded.
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(image, Path.Direction.CW);
        shade.addRect(shown, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        // Only the shade and the frame outline are drawn, whereas the library also draws corner
        // handles and guide lines.
        canvas.drawRect(shown, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        Matrix toBitmap = new Matrix();
        toView.invert(toBitmap);
        float[] p = {event.getX(), event.getY()};
        toBitmap.mapPoints(p);
        float x = Math.max(0, Math.min(p[0], bitmap.getWidth()));
        float y = Math.max(0, Math.min(p[1], bitmap.getHeight()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A corner is caught within 24 dp of the finger.
                float reach = toBitmap.mapRadius(24 * getResources().getDisplayMetrics().density);
                dragRight = Math.abs(x - frame.right) < Math.abs(x - frame.left);
                dragBottom = Math.abs(y - frame.bottom) < Math.abs(y - frame.top);
                float cornerX = dragRight ? frame.right : frame.left;
                float cornerY = dragBottom ? frame.bottom : frame.top;
                if (Math.hypot(x - cornerX, y - cornerY) < reach) {
                    dragMode = 2;
                } else {
                    dragMode = frame.contains(x, y) ? 1 : 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 1) {
                    frame.offset(Math.max(-frame.left, Math.min(x - lastX, bitmap.getWidth() - frame.right)),
                            Math.max(-frame.top, Math.min(y - lastY, bitmap.getHeight() - frame.bottom)));
                } else if (dragMode == 2) {
                    resize(x, y);
                }
                invalidate();
                break;
            default:
                dragMode = 0;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Moves the held corner towards (x, y); the opposite corner stays where it is. */
    private void resize(float x, float y) {
        float anchorX = dragRight ? frame.left : frame.right;
        float anchorY = dragBottom ? frame.top : frame.bottom;
        // A resize can shrink the frame down to one bitmap pixel, with no minimum frame size like
        // the library's.
        float w = Math.max(dragRight ? x - anchorX : anchorX - x, 1);
        float h = Math.max(dragBottom ? y - anchorY : anchorY - y, 1);
        float ratio = ratio();
        if (ratio > 0 && w / h > ratio) {
            w = h * ratio;
        } else if (ratio > 0) {
            h = w / ratio;
        }
        frame.set(dragRight ? anchorX : anchorX - w, dragBottom ? anchorY : anchorY - h,
                dragRight ? anchorX + w : anchorX, dragBottom ? anchorY + h : anchorY);
    }
}
