package app.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import compat.ViewCompatAnimation;
import compat.ViewCompatState;

import drag.DragHelper;

import java.util.WeakHashMap;

/**
 * Reposts itself on each animation frame while the drag helper keeps settling.
 */
public final class SwipeSettleRunnable implements Runnable {
    public final SwipeDismissBehavior behavior;
    public final View view;

    public SwipeSettleRunnable(SwipeDismissBehavior behavior, View view, boolean dismiss) {
        this.behavior = behavior;
        this.view = view;
    }

    @Override
    public final void run() {
        DragHelper dragHelper = this.behavior.viewDragHelper;
        // Stops silently when there is no helper or settling has finished. The dismiss argument is
        // not stored.
        if(dragHelper != null && dragHelper.continueSettling()) {
            WeakHashMap tags = ViewCompatState.tags;
            ViewCompatAnimation.postOnAnimation(this.view, this);
            return;
        }
    }
}
