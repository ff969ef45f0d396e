package app.parser.ui3;

import android.view.View;

import com.eldebex.smsparser.parser.view.GravityPickerView;

/**
 * Click on a gravity toggle: keeps only that toggle checked. Kinds 0 and 1 (the two constructors
 * of GravityPickerView) act alike.
 */
public final class GravityClickListener implements View.OnClickListener {
    public final GravityPickerView pickerView;
    public final int kind;

    public GravityClickListener(GravityPickerView pickerView, int kind) {
        this.pickerView = pickerView;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        this.pickerView.selectOnly(v);
    }
}
