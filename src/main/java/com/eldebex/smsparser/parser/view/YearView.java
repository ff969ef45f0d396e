/*
 * Builds one toggle button per entry of the months_of_year array inside the year_layout grid, and
 * keeps a SparseBooleanArray of selected flags keyed from 1, each starting as false. Each button's
 * DayCheckedListener gets its month key and this view, and a LayoutWidthAdjuster is registered on
 * the grid's global layout events. getMonth reports selected months as zero-based positions, and
 * setMonth checks buttons by zero-based child position in the grid.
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
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.eldebex.smsparser.parser.R;

import java.util.ArrayList;

public class YearView extends LinearLayout {
	public static final int UNSET = 0;
	public Context context;
	public SparseBooleanArray selectedMonths;

	public YearView(Context context) {
		super(context);
		initView(context);
	}

	public YearView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public final void initView(Context context) {
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		View mainView = inflater.inflate(R.layout.view_yearpicker, this, true);
		final GridLayout layout = mainView.findViewById(R.id.year_layout);
		ViewTreeObserver vto = layout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new LayoutWidthAdjuster(this, 3, layout));

		selectedMonths = new SparseBooleanArray();

		// Get the month list, and build the buttons
		int month = 1; // Key of the current month, starting at 1
		String[] months = context.getResources().getStringArray(R.array.months_of_year);
		for(String monthName : months) {
			ToggleButton monthButton = (ToggleButton) inflater.inflate(R.layout.view_togglebutton, layout, false);
			monthButton.setTextOn(monthName);
			monthButton.setTextOff(monthName);
			monthButton.setOnCheckedChangeListener(new DayCheckedListener(month, 3, this));
			monthButton.setChecked(false);
			// Keys are appended in rising order, so the array stays sorted and index i holds month
			// key i + 1.
			selectedMonths.append(month, false);

			layout.addView(monthButton);
			month++;
		}

	}

	public ArrayList<Integer> getMonth() {
		ArrayList<Integer> selection = new ArrayList<Integer>();
		for(int keyIndex=0 ; keyIndex<selectedMonths.size() ; keyIndex++) {
			if (selectedMonths.valueAt(keyIndex)) {
				// The index is added, not the key: if key 12 is true it sits at index 11, so 11 is
				// returned.
				selection.add(keyIndex);
			}
		}

		return selection;
	}

	/**
	 * The parameter hides the selectedMonths field, so only the buttons are changed here and the
	 * flag array is not written directly.
	 */
	public void setMonth(ArrayList<Integer> selectedMonths) {
		ViewGroup monthLayout = (GridLayout) findViewById(R.id.year_layout);
		// Listed months are only checked, never unchecked, and a position past the last child
		// gives null and is skipped.
		for(Integer value : selectedMonths) {
			View target = monthLayout.getChildAt(value);
			if ( target != null ) {
				ToggleButton targetButton = (ToggleButton)target;
				targetButton.setChecked(true);
			}
		}
	}

}
