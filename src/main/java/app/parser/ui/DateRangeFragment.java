/*
 * Edits a date-range operand with a start date and an end date, each on its own ViewPager page
 * built from the same layout. The operand and a dates flag come from the arguments. The difference
 * view reads parameter 36, the start source reads operand argument 0 and the end source reads
 * argument 1. onResult validates, writes the difference and both date sources back as parameters,
 * and hands the operand to selectionListener. validate moves the pager to the first page whose
 * date source is incomplete.
 */
package app.parser.ui;

import fragments.ContentFragment;
import app.core.AppContextHolder;
import app.core.ContextProvider;
import layout.InflateOptions;
import app.parser.actions.MiscUtils;
import app.parser.ui2.ExpressionEvaluator;
import app.parser.ui3.DateValue;
import app.settings.ToastHelper;
import app.ui.adapters.TabPagerAdapter;
import app.widget.ExtensionAdapter;
import editor.dialogs.ConfirmDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.view.DateDiffView;
import com.eldebex.smsparser.parser.view.DateSourceView;

import java.util.ArrayList;

public class DateRangeFragment extends ContentFragment {
    /**
     * Supplies operands when onCreateView runs and receives the result; while it is null the lists
     * stay empty and onResult delivers nothing.
     */
    public PagedOperandSelector selectionListener;
    public ExpressionOperand entity;
    public boolean datesEnabled;
    public ViewPager viewPager;
    public DateDiffView dateDiffView;
    public DateSourceView startDateSource;
    public DateSourceView endDateSource;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.entity = (ExpressionOperand) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
        this.datesEnabled = getArguments().getBoolean("com.eldebex.smsparser.cleversms.extra.DATES_ENABLED");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateContent(inflater, container, 2131492941, new InflateOptions(false, false, true, null), 0, 0);
        this.viewPager = (ViewPager) view.findViewById(2131297066);
        this.dateDiffView = (DateDiffView) view.findViewById(2131296472);
        if (this.entity.getExtension() != null) {
            Parameter parameter = this.entity.getExtension().getParameter(36);
            if (parameter != null) {
                // Parameter 36 must hold a decimal integer, since Integer.parseInt throws
                // otherwise.
                this.dateDiffView.set(Integer.parseInt(parameter.getValue()));
            }
        }
        // Titles are added in the same order as the pages, start first, so tab 0 matches page 0.
        ArrayList titles = new ArrayList();
        titles.add(getResources().getString(2131886773));
        titles.add(getResources().getString(2131886774));
        ArrayList pages = new ArrayList();
        ArrayList operands = new ArrayList();
        // Both pages share one operand list, the listener's operands for constraints 2 and 3;
        // without a listener it is empty.
        if (this.selectionListener != null) {
            operands.addAll(this.selectionListener.getOperands(2));
            operands.addAll(this.selectionListener.getOperands(3));
        }
        // Each page is inflated with attachToRoot false, so the pager gets it only through the
        // adapter. Both pages use the same layout and view id, so each lookup runs on its own page
        // view.
        View startPage = inflater.inflate(2131493113, this.viewPager, false);
        this.startDateSource = (DateSourceView) startPage.findViewById(2131297042);
        this.startDateSource.setData(operands, ExpressionEvaluator.readOperandArgument(this.entity, 0), this.datesEnabled);
        pages.add(startPage);
        View endPage = inflater.inflate(2131493113, this.viewPager, false);
        this.endDateSource = (DateSourceView) endPage.findViewById(2131297042);
        this.endDateSource.setData(operands, ExpressionEvaluator.readOperandArgument(this.entity, 1), this.datesEnabled);
        pages.add(endPage);
        this.viewPager.setAdapter(new TabPagerAdapter(pages, titles));
        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Dropping the host means a result after detach is not delivered.
        this.selectionListener = null;
    }

    /**
     * Needs an attached context, since requireContext throws otherwise.
     */
    @Override
    public final String getTitle() {
        return requireContext().getResources().getString(2131886776);
    }

    @Override
    public final void onResult(int which, String data) {
        // Validation runs before the listener check, so an incomplete form still switches page and
        // shows its toast when no listener is set.
        if (which == 21 && validate()) {
            PagedOperandSelector operandSelector = this.selectionListener;
            if (operandSelector != null) {
                // initExtension runs before the writes below, which call getExtension() without a
                // null check.
                MiscUtils.initExtension(this.entity);
                this.entity.getExtension().setParameter(36, this.dateDiffView.get());
                // Start values go to parameters 37, 39 and 41, and end values to 38, 40 and 42.
                // Text and date are each written only when present, with dates as epoch
                // milliseconds in decimal, and parameter 43 is not written here.
                DateValue data2 = this.startDateSource.getData();
                this.entity.getExtension().setParameter(37, data2.type);
                if (data2.text != null) {
                    this.entity.getExtension().setParameter(39, data2.text);
                }
                if (data2.date != null) {
                    this.entity.getExtension().setParameter(41, String.valueOf(data2.date.getTimeInMillis()));
                }
                DateValue data3 = this.endDateSource.getData();
                this.entity.getExtension().setParameter(38, data3.type);
                if (data3.text != null) {
                    this.entity.getExtension().setParameter(40, data3.text);
                }
                if (data3.date != null) {
                    this.entity.getExtension().setParameter(42, String.valueOf(data3.date.getTimeInMillis()));
                }
                operandSelector.setOperand(this.entity);
            }
        }
    }

    @Override
    public final void onNavigateBack() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getResources().getString(2131886200));
        dialog.callback = new ExtensionAdapter(26, this);
        dialog.show(requireActivity());
    }

    @Override
    public final boolean validate() {
        boolean valid = super.validate();
        if (valid) {
            // Start is checked first; if it fails, the end is not checked and page 0 is shown.
            // E.g. a valid start with an invalid end moves the pager to page 1, and either failure
            // shows one toast.
            boolean hasSelection = this.startDateSource.hasValidSelection();
            valid = hasSelection;
            if (!hasSelection) {
                this.viewPager.setCurrentItem(0);
            }
            if (valid) {
                valid = this.endDateSource.hasValidSelection();
                if (!valid) {
                    this.viewPager.setCurrentItem(1);
                }
            }
            if (!valid) {
                ContextProvider contextProvider = ToastHelper.PROVIDER;
                Context context = AppContextHolder.getContext();
                ((ToastHelper) contextProvider.getInstance(context)).showPrefixedResource(2131886231);
            }
        }
        return valid;
    }
}
