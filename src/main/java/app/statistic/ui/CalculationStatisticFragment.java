/*
 * Edits a calculation statistic: its caption, a list of expression operands, and a text parameter
 * kept in the statistic's extension under key 34. The statistic arrives in the fragment arguments
 * in onCreate, and onCreateView copies it into the fields. Picker results handled by onResult add
 * operands to the expression view. validate requires at least one operand on top of the base
 * checks, and buildStatistic writes the fields back into the same Statistic object for
 * StatisticEditorBase to save or chart.
 */
package app.statistic.ui;

import kotlin.jvm.internal.Intrinsics;
import app.parser.actions.StatisticListProvider;

import app.expression.operand.OperandRenderer;

import app.parser.ui2.ExpressionEvaluator;

import app.listeners.RefreshListener;

import app.settings.ToastHelper;

import app.core.AppContextHolder;

import layout.InflateOptions;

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
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.view.ExpressionView;
import com.eldebex.smsparser.parser.view.StatisticCalculationTypeView;


public class CalculationStatisticFragment extends StatisticEditorBase {
    public static final int $stable = 0;
    public EditText captionInput;
    public StatisticListProvider binding;
    public EditText parameterInput;
    public Statistic statistic;
    public ExpressionView expressionView;
    public OperandRenderer operandAdapter;
    public final ExpressionEvaluator pickerLauncher = new ExpressionEvaluator(7, this);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Every view step reads this field, so the arguments must carry the statistic under this
        // key before the view is created.
        this.statistic = (Statistic) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(2131623940, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflateContent(layoutInflater, viewGroup, 2131492953, new InflateOptions(false, false, true, null), 0, 0);
        this.captionInput = (EditText) view.findViewById(2131296509);
        StatisticCalculationTypeView calculationTypeView = (StatisticCalculationTypeView) view.findViewById(2131296406);
        this.expressionView = (ExpressionView) view.findViewById(2131297049);
        this.parameterInput = (EditText) view.findViewById(2131296511);
        this.captionInput.setText(this.statistic.getCaption());
        // The parameter box is filled only when both the extension and its parameter 34 exist;
        // otherwise it stays as inflated.
        if (this.statistic.getExtension() != null) {
            Parameter parameter = this.statistic.getExtension().getParameter(34);
            if (parameter != null) {
                this.parameterInput.setText(parameter.getValue());
            }
        }
        androidx.activity.DeferredAction loadAction = new androidx.activity.DeferredAction(23, this);
        // While the shared view model is still loading, a progress view is shown and loadAction is
        // stored in the view model's callback; otherwise it runs at once.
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
        this.binding = null;
    }

    @Override
    public final String getTitle() {
        return getActivity().getResources().getString(2131886809);
    }

    @Override
    public final void onResult(int code, String value) {
        ExpressionOperand expressionOperand;
        // Codes 36 and 37, the same numbers ParserEntryList gives group and variable items, become
        // operands of kind 7 and 8. Every other code, such as the save code 21, goes to the base
        // class.
        if (code != 36) {
            if (code != 37) {
                super.onResult(code, value);
                return;
            }
            expressionOperand = new ExpressionOperand(8, value);
        } else {
            expressionOperand = new ExpressionOperand(7, value);
        }
        // The new operand is appended first, and then its detail dialog opens for that same
        // object.
        this.expressionView.appendOperand(expressionOperand);
        this.operandAdapter.openDetailDialog(expressionOperand);
    }

    @Override
    public final boolean validate() {
        boolean validate = super.validate();
        // The operand check runs only when the base validation passed, so at most one extra toast
        // is shown. An empty expression blocks both saving and charting.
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
        // A missing Expression or Extension is created so that attachOperands and setParameter
        // always have an object to write into.
        if (this.statistic.getExpression() == null) {
            this.statistic.setExpression(new Expression());
        }
        this.expressionView.attachOperands(this.statistic.getExpression());
        if (this.statistic.getExtension() == null) {
            this.statistic.setExtension(new Extension());
        }
        // The parameter text is stored as typed; validate has refused it empty.
        this.statistic.getExtension().setParameter(34, this.parameterInput.getText().toString());
        return this.statistic;
    }
}
