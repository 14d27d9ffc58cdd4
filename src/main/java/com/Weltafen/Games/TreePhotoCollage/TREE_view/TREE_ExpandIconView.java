/*
 * Draws a two-stroke chevron whose tip height follows one fraction, redrawn either at once or
 * through a 150 ms animation. The fraction is the only drawing state, and onDraw reads it on every
 * frame.
 */
package com.Weltafen.Games.TreePhotoCollage.TREE_view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Chevron arrow of a sliding panel: points up at fraction 0 (collapsed) and turns to point down
 * as the fraction goes to 1 (expanded).
 */
public class TREE_ExpandIconView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fraction;
    private ValueAnimator animator;

    public TREE_ExpandIconView(Context context) {
        this(context, null);
    }

    public TREE_ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Sets the arrow between up (0) and down (1), at once or animated from the current one. */
    public void setFraction(float fraction, boolean animate) {
        // Cancelling first stops an older animation from writing its values over the new one.
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            this.fraction = fraction;
            invalidate();
            return;
        }
        // Starts from the fraction shown now, so a reversal mid-animation turns smoothly instead
        // of jumping.
        animator = ValueAnimator.ofFloat(this.fraction, fraction);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                TREE_ExpandIconView.this.fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke ends sit at 20% and 80% of the padded width and the tip at the centre.
        float left = getPaddingLeft() + w * 0.2f;
        float right = getPaddingLeft() + w * 0.8f;
        float midX = getPaddingLeft() + w / 2;
        float midY = getPaddingTop() + h / 2;
        // The tip moves from above the ends (up arrow) to below them (down arrow).
        float lift = h * 0.2f * (1 - 2 * fraction);
        canvas.drawLine(left, midY + lift, midX, midY - lift, paint);
        canvas.drawLine(midX, midY - lift, right, midY + lift, paint);
    }
}
