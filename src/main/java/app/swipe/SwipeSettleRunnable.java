/*
 * Drives a swipe settle one animation frame at a time. Each run advances the behavior's drag
 * helper and reposts itself until settling ends. At that point, if the swipe was a dismiss and the
 * behavior has a listener, the view is reported as dismissed.
 */
package app.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import compat.ViewCompatAnimation;
import compat.ViewCompatState;

import drag.DragHelper;

import java.util.WeakHashMap;

public final class SwipeSettleRunnable implements Runnable {
    public final SwipeDismissBehavior behavior;
    public final View view;
    /**
     * Fixed at creation by onViewReleased: true when the view is settling one width away, false
     * when it is returning to its start.
     */
    private final boolean dismiss;

    public SwipeSettleRunnable(SwipeDismissBehavior behavior, View view, boolean dismiss) {
        this.behavior = behavior;
        this.view = view;
        this.dismiss = dismiss;
    }

    @Override
    public final void run() {
        DragHelper dragHelper = this.behavior.viewDragHelper;
        // Stops when there is no helper or settling has finished, notifying the dismiss listener
        // if a dismiss was requested.
        if(dragHelper != null && dragHelper.continueSettling()) {
            WeakHashMap tags = ViewCompatState.tags;
            // Reposting this same instance keeps the dismiss flag unchanged for the whole
            // animation.
            ViewCompatAnimation.postOnAnimation(this.view, this);
            return;
        }
        if(this.dismiss && this.behavior.listener != null) {
            this.behavior.listener.onDismiss(this.view);
        }
    }
}
