/*
 * Hands the clicked ToggleButton to DateDiffView.selectOnly; the stored index reaches one of two
 * switch branches, and both make that call.
 */
package app.parser.ui3;

import android.view.View;
import android.widget.ToggleButton;

import com.eldebex.smsparser.parser.view.DateDiffView;

public final class DateDiffClickListener implements View.OnClickListener {
    public final int index;
    public final DateDiffView dateDiffView;

    public DateDiffClickListener(final DateDiffView dateDiffView, final int index) {
        this.index = index;
        this.dateDiffView = dateDiffView;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.index) {
            case 0:
                // Only ToggleButton views may carry this listener, since the clicked view is cast
                // without a check.
                dateDiffView.selectOnly((ToggleButton) v);
                break;
            default:
                dateDiffView.selectOnly((ToggleButton) v);
                break;
        }
    }
}
