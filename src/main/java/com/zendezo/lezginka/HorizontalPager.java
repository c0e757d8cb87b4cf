/*
 * Pages among full-size children by scrolling the group itself: onMeasure gives each child the
 * pager's size and onLayout puts child i at i times the width, so screen n shows at scrollX n
 * times the width. Touch events drag the scroll directly, and on release snapToScreen picks the
 * target and either jumps there or starts a Scroller whose offsets the scrollStep runnable applies
 * frame by frame. currentScreen is the state that touch handling, setCurrentScreen and layout all
 * share, and the listener is told only the settled choice.
 */
package com.zendezo.lezginka;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, each the pager's own size, and shows one screen at a time. A
 * horizontal swipe released past half the width, or flung, settles on the neighbouring screen; a
 * shorter one springs back. A tap without a drag is a click on the pager.
 */
public class HorizontalPager extends ViewGroup {

    /**
     * Length in milliseconds of an animated snap, handed to Scroller.startScroll.
     */
    private static final int SNAP_DURATION = 400;

    /**
     * Told the screen shown after setCurrentScreen, and after a swipe that changes the screen.
     */
    public interface OnScreenSwitchListener {
        void onScreenSwitched(int screen);
    }

    /**
     * Only computes positions over time; scrollStep is what applies them to the view.
     */
    private final Scroller scroller;
    /**
     * Distance in pixels from the down point that a finger must pass before a gesture counts as a
     * drag rather than a tap.
     */
    private final int touchSlop;
    /**
     * Speed in pixels per second past which a released drag changes screen however short it was.
     */
    private final int minimumFlingVelocity;
    /**
     * Obtained on a gesture's first event and recycled on up or cancel, so it is null between
     * gestures.
     */
    private VelocityTracker velocityTracker;
    private OnScreenSwitchListener onScreenSwitchListener;
    private int currentScreen = 0;
    /**
     * Where the gesture began, used by both the slop test and the half-width rule.
     */
    private float downX;
    /**
     * The previous event's x, so each move scrolls only by the step since it.
     */
    private float lastX;
    /**
     * Once set it stays set until the next down, so a finger that wanders back inside the slop
     * keeps scrolling.
     */
    private boolean dragging = false;

    /**
     * Moves the scroll one animation frame on while a snap is under way.
     */
    private final Runnable scrollStep = new Runnable() {
        public void run() {
            // Returns false once the animation ends or is forced finished, which ends the chain of
            // reposts; a touch down forces it finished so the page stops under the finger.
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postOnAnimation(this);
            }
        }
    };

    public HorizontalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
        this.onScreenSwitchListener = onScreenSwitchListener;
    }

    /**
     * Shows the given screen, kept within the children, scrolling to it when animate is true, and
     * tells the listener.
     */
    public void setCurrentScreen(int screen, boolean animate) {
        // Snapping first means the listener hears the clamped index: with three children,
        // setCurrentScreen(5, false) reports 2.
        snapToScreen(screen, animate);
        if (onScreenSwitchListener != null)
            onScreenSwitchListener.onScreenSwitched(currentScreen);
    }

    private void snapToScreen(int screen, boolean animate) {
        // With no children the inner min gives -1 and the max lifts it to 0.
        currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        // Screen 2 on a 480-pixel pager gives a target of 960.
        int target = currentScreen * getWidth();
        if (animate) {
            // Starts from wherever the scroll is now, so the distance is negative when moving back
            // and a drag's leftover offset is absorbed.
            scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, SNAP_DURATION);
            // Removing any pending step keeps a single chain of frames running.
            removeCallbacks(scrollStep);
            postOnAnimation(scrollStep);
        } else {
            // Stops a running snap so a posted step cannot later move the scroll away from target.
            scroller.forceFinished(true);
            scrollTo(target, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets the pager's own size from the specs; each child is then measured to exactly
        // that size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(childWidth, childHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
        // On a size change the old scroll offset would land between screens, so the current screen
        // is re-snapped without animation at the new width.
        if (changed)
            snapToScreen(currentScreen, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downX = x;
                lastX = x;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop is measured from the down point, not from the last event.
                if (!dragging && Math.abs(x - downX) > touchSlop)
                    dragging = true;
                // lastX minus x is positive when the finger moves left, which scrolls right toward
                // the next screen; nothing limits it at either end during the drag.
                if (dragging)
                    scrollBy((int) (lastX - x), 0);
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Units of 1000 give pixels per second; a positive x velocity means the finger
                    // was moving right.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    int screen = currentScreen;
                    // The rightward test comes first. Example on a 480-pixel pager: a drag from
                    // 400 to 150 is not rightward, then 400 - 150 = 250 exceeds 240, so the screen
                    // goes up by one.
                    if (velocity > minimumFlingVelocity || x - downX > getWidth() / 2)
                        screen--;
                    else if (velocity < -minimumFlingVelocity || downX - x > getWidth() / 2)
                        screen++;
                    // The clamp can cancel the step, as with a leftward swipe on the last screen,
                    // so the listener is told only when the index really changed.
                    int previous = currentScreen;
                    snapToScreen(screen, true);
                    if (currentScreen != previous && onScreenSwitchListener != null)
                        onScreenSwitchListener.onScreenSwitched(currentScreen);
                } else {
                    // A gesture that never crossed the slop is a tap, handed to the pager's click
                    // listener.
                    performClick();
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture animates back to the current screen without telling the
                // listener.
                snapToScreen(currentScreen, true);
                recycleVelocityTracker();
                break;
        }
        // Claiming every event from the down onward is what makes the pager receive the moves and
        // the up that follow.
        return true;
    }

    private void recycleVelocityTracker() {
        velocityTracker.recycle();
        // Clearing the field makes the next gesture obtain a fresh tracker.
        velocityTracker = null;
    }
}
