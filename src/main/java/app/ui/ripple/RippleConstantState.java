/*
 * A Drawable.ConstantState that holds a RippleBaseDrawable and a mutated flag; newDrawable wraps a
 * copy of this state in a new RippleDrawableImpl.
 */
package app.ui.ripple;

import android.graphics.drawable.Drawable;

import shape.RippleBaseDrawable;

public final class RippleConstantState extends Drawable.ConstantState {
    public RippleBaseDrawable drawable;
    public boolean mutated;

    public RippleConstantState(RippleConstantState other) {
        // The copy gets a new drawable made from the other state's drawable state, so
        // other.drawable must not be null.
        this.drawable = (RippleBaseDrawable) other.drawable.state.newDrawable();
        this.mutated = other.mutated;
    }

    @Override
    public final Drawable newDrawable() {
        return new RippleDrawableImpl(new RippleConstantState(this));
    }

    @Override
    public final int getChangingConfigurations() {
        // Reports no configuration changes that would need a new drawable.
        return 0;
    }

    public RippleConstantState() {}
}
