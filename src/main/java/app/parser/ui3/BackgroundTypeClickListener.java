/*
 * Forwards a click on a ToggleButton to the BackgroundTypeView so it can select that toggle; the
 * stored index only picks a switch branch, and every index makes the same selectToggle call.
 */
package app.parser.ui3;

import android.view.View;
import android.widget.ToggleButton;

import com.eldebex.smsparser.parser.view.BackgroundTypeView;

public final class BackgroundTypeClickListener implements View.OnClickListener {
    public final int index;
    public final BackgroundTypeView backgroundTypeView;

    public BackgroundTypeClickListener(final BackgroundTypeView backgroundTypeView, final int index) {
        this.index = index;
        this.backgroundTypeView = backgroundTypeView;
    }

    @Override
    public final void onClick(View v) {
        switch (this.index) {
            case 0:
                // The clicked view must be a ToggleButton; any other view fails this cast.
                backgroundTypeView.selectToggle((ToggleButton) v);
                break;
            default:
                backgroundTypeView.selectToggle((ToggleButton) v);
                break;
        }
    }
}
