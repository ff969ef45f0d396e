/*
 * Edits a date-part operand passed in the arguments, using an inflated date-difference layout with
 * its offset row hidden. onCreateView fills the unit from the stored parameter and offers the
 * selection listener's operands of types 2 and 3 as date sources. On action 21 onResult validates,
 * writes the unit and source into the operand's extension and passes the operand to
 * selectionListener.setOperand. A back step first asks for confirmation.
 */
package app.parser.ui;

import fragments.ContentFragment;
import app.core.AppContextHolder;
import layout.InflateOptions;
import app.parser.actions.MiscUtils;
import app.parser.ui2.ExpressionEvaluator;
import app.parser.ui3.DateValue;
import app.settings.ToastHelper;
import editor.dialogs.ConfirmDialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.view.DateDiffView;
import com.eldebex.smsparser.parser.view.DateSourceView;

import java.util.ArrayList;

/**
 * Editor for a date-part operand (type 63): one date source (parameters 37, 39, 41) and the unit
 * to take from it (parameter 36, 1 years to 7 seconds, as the evaluator reads it).
 */
public class OptionsFragment extends ContentFragment {
    public ListOperandSelector selectionListener;
    public ExpressionOperand entity;
    public boolean datesEnabled;
    public DateDiffView dateDiffView;
    public DateSourceView dateSourceView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The operand must be in the arguments; if it is missing, onCreateView throws when it
        // reads the extension.
        this.entity = (ExpressionOperand) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
        this.datesEnabled = getArguments().getBoolean("com.eldebex.smsparser.cleversms.extra.DATES_ENABLED");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The date-difference layout without its offset: a date part has no offset.
        View view = inflateContent(inflater, container, 2131492940, new InflateOptions(false, false, true, null), 0, 0);
        this.dateDiffView = (DateDiffView) view.findViewById(2131296472);
        this.dateSourceView = (DateSourceView) view.findViewById(2131296474);
        View offsetInput = view.findViewById(2131296527);
        ViewGroup offsetParent = (ViewGroup) offsetInput.getParent();
        // Hides the view placed directly before the offset input in the same parent as well as the
        // input itself, so this depends on that layout order.
        offsetParent.getChildAt(offsetParent.indexOfChild(offsetInput) - 1).setVisibility(View.GONE);
        offsetInput.setVisibility(View.GONE);
        // A missing extension means a new operand, so the views keep their defaults.
        if (this.entity.getExtension() != null) {
            Parameter parameter = this.entity.getExtension().getParameter(36);
            if (parameter != null) {
                // The unit is stored as text and parsed back; it round-trips because onResult
                // writes the value taken from the same view.
                this.dateDiffView.set(Integer.parseInt(parameter.getValue()));
            }
        }
        ArrayList operands = new ArrayList();
        // Without a selection listener the source view gets an empty list of operands.
        if (this.selectionListener != null) {
            operands.addAll(this.selectionListener.getOperands(2));
            operands.addAll(this.selectionListener.getOperands(3));
        }
        this.dateSourceView.setData(operands, ExpressionEvaluator.readOperandArgument(this.entity, 0), this.datesEnabled);
        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Dropping the host means a result after detach is not delivered.
        this.selectionListener = null;
    }

    @Override
    public final String getTitle() {
        return requireContext().getResources().getString(2131886450);
    }

    @Override
    public final void onResult(int which, String data) {
        // Only action 21 with valid input writes back.
        if (which == 21 && validate() && this.selectionListener != null) {
            // Runs before the writes because a new operand arrives without an extension, while the
            // lines below call getExtension() directly.
            MiscUtils.initExtension(this.entity);
            this.entity.getExtension().setParameter(36, this.dateDiffView.get());
            DateValue source = this.dateSourceView.getData();
            this.entity.getExtension().setParameter(37, source.type);
            // Text and date are written only when present; otherwise a value stored by an earlier
            // edit stays in the extension.
            if (source.text != null) {
                this.entity.getExtension().setParameter(39, source.text);
            }
            if (source.date != null) {
                // The date is kept as its epoch milliseconds in decimal text.
                this.entity.getExtension().setParameter(41, String.valueOf(source.date.getTimeInMillis()));
            }
            // The operand is handed back only after every parameter is written.
            this.selectionListener.setOperand(this.entity);
        }
    }

    @Override
    public final void onNavigateBack() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getResources().getString(2131886200));
        // CallbackAdapter kind 0 hands the confirmed back step to selectionListener.reset().
        dialog.callback = new CallbackAdapter(0, this);
        dialog.show(requireActivity());
    }

    @Override
    public final boolean validate() {
        boolean valid = super.validate();
        // The date source is checked only when the base validation passed, so this method adds at
        // most one toast.
        if (valid && !this.dateSourceView.hasValidSelection()) {
            ((ToastHelper) ToastHelper.PROVIDER.getInstance(AppContextHolder.getContext())).showPrefixedResource(2131886231);
            valid = false;
        }
        return valid;
    }
}
