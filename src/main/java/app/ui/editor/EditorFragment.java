/*
 * Builds a column of pickers for one alarm operand taken from the fragment arguments. Each picker
 * starts from the operand's stored parameters or from the current time. When action 21 arrives
 * with valid input, the picked values are written into the operand's extension and the operand
 * goes to the host listener. Only the pickers the type needs are created, and validate and
 * onResult test those fields rather than the type. Backing out asks for confirmation and, on
 * confirm, tells the listener to reset.
 */
package app.ui.editor;

import android.os.Bundle;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import app.core.AppContextHolder;
import app.parser.actions.MiscUtils;
import app.parser.ui.ListOperandSelector;
import app.settings.ToastHelper;
import editor.dialogs.ConfirmDialog;
import editor.dialogs.ConfirmationCallback;
import fragments.ContentFragment;
import layout.InflateOptions;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.view.MonthView;
import com.eldebex.smsparser.parser.view.WeekView;
import com.eldebex.smsparser.parser.view.YearView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Editor for a profile's alarm operand, in the parameters AlarmScheduler reads: 12 hour and 13
 * minute for every type; 38 once adds 15 day, 16 month (0 = January) and 17 year; 40 weekly adds
 * one 14 per weekday (0 = Monday); 41 days of month one 15 per day; 42 yearly one 15 per day and
 * one 16 per month; 43 interval adds 18, the minutes between runs from the start time.
 */
public class EditorFragment extends ContentFragment implements ConfirmationCallback {
    /**
     * Host that receives the edited operand or the reset; it is cleared on detach, so a result
     * that arrives after detaching is dropped.
     */
    public ListOperandSelector listener;
    public ExpressionOperand operand;
    /**
     * Created for every type, so onResult can always read the hour and minute from it.
     */
    public TimePicker timePicker;
    public DatePicker datePicker;
    public WeekView weekView;
    public MonthView monthView;
    public YearView yearView;
    public EditText intervalInput;

