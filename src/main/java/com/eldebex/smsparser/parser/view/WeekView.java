/*
 * Builds one toggle button per entry of the days_of_week array inside week_layout, and keeps a
 * SparseBooleanArray of selected flags keyed from 1, each starting as false. Each button's
 * DayCheckedListener gets its day key and this view, and a LayoutWidthAdjuster is registered on
 * the layout's global layout events. getWeekDays reports selected days as zero-based positions,
 * and setWeekDays checks buttons by zero-based child position.
 */
package com.eldebex.smsparser.parser.view;

import app.ui.adapters.LayoutWidthAdjuster;

import listeners.DayCheckedListener;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.eldebex.smsparser.parser.R;

import java.util.ArrayList;

public class WeekView extends LinearLayout {
	public static final int UNSET = 0;
	public Context context;
	public SparseBooleanArray selectedDays;

	public WeekView(Context context) {
		super(context);
		initView(context);
	}

	public WeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public final void initView(Context context) {
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		View mainView = inflater.inflate(R.layout.view_weekpicker, this, true);
		final LinearLayout layout = mainView.findViewById(R.id.week_layout);

		ViewTreeObserver vto = layout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new LayoutWidthAdjuster(this, 2, layout));

		selectedDays = new SparseBooleanArray();

		// Get the week days list, and build the buttons
		int day = 1; // Key of the current day, starting at 1
		String[] weekDays = context.getResources().getStringArray(R.array.days_of_week);
		for(String dayName : weekDays) {
			ToggleButton dayButton = (ToggleButton) inflater.inflate(R.layout.view_togglebutton, layout, false);
			dayButton.setTextOn(dayName);
			dayButton.setTextOff(dayName);
			dayButton.setOnCheckedChangeListener(new DayCheckedListener(day, 2, this));
			dayButton.setChecked(false);
			// Keys rise by one on each pass, so append keeps the array sorted and index i holds
			// key i + 1.
			selectedDays.append(day, false);

			layout.addView(dayButton);
			day++;
		}
	}

	public ArrayList<Integer> getWeekDays() {
		ArrayList<Integer> selection = new ArrayList<Integer>();
		for(int keyIndex=0 ; keyIndex<selectedDays.size() ; keyIndex++) {
			if (selectedDays.valueAt(keyIndex)) {
				// The index is added, not the key: if key 3 is true it sits at index 2, so 2 is
				// returned.
				selection.add(keyIndex);
			}
		}

		return selection;
	}

	/**
	 * The parameter hides the selectedDays field, so this method only checks buttons and never
	 * writes the flag array itself.
	 */
	public void setWeekDays(ArrayList<Integer> selectedDays) {
		ViewGroup daysLayout = (LinearLayout) findViewById(R.id.week_layout);
		// Buttons are only ever checked here, never unchecked, and a position past the last child
		// gives null and is skipped.
		for(Integer value : selectedDays) {
			View target = daysLayout.getChildAt(value);
			if ( target != null ) {
				ToggleButton targetButton = (ToggleButton)target;
				targetButton.setChecked(true);
			}
		}
	}
}
