package app.ui.animation;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Fades rows in and out when they are added or removed. A changed row is redrawn in place, so
 * checking or selecting a row does not cross-fade it.
 */
public final class FadeItemAnimator extends DefaultItemAnimator {

    public FadeItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