    public final void setListener(ListOperandSelector listener) {
        this.listener = listener;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView, getTitle and onResult all read operand, so the arguments must carry it
        // under this key before the fragment is created.
        this.operand = (ExpressionOperand) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A scrolling column; the pickers the operand type needs are added to it below.
        View view = inflateContent(inflater, container, R.layout.menu_view_page, new InflateOptions(false, false, true, null), 0, 0);
        LinearLayout column = (LinearLayout) view.findViewById(R.id.actionGroupList);
        int type = this.operand.getType();
        // One snapshot of the current time supplies every default the operand lacks; a new once
        // alarm opens on today's date at the current hour and minute.
        Calendar now = Calendar.getInstance();
        if (type == 38) {
            this.datePicker = new DatePicker(requireContext());
            // DatePicker takes months 0 to 11, the same as parameter 16 and Calendar.MONTH, so no
            // conversion is needed.
            this.datePicker.updateDate(readInt(17, now.get(Calendar.YEAR)), readInt(16, now.get(Calendar.MONTH)), readInt(15, now.get(Calendar.DAY_OF_MONTH)));
            column.addView(this.datePicker);
        }
        this.timePicker = new TimePicker(requireContext());
        // Only the display follows the device's 12 or 24 hour setting; setHour always takes 0 to
        // 23.
        this.timePicker.setIs24HourView(DateFormat.is24HourFormat(requireContext()));
        this.timePicker.setHour(readInt(12, now.get(Calendar.HOUR_OF_DAY)));
        this.timePicker.setMinute(readInt(13, now.get(Calendar.MINUTE)));
        column.addView(this.timePicker);
        if (type == 40) {
            this.weekView = new WeekView(requireContext());
            this.weekView.setWeekDays(readInts(14));
            column.addView(this.weekView);
        } else if (type == 41 || type == 42) {
            this.monthView = new MonthView(requireContext());
            this.monthView.setDays(readInts(15));
            column.addView(this.monthView);
            if (type == 42) {
                this.yearView = new YearView(requireContext());
                this.yearView.setMonth(readInts(16));
                column.addView(this.yearView);
            }
        } else if (type == 43) {
            this.intervalInput = new EditText(requireContext());
            this.intervalInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            this.intervalInput.setHint(R.string.label_minutes);
            // The interval is kept as text rather than read through readInt, so the stored value
            // reappears exactly as it was saved.
            Parameter interval = this.operand.getExtension() != null ? this.operand.getExtension().getParameter(18) : null;
            if (interval != null) {
                this.intervalInput.setText(interval.getValue());
            }
            column.addView(this.intervalInput);
        }
        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public final String getTitle() {
        // Type 43 and any other unlisted type get the interval title.
        switch (this.operand.getType()) {
            case 38:
                return getResources().getString(R.string.menu_alarm_once);
            case 39:
                return getResources().getString(R.string.menu_alarm_daily);
            case 40:
                return getResources().getString(R.string.menu_alarm_weekly);
            case 41:
                return getResources().getString(R.string.menu_alarm_days_of_month);
            case 42:
                return getResources().getString(R.string.menu_alarm_yearly);
            default:
                return getResources().getString(R.string.menu_alarm_interval);
        }
    }

    /**
     * A weekly, monthly or yearly alarm needs at least one day (and month); an interval needs a
     * number of minutes above 0. Otherwise the alarm could never fire.
     */
    @Override
    public final boolean validate() {
        boolean valid = super.validate();
        // Each check runs only while the earlier ones passed, so one toast covers any empty
        // selection; a weekly alarm with no weekday ticked fails here at the week view.
        if (valid && this.weekView != null) {
            valid = this.weekView.getWeekDays().size() > 0;
        }
        if (valid && this.monthView != null) {
            valid = this.monthView.getDays().size() > 0;
        }
        if (valid && this.yearView != null) {
            valid = this.yearView.getMonth().size() > 0;
        }
        if (!valid) {
            ToastHelper.PROVIDER.getInstance(AppContextHolder.getContext()).showPrefixedResource(R.string.error_list_selection_required);
            return false;
        }
        // Reached only when every list passed, so the interval gets its own message; "0" fails the
        // > 0 test, and "99999999999" fails through NumberFormatException.
        if (this.intervalInput != null) {
            String text = this.intervalInput.getText().toString();
            try {
                valid = text.length() > 0 && Integer.parseInt(text) > 0;
            } catch (NumberFormatException e) {
                valid = false;
            }
            if (!valid) {
                ToastHelper.PROVIDER.getInstance(AppContextHolder.getContext()).showPrefixedResource(R.string.error_field_empty);
            }
        }
        return valid;
    }

    @Override
    public final void onResult(int which, String data) {
        // Only action 21 with valid input hands the operand to the host.
        if (which == 21 && validate() && this.listener != null) {
            // Makes sure the operand has an extension before the setParameter calls below,
            // including for a new operand that had none.
            MiscUtils.initExtension(this.operand);
            // Single values are set directly, while the day and month lists go through writeInts.
            this.operand.getExtension().setParameter(12, this.timePicker.getHour());
            this.operand.getExtension().setParameter(13, this.timePicker.getMinute());
            if (this.datePicker != null) {
                this.operand.getExtension().setParameter(15, this.datePicker.getDayOfMonth());
                this.operand.getExtension().setParameter(16, this.datePicker.getMonth());
                this.operand.getExtension().setParameter(17, this.datePicker.getYear());
            }
            if (this.weekView != null) {
                writeInts(14, this.weekView.getWeekDays());
            }
            if (this.monthView != null) {
                writeInts(15, this.monthView.getDays());
            }
            if (this.yearView != null) {
                writeInts(16, this.yearView.getMonth());
            }
            if (this.intervalInput != null) {
                // Stored as the typed text, which validate has already checked to be a positive
                // integer.
                this.operand.getExtension().setParameter(18, this.intervalInput.getText().toString());
            }
            // The listener receives the same operand object that was edited in place.
            this.listener.setOperand(this.operand);
        }
    }

    @Override
    public final void onNavigateBack() {
        // Leaving only asks for confirmation; onConfirm resets the host, and onCancel keeps the
        // editor open with its changes.
        ConfirmDialog dialog = ConfirmDialog.newInstance(getResources().getString(R.string.confirm_discard_changes));
        dialog.callback = this;
        dialog.show(requireActivity());
    }

    @Override
    public final void onConfirm() {
        if (this.listener != null) {
            this.listener.reset();
        }
    }

    @Override
    public final void onCancel() {
    }

    /**
     * Reads the parameter of this type as an int, or returns defaultValue when the operand has no
     * extension or no such parameter; with no hour stored under 12, the current hour is returned.
     */
    public final int readInt(int type, int defaultValue) {
        Parameter parameter = this.operand.getExtension() != null ? this.operand.getExtension().getParameter(type) : null;
        return parameter != null ? MiscUtils.parameterToInt(parameter) : defaultValue;
    }

    /**
     * Collects every parameter of the type as ints, and gives an empty list when there is no
     * extension, so the picker starts with nothing selected.
     */
    public final ArrayList<Integer> readInts(int type) {
        ArrayList<Integer> values = new ArrayList<>();
        if (this.operand.getExtension() != null) {
            for (Parameter parameter : this.operand.getExtension().getParameters(type)) {
                values.add(MiscUtils.parameterToInt(parameter));
            }
        }
        return values;
    }

    // Replaces every parameter of the type with one per value.
    public final void writeInts(int type, ArrayList<Integer> values) {
        // Clearing first drops values that were unticked; days 1 and 15 reduced to just 15 leave a
        // single 15 parameter.
        this.operand.getExtension().deleteParameter(type);
        for (Integer value : values) {
            this.operand.getExtension().setParameter(type, String.valueOf(value), false);
        }
    }
}
