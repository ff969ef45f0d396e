/*
 * A single click-listener class serves the five option buttons of ParserOptionsFragment, which
 * tells them apart by the action number. Actions 0 to 3 each show a confirmation dialog built from
 * the same three strings and differ only in the callback object, which receives this listener. Any
 * other action opens a DateRangeDialog.
 */
package app.parser.ui2;

import app.input.ActionListener2;

import android.view.View;

import editor.dialogs.ConfirmDialog;
import editor.dialogs.DateRangeDialog;

import app.parser.ui.CallbackAdapter;

import app.widget.ExtensionAdapter;

public final class ParserMenuClickListener implements View.OnClickListener {
	public final int action;
	public final ParserOptionsFragment fragment;

	public ParserMenuClickListener(ParserOptionsFragment parserOptionsFragment, int action) {
		this.action = action;
		this.fragment = parserOptionsFragment;
	}

	@Override
	public final void onClick(View view) {
		// The fragment creates instances with actions 0 to 4. Action 4, and any number above 3,
		// falls to the default branch.
		switch (this.action) {
			case 0: {
				ParserOptionsFragment parserOptionsFragment = this.fragment;
				// The title and both button labels are the same in all four cases, so the dialogs
				// look identical. Only the callback decides what happens after the user chooses.
				ConfirmDialog newInstanceWithButtons = ConfirmDialog.newInstanceWithButtons(parserOptionsFragment.getResources().getString(2131886223), parserOptionsFragment.getResources().getString(2131886225), parserOptionsFragment.getResources().getString(2131886224));
				newInstanceWithButtons.callback = new ExpressionEvaluator(0, this);
				newInstanceWithButtons.show(parserOptionsFragment.getActivity());
				return;
			}
			case 1: {
				ParserOptionsFragment parserOptionsFragment2 = this.fragment;
				ConfirmDialog newInstanceWithButtons2 = ConfirmDialog.newInstanceWithButtons(parserOptionsFragment2.getResources().getString(2131886223), parserOptionsFragment2.getResources().getString(2131886225), parserOptionsFragment2.getResources().getString(2131886224));
				newInstanceWithButtons2.callback = new ExtensionAdapter(29, this);
				newInstanceWithButtons2.show(parserOptionsFragment2.getActivity());
				return;
			}
			case 2: {
				ParserOptionsFragment parserOptionsFragment3 = this.fragment;
				ConfirmDialog newInstanceWithButtons3 = ConfirmDialog.newInstanceWithButtons(parserOptionsFragment3.getResources().getString(2131886223), parserOptionsFragment3.getResources().getString(2131886225), parserOptionsFragment3.getResources().getString(2131886224));
				newInstanceWithButtons3.callback = new CallbackAdapter(3, this);
				newInstanceWithButtons3.show(parserOptionsFragment3.getActivity());
				return;
			}
			case 3: {
				ParserOptionsFragment parserOptionsFragment4 = this.fragment;
				ConfirmDialog newInstanceWithButtons4 = ConfirmDialog.newInstanceWithButtons(parserOptionsFragment4.getResources().getString(2131886223), parserOptionsFragment4.getResources().getString(2131886225), parserOptionsFragment4.getResources().getString(2131886224));
				newInstanceWithButtons4.callback = new ExpressionEvaluator(1, this);
				newInstanceWithButtons4.show(parserOptionsFragment4.getActivity());
				return;
			}
			default: {
				ParserOptionsFragment parserOptionsFragment5 = this.fragment;
				// The date range dialog gets an ActionListener2 that refers back to this listener
				// as its presenter.
				DateRangeDialog dateRangeDialog = new DateRangeDialog();
				dateRangeDialog.presenter = new ActionListener2(19, this);
				dateRangeDialog.show(parserOptionsFragment5.getActivity());
				return;
			}
		}
	}
}
