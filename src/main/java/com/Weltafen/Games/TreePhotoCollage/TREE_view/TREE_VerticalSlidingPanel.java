/*
 * Stacks two children: child 0 is the content and child 1 is the panel, whose top panelTop
 * computes from slideOffset. onInterceptTouchEvent and onTouchEvent both record the down through
 * startTouch and both start dragging on a vertical move that began on the drag view. While
 * dragging, the finger sets slideOffset directly; on release, slideTo animates to 0 or 1 by fling
 * speed or by the nearer end. setSlideOffset is the one path that moves the panel and tells the
 * listener. state becomes EXPANDED or COLLAPSED only when an animation finishes, and is SLIDING
 * otherwise.
 */
package com.Weltafen.Games.TreePhotoCollage.TREE_view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Layout of two children: the main content, and a panel that slides up over it from the bottom.
 * Collapsed, only the panel's drag view shows below the content; dragging or tapping the drag
 * view expands and collapses the panel, and a listener hears the slide and where it settles.
 */
public class TREE_VerticalSlidingPanel extends ViewGroup {

    /** Hears the panel's slide fraction (0 collapsed, 1 expanded) and where it comes to rest. */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        /** Rest between collapsed and expanded; this panel always settles at one end. */
        void onPanelAnchored(View panel);
    }

    private static final int COLLAPSED = 0;
    private static final int EXPANDED = 1;
    private static final int SLIDING = 2;

    private View dragView;
    private boolean dragViewTouchEvents;
    private PanelSlideListener listener;
    /**
     * Fraction of slideRange the panel is raised; drag clamping and slideTo's targets keep it
     * within 0 to 1.
     */
    private float slideOffset;
    /**
     * Set to SLIDING by a drag or by slideTo and settled only in slideTo's end listener; a
     * cancelled animation leaves it SLIDING.
     */
    private int state = COLLAPSED;
    private ValueAnimator animator;

    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    /**
     * slideOffset at the down, so a drag adds the finger's travel to where the panel was when the
     * finger landed.
     */
    private float offsetAtDown;
    private boolean downInDragView;
    private boolean dragging;

    public TREE_VerticalSlidingPanel(Context context) {
        this(context, null);
    }

    public TREE_VerticalSlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /** The view inside the panel that is dragged or tapped; collapsed, it is what shows. */
    public void setDragView(View view) {
        dragView = view;
        requestLayout();
    }

    /**
     * True lets the drag view's own children (buttons) take touches, the panel taking over only
     * once a vertical drag starts; false gives every touch on the drag view to the panel.
     */
    public void setEnableDragViewTouchEvents(boolean enabled) {
        dragViewTouchEvents = enabled;
    }

    public void setPanelSlideListener(PanelSlideListener panelSlideListener) {
        listener = panelSlideListener;
    }

    public boolean isPanelExpanded() {
        return state == EXPANDED;
    }

    public void collapsePanel() {
        slideTo(0);
    }

    private View panel() {
        return getChildAt(1);
    }

    private int peekHeight() {
        return dragView == null ? 0 : dragView.getMeasuredHeight();
    }

    private int slideRange() {
        // Distance the panel travels between its ends: a 1200 px panel with a 200 px drag view
        // travels 1000 px.
        return panel().getMeasuredHeight() - peekHeight();
    }

    private int panelTop() {
        // In a 2000 px tall layout with that panel, offset 0 puts the top at 1800, so only the 200
        // px drag view shows. Offset 1 puts the top at 800, with the panel's bottom on the
        // layout's bottom.
        return getMeasuredHeight() - peekHeight() - (int) (slideOffset * slideRange());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View panel = panel();
        // The panel's layout height picks the spec: match parent fills the layout, wrap content
        // may take up to its height, and a fixed height is capped at it.
        int panelHeight = panel.getLayoutParams().height;
        int panelSpec;
        if (panelHeight == LayoutParams.MATCH_PARENT) {
            panelSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (panelHeight == LayoutParams.WRAP_CONTENT) {
            panelSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else {
            panelSpec = MeasureSpec.makeMeasureSpec(Math.min(panelHeight, height), MeasureSpec.EXACTLY);
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Measuring the panel before the content means peekHeight, used below, reads a height from
        // this pass when the drag view lies inside the panel.
        panel.measure(widthSpec, panelSpec);
        View content = getChildAt(0);
        if (content.getVisibility() != GONE) {
            // The content ends where the collapsed panel begins, so the peeking drag view never
            // covers it; an expanded panel still slides over it.
            content.measure(widthSpec, MeasureSpec.makeMeasureSpec(height - peekHeight(), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        if (content.getVisibility() != GONE) {
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        }
        int top = panelTop();
        panel().layout(0, top, panel().getMeasuredWidth(), top + panel().getMeasuredHeight());
    }

    private boolean isDragViewHit(float x, float y) {
        if (dragView == null) {
            return false;
        }
        // Screen positions are compared because the drag view may be nested at any depth; their
        // difference places it in this layout's coordinates, the same frame as the event's x and
        // y.
        int[] viewLocation = new int[2];
        int[] ownLocation = new int[2];
        dragView.getLocationOnScreen(viewLocation);
        getLocationOnScreen(ownLocation);
        float left = viewLocation[0] - ownLocation[0];
        float top = viewLocation[1] - ownLocation[1];
        return x >= left && x < left + dragView.getWidth() && y >= top && y < top + dragView.getHeight();
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        offsetAtDown = slideOffset;
        downInDragView = isDragViewHit(downX, downY);
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
    }

    private boolean isVerticalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // Only a move that began on the drag view, passed the touch slop and is more vertical than
        // horizontal starts a drag.
        return downInDragView && dy > touchSlop && dy > dx;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // Without drag view touch events, a down on the drag view is taken at once;
                // otherwise the children get it, and the panel takes the gesture over only when a
                // vertical drag starts below.
                return downInDragView && !dragViewTouchEvents;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isVerticalDrag(ev)) {
                    dragging = true;
                }
                // Returning true hands the rest of the gesture to onTouchEvent, and the child gets
                // a cancel.
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                velocityTracker.addMovement(ev);
                // Catching the panel mid-animation stops it where it is, so the finger takes over
                // from there.
                if (downInDragView && animator != null) {
                    animator.cancel();
                }
                // A down outside the drag view is not consumed, so this layout gets no more of
                // that gesture.
                return downInDragView;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isVerticalDrag(ev)) {
                    dragging = true;
                }
                if (dragging) {
                    state = SLIDING;
                    // Travel becomes a fraction of the range: with a 1000 px range, a collapsed
                    // panel and a finger 300 px above its down point give 0.3. Moving up lowers y,
                    // hence downY minus the current y.
                    float offset = offsetAtDown + (downY - ev.getY()) / slideRange();
                    setSlideOffset(Math.max(0, Math.min(1, offset)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second; negative means upward.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity();
                    // A fast enough upward fling expands and a downward one collapses; a slow
                    // release goes to the nearer end, and exactly 0.5 expands.
                    if (velocity < -minFlingVelocity) {
                        slideTo(1);
                    } else if (velocity > minFlingVelocity) {
                        slideTo(0);
                    } else {
                        slideTo(slideOffset >= 0.5f ? 1 : 0);
                    }
                } else if (downInDragView) {
                    // A tap on the drag view toggles; any state but EXPANDED, including SLIDING
                    // after a caught animation, expands.
                    slideTo(state == EXPANDED ? 0 : 1);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    slideTo(slideOffset >= 0.5f ? 1 : 0);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void setSlideOffset(float offset) {
        slideOffset = offset;
        View panel = panel();
        // Shifts the panel by the difference instead of requesting a layout, so each drag or
        // animation frame is cheap; onLayout computes the same top from slideOffset.
        panel.offsetTopAndBottom(panelTop() - panel.getTop());
        invalidate();
        if (listener != null) {
            listener.onPanelSlide(panel, offset);
        }
    }

    /** Animates the panel to the fraction given (0 or 1) and reports where it comes to rest. */
    private void slideTo(final float target) {
        if (animator != null) {
            // Cancelling the running animation makes its end listener skip, so only the latest
            // slideTo settles state and reports where the panel rests.
            animator.cancel();
        }
        state = SLIDING;
        animator = ValueAnimator.ofFloat(slideOffset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Animator calls onAnimationEnd after onAnimationCancel too, so this per-animation
            // flag is what keeps a cancelled slide from changing state or reporting a rest.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                animator = null;
                // Any target other than 1 counts as collapsed.
                state = target == 1 ? EXPANDED : COLLAPSED;
                if (listener != null) {
                    if (state == EXPANDED) {
                        listener.onPanelExpanded(panel());
                    } else {
                        listener.onPanelCollapsed(panel());
                    }
                }
            }
        });
        animator.start();
    }
}
