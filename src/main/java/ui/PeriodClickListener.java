package ui;

import android.view.View;

import com.eldebex.smsparser.parser.view.StatisticPeriodPickerView;

/**
 * Previous (kind 0) and next (kind 1) buttons of a StatisticPeriodPickerView. Previous goes one
 * period back in time, next one period forward, never past the current period 0.
 */
public final class PeriodClickListener implements View.OnClickListener {
    public final StatisticPeriodPickerView view;
    public final int kind;

    public PeriodClickListener(StatisticPeriodPickerView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        StatisticPeriodPickerView picker = this.view;
        if (this.kind == 0) {
            picker.period++;
        } else if (picker.period > 0) {
            picker.period--;
        } else {
            return;
        }
        picker.updateLabel();
        if (picker.periodChangeListener != null) {
            picker.periodChangeListener.onPeriodChanged(picker.period);
        }
    }
}
