/*
 * Dialog with two date pickers, start and end, whose buttons are handled by
 * DateRangeButtonListener; the caller must set presenter before OK is pressed, or OK does nothing.
 */
package editor.dialogs;

import android.view.LayoutInflater;
import android.view.View;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.view.DateTimePickerView;

import app.input.ActionListener2;

public class DateRangeDialog extends ActionDialogFragment {
    public static final int DEFAULT_MODE = 0;
    public ActionListener2 presenter;
    public DateTimePickerView startPicker;
    public DateTimePickerView endPicker;

    @Override
    public final void onCreateContent(LayoutInflater layoutInflater) {
        this.layoutResId = R.layout.dialog_date_range;
        this.widthDp = 350;
        super.onCreateContent(layoutInflater);
    }

    @Override
    public final void bindViews() {
        this.startPicker = (DateTimePickerView) this.rootView.findViewById(R.id.start_date_time);
        this.endPicker = (DateTimePickerView) this.rootView.findViewById(R.id.end_date_time);

        // Times are hidden so only dates are picked; the listener later sets the times to the
        // day's bounds.
        this.startPicker.hideTime();
        this.endPicker.hideTime();

        View btnCancel = this.rootView.findViewById(R.id.button_cancel);
        btnCancel.setOnClickListener(new DateRangeButtonListener(this, 0));
        View btnApply = this.rootView.findViewById(R.id.button_ok);
        // Mode 1 is apply; the mode 0 listener on cancel replaces the base class's default cancel
        // listener.
        btnApply.setOnClickListener(new DateRangeButtonListener(this, 1));
    }
}
