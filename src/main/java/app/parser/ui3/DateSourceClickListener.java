/*
 * Sends the clicked ToggleButton to DateSourceView.selectSource; index 0 and every other index end
 * in the same call, so the index has no effect on the result.
 */
package app.parser.ui3;

import android.view.View;
import android.widget.ToggleButton;

import com.eldebex.smsparser.parser.view.DateSourceView;

public final class DateSourceClickListener implements View.OnClickListener {
    public final int index;
    public final DateSourceView dateSourceView;

    public DateSourceClickListener(final DateSourceView dateSourceView, final int index) {
        this.index = index;
        this.dateSourceView = dateSourceView;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.index) {
            case 0:
                // A click from a view that is not a ToggleButton throws at this cast before
                // selectSource runs.
                dateSourceView.selectSource((ToggleButton) v);
                break;
            default:
                dateSourceView.selectSource((ToggleButton) v);
                break;
        }
    }
}
