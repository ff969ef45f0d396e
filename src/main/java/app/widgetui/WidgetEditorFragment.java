/*
 * Edits the expression shown by a widget. The widget arrives as the ENTITY argument, its operands
 * are loaded into an ExpressionView through an OperandRenderer, and a menu view offers parser
 * variables and two ParserMenuList sections as operands to add. getWidgetWithExpression is the one
 * place where the on-screen operands are written back into the widget, and each caller uses it
 * before reading the widget. Result 21 saves: it validates the operand sequence, runs WidgetTask
 * synchronously, asks ForegroundService to update the widget, returns RESULT_OK with the widget id
 * and finishes the activity.
 */
package app.widgetui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.parser.actions.WidgetRepository;

import androidx.core.content.ContextCompat;

import app.expression.picker.RowFilter;
import app.expression.picker.ParserMenuList;
import app.expression.picker.VariableMenuList;
import app.parser.ui2.SwitchDelegate;

import layout.InflateOptions;

import app.widget.ForegroundServiceLauncher;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.loader.content.Loader;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.WidgetActivity;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Widget;
import com.eldebex.smsparser.parser.service.ForegroundService;
import com.eldebex.smsparser.parser.view.ColumnsIndicatorView;
import com.eldebex.smsparser.parser.view.ExpressionView;
import com.eldebex.smsparser.parser.view.MenuButtonView;

import app.charts.ApplyWidgetCoroutine;
import app.charts.WidgetTask;
import app.charts.TaskWidgetViewModel;

import app.expression.operand.OperandRenderer;

import editor.dialogs.ConfirmDialog;

import app.parser.ui.CallbackAdapter;

import app.ui.items.ItemGroup;
import app.ui.items.ItemSection;

import app.core.AppContextHolder;
import app.core.ContextProvider;

import app.settings.ToastHelper;


import java.util.ArrayList;
import java.util.Iterator;

