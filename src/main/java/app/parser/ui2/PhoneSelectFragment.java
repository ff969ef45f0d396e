/*
 * Lets the user pick a phone and then one of its messages to fill in an expression operand.
 * onCreate reads an entity list from the arguments. onCreateView turns that list into the
 * spinner's items by running SaveEntitiesJob synchronously, then starts loading the list through
 * PhoneReloadTask whenever there are items. The list's refresh callback also goes through
 * PhoneReloadTask. onPhoneSelected loads data for the selected phone through a ToastRunnable.
 * Clicking a message pops the operand step and opens the operand message editor with that
 * message's text.
 */
package app.parser.ui2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import layout.InflateOptions;

import app.ui.adapters.PhoneAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.entities.SmsParameters;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Phone;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import common.ToastRunnable;

import recycler.BaseEntityAdapter;

import app.parser.actions.ParserMediaHandler;


import app.charts.ParserViewModel;
import app.charts.SaveEntitiesJob;

import listeners.PhoneSpinnerListener;

import java.util.ArrayList;

public final class PhoneSelectFragment extends ParserFragmentBase {
	public static final int MODE_DEFAULT = 0;
	public ArrayList entities;
	public final PhoneSpinnerListener spinnerListener = new PhoneSpinnerListener(5, this);
	public Spinner phoneSpinner;
	public EmptyRecyclerView phoneList;
	public ParserMediaHandler listener;
	public ArrayList phones;
	public PhoneAdapter adapter;

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// requireArguments throws when there are no arguments. A missing key gives null, which
		// makes the checkNotNull further down throw.
		this.entities = requireArguments().getParcelableArrayList("com.eldebex.smsparser.cleversms.extra.ENTITY");
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
		View inflateContent = inflateContent(layoutInflater, viewGroup, 2131492945, new InflateOptions(false, false, false, null), 0, 0);
		this.phoneSpinner = (Spinner) inflateContent.findViewById(2131296899);
		this.phoneList = findRecyclerView(inflateContent, 2131886377);
		Spinner spinner = this.phoneSpinner;
		Intrinsics.checkNotNull(spinner);
		spinner.setOnItemSelectedListener(this.spinnerListener);
		EmptyRecyclerView emptyRecyclerView = this.phoneList;
		Intrinsics.checkNotNull(emptyRecyclerView);
		emptyRecyclerView.setOnRefresh(new PhoneReloadTask(this, 0));
		// runBlocking holds the calling thread until SaveEntitiesJob finishes, with the progress
		// indicator shown around it. An InterruptedException is rethrown as an
		// IllegalStateException.
		showProgress();
		ParserViewModel parserViewModel = this.viewModel;
		ArrayList arrayList = this.entities;
		Intrinsics.checkNotNull(arrayList);
		parserViewModel.getClass();
		ArrayList arrayList2;
		try {
			arrayList2 = (ArrayList) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new SaveEntitiesJob(parserViewModel, arrayList));
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		// ArrayAdapter shows each item's toString. onPhoneSelected casts the selected item to
		// Phone, so the job's result must contain Phone objects.
		ArrayAdapter arrayAdapter = new ArrayAdapter(requireActivity(), 2131493108, 2131296993, arrayList2);
		Spinner spinner2 = this.phoneSpinner;
		Intrinsics.checkNotNull(spinner2);
		spinner2.setAdapter(arrayAdapter);
		// With no phones, no load starts and the list stays empty.
		if (arrayList2.size() > 0) {
			EmptyRecyclerView emptyRecyclerView2 = this.phoneList;
			Intrinsics.checkNotNull(emptyRecyclerView2);
			emptyRecyclerView2.showLoading(new PhoneReloadTask(this, 1));
		}
		hideProgress();
		return inflateContent;
	}

	@Override
	public final BaseEntity getEntity() {
		// Returns null, because this screen does not edit an entity of its own.
		return null;
	}

	@Override
	public final void onItemClick(BaseEntityAdapter baseEntityAdapter, int position, MenuItem menuItem, BaseEntity baseEntity, View view) {
		Intrinsics.checkNotNullParameter(baseEntityAdapter, "adapter");
		Intrinsics.checkNotNullParameter(baseEntity, "entity");
		Intrinsics.checkNotNullParameter(view, "itemView");
		SmsParameters smsParameters = (SmsParameters) baseEntity;
		new Bundle().putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", smsParameters);
		// With a listener set, the step popped from the activity is cast to ExpressionOperand. The
		// message editor then opens for that operand, prefilled with the clicked SMS text.
		ParserMediaHandler parserMediaHandler = this.listener;
		if (parserMediaHandler != null) {
			Intrinsics.checkNotNull(parserMediaHandler);
			ParserActivity parserActivity = parserMediaHandler.activity;
			ExpressionOperand expressionOperand = (ExpressionOperand) ParserActivity.popStep(parserActivity);
			ParserActivity.openOperandMessageEditor(parserActivity, expressionOperand, smsParameters.message, false);
		}
	}

	@Override
	public final void onNavigateBack() {
		// Back navigation resets the media handler when one is set, and otherwise does nothing.
		ParserMediaHandler parserMediaHandler = this.listener;
		if (parserMediaHandler != null) {
			Intrinsics.checkNotNull(parserMediaHandler);
            parserMediaHandler.reset();
		}
	}

	@Override
	public final String getTitle() {
		String string = requireActivity().getResources().getString(2131886805);
		Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
		return string;
	}

	public final void onPhoneSelected() {
		Spinner spinner = this.phoneSpinner;
		// A missing spinner or an empty selection gives null, and then nothing is loaded.
		Phone phone = (Phone) (spinner != null ? spinner.getSelectedItem() : null);
		if (phone != null) {
			EmptyRecyclerView emptyRecyclerView = this.phoneList;
			Intrinsics.checkNotNull(emptyRecyclerView);
			// The load goes through a ToastRunnable that holds this fragment and the chosen phone.
			emptyRecyclerView.showLoading(new ToastRunnable(this, 4, phone));
		}
	}
}
