package app.delegates;

import android.os.Bundle;
import android.view.View;

import com.eldebex.smsparser.parser.entities.models.Parameter;

import app.parser.actions.MiscUtils;
import app.parser.ui2.ExpressionEvaluator;
import app.widgetui.OperandEditorFragment;
import editor.dialogs.ColorPickerDialog;

/**
 * Click on the colour swatch of an OperandEditorFragment (kind 8): opens the colour picker on the
 * operand's parameter 3, and the picked colour comes back through ExpressionEvaluator.onColorPicked.
 */
public final class ClickDelegate implements View.OnClickListener {
    public final int kind;
    public final OperandEditorFragment fragment;

    public ClickDelegate(int kind, OperandEditorFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // -16777216 (opaque black) is what the editor stores when no colour is set.
        int color = -16777216;
        Parameter parameter = this.fragment.operand.getExtension() != null ? this.fragment.operand.getExtension().getParameter(3) : null;
        if (parameter != null) {
            color = MiscUtils.parameterToInt(parameter);
        }
        ColorPickerDialog picker = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt("com.eldebex.smsparser.cleversms.extra.ENTITY", color);
        picker.setArguments(args);
        picker.resultListener = new ExpressionEvaluator(10, this.fragment);
        picker.show(this.fragment.requireActivity());
    }
}