public class WidgetEditorFragment extends ViewModelFragment {
    public static final int DEFAULT_VALUE;
    // Read by TaskWidgetViewModel when the loaded lists reach a waiting editor.
    public static final int REQUEST_CODE = 0;
    public ColumnsIndicatorView columnsIndicator;
    public View emptyView;
    public ExpressionView expressionView;
    public ScrollView scrollView;
    /**
     * Gives access to the hosting WidgetActivity and its entities. It is null before being set
     * from outside and after onDetach, and every use here checks for null first.
     */
    public WidgetRepository widgetController;
    /**
     * The same Widget object is changed in place by getWidgetWithExpression and then handed on to
     * the activity and to dialogs.
     */
    public Widget widget;
    public final ExtensionDialogListener menuClickListener = new ExtensionDialogListener(this);
    public final SwitchDelegate operandListener = new SwitchDelegate(6, this);
    public OperandRenderer operandAdapter;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.widget = (Widget) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(2131623937, menu);
    }

    /**
     * The shared menu 2131623937 also holds the lists' add item, which this editor does not
     * handle.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_add).setVisible(false);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflateContent(layoutInflater, viewGroup, 2131492967, new InflateOptions(false, false, true, null), 0, 0);
        this.scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        this.emptyView = view.findViewById(R.id.empty_view);
        this.columnsIndicator = (ColumnsIndicatorView) view.findViewById(R.id.columns_indicator);
        this.expressionView = (ExpressionView) view.findViewById(R.id.expression_view);
        this.scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        ExpressionView expressionView = this.expressionView;
        final ExtensionDialogListener extensionDialogListener = new ExtensionDialogListener(this);
        // Both the operand area and the menu button open the extension dialog through
        // ExtensionDialogListener instances bound to this fragment.
        expressionView.editor = extensionDialogListener;
        ((MenuButtonView) view.findViewById(R.id.menu_view)).setActionListener(this.menuClickListener);
        // The operands and the menu are built only when the shared view model reports isChanged.
        // Otherwise nothing is loaded here, and a listener bound to this fragment is left in the
        // view model.
        if (this.viewModel.isChanged) {
            loadExpressions();
        } else {
            this.viewModel.editorListener = new ExtensionDialogListener(this);
        }
        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.widgetController = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.save_expession) {
            WidgetRepository widgetRepository = this.widgetController;
            if (widgetRepository != null) {
                // Saving from the menu hands the synced widget to the activity's view model and
                // switches to a WidgetListFragment that reports selections to followCallback.
                Widget widgetWithExpression = getWidgetWithExpression();
                WidgetActivity widgetActivity = widgetRepository.activity;
                widgetActivity.viewModel.widget = widgetWithExpression;
                WidgetListFragment widgetListFragment = new WidgetListFragment();
                widgetListFragment.actionHandler = widgetActivity.followCallback;
                widgetActivity.showFragment(widgetListFragment);
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final String getTitle() {
        return getActivity().getResources().getString(2131886828);
    }

    @Override
    public final void onResult(int i, final String str) {
        // Every result is ignored while the view model's isChanged is false.
        if (this.viewModel.isChanged) {
            ExpressionOperand expressionOperand = null;
            switch (i) {
                case 21:
                    if (validate()) {
                        WidgetRepository widgetRepository3 = this.widgetController;
                        if (widgetRepository3 != null) {
                            Widget widgetWithExpression = getWidgetWithExpression();
                            WidgetActivity widgetActivity = widgetRepository3.activity;
                            widgetActivity.showRetry();
                            TaskWidgetViewModel taskWidgetViewModel = widgetActivity.viewModel;
                            Intrinsics.checkNotNullParameter(widgetWithExpression, "widget");
                            try {
                                // runBlocking holds the calling thread until WidgetTask finishes,
                                // between showRetry and hideRetry, and an interruption is rethrown
                                // as IllegalStateException.
                                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new WidgetTask(taskWidgetViewModel, widgetWithExpression));
                            } catch (InterruptedException e) {
                                throw new IllegalStateException(e);
                            }
                            widgetActivity.hideRetry();
                            ForegroundServiceLauncher serviceLauncher = App.services.getLauncher();
                            int intValue = widgetWithExpression.getIdWidget();
                            int i2 = ForegroundService.NO_FLAGS;
                            Context context = serviceLauncher.context;
                            Intrinsics.checkNotNullParameter(context, "context");
                            Intent intent = new Intent(context, ForegroundService.class);
                            intent.setAction("com.eldebex.smsparser.parser.action.UPDATE_WIDGET");
                            intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID", intValue);
                            // From API 26 a service started while the app may be in the background
                            // has to go through startForegroundService; older releases use
                            // startService.
                            if (Build.VERSION.SDK_INT >= 26) {
                                ContextCompat.startForegroundService(context, intent);
                            } else {
                                context.startService(intent);
                            }
                            Intent intent2 = new Intent();
                            // -1 is Activity.RESULT_OK, and the extra carries the widget's app
                            // widget id under the standard appWidgetId key.
                            intent2.putExtra("appWidgetId", widgetWithExpression.getIdWidget());
                            widgetActivity.setResult(-1, intent2);
                            TaskWidgetViewModel taskWidgetViewModel2 = widgetActivity.viewModel;
                            // Before finishing, the view model's widget and listener are cleared,
                            // and its loader is unregistered, cancelled and stopped, so the loader
                            // stops reporting to the view model.
                            taskWidgetViewModel2.widget = null;
                            taskWidgetViewModel2.editorListener = null;
                            Loader adapter = taskWidgetViewModel2.adapter;
                            if (adapter != null) {
                                adapter.unregisterListener(taskWidgetViewModel2);
                                Loader adapter1 = taskWidgetViewModel2.adapter;
                                Intrinsics.checkNotNull(adapter1);
                                adapter1.cancelLoad();
                                Loader adapter2 = taskWidgetViewModel2.adapter;
                                Intrinsics.checkNotNull(adapter2);
                                adapter2.stopLoading();
                            }
                            widgetActivity.finish();
                        }
                    }
                    return;
                case 45:
                    // Result 45 appends nothing directly; instead the renderer is asked to pick a
                    // type 10 operand.
                    this.operandAdapter.pickOperand(new ExpressionOperand(10), false);
                    return;
                case 84:
                    // Result 84 carries text in str, which is passed into the new type 44 operand.
                    expressionOperand = new ExpressionOperand(44, str);
                    break;
                case 91:
                    WidgetRepository widgetRepository2 = this.widgetController;
                    if (widgetRepository2 != null) {
                        widgetRepository2.openWidget(getWidgetWithExpression(), false);
                        return;
                    }
                    return;
                case 101:
                    expressionOperand = new ExpressionOperand(56);
                    break;
                case 102:
                    expressionOperand = new ExpressionOperand(57);
                    break;
            }
            // Only results 84, 101 and 102 set expressionOperand. Each new operand is appended,
            // its detail dialog is opened and the layout is refreshed; any other code creates
            // nothing.
            if (expressionOperand != null) {
                this.expressionView.appendOperand(expressionOperand);
                this.operandAdapter.openDetailDialog(expressionOperand);
                refreshLayout();
                return;
            }
            return;
        }
    }

    @Override
    public final void onNavigateBack() {
        ConfirmDialog newInstance = ConfirmDialog.newInstance(getResources().getString(2131886200));
        newInstance.callback = new CallbackAdapter(10, this);
        newInstance.show(getActivity());
    }

    @Override
    public final boolean validate() {
        // The checks here run only if the base validation passes; a false from super is returned
        // as is, with no toast from this method.
        boolean valid = super.validate();
        if (valid) {
            ArrayList<ExpressionOperand> expressionOperands = this.expressionView.getExpressionOperands();
            // An empty expression is refused with its own message.
            if (expressionOperands.size() == 0) {
                ContextProvider contextProvider = ToastHelper.PROVIDER;
                Context context = AppContextHolder.context;
                if (context == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                ((ToastHelper) contextProvider.getInstance(context)).showPrefixedResource(2131886233);
                return false;
            }
            // These count the types 12, 13 and 14 seen so far. A 37 is accepted only while count12
            // is non-zero and differs from count14, count13 may never exceed count12, and at the
            // end the totals of 12 and 14 must be equal. For example, types 12, 37, 13, 14 pass; a
            // leading 37 fails because count12 is 0; and 12, 14, 37 fails because count12 equals
            // count14.
            int i = 0;
            int count12 = 0;
            int count13 = 0;
            int count14 = 0;
            while (true) {
                if (i >= expressionOperands.size()) {
                    valid = count12 == count14 && count13 <= count12;
                    break;
                }
                int type = expressionOperands.get(i).getType();
                if (type != 37) {
                    switch (type) {
                        case 12:
                            count12++;
                            break;
                        case 13:
                            count13++;
                            break;
                        case 14:
                            count14++;
                            break;
                        default:
                            break;
                    }
                } else if (count12 == 0 || count12 == count14) {
                    valid = false;
                    break;
                }
                if (count13 > count12) {
                    valid = false;
                    break;
                }
                i++;
            }
            // Every failed sequence rule shows the same message.
            if (!valid) {
                ContextProvider contextProvider2 = ToastHelper.PROVIDER;
                Context context2 = AppContextHolder.context;
                if (context2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                ((ToastHelper) contextProvider2.getInstance(context2)).showPrefixedResource(2131886235);
                return valid;
            }
        }
        return valid;
    }

    public final void loadExpressions() {
        ArrayList arrayList = new ArrayList();
        WidgetRepository widgetRepository = this.widgetController;
        if (widgetRepository != null) {
            // Entities of kind 1 are cast to Parser, and only parsers with at least one row get a
            // variable group. Without widgetController the first section is empty.
            Iterator it = ((ArrayList<BaseEntity>) widgetRepository.getEntities(1)).iterator();
            while (it.hasNext()) {
                Parser parser = (Parser) ((BaseEntity) it.next());
                if (parser.getRows() != null && parser.getRows().size() > 0) {
                    arrayList.add(new ItemGroup(parser.getCaption(), new VariableMenuList(parser, (RowFilter) null)));
                }
            }
        }
        ArrayList arrayList2 = new ArrayList();
        // The menu has three sections in fixed order: parser variables, then ParserMenuList 0,
        // then ParserMenuList 1.
        arrayList2.add(new ItemSection(2131886525, arrayList));
        arrayList2.add(new ItemSection(2131886423, new ParserMenuList(0)));
        arrayList2.add(new ItemSection(2131886500, new ParserMenuList(1)));
        menuView.setMenuItems(arrayList2);
        ArrayList arrayList3 = new ArrayList();
        if (this.widget.getExpression() != null && this.widget.getExpression().getExpressionOperands() != null) {
            arrayList3.addAll(this.widget.getExpression().getExpressionOperands());
        }
        // A new renderer is built on each load and wired to operandListener before the view loads
        // the widget's stored operands.
        OperandRenderer operandRenderer = new OperandRenderer(this, 8);
        this.operandAdapter = operandRenderer;
        operandRenderer.entityProvider = this.operandListener;
        this.expressionView.load(operandRenderer, arrayList3);
        refreshLayout();
    }

    public final Widget getWidgetWithExpression() {
        // The expression is created on demand so attachOperands always has a target. The widget is
        // changed in place and then returned.
        if (this.widget.getExpression() == null) {
            this.widget.setExpression(new Expression());
        }
        this.expressionView.attachOperands(this.widget.getExpression());
        return this.widget;
    }

    public final void refreshLayout() {
        Widget widgetWithExpression = getWidgetWithExpression();
        Parameter parameter = widgetWithExpression.getExtension() != null ? widgetWithExpression.getExtension().getParameter(20) : null;
        // Parameter 20 of the extension holds the column count as a decimal string; when the
        // extension or the parameter is absent, the indicator shows 1.
        this.columnsIndicator.set(parameter != null ? Integer.parseInt(parameter.getValue()) : 1);
        // 0 is View.VISIBLE, so emptyView is shown on every refresh.
        this.emptyView.setVisibility(0);
        TaskWidgetViewModel taskWidgetViewModel = this.viewModel;
        final ExtensionDialogListener extensionDialogListener = new ExtensionDialogListener(this);
        // ApplyWidgetCoroutine is launched on the view model's scope and is not awaited. It
        // receives the synced widget and a fresh ExtensionDialogListener bound to this fragment.
        BuildersKt.launch(taskWidgetViewModel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ApplyWidgetCoroutine(widgetWithExpression, extensionDialogListener, taskWidgetViewModel));
    }

    static {
        DEFAULT_VALUE = 0;
    }
}
