/*
 * Builds the view for a colour operand and opens a colour picker to change it. createOperandView
 * looks up the target operand in operands by matching its id with this operand's idEntity. It
 * fills the caption and hint from that target, then paints or hides the swatch depending on the
 * target's type. The colour is kept in parameter 3 of the operand's extension, and pickOperand
 * reads the same parameter to seed a ColorPickerDialog whose result returns through an
 * OperandDialogCallback. operands must be set to a non-null list before a view is created, because
 * the lookup iterates it directly.
 */
package app.expression.operand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.parser.actions.MiscUtils;
import editor.dialogs.ColorPickerDialog;
import fragments.ContentFragment;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.view.ExpressionView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Renders colour operands, which point by id to another operand in
 * {@link #operands} and carry their colour in parameter 3.
 */
public final class ColorOperandRenderer extends BaseOperandPresenter {

    /**
     * Lookup table for createOperandView. The first entry whose getId equals the rendered
     * operand's idEntity wins, so with duplicate ids the earliest entry is used.
     */
    public ArrayList operands;
    /**
     * Swatch colour used when the operand's extension has no parameter 3.
     */
    public int defaultColor;

    /**
     * Returns the swatch child, the same view that createOperandView colours or hides.
     */
    @Override
    public View decorateView(View view) {
        return view.findViewById(2131297043);
    }

    @Override
    public View undecorateView(View view) {
        return null;
    }

    @Override
    public View createOperandView(ExpressionOperand expressionOperand, ExpressionView expressionView) {
        // attachToRoot is false, so the view only takes its layout parameters from the grid and is
        // returned unattached.
        View view = LayoutInflater.from(this.context).inflate(2131492972, expressionView.getGridLayout(), false);

        ExpressionOperand candidate = null;
        Iterator item = this.operands.iterator();

        while (item.hasNext()) {
            ExpressionOperand next = (ExpressionOperand) item.next();
            // equals is called on the list entry's id, so a null idEntity on the rendered operand
            // matches nothing and leaves candidate null.
            if (next.getId().equals(expressionOperand.getIdEntity())) {
                candidate = next;
                break;
            }
        }

        // With no match, the caption and hint keep whatever text the inflated layout holds.
        if (candidate != null) {
            TextView typeName = (TextView) view.findViewById(2131296990);
            typeName.setText(this.describeOperand(candidate));
            TextView hint = (TextView) view.findViewById(2131296992);
            hint.setText(this.getOperandHint(candidate));
        }

        View color = view.findViewById(2131297043);
        // Targets of types 12, 14, 13, 37 and 51 hide the swatch. Other targets, or no target, show
        // parameter 3 when it is present, otherwise defaultColor.
        if (candidate == null || (candidate.getType() != 12 && candidate.getType() != 14 && candidate.getType() != 13 && candidate.getType() != 37 && candidate.getType() != 51)) {
            int defaultColor = this.defaultColor;
            // getExtension() is dereferenced without a check, so the operand must already carry an
            // extension when it is rendered.
            Parameter param = expressionOperand.getExtension().getParameter(3);
            if (param != null) {
                defaultColor = MiscUtils.parameterToInt(param);
            }
            color.setBackgroundColor(defaultColor);
        } else {
            color.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void pickOperand(ExpressionOperand expressionOperand, boolean forceEdit) {
        // Unlike createOperandView, the parameter is parsed here with Integer.parseInt on its raw
        // string. A non-numeric value therefore throws NumberFormatException, and a missing
        // parameter seeds the picker with -1.
        Parameter param = expressionOperand.getExtension().getParameter(3);
        int colorValue = -1;
        if (param != null) {
            colorValue = Integer.parseInt(param.getValue());
        }

        ColorPickerDialog picker = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt("com.eldebex.smsparser.cleversms.extra.ENTITY", colorValue);
        picker.setArguments(args);
        // The chosen colour comes back through OperandDialogCallback with code 29.
        picker.resultListener = new OperandDialogCallback(this, expressionOperand, 29);
        picker.show(this.context);
    }

    public ColorOperandRenderer(ContentFragment fragment) {
        super(fragment);
    }
}
