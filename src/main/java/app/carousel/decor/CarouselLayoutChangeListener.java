/*
 * Reacts to a view's layout changes by posting a DeferredAction that carries the manager, but only
 * when at least one edge moved.
 */
package app.carousel.decor;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

/**
 * Both variants run identical code, so variant does not change behaviour.
 */
public final class CarouselLayoutChangeListener implements View.OnLayoutChangeListener {
    public final CarouselLayoutManager manager;
    public final int variant;

    public CarouselLayoutChangeListener(CarouselLayoutManager carouselLayoutManager, int variant) {
        this.variant = variant;
        this.manager = carouselLayoutManager;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        CarouselLayoutManager carouselLayoutManager;
        switch (this.variant) {
            case 0:
                carouselLayoutManager = this.manager;
                // If all four edges equal their old values, the callback returns without posting;
                // one edge moving, such as right going from 400 to 420, is enough to post.
                if (!(left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom)) {
                    // Posting queues the action on the view's message queue, so it runs after this
                    // callback returns rather than inside it.
                    view.post(new androidx.activity.DeferredAction(6, carouselLayoutManager));
                    return;
                }
                return;
            default:
                carouselLayoutManager = this.manager;
                if (!(left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom)) {
                    view.post(new androidx.activity.DeferredAction(6, carouselLayoutManager));
                    return;
                }
                return;
        }
    }
}
