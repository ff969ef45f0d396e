package listeners;

import android.widget.CompoundButton;

import com.eldebex.smsparser.parser.view.MonthView;
import com.eldebex.smsparser.parser.view.WeekView;
import com.eldebex.smsparser.parser.view.YearView;

/**
 * Keeps the selection of a calendar picker in step with its toggles: kind 1 a day of a MonthView,
 * 2 a day of a WeekView, 3 a month of a YearView. key is the toggle's key in the selection.
 */
public final class DayCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int key;
    public final int kind;
    public final Object view;

    public DayCheckedListener(int key, int kind, Object view) {
        this.key = key;
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (this.kind) {
            case 1:
                ((MonthView) this.view).selectedDays.put(this.key, isChecked);
                return;
            case 2:
                ((WeekView) this.view).selectedDays.put(this.key, isChecked);
                return;
            default:
                ((YearView) this.view).selectedMonths.put(this.key, isChecked);
        }
    }
}
