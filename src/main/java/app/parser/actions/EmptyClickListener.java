package app.parser.actions;

import android.view.View;

/**
 * Set on the retry view; clicks there are consumed without action.
 */
public final class EmptyClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        // Only reads the default flag; the click has no further effect.
        int i = BaseActivity.DEFAULT_FLAG;
    }
}
