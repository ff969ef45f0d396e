/*
 * Shows a grid of 31 day-of-month toggle buttons and keeps which days are selected in a sparse
 * array keyed by day number. Each toggle gets a DayCheckedListener that holds its day number and
 * this view. getDays turns the array into a list of day numbers, and setDays checks the matching
 * buttons by their grid position.
 */
package com.eldebex.smsparser.parser.view;

import app.ui.adapters.LayoutWidthAdjuster;

import listeners.DayCheckedListener;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.eldebex.smsparser.parser.R;

import java.util.ArrayList;

public class MonthView extends LinearLayout {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Filled in initView with keys 1 to 31, all false, appended in ascending order, so day d sits
     * at index d - 1, which getDays relies on.
     */
    public SparseBooleanArray selectedDays;

    public MonthView(Context context) {
        super(context);
        initView(context);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view =  inflater.inflate(R.layout.day_of_month_picker, this, true);

        final GridLayout daysLayout = view.findViewById(R.id.days_layout);
        daysLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWidthAdjuster(this, 1, daysLayout));

        selectedDays = new SparseBooleanArray();

        for (int i = 1; i <= 31; i++) {
            // With attachToRoot false, inflate returns the ToggleButton itself, so the cast holds;
            // the button is added to the grid explicitly below.
            ToggleButton dayButton = (ToggleButton) inflater.inflate(R.layout.day_layout, daysLayout, false);
            // The on and off text are the same, so the day number shows in both states.
            dayButton.setTextOn(String.valueOf(i));
            dayButton.setTextOff(String.valueOf(i));

            dayButton.setOnCheckedChangeListener(new DayCheckedListener(i, 1, this));

            // set default values
            dayButton.setChecked(false);
            selectedDays.append(i, false);

            daysLayout.addView(dayButton);
        }
    }

    public ArrayList<Integer> getDays() {
        ArrayList<Integer> res = new ArrayList<>();
        // Index i stands for day i + 1; for example, if days 3 and 15 are true, indices 2 and 14
        // match and the result is [3, 15].
        for (int i = 0; i < selectedDays.size(); i++) {
            if (selectedDays.valueAt(i)) {
                res.add(i + 1);
            }
        }
        return res;
    }

    /**
     * Only checks buttons and never unchecks them, so earlier selections stay. A day outside 1 to
     * 31 gives an out-of-range child index, getChildAt returns null, and that day is skipped. A
     * null list throws. Checking a button fires its checked-change listener when its state
     * changes.
     */
    public void setDays(ArrayList<Integer> days) {
        GridLayout daysLayout = findViewById(R.id.days_layout);

        for (Integer day : days) {
            View child = daysLayout.getChildAt(day - 1);
            if (child != null) {
                ((ToggleButton) child).setChecked(true);
            }
        }
    }
}
