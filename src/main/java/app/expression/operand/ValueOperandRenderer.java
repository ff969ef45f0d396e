/*
 * Renders value operands and decides which of them can be edited. createOperandView inflates the
 * row and shows an edit button wired to OperandClickListener code 2 only when isEditable accepts
 * the operand; for type 8 it also adds the caption of the referenced variable's parser.
 * openPickerDialog creates the extension if missing and opens a StatisticEditorDialog for type 50,
 * or a ValueEditorDialog for other editable types, each with a PickerCallback that writes the
 * result back. isEditable resolves types 7 and 8 through findGroup and findVariable and accepts
 * them only when the found entity's type is 2 or 3. It accepts types 46, 61, 62, 63, 11 and 50
 * outright.
 */
package app.expression.operand;

import app.dialog.EntityEditorDialog;
import app.dialog.StatisticEditorDialog;
import app.dialog.ValueEditorDialog;

import app.parser.ui2.SwitchDelegate;
import app.parser.actions.MiscUtils;
import fragments.ContentFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.view.ExpressionView;

/**
 * Renders value operands and opens the editor dialog for those that have
 * editable settings.
 */
public final class ValueOperandRenderer extends BaseOperandPresenter {

    /**
     * Entity source for the PickerCallback of kind 0, the statistic editor's callback. When null,
     * that callback hands the dialog empty lists.
     */
    public SwitchDelegate source;

    public ValueOperandRenderer(ContentFragment fragment) {
        super(fragment);
    }

    @Override
    public final View decorateView(View view) {
        return view.findViewById(2131296639);
    }

    @Override
    public final View undecorateView(View view) {
        return view.findViewById(2131297047);
    }

    @Override
    public View createOperandView(ExpressionOperand expressionOperand, ExpressionView expressionView) {
        View inflate = LayoutInflater.from(this.context).inflate(2131492971, expressionView.getGridLayout(), false);
        View findViewById = inflate.findViewById(2131296375);
        // A non-editable operand loses the button with GONE, so the row takes no space for it;
        // OperandRenderer kinds 2 and 7 use INVISIBLE instead.
        if (this.isEditable(expressionOperand)) {
            findViewById.setOnClickListener(new OperandClickListener(this, 2, expressionOperand));
        } else {
            findViewById.setVisibility(View.GONE);
        }

        TextView textView = (TextView) inflate.findViewById(2131296992);
        textView.setText(this.getOperandHint(expressionOperand));
        TextView textView2 = (TextView) inflate.findViewById(2131296990);
        textView2.setText(this.describeOperand(expressionOperand));
        // The parser caption view is made visible only when the type 8 operand's variable and its
        // parser both resolve.
        if (expressionOperand.getType() == 8) {
            Variable variable = this.findVariable(expressionOperand.getIdEntity());
            if (variable != null && variable.getParser() != null) {
                TextView textView3 = (TextView) inflate.findViewById(2131296981);
                textView3.setVisibility(View.VISIBLE);
                textView3.setText(variable.getParser().getCaption());
            }
        }

        return inflate;
    }

    public final void openPickerDialog(ExpressionOperand expressionOperand) {
        if (expressionOperand.getExtension() == null) {
            MiscUtils.initExtension(expressionOperand);
        }

        Extension extension = expressionOperand.getExtension();
        int operandType = expressionOperand.getType();
        FragmentActivity dialogParent = this.context;
        EntityEditorDialog operandEditDialog;
        PickerCallback callback;
        // Type 50 is handled before the isEditable check; isEditable also returns true for 50, so
        // it could never be rejected in the else branch anyway.
        if (operandType == 50) {
            String entityId = expressionOperand.getIdEntity();
            operandEditDialog = new StatisticEditorDialog();
            Bundle args = new Bundle();
            args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", extension);
            args.putString("com.eldebex.smsparser.cleversms.extra.ENTITY_ID", entityId);
            args.putInt("com.eldebex.smsparser.cleversms.extra.OPERAND_TYPE", operandType);
            operandEditDialog.setArguments(args);
            callback = new PickerCallback(this, expressionOperand, 0);
        } else {
            // The editable check comes after initExtension, so a rejected operand may still have
            // been given a new extension.
            if (!this.isEditable(expressionOperand)) return;
            String entityId = expressionOperand.getIdEntity();
            operandEditDialog = new ValueEditorDialog();
            Bundle args = new Bundle();
            args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", extension);
            args.putString("com.eldebex.smsparser.cleversms.extra.ENTITY_ID", entityId);
            args.putInt("com.eldebex.smsparser.cleversms.extra.OPERAND_TYPE", operandType);
            operandEditDialog.setArguments(args);
            callback = new PickerCallback(this, expressionOperand, 1);
        }
        // Both dialogs are EntityEditorDialog subclasses, so one listener assignment and one
        // showIn call in this.context serve either branch.
        operandEditDialog.listener = callback;
        operandEditDialog.showIn(dialogParent);
    }

    /** Whether the operand has settings that can be edited in a dialog. */
    public final boolean isEditable(ExpressionOperand expressionOperand) {
        // Example: a type 7 operand whose group has type 3 is editable, while the same operand
        // with a missing group or a group of type 1 is not. A type 11 operand is editable with no
        // lookup at all.
        boolean editable;
        if (expressionOperand.getType() == 7) {
            Group group = this.findGroup(expressionOperand.getIdEntity());
            if (group == null || (group.getType() != 2 && group.getType() != 3)) {
                editable = false;
            } else {
                editable = true;
            }
        } else if (expressionOperand.getType() == 8) {
            Variable variable = this.findVariable(expressionOperand.getIdEntity());
            if (variable == null || (variable.getType() != 2 && variable.getType() != 3)) {
                editable = false;
            } else {
                editable = true;
            }
        } else if (expressionOperand.getType() != 46 && expressionOperand.getType() != 61 && expressionOperand.getType() != 62 && expressionOperand.getType() != 63 && expressionOperand.getType() != 11 && expressionOperand.getType() != 50) {
            editable = false;
        } else {
            editable = true;
        }

        return editable;
    }

}
