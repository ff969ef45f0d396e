/*
 * Lets the user pick a value type with three toggle buttons and, for type 3, type or pick a
 * date/time format in an auto-complete field. Clicks go to ValueTypeClickListener instances given
 * the indexes 0, 1 and 2, while setValueType keeps the checked buttons and the format field's
 * visibility in step with the stored type. Callers can load format suggestions with setDateFormat,
 * read the type and format back, and call validateInput before using them.
 */
package com.eldebex.smsparser.parser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import app.parser.ui3.ValueTypeClickListener;

import com.google.android.material.textfield.TextInputLayout;
import com.eldebex.smsparser.parser.R;

/**
 * View that handles the value type selection in a form of toggle buttons.
 */
public class ValueTypeView extends LinearLayout {
	public static final int TYPE_NONE = 0;

	public Context context;
	public ToggleButton textButton;
	public ToggleButton numberButton;
	public ToggleButton dateButton;

	/**
	 * Starts at 1, so the setValueType call at the end of initView checks the text button and
	 * hides the format field before any click.
	 */
	public int valueType = 1;

	public TextInputLayout inputLayout;
	public AutoCompleteTextView dateTimeField;

	public ValueTypeView(Context context) {
		super(context);
		initView(context);
	}

	public ValueTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public final void initView(Context context) {
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaching to this makes the inflated layout a child of this view, so the lookups below
		// find the buttons and the format field inside it.
		View mainView = inflater.inflate(R.layout.valuetype_view, this, true);

		textButton = mainView.findViewById(R.id.value_type_text);
		numberButton = mainView.findViewById(R.id.value_type_number);
		dateButton = mainView.findViewById(R.id.value_type_datetime);

		inputLayout = mainView.findViewById(R.id.date_format_layout);
		dateTimeField = mainView.findViewById(R.id.date_format);

		// Each button gets its own listener tagged 0, 1 or 2; how that tag turns into a value type
		// is up to ValueTypeClickListener.
		textButton.setOnClickListener(new ValueTypeClickListener(this, 0));
		numberButton.setOnClickListener(new ValueTypeClickListener(this, 1));
		dateButton.setOnClickListener(new ValueTypeClickListener(this, 2));

		// Set initial view state
		setValueType(valueType);
	}

	public String getDateTimeFormat() {
		return dateTimeField.getText().toString();
	}

	public int getValueType() {
		return valueType;
	}

	public void setDateFormat(String[] formatArray) {
		// A new adapter replaces any earlier suggestion list, and each entry is drawn with the
		// list_item layout.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context, R.layout.list_item, formatArray);
		dateTimeField.setAdapter(adapter);
	}

	public void setDateTimeFormat(String datetime) {
		dateTimeField.setText(datetime);
	}

	/**
	 * Change the currently selected button
	 * @param newType A value type: 1, 2 or 3 (date/time, shows the format field).
	 */
	public void setValueType(int newType) {
		this.valueType = newType;

		// Unchecking every button and hiding the field first means types 1 to 3 end with exactly
		// one checked button, and any other value, such as TYPE_NONE, ends with none checked and
		// the field hidden.
		this.textButton.setChecked(false);
		this.numberButton.setChecked(false);
		this.dateButton.setChecked(false);

		this.inputLayout.setVisibility(GONE);

		switch(valueType) {
			case 1:
				textButton.setChecked(true);
				break;
			case 2:
				numberButton.setChecked(true);
				break;
			case 3:
				dateButton.setChecked(true);
				inputLayout.setVisibility(VISIBLE);
				break;
		}
	}

	public final boolean validateInput() {
		// Only type 3 needs a format: an empty field shows the error string on it and returns
		// false, while type 2 with an empty field still returns true.
		if ( this.valueType == 3 ) {
			String currentFormat = getDateTimeFormat();
			if ( currentFormat == null || currentFormat.isEmpty() ) {
				dateTimeField.setError(getResources().getString(R.string.error_datetime_format));
				return false;
			}
		}
		return true;
	}

}
