/*
 * Writes each animator frame into the MenuView pager height and requests a layout so the new
 * height applies. Index 0 expects Integer frames (collapse uses ofInt), other indices Float frames
 * (expand uses ofFloat); a mismatch fails the cast.
 */
package app.parser.ui3;

import android.animation.ValueAnimator;

public final class ExpandAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int index;
    public final MenuView menuView;

    public ExpandAnimatorListener(final MenuView menuView, final int index) {
        this.index = index;
        this.menuView = menuView;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation) {
        switch (this.index) {
            case 0:
                final Integer animatedValue = (Integer) animation.getAnimatedValue();
                menuView.pager.getLayoutParams().height = animatedValue;
                menuView.pager.requestLayout();
                break;
            default:
                final Float animatedFloatValue = (Float) animation.getAnimatedValue();
                // intValue truncates, so a frame of 403.7f gives a height of 403.
                menuView.pager.getLayoutParams().height = animatedFloatValue.intValue();
                menuView.pager.requestLayout();
                break;
        }
    }
}
