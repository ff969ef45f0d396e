package listeners;

import android.widget.NumberPicker;

import com.eldebex.smsparser.parser.view.ValueTypeFormatView;

/**
 * Number format pickers of a ValueTypeFormatView: kind 0 writes the integer digits (parameter 1),
 * kind 1 the decimals (parameter 2) into the bound extension.
 */
public final class PickerChangeListener implements NumberPicker.OnValueChangeListener {
    public final ValueTypeFormatView view;
    public final int kind;

    public PickerChangeListener(ValueTypeFormatView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Before bindExtension there is no extension to write to.
        if (this.view.extension != null) {
            this.view.extension.setParameter(this.kind == 0 ? 1 : 2, newVal);
        }
    }
}
