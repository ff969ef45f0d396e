/*
 * Maps the stored index to a value type on click: index 0 sets type 1, index 1 sets type 2, and
 * every other index, negatives included, sets type 3. The clicked view is not read.
 */
package app.parser.ui3;

import android.view.View;

import com.eldebex.smsparser.parser.view.ValueTypeView;

public final class ValueTypeClickListener implements View.OnClickListener {
    public final int index;
    public final ValueTypeView valueTypeView;

    public ValueTypeClickListener(final ValueTypeView valueTypeView, final int index) {
        this.index = index;
        this.valueTypeView = valueTypeView;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.index) {
            case 0:
                valueTypeView.setValueType(1);
                break;
            case 1:
                valueTypeView.setValueType(2);
                break;
            default:
                valueTypeView.setValueType(3);
                break;
        }
    }
}
