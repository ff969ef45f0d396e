/*
 * Edits an operand entity whose page set depends on operandType, which onCreate reads from the
 * fragment arguments. Pages are a general page (two limit pickers, a value picker, a gravity
 * picker, a flag box), then a four-way mark radio page for type 48 or a colour page for any type
 * other than 44 and 48, then a click-action page. createContent builds the pages, hides the
 * controls a type does not use and restores values from the shared extension; buildEntity writes
 * them back under the same parameter numbers. Beyond the parent check, only the click-action
 * selection is validated.
 */
package app.dialog;

import app.ui.adapters.TabPagerAdapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import com.eldebex.smsparser.cleversms.R;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.view.ClickActionView;
import com.eldebex.smsparser.parser.view.ColorPickerView;
import com.eldebex.smsparser.parser.view.GravityPickerView;

import app.parser.actions.MiscUtils;

import java.util.ArrayList;

public class OperandPageFragment extends EntityEditorDialog
{
	/**
	 * Controls both which pages exist and which parameters buildEntity writes; set in onCreate
	 * before createContent uses it, and getArguments() must be non-null there.
	 */
	public int operandType;
	public ViewPager pager;

	public NumberPicker firstPicker;
	public NumberPicker secondPicker;
	public CheckBox flagCheckBox;

	public NumberPicker durationPicker;
	public ClickActionView clickActionView;
	public GravityPickerView gravityPicker;

	//color
	public ColorPickerView colorPicker;

	//radio
	public RadioButton firstRadio;
	public RadioButton secondRadio;
	public RadioButton thirdRadio;
	public RadioButton fourthRadio;

