package app.ui.adapters;

import android.view.View;
import android.widget.TextView;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.entities.models.Period;
import com.eldebex.smsparser.parser.entities.models.Variable;

import app.core.AppContextHolder;
import app.settings.DateFormatter;

import java.util.ArrayList;

import lists.GroupListAdapter;

/**
 * Variables as groups, each with its periods as children. Rows hold R.id.item_title and R.id.item_summary:
 * the variable's caption and value, or the period's start time and value. Values of date
 * variables (type 3) are stored as milliseconds and shown in the variable's date format.
 */
public final class VariableGroupsAdapter extends GroupListAdapter {

    @Override
    public final int getChildrenCount(int groupPosition) {
        ArrayList<Period> periods = ((Variable) this.items.get(groupPosition)).getPeriods();
        return periods == null ? 0 : periods.size();
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return ((Variable) this.items.get(groupPosition)).getPeriods().get(childPosition);
    }

    @Override
    public final void bindGroup(View view, int groupPosition) {
        Variable variable = (Variable) this.items.get(groupPosition);
        ((TextView) view.findViewById(R.id.item_title)).setText(variable.getCaption());
        ((TextView) view.findViewById(R.id.item_summary)).setText(formatValue(variable, variable.getValue()));
    }

    @Override
    public final void bindChild(View view, int groupPosition, int childPosition) {
        Variable variable = (Variable) this.items.get(groupPosition);
        Period period = variable.getPeriods().get(childPosition);
        DateFormatter formatter = (DateFormatter) DateFormatter.PROVIDER.getInstance(AppContextHolder.context);
        ((TextView) view.findViewById(R.id.item_title)).setText(period.getStartDate() != null ? formatter.formatDateTime(period.getStartDate()) : null);
        ((TextView) view.findViewById(R.id.item_summary)).setText(formatValue(variable, period.getValue()));
    }

    /**
     * Same rule as the history list: a type 3 value that is not a number is shown as time 0.
     */
    public final String formatValue(Variable variable, String value) {
        if (value == null || value.isEmpty() || variable.getType() != 3) {
            return value;
        }
        long dateTime;
        try {
            dateTime = Long.parseLong(value);
        } catch (Exception parseLongEx) {
            dateTime = 0;
        }
        return ((DateFormatter) DateFormatter.PROVIDER.getInstance(AppContextHolder.context)).format(dateTime, variable.getDateTimeFormat());
    }
}
