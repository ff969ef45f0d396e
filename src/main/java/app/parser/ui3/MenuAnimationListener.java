/*
 * Hides one MenuView container when a fade ends: index 0, used by the fade-in of expand, hides
 * collapsedContainer, and any other index, used by the fade-out of collapse, hides
 * expandedContainer. Start and repeat events are ignored.
 */
package app.parser.ui3;

import android.view.View;
import android.view.animation.Animation;

public final class MenuAnimationListener implements Animation.AnimationListener {
    public final int index;
    public final MenuView menuView;

    public MenuAnimationListener(final MenuView menuView, final int index) {
        this.index = index;
        this.menuView = menuView;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {}

    @Override
    public final void onAnimationEnd(final Animation animation) {
        switch (this.index) {
            case 0:
                // Waiting for the end keeps the collapsed row visible while the expanded content
                // fades in.
                menuView.collapsedContainer.setVisibility(View.GONE);
                break;
            default:
                menuView.expandedContainer.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {}
}