	@Override
	public final void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		operandType = getArguments().getInt("com.eldebex.smsparser.cleversms.extra.OPERAND_TYPE");
	}

	@Override
	public final View createContent(LayoutInflater inflater, ViewGroup container)
	{
		View fragmentView = inflater.inflate(R.layout.custom_panel, container, false);

		pager = fragmentView.findViewById(R.id.fragmentPager);

		// Eleven labels for picker values 0 to 10: index 0 shows the standard-size text and 1 to
		// 10 show their own number.
		String[] userFriendlyLimits = {requireContext().getResources().getString(R.string.entities_size_standard), "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

		ArrayList<String> titles = new ArrayList<>();
		titles.add(getResources().getString(R.string.common_general));

		// Titles must match the views added below in count and order: type 48 gets general, mark
		// and action; type 44 gets general and action; every other type gets general, colour and
		// action.
		if(operandType == 48)
		{
			titles.add(getResources().getString(R.string.entities_sms_mark));
		}
		else if(operandType != 44)
		{
			titles.add(getResources().getString(R.string.common_color));
		}

		titles.add(getResources().getString(R.string.common_action));

		ArrayList<View> views = new ArrayList<>();

		View generalView = inflater.inflate(R.layout.fragment_text_size, pager, false);
		firstPicker = generalView.findViewById(R.id.limitPickerFirst);
		secondPicker = generalView.findViewById(R.id.limitPickerSecond);
		durationPicker = generalView.findViewById(R.id.durationPickerView);
		gravityPicker = generalView.findViewById(R.id.gravityPickerView);
		flagCheckBox = generalView.findViewById(R.id.flagCheckBox);

		// For type 48 the gravity and duration controls are hidden, and the setup that would bind
		// them below runs only for other types.
		if(operandType == 48)
		{
			generalView.findViewById(R.id.gravityLabelText).setVisibility(View.GONE);
			gravityPicker.setVisibility(View.GONE);
			generalView.findViewById(R.id.durationLabelText).setVisibility(View.GONE);
			durationPicker.setVisibility(View.GONE);
		}

		// buildEntity saves parameter 47 only for types 44 and 10.
		if(operandType == 48 ||
		   operandType == 56 ||
		   operandType == 57)
		{
			flagCheckBox.setVisibility(View.GONE);
		}

		views.add(generalView);

		if(operandType == 48)
		{
			View markPageView = inflater.inflate(R.layout.fragmant_radiogroup, pager, false);
			firstRadio = markPageView.findViewById(R.id.firstRadio);
			secondRadio = markPageView.findViewById(R.id.secondRadio);
			thirdRadio = markPageView.findViewById(R.id.thirdRadio);
			fourthRadio = markPageView.findViewById(R.id.fourthRadio);
			views.add(markPageView);
		}
		else if(operandType != 44)
		{
			View colorPageView = inflater.inflate(R.layout.fragment_simple_color, pager, false);
			colorPicker = colorPageView.findViewById(R.id.simpleColorPickerView);
			// Black is the starting colour and is replaced below when parameter 3 is stored.
			colorPicker.setColor(Color.BLACK);
			views.add(colorPageView);
		}

		View actionPageView = inflater.inflate(R.layout.fragment_single_action, pager, false);
		clickActionView = actionPageView.findViewById(R.id.clickActionView);
		views.add(actionPageView);

		// Both limit pickers span 0 to 10, where 0 means the standard size and is never stored.
		firstPicker.setMinValue(0);
		firstPicker.setMaxValue(10);
		firstPicker.setDisplayedValues(userFriendlyLimits);

		secondPicker.setMinValue(0);
		secondPicker.setMaxValue(10);
		secondPicker.setDisplayedValues(userFriendlyLimits);

		TabPagerAdapter adapter = new TabPagerAdapter(views, titles);
		pager.setAdapter(adapter);

		ArrayList<BaseEntity> textEntities = new ArrayList<>();
		if(listener != null)
		{
			textEntities.addAll(listener.getEntities(4));
		}

		ArrayList<BaseEntity> logicEntities = new ArrayList<>();
		if(listener != null)
		{
			logicEntities.addAll(listener.getEntities(1));
		}

		clickActionView.bindExtension(textEntities, logicEntities, extension);

		Parameter limitFirstParameter = extension.getParameter(20);

		// A malformed value is ignored and the picker stays at 0.
		if(limitFirstParameter != null)
		{
			try
			{
				firstPicker.setValue(Integer.parseInt(limitFirstParameter.getValue()));
			}
			catch(Exception ignored)
			{
			}
		}

		Parameter limitSecondParameter = extension.getParameter(21);

		if(limitSecondParameter != null)
		{
			try
			{
				secondPicker.setValue(Integer.parseInt(limitSecondParameter.getValue()));
			}
			catch(Exception ignored)
			{
			}
		}

		Parameter flagParameter = extension.getParameter(47);

		if(flagParameter != null)
		{
			try
			{
				// Only exactly 1 checks the box; 0 or any other number leaves it unchecked.
				int flagValue = Integer.parseInt(flagParameter.getValue());
				flagCheckBox.setChecked(flagValue == 1);
			}
			catch(Exception ignored)
			{
			}
		}

		if(operandType == 48)
		{
			Parameter markParameter = extension.getParameter(28);

			// A missing parameter gives 0. For any value outside 1 to 4 the default case returns
			// early with no radio checked, which skips nothing because the other branch is the
			// only remaining work.
			int sms_mark = markParameter != null ? MiscUtils.parameterToInt(markParameter) : 0;

			RadioButton radioButton;

			switch(sms_mark)
			{
				case 1:
					radioButton = firstRadio;
					break;
				case 2:
					radioButton = secondRadio;
					break;
				case 3:
					radioButton = thirdRadio;
					break;
				case 4:
					radioButton = fourthRadio;
					break;
				default:
					return fragmentView;
			}

			radioButton.setChecked(true);
		}
		else
		{
			// Bound only for non-48 types, matching buildEntity, which calls gravityPicker.getData
			// only in that case.
			gravityPicker.extension = extension;

			Parameter gravityParameter = extension.getParameter(5);

			if(gravityParameter != null)
			{
				// This parse has no try block, so a non-numeric value throws. Each toggle's tag
				// holds an int, and the first toggle whose tag equals the stored value is selected
				// alone; no match leaves the picker unchanged.
				int gravity = Integer.parseInt(gravityParameter.getValue());

				exitLoop:
				for(ToggleButton toggleButton : gravityPicker.toggleButtons)
				{
					if(gravity == Integer.parseInt(toggleButton.getTag().toString()))
					{
						gravityPicker.selectOnly(toggleButton);
						break exitLoop;
					}
				}
			}

			Parameter colorParameter = extension.getParameter(3);

			if(colorParameter != null)
			{
				try
				{
					colorPicker.setColor(Integer.parseInt(colorParameter.getValue()));
				}
				catch(Exception ignored)
				{
				}
			}

			// The range is 1 to 10 for types 56 and 57 and 1 to 100 otherwise, set before the
			// value below is applied.
			durationPicker.setMinValue(1);

			if(operandType == 56 || operandType == 57)
			{
				durationPicker.setMaxValue(10);
			}
			else
			{
				durationPicker.setMaxValue(100);
			}

			Parameter sizeParameter = extension.getParameter(4);
			// 14 is used when parameter 4 is missing or not a number.
			int textSize = 14;

			if(sizeParameter != null)
			{
				try
				{
					textSize = Integer.parseInt(sizeParameter.getValue());
				}
				catch(Exception ignored)
				{
				}
			}

			durationPicker.setValue(textSize);
		}

		return fragmentView;
	}

	@Override
	public final BaseEntity buildEntity()
	{
		clickActionView.getData();

		// Radios are tested in the order 1, 3, 2, 4 and the first checked one wins; with none
		// checked, 0 is stored.
		if(operandType == 48)
		{
			int sms_mark = 0;

			if(firstRadio.isChecked())
			{
				sms_mark = 1;
			}
			else if(thirdRadio.isChecked())
			{
				sms_mark = 3;
			}
			else if(secondRadio.isChecked())
			{
				sms_mark = 2;
			}
			else if(fourthRadio.isChecked())
			{
				sms_mark = 4;
			}

			extension.setParameter(28, sms_mark);
		}
		else
		{
			gravityPicker.getData();

			extension.setParameter(4, durationPicker.getValue());

			// Type 44 has no colour page, so only the other types save parameter 3.
			if(operandType != 44)
			{
				extension.setParameter(3, colorPicker.getColor());
			}
		}

		// Limits are cleared first and rewritten only when above 0, so choosing the standard entry
		// removes the parameter: a first picker at 3 stores 20 as 3, while a second picker at 0
		// leaves 21 absent.
		extension.deleteParameter(20);
		extension.deleteParameter(21);

		if(firstPicker.getValue() > 0)
		{
			extension.setParameter(20, firstPicker.getValue());
		}

		if(secondPicker.getValue() > 0)
		{
			extension.setParameter(21, secondPicker.getValue());
		}

		if(operandType == 44 || operandType == 10)
		{
			// Stored as 1 or 0 for types 44 and 10; for every other type any existing parameter 47
			// is left as it was.
			int flag = (flagCheckBox.isChecked() ? 1 : 0);
			extension.setParameter(47, flag);
		}

		return extension;
	}

	@Override
	public final boolean validateRequiredFields()
	{
		boolean result = super.validateRequiredFields();
		if(result)
		{
			// Runs only when the parent check has passed.
			result = clickActionView.validateSelection();
		}
		return result;
	}
}
