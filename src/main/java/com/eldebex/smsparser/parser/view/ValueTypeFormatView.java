package com.eldebex.smsparser.parser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ViewFlipper;

import listeners.PickerChangeListener;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Parameter;

import text.ValueTextWatcher;

/**
 * Handles the value type format (number width and decimals) as well as the string value
 * with its suggestions.
 */
public class ValueTypeFormatView extends LinearLayout {
	public Context context;
	public Extension extension;

	public String[] pickerLabels;
	public NumberPicker widthPicker;
	public NumberPicker decimalsPicker;
	public ViewFlipper flipper;
	public AutoCompleteTextView valueInput;

	public ValueTypeFormatView(Context context) {
		super(context);
		initView(context);
	}

	public ValueTypeFormatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public final void initView(Context context) {
		this.context = context;

		pickerLabels = context.getResources().getStringArray(R.array.arrays_number_w_d);

		LayoutInflater inflater = LayoutInflater.from(this.context);
		View mainView = inflater.inflate(R.layout.valuetype_format_view, this, true);

		mainView.findViewById(R.id.value_type_value);
		mainView.findViewById(R.id.value_type_map);

		widthPicker = mainView.findViewById(R.id.value_width);
		decimalsPicker = mainView.findViewById(R.id.value_decimals);
		flipper = mainView.findViewById(R.id.value_type_flipper);
		valueInput = mainView.findViewById(R.id.value_aac_string);

		// Set default widths and decimals
		widthPicker.setValue(3);
		decimalsPicker.setValue(2);

		// Add listeners to react to value changes
		widthPicker.setOnValueChangedListener(new PickerChangeListener(this, 0));
		decimalsPicker.setOnValueChangedListener(new PickerChangeListener(this, 1));

		// Setup the number pickers using displayed labels, as well as their value range
		widthPicker.setMinValue(1);
		widthPicker.setMaxValue(6);
		widthPicker.setDisplayedValues(pickerLabels);

		decimalsPicker.setMinValue(0);
		decimalsPicker.setMaxValue(8);

		// Watch the value field for changes
		valueInput.addTextChangedListener(new ValueTextWatcher(6, this));
	}

	/**
	 * Bind the current extension to this view, so that we use the correct value field
	 * @param baseExtension extension whose parameters are shown
	 */
	public final void bindExtension(Extension baseExtension, int valueType, String[] itemSuggestions) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context, R.layout.list_item, itemSuggestions);
        valueInput.setAdapter(adapter);

		if ( valueType == 3 ) {
			flipper.setDisplayedChild(1);
			if ( baseExtension.hasParameter(22) ) {
				Parameter withText = baseExtension.getParameter(22);
				valueInput.setText(withText.getValue());
			}
		} else if ( valueType == 2 ) {
			flipper.setDisplayedChild(0);
			if ( !baseExtension.hasParameter(1) ) {
				baseExtension.setParameter(1,3);
			}
			if ( !baseExtension.hasParameter(2) ) {
				baseExtension.setParameter(2,2);
			}
			Parameter widthParam = baseExtension.getParameter(1);
			widthPicker.setValue(Integer.valueOf(widthParam.getValue()));
			Parameter decimalParam = baseExtension.getParameter(2);
			decimalsPicker.setValue(Integer.parseInt(decimalParam.getValue()));
		}

		this.extension = baseExtension;
	}

}
