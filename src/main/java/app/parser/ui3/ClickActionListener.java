/*
 * Passes the clicked ToggleButton to ClickActionView.selectToggle; both switch branches make that
 * same call, so the index stored at construction does not change what a click does.
 */
package app.parser.ui3;

import android.view.View;
import android.widget.ToggleButton;

import com.eldebex.smsparser.parser.view.ClickActionView;

public final class ClickActionListener implements View.OnClickListener {
    public final int index;
    public final ClickActionView clickActionView;

    public ClickActionListener(final ClickActionView clickActionView, final int index) {
        this.index = index;
        this.clickActionView = clickActionView;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.index) {
            case 0:
                // Register this only on ToggleButton views; the cast throws ClassCastException for
                // any other view.
                clickActionView.selectToggle((ToggleButton) v);
                break;
            default:
                clickActionView.selectToggle((ToggleButton) v);
                break;
        }
    }
}
