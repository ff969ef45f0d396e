/*
 * Implements the drag callbacks for SwipeDismissBehavior. It captures one pointer at a time and
 * moves the view only horizontally, within one view width of its start and in the directions
 * swipeDirection allows. It fades the view as it moves, and on release settles it either back to
 * its start or one width away. onViewCaptured records initialLeft and activePointer, and the other
 * callbacks measure from those values, so capture must come first. Release frees the pointer, and
 * SwipeSettleRunnable drives the settle frame by frame until it ends.
 */
package app.swipe;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import compat.ViewCompatAnimation;
import compat.ViewCompatHelper;
import compat.ViewCompatState;

import java.util.WeakHashMap;

import util.KotlinIntrinsics;

public final class SwipeDismissCallback extends KotlinIntrinsics {
    /**
     * The child's left edge at capture. Offsets, alpha, the dismiss threshold and the clamp bounds
     * are all measured from it.
     */
    public int initialLeft;
    public final SwipeDismissBehavior behavior;
    /**
     * -1 means no pointer owns the view. Any other value is the id of the pointer that captured
     * it.
     */
    public int activePointer;

    public SwipeDismissCallback(SwipeDismissBehavior behavior) {
        super();
        this.behavior = behavior;
        this.activePointer = -1;
    }

    @Override
    public final boolean tryCaptureView(View view, int capturePointer) {
        // Capture is allowed when no pointer is active or when the same pointer asks again, and
        // only when the behavior accepts the view.
        return (this.activePointer == -1 || this.activePointer == capturePointer) && this.behavior.canSwipeDismissView(view);
    }

    @Override
    public final int getViewHorizontalDragRange(View child) {
        // A non-zero range, the full width, marks the view as draggable horizontally.
        return child.getWidth();
    }

    @Override
    public final void onViewCaptured(View capturedChild, int activePointerId) {
        this.activePointer = activePointerId;
        this.initialLeft = capturedChild.getLeft();
        ViewParent parent = capturedChild.getParent();
        if(parent != null) {
            SwipeDismissBehavior swipeBehavior = this.behavior;
            // The behavior's flag is true only for the duration of the parent request and is reset
            // right after it.
            swipeBehavior.requestingDisallowInterceptTouchEvent = true;
            parent.requestDisallowInterceptTouchEvent(true);
            swipeBehavior.requestingDisallowInterceptTouchEvent = false;
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
    }

    @Override
    public final void onViewPositionChanged(View child, int left, int dy) {
        // For example, with width 400, alphaStartSwipeDistance 0.1 and alphaEndSwipeDistance 0.6,
        // the start distance is 40 and the end distance is 240. A move of 140 then gives an alpha
        // of 1 - 100/200 = 0.5.
        float width = child.getWidth();
        float startDistance = width * this.behavior.alphaStartSwipeDistance;
        float endWidth = child.getWidth();
        float endDistance = endWidth * this.behavior.alphaEndSwipeDistance;
        float distance = ((float)Math.abs(left - this.initialLeft));
        // These two early returns also mean the division below never runs with equal start and end
        // distances, so its denominator is never zero.
        if(distance <= startDistance) {
            child.setAlpha(1.0f);
            return;
        }
        if(distance >= endDistance) {
            child.setAlpha(0.0f);
            return;
        }
        float fullAlpha = 1.0f;
        child.setAlpha(Math.min(Math.max(0.0f, fullAlpha - (distance - startDistance) / (endDistance - startDistance)), 1.0f));
    }

    @Override
    public final void onViewReleased(View child, float xvel, float yvel) {
        // The pointer is freed before settling starts, so a new capture can begin while the view
        // is still animating.
        this.activePointer = -1;
        int width = child.getWidth();
        boolean dismiss = true;
        SwipeDismissBehavior swipeBehavior = this.behavior;
        int targetLeft;
        settle: {
            // Codes 0 and 1 are used as in clampViewPositionHorizontal: code 0 allows only the
            // end-ward direction, code 1 only the start-ward direction, and code 2 allows either.
            if(xvel != 0.0f) {
                WeakHashMap tags = ViewCompatState.tags;
                boolean isRtl = ViewCompatHelper.getLayoutDirection(child) == 1;
                int dir = swipeBehavior.swipeDirection;
                // A fling this swipe direction does not allow returns the view to its start.
                if(dir != 2 && (dir == 0 ? (isRtl ? !(xvel < 0.0f) : !(xvel > 0.0f))
                        : dir != 1 || (isRtl ? !(xvel > 0.0f) : !(xvel < 0.0f)))) {
                    targetLeft = this.initialLeft;
                    dismiss = false;
                    break settle;
                }
            }
            else {
                // With no fling velocity, the view is dismissed only when dragged at least the
                // threshold fraction of its width. For example, width 400 and threshold 0.5 give
                // 200, so an offset of 150 returns the view while -250 dismisses it.
                int offset = child.getLeft() - this.initialLeft;
                int threshold = Math.round(((float)child.getWidth()) * swipeBehavior.dragDismissThreshold);
                if(Math.abs(offset) < threshold) {
                    targetLeft = this.initialLeft;
                    dismiss = false;
                    break settle;
                }
            }
            // A leftward fling goes one width left of the start. Otherwise the side the view sits
            // on decides, so with initialLeft 0 and width 400 the target is -400 or 400.
            if(!(xvel < 0.0f)) {
                int left = child.getLeft();
                int startLeft = this.initialLeft;
                if(left >= startLeft) {
                    targetLeft = startLeft + width;
                }
                else {
                    targetLeft = this.initialLeft - width;
                }
            }
            else {
                targetLeft = this.initialLeft - width;
            }
        }
        // The settle runnable is posted only when settleCapturedViewAt returns true. It carries
        // the dismiss flag, which is reported when settling ends.
        if(swipeBehavior.viewDragHelper.settleCapturedViewAt(targetLeft, child.getTop())) {
            SwipeSettleRunnable settleRunnable = new SwipeSettleRunnable(swipeBehavior, child, dismiss);
            WeakHashMap tags = ViewCompatState.tags;
            ViewCompatAnimation.postOnAnimation(child, settleRunnable);
        }
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left) {
        WeakHashMap tags = ViewCompatState.tags;
        boolean isRtl = ViewCompatHelper.getLayoutDirection(child) == 1;
        int swipeDirection = this.behavior.swipeDirection;
        int minLeft;
        int maxLeft;
        // Bounds example with initialLeft 0 and width 400 in LTR: code 0 gives [0, 400], code 1
        // gives [-400, 0], and any other code gives [-400, 400]. RTL swaps the ranges for codes 0
        // and 1.
        if(swipeDirection == 0) {
            if(isRtl) {
                minLeft = this.initialLeft - child.getWidth();
                maxLeft = this.initialLeft;
            }
            else {
                minLeft = this.initialLeft;
                maxLeft = child.getWidth() + minLeft;
            }
        }
        else if(swipeDirection != 1) {
            minLeft = this.initialLeft - child.getWidth();
            int startLeft = this.initialLeft;
            maxLeft = child.getWidth() + startLeft;
        }
        else if(!isRtl) {
            minLeft = this.initialLeft - child.getWidth();
            maxLeft = this.initialLeft;
        }
        else {
            minLeft = this.initialLeft;
            maxLeft = child.getWidth() + minLeft;
        }
        return Math.min(Math.max(minLeft, left), maxLeft);
    }

    @Override
    public final int clampViewPositionVertical(View child, int top) {
        // Returning the current top pins the view vertically, so drags move it only sideways.
        return child.getTop();
    }
}
