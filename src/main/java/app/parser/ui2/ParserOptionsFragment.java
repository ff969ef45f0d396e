/*
 * Shows the options for one Parser taken from the arguments. Five buttons each get a
 * ParserMenuClickListener with its own action number, and the three toggles share one click
 * listener. getEntity returns the parser as it is, without reading any views. onResult handles
 * dialog results: code 21 finishes the activity or defers the work, and code 23 hands the parser
 * back through the listener. The listener field here hides the field of the same name in
 * ParserFragmentBase. The inherited menu handling reads the base field, while this class reads its
 * own, and onDestroyView clears both of them.
 */
package app.parser.ui2;

import layout.InflateOptions;

import app.input.ActionListener2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;

import app.parser.actions.ParserDialogHandler;

import app.charts.ParserViewModel;

public class ParserOptionsFragment extends ParserFragmentBase {
	public static final int DEFAULT_MODE = 0;
	public final ParserMenuClickListener firstClickListener = new ParserMenuClickListener(this, 0);
	public final ParserMenuClickListener secondClickListener = new ParserMenuClickListener(this, 1);
	public final ParserMenuClickListener thirdClickListener = new ParserMenuClickListener(this, 2);
	public final ParserMenuClickListener fourthClickListener = new ParserMenuClickListener(this, 3);
	public final ParserMenuClickListener fifthClickListener = new ParserMenuClickListener(this, 4);
	public final com.google.android.material.datepicker.SharedClickListener checkListener = new com.google.android.material.datepicker.SharedClickListener(12, this);
	public ParserDialogHandler listener;
	public ToggleButton optionOneToggle;
	public Parser parser;
	public ToggleButton optionThreeToggle;
	public ToggleButton optionTwoToggle;

	/**
	 * Checks the toggles in the order one, two, three and returns 1, 2 or 3 for the first one
	 * checked, or 0 if none is checked. For example, with two and three both checked the result is
	 * 2.
	 */
	public static int getCheckedIndex(ParserOptionsFragment parserOptionsFragment) {
		return parserOptionsFragment.optionOneToggle.isChecked() ? 1 : parserOptionsFragment.optionTwoToggle.isChecked() ? 2 : parserOptionsFragment.optionThreeToggle.isChecked() ? 3 : 0;
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.parser = (Parser) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		View inflateContent = inflateContent(layoutInflater, viewGroup, 2131492946, new InflateOptions(true, false, true, null), 2131623945, 4);
		// The five views get actions 0 to 4 in the order they are bound below, so moving a
		// listener to another view changes which dialog that view opens.
		View findViewById = inflateContent.findViewById(2131296385);
		View findViewById2 = inflateContent.findViewById(2131296387);
		View findViewById3 = inflateContent.findViewById(2131296389);
		View findViewById4 = inflateContent.findViewById(2131296386);
		View findViewById5 = inflateContent.findViewById(2131296388);
		this.optionOneToggle = (ToggleButton) inflateContent.findViewById(2131296366);
		this.optionTwoToggle = (ToggleButton) inflateContent.findViewById(2131296369);
		this.optionThreeToggle = (ToggleButton) inflateContent.findViewById(2131296368);
		findViewById.setOnClickListener(this.firstClickListener);
		findViewById2.setOnClickListener(this.secondClickListener);
		findViewById3.setOnClickListener(this.thirdClickListener);
		findViewById4.setOnClickListener(this.fourthClickListener);
		findViewById5.setOnClickListener(this.fifthClickListener);
		// All three toggles share one listener instance.
		this.optionOneToggle.setOnClickListener(this.checkListener);
		this.optionTwoToggle.setOnClickListener(this.checkListener);
		this.optionThreeToggle.setOnClickListener(this.checkListener);
		return inflateContent;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		this.listener = null;
	}

	@Override
	public final void onResult(int requestCode, String value) {
		// Codes other than 21 and 23 are ignored. Code 23 hands the parser back only when listener
		// is set.
		if (requestCode != 21) {
			if (requestCode == 23 && this.listener != null) {
				this.listener.onParserChosen(this.parser);
			}
		} else if (this.listener != null) {
			ParserDialogHandler parserDialogHandler = this.listener;
			ParserActivity parserActivity = parserDialogHandler.activity;
			// An empty parser queue lets the activity reset and finish at once. Otherwise the
			// activity shows retry and stores an ActionListener2 with action 8 as its pending job.
			if (parserActivity.viewModel.parserQueue.size() == 0) {
				ParserActivity.resetAndFinish(parserActivity);
			} else {
				parserActivity.showRetry();
				ParserViewModel parserViewModel = parserActivity.viewModel;
				ActionListener2 pendingAction = new ActionListener2(8, parserDialogHandler);
				parserViewModel.getClass();
				parserViewModel.pendingJob = pendingAction;
			}
		}
	}

	@Override
	public final BaseEntity getEntity() {
		return this.parser;
	}

	@Override
	public final String getTitle() {
		return getContext().getResources().getString(2131886778);
	}

	@Override
	public final void onNavigateBack() {
		// Back navigation hands the parser to onParserChosen, as result code 23 does.
		this.listener.onParserChosen(this.parser);
	}
}
