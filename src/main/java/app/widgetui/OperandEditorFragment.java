/*
 * Edits one expression operand whose entity id names a row: its color, stored as parameter 3 of
 * its extension, and a list of sub-operands with one entry per operand of that row's expression.
 * onCreateView builds the list by pairing the row's sorted operands with sub-operands already
 * stored in the operand, creates type 47 ones for the rest, and shows them in an ExpressionView
 * through a ColorOperandRenderer. refreshColor repaints the swatch and rebuilds those views from
 * the stored color. On result 21 the edited list is written back into the operand, and the operand
 * is added to the hosting WidgetActivity's widget expression.
 */
package app.widgetui;

import app.parser.actions.MiscUtils;

import app.expression.operand.ColorOperandRenderer;

import app.parser.ui2.SwitchDelegate;
import app.parser.ui2.ExpressionEvaluator;

import layout.InflateOptions;

import app.widget.TaggedHolder;

import app.delegates.ClickDelegate;

import editor.dialogs.ConfirmDialog;

import app.parser.ui.CallbackAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.WidgetActivity;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.comparators.ExpresionOperandComparator;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.view.ExpressionView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class OperandEditorFragment extends ViewModelFragment {
    public View colorView;
    public ExpressionView expressionView;
    public ExpressionOperand operand;
    public ColorOperandRenderer operandAdapter;
    /**
     * Set from outside this class. collectItems(6) on it supplies the rows searched in
     * onCreateView, onResult casts its target to WidgetActivity, and onDetach clears it.
     */
    public TaggedHolder rowProvider;
    public final ClickDelegate colorClickListener = new ClickDelegate(8, this);
    public final SwitchDelegate operandListener = new SwitchDelegate(7, this);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The operand must arrive as a Parcelable under the ENTITY key, because onCreateView
        // dereferences it without a null check.
        this.operand = (ExpressionOperand) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Row row;
        View view = inflateContent(layoutInflater, viewGroup, 2131492968, new InflateOptions(false, false, true, null), 0, 0);
        this.expressionView = (ExpressionView) view.findViewById(R.id.expression_view);
        View findViewById = view.findViewById(R.id.color_view);
        this.colorView = findViewById;
        findViewById.setOnClickListener(this.colorClickListener);
        ArrayList arrayList = new ArrayList();
        // Existing sub-operands are copied before the extension is ensured, so an operand that has
        // no extension starts with none to match.
        if (this.operand.getExtension() != null && this.operand.getExtension().getExpression() != null && this.operand.getExtension().getExpression().getExpressionOperands() != null) {
            arrayList.addAll(this.operand.getExtension().getExpression().getExpressionOperands());
        }
        if (this.operand.getExtension() == null) {
            MiscUtils.initExtension(this.operand);
        }
        Parameter parameter = this.operand.getExtension().getParameter(3);
        // -16777216 is opaque black as an ARGB int, and it becomes the stored color when parameter
        // 3 is absent.
        int i = -16777216;
        if (parameter == null) {
            this.operand.getExtension().setParameter(3, -16777216);
        } else {
            i = MiscUtils.parameterToInt(parameter);
        }
        // On first creation operandAdapter is still null, so this call only paints colorView; the
        // renderer built below gets the color through defaultColor instead.
        refreshColor();
        TaggedHolder taggedHolder = this.rowProvider;
        if (taggedHolder != null) {
            row = null;
            // If several rows share the operand's entity id, the last one in collectItems order
            // wins. With no provider or no match, row stays null and no sub-operands are listed.
            for (BaseEntity baseEntity : (ArrayList<BaseEntity>) taggedHolder.collectItems(6)) {
                if (baseEntity.getId().equals(this.operand.getIdEntity())) {
                    row = (Row) baseEntity;
                }
            }
        } else {
            row = null;
        }
        ColorOperandRenderer colorOperandRenderer = new ColorOperandRenderer(this);
        if (row != null) {
            colorOperandRenderer.operands = new ArrayList();
            if (row.getExpression() != null && row.getExpression().getExpressionOperands() != null) {
                colorOperandRenderer.operands.addAll(row.getExpression().getExpressionOperands());
            }
        }
        colorOperandRenderer.defaultColor = i;
        this.operandAdapter = colorOperandRenderer;
        colorOperandRenderer.entityProvider = this.operandListener;
        ArrayList arrayList2 = new ArrayList();
        if (row != null && row.getExpression() != null && row.getExpression().getExpressionOperands() != null) {
            arrayList2.addAll(row.getExpression().getExpressionOperands());
        }
        // The comparator fixes the order in which the sub-operands are numbered below.
        Collections.sort(arrayList2, new ExpresionOperandComparator());
        int i2 = 1;
        ArrayList arrayList3 = new ArrayList();
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            BaseEntity rowOperand = (ExpressionOperand) it.next();
            Iterator it2 = arrayList.iterator();
            ExpressionOperand expressionOperand;
            while (true) {
                if (!it2.hasNext()) {
                    expressionOperand = null;
                    break;
                }
                expressionOperand = (ExpressionOperand) it2.next();
                // Pairing is by id: a stored sub-operand belongs to the row operand whose id
                // equals its idEntity, and the first such match is used.
                if (expressionOperand.getIdEntity().equals(rowOperand.getId())) {
                    break;
                }
            }
            // A row operand with no stored partner gets a fresh type 47 sub-operand pointing at
            // it, so each row operand yields one entry.
            if (expressionOperand == null) {
                expressionOperand = new ExpressionOperand();
                expressionOperand.setType(47);
                expressionOperand.setIdEntity(rowOperand.getId());
            }
            // Order numbers are rewritten from 1 in sorted order, replacing whatever the stored
            // sub-operands held; three row operands get 1, 2 and 3.
            expressionOperand.setOrderNumber(i2);
            if (expressionOperand.getExtension() == null) {
                MiscUtils.initExtension(expressionOperand);
            }
            arrayList3.add(expressionOperand);
            i2++;
        }
        // Only sub-operands that match an operand of the current row are shown; stored ones with
        // no matching row operand are left out.
        this.expressionView.load(this.operandAdapter, arrayList3);
        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Once rowProvider is cleared, onResult does nothing until it is set again.
        this.rowProvider = null;
    }

    @Override
    public final String getTitle() {
        return getActivity().getResources().getString(2131886832);
    }

    @Override
    public final void onResult(int i, String str) {
        // Only result 21 that also passes validate() commits; any other result, or a failed
        // validation, leaves the operand unchanged.
        if (i == 21 && validate()) {
            TaggedHolder taggedHolder = this.rowProvider;
            if (taggedHolder != null) {
                if (this.operand.getExtension() == null) {
                    MiscUtils.initExtension(this.operand);
                }
                if (this.operand.getExtension().getExpression() == null) {
                    this.operand.getExtension().setExpression(new Expression());
                }
                // attachOperands writes the view's current sub-operands into the operand's own
                // expression, so the extension and expression must exist first.
                this.expressionView.attachOperands(this.operand.getExtension().getExpression());
                ExpressionOperand expressionOperand = this.operand;
                // The cache entry keyed by the widget's id is deleted before the widget's
                // expression changes.
                App.services.getCache().deleteSpannedFile(((WidgetActivity) taggedHolder.target).viewModel.widget.getId());
                ExpressionEvaluator.addOperand(((WidgetActivity) taggedHolder.target).viewModel.widget.getExpression(), expressionOperand);
                ((WidgetActivity) taggedHolder.target).showWidgetFragment();
            }
        }
    }

    @Override
    public final void onNavigateBack() {
        // Leaving asks for confirmation first, and the answer reaches this fragment through
        // CallbackAdapter kind 11.
        ConfirmDialog newInstance = ConfirmDialog.newInstance(getResources().getString(2131886200));
        newInstance.callback = new CallbackAdapter(11, this);
        newInstance.show(getActivity());
    }

    public final void refreshColor() {
        Parameter parameter = this.operand.getExtension().getParameter(3);
        if (parameter != null) {
            // The parameter value is a decimal string, and Integer.valueOf throws
            // NumberFormatException if it is not one.
            this.colorView.setBackgroundColor(Integer.valueOf(parameter.getValue()).intValue());
            ColorOperandRenderer colorOperandRenderer = this.operandAdapter;
            if (colorOperandRenderer != null) {
                colorOperandRenderer.defaultColor = MiscUtils.parameterToInt(parameter);
                ExpressionView rendererView = colorOperandRenderer.expressionView;
                // rebuild the operand views so they pick up the new color
                if (rendererView.operands != null) {
                    rendererView.gridLayout.removeAllViews();
                    for (ExpressionOperand expressionOperand : (ArrayList<ExpressionOperand>) rendererView.operands) {
                        rendererView.addOperandView(expressionOperand, rendererView.gridLayout.getChildCount());
                    }
                    rendererView.updateLayout();
                }
            }
        }
    }
}
