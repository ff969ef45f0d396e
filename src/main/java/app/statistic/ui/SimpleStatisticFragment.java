/*
 * Edits a simple statistic whose only inputs are a caption and a list of expression operands. The
 * statistic comes from the fragment arguments in onCreate. onCreateView shows its caption and
 * defers the operand setup until the shared view model has loaded. onResult adds picked groups or
 * variables as operands, and validate demands at least one operand. buildStatistic writes caption
 * and operands back into the same object, making sure it has an extension but setting no parameter
 * in it.
 */
package app.statistic.ui;

import kotlin.jvm.internal.Intrinsics;
import app.parser.actions.StatisticListProvider;

import app.parser.ui2.SwitchDelegate;

import layout.InflateOptions;

import app.expression.operand.OperandRenderer;

import app.listeners.RefreshListener;

import app.settings.ToastHelper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.view.ExpressionView;
import com.eldebex.smsparser.parser.view.StatisticCalculationTypeView;


import app.core.AppContextHolder;

public class SimpleStatisticFragment extends StatisticEditorBase {
    public static final int $stable = 0;
    public EditText captionInput;
    public StatisticListProvider binding;
    public Statistic statistic;
    public ExpressionView expressionView;
    public OperandRenderer operandAdapter;
    public final SwitchDelegate pickerLauncher = new SwitchDelegate(4, this);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This is read before any view exists, since onCreateView and getTitle dereference it
        // without a null check.
        this.statistic = (Statistic) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(2131623940, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflateContent(layoutInflater, viewGroup, 2131492954, new InflateOptions(false, false, true, null), 0, 0);
        this.captionInput = (EditText) view.findViewById(2131296509);
        StatisticCalculationTypeView calculationTypeView = (StatisticCalculationTypeView) view.findViewById(2131296406);
        this.expressionView = (ExpressionView) view.findViewById(2131297049);
        this.captionInput.setText(this.statistic.getCaption());
        androidx.activity.DeferredAction loadAction = new androidx.activity.DeferredAction(24, this);
        // Until the activity-scoped view model reports loaded, a progress view is shown and the
        // action is parked in loadCallback; otherwise it runs straight away.
        if (!this.viewModel.loaded) {
            showProgress();
            this.viewModel.loadCallback = new RefreshListener(this, loadAction, 2);
        } else {
            loadAction.run();
        }
        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Drops the binding reference when the fragment leaves its activity.
        this.binding = null;
    }

    @Override
    public final String getTitle() {
        // Type 1 maps to 2131886808, 2 to 2131886811, 3 to 2131886810 and 4 to 2131886812. Any
        // other type passes resource id 0 to getString.
        int type = this.statistic.getType();
        return getActivity().getResources().getString(type != 1 ? type != 2 ? type != 3 ? type != 4 ? 0 : 2131886812 : 2131886810 : 2131886811 : 2131886808);
    }

    @Override
    public final void onResult(int code, String value) {
        ExpressionOperand expressionOperand;
        // Code 36 yields an operand of kind 7 and code 37 one of kind 8, which is appended to the
        // expression and opened in its detail dialog. Other codes, including save code 21, fall
        // through to the base class.
        if (code != 36) {
            if (code != 37) {
                super.onResult(code, value);
                return;
            }
            expressionOperand = new ExpressionOperand(8, value);
        } else {
            expressionOperand = new ExpressionOperand(7, value);
        }
        this.expressionView.appendOperand(expressionOperand);
        this.operandAdapter.openDetailDialog(expressionOperand);
    }

    @Override
    public final boolean validate() {
        boolean validate = super.validate();
        // Base checks run first. An expression with no operands then shows a toast and turns the
        // result false.
        if (validate && this.expressionView.getExpressionOperands().size() == 0) {
            Context context = AppContextHolder.context;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            ToastHelper toastHelper = (ToastHelper) ToastHelper.PROVIDER.getInstance(context);
            toastHelper.showPrefixedResource(2131886233);
            validate = false;
        }
        return validate;
    }

    @Override // app.statistic.ui.StatisticEditorBase
    public final Statistic buildStatistic() {
        this.statistic.setCaption(this.captionInput.getText().toString());
        // Missing Expression and Extension objects are created before use, so attachOperands
        // always has a target.
        if (this.statistic.getExpression() == null) {
            this.statistic.setExpression(new Expression());
        }
        this.expressionView.attachOperands(this.statistic.getExpression());
        if (this.statistic.getExtension() == null) {
            this.statistic.setExtension(new Extension());
        }
        return this.statistic;
    }
}
