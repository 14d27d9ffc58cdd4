/*
 * Runs a small state machine over one gesture: the first finger starts DRAG, a second finger
 * switches to ZOOM, and any finger lifting or a cancel ends it. Each move is measured against
 * values saved when the mode began, so it sets translation or scale outright instead of adding to
 * it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that moves the touched view with one finger and scales it with a two-finger pinch.
 */
public class DragTouchListener implements View.OnTouchListener {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private int mode = NONE;
    private float downRawX, downRawY, startTranslationX, startTranslationY;
    private float startDistance, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                // Raw screen coordinates are used because moving the view would shift its own
                // local coordinates under the finger.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startTranslationX = view.getTranslationX();
                startTranslationY = view.getTranslationY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the arrival of the second finger starts a pinch; a third finger leaves the
                // mode as it is.
                if (event.getPointerCount() == 2) {
                    startDistance = distance(view, event);
                    startScale = view.getScaleX();
                    // Two fingers on the same point give a distance of 0, which the move step
                    // would divide by, so the gesture then does nothing.
                    mode = startDistance > 0 ? ZOOM : NONE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    view.setTranslationX(startTranslationX + event.getRawX() - downRawX);
                    view.setTranslationY(startTranslationY + event.getRawY() - downRawY);
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    // Example: start scale 1 with fingers 200 px apart, now 300 px apart, gives
                    // scale 1 * 300 / 200 = 1.5.
                    float scale = startScale * distance(view, event) / startDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends both modes, so after a pinch the finger that is left
                // does not drag until a new touch starts.
                mode = NONE;
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    /** Distance between the first two fingers on screen: the event's own coordinates are unscaled. */
    private static float distance(View view, MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy) * view.getScaleX();
    }
}
