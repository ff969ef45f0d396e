/*
 * Edits a date-difference operand. onCreate reads the operand and a dates flag from the arguments,
 * and onCreateView fills the difference view, date source and text field from the operand's
 * extension parameters. onResult writes the edited values back and hands the operand to
 * selectionListener. The date source choices come from the listener's operands for constraints 2
 * and 3. Going back first asks for confirmation through a ConfirmDialog.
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
import app.widget.ViewHolderController;
import editor.dialogs.ConfirmDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.view.DateDiffView;
import com.eldebex.smsparser.parser.view.DateSourceView;

import java.util.ArrayList;

public class DateDiffFragment extends ContentFragment {
    /**
     * Must be set before onCreateView for operand choices to appear; while it is null the list is
     * empty and onResult delivers nothing.
     */
    public OperandSelector selectionListener;
    public ExpressionOperand entity;
    public boolean datesEnabled;
    public DateDiffView dateDiffView;
    public DateSourceView dateSourceView;
    public EditText textInput;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present and hold the entity, since onCreateView dereferences it.
        this.entity = (ExpressionOperand) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
        this.datesEnabled = getArguments().getBoolean("com.eldebex.smsparser.cleversms.extra.DATES_ENABLED");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateContent(inflater, container, 2131492940, new InflateOptions(false, false, true, null), 0, 0);
        this.dateDiffView = (DateDiffView) view.findViewById(2131296472);
        this.dateSourceView = (DateSourceView) view.findViewById(2131296474);
        this.textInput = (EditText) view.findViewById(2131296527);
        // Parameter 36 must hold a decimal integer, since Integer.parseInt throws on anything
        // else; missing parameters leave the views at their defaults.
        if (this.entity.getExtension() != null) {
            Parameter parameter = this.entity.getExtension().getParameter(36);
            if (parameter != null) {
                this.dateDiffView.set(Integer.parseInt(parameter.getValue()));
            }
            Parameter parameter2 = this.entity.getExtension().getParameter(43);
            if (parameter2 != null) {
                this.textInput.setText(parameter2.getValue());
            }
        }
        ArrayList operands = new ArrayList();
        OperandSelector operandSelector = this.selectionListener;
        if (operandSelector != null) {
            operands.addAll(operandSelector.getOperands(2));
            operands.addAll(this.selectionListener.getOperands(3));
        }
        // The operand's argument at index 0 preselects the date source.
        this.dateSourceView.setData(operands, ExpressionEvaluator.readOperandArgument(this.entity, 0), this.datesEnabled);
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
        return requireContext().getResources().getString(2131886775);
    }

    /**
     * Acts only when which is 21 and validate() passes. Validation runs before the listener check,
     * so an invalid form still shows its toast when no listener is set.
     */
    @Override
    public final void onResult(int which, String data) {
        if (which == 21 && validate()) {
            OperandSelector operandSelector = this.selectionListener;
            if (operandSelector != null) {
                // initExtension runs before the writes below, which call getExtension() without a
                // null check.
                MiscUtils.initExtension(this.entity);
                this.entity.getExtension().setParameter(36, this.dateDiffView.get());
                DateValue data2 = this.dateSourceView.getData();
                this.entity.getExtension().setParameter(37, data2.type);
                // Text and date are written only when present, so an absent one leaves any earlier
                // value of parameter 39 or 41 in place; the date is stored as epoch milliseconds
                // in decimal.
                if (data2.text != null) {
                    this.entity.getExtension().setParameter(39, data2.text);
                }
                if (data2.date != null) {
                    this.entity.getExtension().setParameter(41, String.valueOf(data2.date.getTimeInMillis()));
                }
                this.entity.getExtension().setParameter(43, this.textInput.getText().toString());
                operandSelector.setOperand(this.entity);
            }
        }
    }

    @Override
    public final void onNavigateBack() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getResources().getString(2131886200));
        dialog.callback = new ViewHolderController(27, this);
        dialog.show(requireActivity());
    }

    /**
     * The superclass check runs first, and the date source is checked only when it passes. A
     * failing date source shows one toast and returns false.
     */
    @Override
    public final boolean validate() {
        boolean valid = super.validate();
        if (valid) {
            boolean hasSelection = this.dateSourceView.hasValidSelection();
            valid = hasSelection;
            if (!hasSelection) {
                ContextProvider contextProvider = ToastHelper.PROVIDER;
                Context context = AppContextHolder.getContext();
                ((ToastHelper) contextProvider.getInstance(context)).showPrefixedResource(2131886231);
            }
        }
        return valid;
    }
}
