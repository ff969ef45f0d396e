/*
 * Runs one of many fixed actions on a target object, picked by an integer kind given at
 * construction, so the pair can be handed around as a plain Runnable and executed later. run()
 * casts the target to the type that kind needs and performs the action once per call; both fields
 * are final, so every run of one instance repeats the same action. Short kinds refresh a library
 * component or ask a list fragment to reload. The long kinds build a screen: they collect
 * parser-derived menu sections, install pager pages, copy saved expression operands into a new
 * list and load them into an ExpressionView through a new OperandRenderer.
 */
package androidx.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.motion.MaterialBackOrchestrator;
import com.google.android.material.textfield.TextInputLayout;
import com.eldebex.smsparser.api.sms.model.SubscriptionModel;
import com.eldebex.smsparser.parser.activity.TaskActivity;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.view.ExpressionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.parser.actions.MiscUtils;
import app.parser.actions.StatisticListProvider;
import app.parser.actions.TaskListener;
import app.parser.actions.TaskOperandListener;
import app.ui.adapters.ItemAdapter;
import app.ui.adapters.TabPagerAdapter;
import app.backup.DispatchCallback;
import app.backup.RestoreBackupFragment;
import chart.PeriodChangeListener;
import chart.StatisticChartFragment;
import app.ui.editor.ExpressionEditorFragment;
import app.ui.editor.ExpressionPageList;
import app.ui.editor.GroupItemList;
import app.ui.editor.MenuItemList;
import app.ui.editor.PageChangeListener;
import app.input.ActionListener2;
import app.ui.items.ItemGroup;
import app.ui.items.ItemSection;
import app.ui.items.ListItem;
import app.list.EntityListFragment;
import app.list.ParserListFragment;
import app.list.ProfileListFragment;
import app.list.StatisticListFragment;
import app.list.TaskListFragment;
import app.expression.operand.OperandRenderer;
import app.statistic.ui.CalculationStatisticFragment;
import app.statistic.ui.ParserEntryList;
import app.statistic.ui.SimpleStatisticFragment;
import app.task.editor.ActionItemList2;
import app.task.editor.CallLogTaskFragment;
import app.task.editor.ExpressionEditFragment;
import app.task.editor.ExpressionFragment;
import app.task.editor.ExpressionTextFragment;
import app.task.editor.ParserItemList;
import app.task.editor.ParserItemListDup;
import app.task.editor.TaskEditFragment;
import util.ThemeUtils;

/**
 * Runnable that performs one of several deferred actions on its target, chosen by the kind passed in.
 */
public final class DeferredAction implements Runnable {
    /**
     * Selects the branch of run() and is fixed for the life of the instance.
     */
    public final int kind;
    /**
     * Receiver of the action, held as Object; run() casts it to the class its kind expects, so a
     * kind paired with a target of another class fails with ClassCastException only when run()
     * executes.
     */
    public final Object target;

    /**
     * Stores kind and target as given, with no check that they belong together; a mismatch
     * surfaces only inside run().
     */
    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Performs exactly one action and returns; every path of every case ends in return, so no case
     * falls through into the next.
     */
    @Override // java.lang.Runnable
    public final void run() {
        // Position counter used only by kind 27 while it searches the parser list for the saved
        // selection; starting at 0 makes it equal the index of the entity being checked.
        int i = 0;
        switch (this.kind) {
            // invalidateOptionsMenu makes the framework rebuild the options menu, calling
            // onCreateOptionsMenu again.
            case 0:
                ((ComponentActivity) this.target).invalidateOptionsMenu();
                return;
            // Kinds 1, 2, 5, 9, 10 and 11 were runnables of library internals (ComponentActivity's
            // fully-drawn executor, FullyDrawnReporter, ProcessLifecycleOwner, SideSheetBehavior's
            // settling tracker, the dropdown end-icon delegate). Their libraries post their own
            // runnables, and the public API gives no way to run those bodies from here. Kind 16
            // set up the statistic chart screen, which is not part of this app's sources.
            case 4:
                // ActivityCompat.recreate recreates on API 28 and above, and relaunches through
                // the activity thread on 26 and 27, falling back to recreate().
                ActivityCompat.recreate((Activity) this.target);
                return;
            case 6:
                // CarouselLayoutManager refreshes its keylines on its next layout.
                ((CarouselLayoutManager) this.target).requestLayout();
                return;
            // Starts the orchestrator's back-callback listening through the variant of the call
            // that registers at overlay priority.
            case 8:
                ((MaterialBackOrchestrator) this.target).startListeningForBackCallbacksWithPriorityOverlay();
                return;
            // Asks the TextInputLayout's inner EditText to lay out again; getEditText returns null
            // while the layout holds no EditText, so the target must already contain one when this
            // runs.
            case 12:
                ((TextInputLayout) this.target).getEditText().requestLayout();
                return;
            case 14: {
                // The retry UI is hidden before resetAndFinish runs on the same activity.
                TaskActivity taskActivity = ((TaskListener) this.target).activity;
                taskActivity.hideRetry();
                TaskActivity.resetAndFinish(taskActivity);
                return;
            }
            case 15: {
                // DispatchCallback only carries the fragment here; the action unwraps it and
                // reloads the backup list.
                RestoreBackupFragment restoreBackupFragment = (RestoreBackupFragment) ((DispatchCallback) this.target).target;
                int noType = RestoreBackupFragment.NO_TYPE;
                restoreBackupFragment.reloadBackups();
                return;
            }
            // Builds the two-page statistic screen: page 0 holds the horizontal bar chart and page
            // 1 a list page, one tab title per page, then wires the period selector and shows page
            // 0.
            case 16: {
                StatisticChartFragment statisticChartFragment = (StatisticChartFragment) this.target;
                int defaultPeriod = StatisticChartFragment.defaultPeriod;
                // The inflater comes from the fragment's activity, so the fragment must be
                // attached to an activity when this runs.
                LayoutInflater inflater = LayoutInflater.from(statisticChartFragment.getActivity());
                // Titles are added in the same order as the pages below and both lists go to
                // TabPagerAdapter together, so entry 0 of each belongs to the chart page and entry
                // 1 to the list page.
                ArrayList titles = new ArrayList();
                titles.add(statisticChartFragment.getResources().getString(2131886807));
                titles.add(statisticChartFragment.getResources().getString(2131886784));
                ArrayList pages = new ArrayList();
                // attachToRoot is false: the pager only supplies layout parameters during
                // inflation, and the page is handed to the adapter instead of being added to the
                // pager here.
                View chartPage = inflater.inflate(2131493112, statisticChartFragment.pager, false);
                HorizontalBarChart horizontalBarChart = (HorizontalBarChart) chartPage.findViewById(2131296344);
                // The chart is stored on the fragment so it stays reachable through the field
                // after this action returns; the settings below all go through that field.
                statisticChartFragment.chart = horizontalBarChart;
                // Bar shadows, the description label, pinch zoom and the grid background are
                // turned off, values are drawn above each bar, and fitBars pads the axis so the
                // first and last bars are shown whole.
                horizontalBarChart.setDrawBarShadow(false);
                statisticChartFragment.chart.setDrawValueAboveBar(true);
                statisticChartFragment.chart.getDescription().setEnabled(false);
                statisticChartFragment.chart.setPinchZoom(false);
                statisticChartFragment.chart.setDrawGridBackground(false);
                statisticChartFragment.chart.setFitBars(true);
                // On a horizontal chart a value drawn above a bar sits to the right of its end;
                // the extra right offset leaves room for that text on the longest bar.
                statisticChartFragment.chart.setExtraRightOffset(40.0f);
                // Shown in place of the chart while it holds no data.
                statisticChartFragment.chart.setNoDataText(statisticChartFragment.getResources().getString(2131886563));
                // X axis: labels at the bottom, an axis line but no grid lines, and granularity 1
                // so labels step by at least one whole category index instead of repeating at
                // fractional steps.
                XAxis xAxis = statisticChartFragment.chart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setDrawAxisLine(true);
                xAxis.setDrawGridLines(false);
                xAxis.setGranularity(1.0f);
                // Every axis and legend text color is computed the same way, by
                // ThemeUtils.resolveColor on the fragment's context.
                xAxis.setTextColor(ThemeUtils.resolveColor(statisticChartFragment.getContext()));
                // Both Y axes start at 0 so bar lengths are measured from zero; only the left axis
                // draws grid lines, leaving a single set of lines behind the bars.
                YAxis axisLeft = statisticChartFragment.chart.getAxisLeft();
                axisLeft.setDrawAxisLine(true);
                axisLeft.setDrawGridLines(true);
                axisLeft.setAxisMinimum(0.0f);
                axisLeft.setTextColor(ThemeUtils.resolveColor(statisticChartFragment.getContext()));
                YAxis axisRight = statisticChartFragment.chart.getAxisRight();
                axisRight.setDrawAxisLine(true);
                axisRight.setDrawGridLines(false);
                axisRight.setAxisMinimum(0.0f);
                axisRight.setTextColor(ThemeUtils.resolveColor(statisticChartFragment.getContext()));
                // Legend sits below the chart, left aligned, in a horizontal row that wraps onto
                // new lines when entries do not fit, with 8-unit forms and 4-unit spacing between
                // entries.
                Legend legend = statisticChartFragment.chart.getLegend();
                legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
                legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                legend.setDrawInside(false);
                legend.setFormSize(8.0f);
                legend.setXEntrySpace(4.0f);
                legend.setTextColor(ThemeUtils.resolveColor(statisticChartFragment.getContext()));
                legend.setWordWrapEnabled(true);
                pages.add(chartPage);
                // Second page, inflated the same way; the holder built from it by createPageView
                // is kept on the fragment as pageHolder.
                View listPage = inflater.inflate(2131492943, statisticChartFragment.pager, false);
                statisticChartFragment.pageHolder = statisticChartFragment.createPageView(listPage, 0);
                pages.add(listPage);
                TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(pages, titles);
                // The adapter is installed before setCurrentItem(0), since the pager can only
                // select a page it already has.
                statisticChartFragment.pager.setAdapter(tabPagerAdapter);
                statisticChartFragment.pager.setCurrentItem(0);
                // The period selector is given the fragment's statistic and a PeriodChangeListener
                // bound to this fragment, then showPage(0) shows the chart page.
                statisticChartFragment.periodSelector.setStatistic(statisticChartFragment.statistic);
                statisticChartFragment.periodSelector.setOnPeriodChangeListener(new PeriodChangeListener(statisticChartFragment, 2));
                statisticChartFragment.showPage(0);
                return;
            }
            // Kinds 17 to 21 each ask one list fragment class to request its entities; the kind
            // alone decides which class the target is cast to.
            case 17:
                ((EntityListFragment) this.target).requestEntities();
                return;
            case 18:
                ((ParserListFragment) this.target).requestEntities();
                return;
            case 19:
                ((ProfileListFragment) this.target).requestEntities();
                return;
            case 20:
                ((StatisticListFragment) this.target).requestEntities();
                return;
            case 21:
                ((TaskListFragment) this.target).requestEntities();
                return;
            // Builds the profile expression editor: two menu lists (scheduleItems and taskItems),
            // two pages from one layout, and one ExpressionView per page loaded with the profile's
            // schedule and task operands.
            case 22: {
                ExpressionEditorFragment expressionEditorFragment = (ExpressionEditorFragment) this.target;
                int defaultPage = ExpressionEditorFragment.DEFAULT_PAGE;
                // The new list is assigned to the field before it is filled, so additions through
                // either reference change the same list.
                ArrayList scheduleItems = new ArrayList();
                expressionEditorFragment.scheduleItems = scheduleItems;
                // The first schedule section is not parser-based; it is backed by an
                // ExpressionPageList over this fragment with index 0.
                scheduleItems.add(new ItemSection(2131886511, new ExpressionPageList(expressionEditorFragment, 0)));
                ArrayList groupItems = new ArrayList();
                ArrayList groupValueItems = new ArrayList();
                ArrayList variableItems = new ArrayList();
                ArrayList parserGroups = new ArrayList();
                ArrayList parserItems = new ArrayList();
                // Without presenter2 no parser is read, yet all five parser sections are still
                // added below, each with an empty list.
                if (expressionEditorFragment.presenter2 != null) {
                    // One ItemGroup collects a ListItem per parser, each carrying the parser's
                    // caption and id; it becomes the only group of the parserGroups section.
                    ItemGroup itemGroup = new ItemGroup(new ArrayList());
                    ArrayList entities = expressionEditorFragment.presenter2.getOperands(1);
                    // Example: parsers P with groups and no variables and Q with neither give
                    // parserItems two groups, groupItems and groupValueItems one each (for P),
                    // variableItems none, and the shared itemGroup two ListItems.
                    for (int index = 0; index < entities.size(); index++) {
                        Parser parser = (Parser) entities.get(index);
                        itemGroup.items.add(new ListItem(parser.getCaption(), 69, parser.getId()));
                        parserItems.add(new ItemGroup(parser.getCaption(), new GroupItemList(parser, 0)));
                        // A parser with a null or empty group list adds nothing to the group and
                        // group-value sections; variables follow the same rule below.
                        if (parser.getGroups() != null && parser.getGroups().size() > 0) {
                            groupItems.add(new ItemGroup(parser.getCaption(), new GroupItemList(parser, 1)));
                            groupValueItems.add(new ItemGroup(parser.getCaption(), new GroupItemList(parser, 2)));
                        }
                        if (parser.getVariables() != null && parser.getVariables().size() > 0) {
                            variableItems.add(new ItemGroup(parser.getCaption(), new GroupItemList(parser, 3)));
                        }
                    }
                    parserGroups.add(itemGroup);
                }
                // Sections are appended in a fixed order after the schedule page section, so the
                // menu lists them in this order.
                expressionEditorFragment.scheduleItems.add(new ItemSection(2131886468, parserGroups));
                expressionEditorFragment.scheduleItems.add(new ItemSection(2131886465, parserItems));
                expressionEditorFragment.scheduleItems.add(new ItemSection(2131886467, groupItems));
                expressionEditorFragment.scheduleItems.add(new ItemSection(2131886466, groupValueItems));
                expressionEditorFragment.scheduleItems.add(new ItemSection(2131886469, variableItems));
                // taskItems holds just two sections, each backed by an ExpressionPageList over
                // this fragment with its own index.
                ArrayList taskItems = new ArrayList();
                expressionEditorFragment.taskItems = taskItems;
                taskItems.add(new ItemSection(2131886528, new ExpressionPageList(expressionEditorFragment, 1)));
                expressionEditorFragment.taskItems.add(new ItemSection(2131886442, new ExpressionPageList(expressionEditorFragment, 2)));
                // updateItems is called only after both scheduleItems and taskItems hold every
                // section built above.
                expressionEditorFragment.updateItems();
                LayoutInflater inflater = LayoutInflater.from(expressionEditorFragment.getActivity());
                ArrayList titles = new ArrayList();
                titles.add(expressionEditorFragment.getResources().getString(2131886797));
                titles.add(expressionEditorFragment.getResources().getString(2131886798));
                ArrayList pages = new ArrayList();
                // Both pages inflate the same layout, but findViewById runs on each page view, so
                // the two fields get two different ExpressionView instances despite sharing an id.
                View schedulePage = inflater.inflate(2131493114, expressionEditorFragment.viewPager, false);
                expressionEditorFragment.scheduleExpressionView = (ExpressionView) schedulePage.findViewById(2131297049);
                pages.add(schedulePage);
                View taskPage = inflater.inflate(2131493114, expressionEditorFragment.viewPager, false);
                expressionEditorFragment.taskExpressionView = (ExpressionView) taskPage.findViewById(2131297049);
                pages.add(taskPage);
                TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(pages, titles);
                expressionEditorFragment.viewPager.setAdapter(tabPagerAdapter);
                // Opens on the page recorded in pageIndex rather than always page 0, and the
                // PageChangeListener is attached after that selection is made.
                expressionEditorFragment.viewPager.setCurrentItem(expressionEditorFragment.pageIndex);
                expressionEditorFragment.viewPager.setOnPageChangeListener(new PageChangeListener(expressionEditorFragment));
                // Operands are copied into a new list, so the view receives a list of its own
                // while the profile's expression keeps its list; a null expression or null operand
                // list yields an empty list.
                ArrayList scheduleOperands = new ArrayList();
                if (expressionEditorFragment.profile.getScheduleExpression() != null && expressionEditorFragment.profile.getScheduleExpression().getExpressionOperands() != null) {
                    scheduleOperands.addAll(expressionEditorFragment.profile.getScheduleExpression().getExpressionOperands());
                }
                // The schedule renderer is not stored in a field here; only the task renderer
                // below is kept on the fragment, as operandHelper.
                OperandRenderer scheduleRenderer = new OperandRenderer(expressionEditorFragment, 1);
                // The entityProvider is set before load, so the view receives a renderer that
                // already has its provider.
                scheduleRenderer.entityProvider = expressionEditorFragment.listener;
                expressionEditorFragment.scheduleExpressionView.load(scheduleRenderer, scheduleOperands);
                ArrayList taskOperands = new ArrayList();
                if (expressionEditorFragment.profile.getTaskExpression() != null && expressionEditorFragment.profile.getTaskExpression().getExpressionOperands() != null) {
                    taskOperands.addAll(expressionEditorFragment.profile.getTaskExpression().getExpressionOperands());
                }
                OperandRenderer taskRenderer = new OperandRenderer(expressionEditorFragment, 2);
                expressionEditorFragment.operandHelper = taskRenderer;
                taskRenderer.entityProvider = expressionEditorFragment.listener;
                expressionEditorFragment.taskExpressionView.load(taskRenderer, taskOperands);
                return;
            }
            // Builds the calculation statistic editor: a menu of group and variable sections from
            // the parsers, then the statistic's expression operands loaded into expressionView.
            case 23: {
                CalculationStatisticFragment calculationStatisticFragment = (CalculationStatisticFragment) this.target;
                int defaultValue = CalculationStatisticFragment.$stable;
                ArrayList groupItems = new ArrayList();
                ArrayList variableItems = new ArrayList();
                StatisticListProvider statisticListProvider = calculationStatisticFragment.binding;
                // With no binding both sections are still installed, just empty.
                if (statisticListProvider != null) {
                    ArrayList items = statisticListProvider.getItems(1);
                    // Each parser adds at most one entry per section: a group entry when its group
                    // list is non-empty and a variable entry when its variable list is non-empty;
                    // three parsers of which only one has variables give a variable section with
                    // one entry.
                    for (int index = 0; index < items.size(); index++) {
                        Parser parser = (Parser) items.get(index);
                        if (parser.getGroups() != null && parser.getGroups().size() > 0) {
                            groupItems.add(new ItemGroup(parser.getCaption(), new app.statistic.ui.ParserItemList(parser, 0)));
                        }
                        if (parser.getVariables() != null && parser.getVariables().size() > 0) {
                            variableItems.add(new ItemGroup(parser.getCaption(), new app.statistic.ui.ParserItemList(parser, 1)));
                        }
                    }
                }
                ArrayList sections = new ArrayList();
                sections.add(new ItemSection(2131886518, groupItems));
                sections.add(new ItemSection(2131886529, variableItems));
                calculationStatisticFragment.menuView.setMenuItems(sections);
                ArrayList operands = new ArrayList();
                if (calculationStatisticFragment.statistic.getExpression() != null && calculationStatisticFragment.statistic.getExpression().getExpressionOperands() != null) {
                    operands.addAll(calculationStatisticFragment.statistic.getExpression().getExpressionOperands());
                }
                // The renderer is stored in operandAdapter before load, and load reads it back
                // from that field, so both refer to the same instance.
                OperandRenderer operandRenderer = new OperandRenderer(calculationStatisticFragment, 5);
                calculationStatisticFragment.operandAdapter = operandRenderer;
                operandRenderer.entityProvider = calculationStatisticFragment.pickerLauncher;
                calculationStatisticFragment.expressionView.load(calculationStatisticFragment.operandAdapter, operands);
                return;
            }
            // Same steps as kind 23 for SimpleStatisticFragment; the menu entries use
            // ParserEntryList instead of the statistic ParserItemList.
            case 24: {
                SimpleStatisticFragment simpleStatisticFragment = (SimpleStatisticFragment) this.target;
                int defaultValue = SimpleStatisticFragment.$stable;
                ArrayList groupItems = new ArrayList();
                ArrayList variableItems = new ArrayList();
                StatisticListProvider statisticListProvider = simpleStatisticFragment.binding;
                if (statisticListProvider != null) {
                    ArrayList items = statisticListProvider.getItems(1);
                    for (int index = 0; index < items.size(); index++) {
                        Parser parser = (Parser) items.get(index);
                        if (parser.getGroups() != null && parser.getGroups().size() > 0) {
                            groupItems.add(new ItemGroup(parser.getCaption(), new ParserEntryList(parser, 0)));
                        }
                        if (parser.getVariables() != null && parser.getVariables().size() > 0) {
                            variableItems.add(new ItemGroup(parser.getCaption(), new ParserEntryList(parser, 1)));
                        }
                    }
                }
                // Section order is group then variable, as in kind 23.
                ArrayList sections = new ArrayList();
                sections.add(new ItemSection(2131886518, groupItems));
                sections.add(new ItemSection(2131886529, variableItems));
                simpleStatisticFragment.menuView.setMenuItems(sections);
                ArrayList operands = new ArrayList();
                if (simpleStatisticFragment.statistic.getExpression() != null && simpleStatisticFragment.statistic.getExpression().getExpressionOperands() != null) {
                    operands.addAll(simpleStatisticFragment.statistic.getExpression().getExpressionOperands());
                }
                OperandRenderer operandRenderer = new OperandRenderer(simpleStatisticFragment, 5);
                simpleStatisticFragment.operandAdapter = operandRenderer;
                operandRenderer.entityProvider = simpleStatisticFragment.pickerLauncher;
                simpleStatisticFragment.expressionView.load(simpleStatisticFragment.operandAdapter, operands);
                return;
            }
            // Task expression editor: builds group, variable and row sections from the parsers,
            // adds a MenuItemList section, then loads the operands of the task extension's
            // expression.
            case 25: {
                ExpressionFragment expressionFragment = (ExpressionFragment) this.target;
                int noRequest = ExpressionFragment.NO_REQUEST2;
                ArrayList groupItems = new ArrayList();
                ArrayList variableItems = new ArrayList();
                ArrayList rowItems = new ArrayList();
                ActionListener2 actionListener = expressionFragment.expressionDialog;
                // A null expressionDialog skips the parser scan, leaving the three parser sections
                // empty while the MenuItemList section is still built from the fragment.
                if (actionListener != null) {
                    ArrayList taskList = actionListener.getEntities(1);
                    for (int index = 0; index < taskList.size(); index++) {
                        Parser parser = (Parser) taskList.get(index);
                        if (parser.getGroups() != null && parser.getGroups().size() > 0) {
                            groupItems.add(new ItemGroup(parser.getCaption(), new ParserItemList(parser, 0)));
                        }
                        if (parser.getVariables() != null && parser.getVariables().size() > 0) {
                            variableItems.add(new ItemGroup(parser.getCaption(), new ParserItemList(parser, 1)));
                        }
                        // Rows follow the same rule as groups and variables: only parsers with a
                        // non-empty row list get a row entry.
                        if (parser.getRows() != null && parser.getRows().size() > 0) {
                            rowItems.add(new ItemGroup(parser.getCaption(), new ParserItemList(parser, 2)));
                        }
                    }
                }
                ArrayList sections = new ArrayList();
                sections.add(new ItemSection(2131886518, groupItems));
                sections.add(new ItemSection(2131886529, variableItems));
                sections.add(new ItemSection(2131886525, rowItems));
                // The last section is not parser-based; it lists the items MenuItemList builds for
                // this fragment.
                sections.add(new ItemSection(2131886500, new MenuItemList(expressionFragment)));
                expressionFragment.menuView.setMenuItems(sections);
                ArrayList operands = new ArrayList();
                // The chain is checked link by link: a missing extension, expression or operand
                // list leaves operands empty instead of throwing.
                if (expressionFragment.task.getExtension() != null && expressionFragment.task.getExtension().getExpression() != null && expressionFragment.task.getExtension().getExpression().getExpressionOperands() != null) {
                    operands.addAll(expressionFragment.task.getExtension().getExpression().getExpressionOperands());
                }
                // Stored as operandPicker and given insertHandler as its entityProvider before the
                // view loads it.
                OperandRenderer operandRenderer = new OperandRenderer(expressionFragment, 3);
                expressionFragment.operandPicker = operandRenderer;
                operandRenderer.entityProvider = expressionFragment.insertHandler;
                expressionFragment.expressionView.load(operandRenderer, operands);
                return;
            }
            // Same menu and operand loading as kind 25 with ParserItemListDup entries, plus one
            // step: the extension's parameter 9, when present, fills valueInput.
            case 26: {
                ExpressionTextFragment expressionTextFragment = (ExpressionTextFragment) this.target;
                int noRequest = ExpressionTextFragment.NO_REQUEST3;
                ArrayList groupItems = new ArrayList();
                ArrayList variableItems = new ArrayList();
                ArrayList rowItems = new ArrayList();
                TaskOperandListener taskOperandListener = expressionTextFragment.operandListener;
                if (taskOperandListener != null) {
                    ArrayList taskItems = taskOperandListener.getTaskItems(1);
                    for (int index = 0; index < taskItems.size(); index++) {
                        Parser parser = (Parser) taskItems.get(index);
                        if (parser.getGroups() != null && parser.getGroups().size() > 0) {
                            groupItems.add(new ItemGroup(parser.getCaption(), new ParserItemListDup(parser, 0)));
                        }
                        if (parser.getVariables() != null && parser.getVariables().size() > 0) {
                            variableItems.add(new ItemGroup(parser.getCaption(), new ParserItemListDup(parser, 1)));
                        }
                        if (parser.getRows() != null && parser.getRows().size() > 0) {
                            rowItems.add(new ItemGroup(parser.getCaption(), new ParserItemListDup(parser, 2)));
                        }
                    }
                }
                ArrayList sections = new ArrayList();
                sections.add(new ItemSection(2131886518, groupItems));
                sections.add(new ItemSection(2131886529, variableItems));
                sections.add(new ItemSection(2131886525, rowItems));
                sections.add(new ItemSection(2131886500, new MenuItemList(expressionTextFragment)));
                expressionTextFragment.menuView.setMenuItems(sections);
                ArrayList operands = new ArrayList();
                // Both the text value and the operands need the extension; without it valueInput
                // is left untouched and the view loads an empty list.
                if (expressionTextFragment.task.getExtension() != null) {
                    Parameter parameter = expressionTextFragment.task.getExtension().getParameter(9);
                    if (parameter != null) {
                        // valueInput is set only when parameter 9 exists; otherwise it keeps
                        // whatever text it had.
                        expressionTextFragment.valueInput.setText(parameter.getValue());
                    }
                    if (expressionTextFragment.task.getExtension().getExpression() != null && expressionTextFragment.task.getExtension().getExpression().getExpressionOperands() != null) {
                        operands.addAll(expressionTextFragment.task.getExtension().getExpression().getExpressionOperands());
                    }
                }
                OperandRenderer operandRenderer = new OperandRenderer(expressionTextFragment, 3);
                expressionTextFragment.operandPicker = operandRenderer;
                operandRenderer.entityProvider = expressionTextFragment.insertHandler;
                expressionTextFragment.expressionView.load(operandRenderer, operands);
                return;
            }
            // Fills the task editor: the value field from parameter 31, a parser list from the
            // view model with the saved parser selected, and one of three toggles from parameter
            // 46.
            case 27: {
                TaskEditFragment taskEditFragment = (TaskEditFragment) this.target;
                // Without an extension the value field, selection and toggles are left as they
                // were; only the list and adapter are built.
                if (taskEditFragment.task.getExtension() != null) {
                    Parameter valueParameter = taskEditFragment.task.getExtension().getParameter(31);
                    if (valueParameter != null) {
                        taskEditFragment.valueField.setText(valueParameter.getValue());
                    }
                }
                // items is a new list copied from viewModel.parsers, so the adapter works on this
                // copy rather than on the view model's list.
                taskEditFragment.items = new ArrayList();
                taskEditFragment.items.addAll(taskEditFragment.viewModel.parsers);
                taskEditFragment.adapter = new ItemAdapter(taskEditFragment.getActivity(), taskEditFragment, taskEditFragment.recyclerView, taskEditFragment.items);
                taskEditFragment.recyclerView.setAdapter(taskEditFragment.adapter);
                if (taskEditFragment.task.getExtension() != null) {
                    Parameter selectedParameter = taskEditFragment.task.getExtension().getParameter(30);
                    if (selectedParameter != null) {
                        // Linear search with i as the position: each non-matching entity advances
                        // it by one, so i is the match's index when the loop breaks. Example:
                        // items A, B, C with parameter 30 equal to C's id give i = 2, selecting
                        // and scrolling to position 2; with no match nothing is selected. Each
                        // entity's id must be non-null, since equals is called on it.
                        for (BaseEntity entity : (ArrayList<BaseEntity>) taskEditFragment.items) {
                            if (entity.getId().equals(selectedParameter.getValue())) {
                                taskEditFragment.adapter.setSelectedPosition(i);
                                taskEditFragment.recyclerView.getRecyclreView().scrollToPosition(i);
                                break;
                            }
                            i++;
                        }
                    }
                    // Parameter 46 is read even when parameter 30 is missing; parameterToInt
                    // values 1, 2 and 3 pick the first, second and third toggle, and any other
                    // value returns without touching the toggles.
                    Parameter toggleParameter = taskEditFragment.task.getExtension().getParameter(46);
                    if (toggleParameter != null) {
                        int parameterToInt = MiscUtils.parameterToInt(toggleParameter);
                        ToggleButton toggleButton;
                        if (parameterToInt != 1) {
                            if (parameterToInt != 2) {
                                if (parameterToInt != 3) {
                                    return;
                                }
                                toggleButton = taskEditFragment.thirdToggle;
                            } else {
                                toggleButton = taskEditFragment.secondToggle;
                            }
                        } else {
                            toggleButton = taskEditFragment.firstToggle;
                        }
                        taskEditFragment.selectOnly(toggleButton);
                        return;
                    }
                    return;
                }
                return;
            }
            // Builds an editor with a subscription picker and two expression pages: buildItems and
            // refreshItems run first, then radio buttons for subscriptions when there is more than
            // one, then two pages loaded from parameter 6 and from the extension's expression.
            case 28: {
                ExpressionEditFragment expressionEditFragment = (ExpressionEditFragment) this.target;
                int constant = ExpressionEditFragment.constant;
                expressionEditFragment.buildItems();
                expressionEditFragment.refreshItems();
                // With one subscription or none the picker is hidden (8 is View.GONE); with two or
                // more it is shown (0 is View.VISIBLE) and filled with one radio button per
                // subscription.
                if (expressionEditFragment.viewModel.tasks.size() > 1) {
                    expressionEditFragment.radioGroup.setVisibility(0);
                    // The default checked slot is the first subscription's; parameter 32 on the
                    // extension replaces it. Example: slots 0 and 1 with parameter 32 equal to 1
                    // check the second button; a value matching no slot leaves every button
                    // unchecked.
                    int simSlotIndex = ((SubscriptionModel) expressionEditFragment.viewModel.tasks.get(0)).getSimSlotIndex();
                    if (expressionEditFragment.task.getExtension() != null) {
                        Parameter simParameter = expressionEditFragment.task.getExtension().getParameter(32);
                        if (simParameter != null) {
                            simSlotIndex = MiscUtils.parameterToInt(simParameter);
                        }
                    }
                    // radioValues maps each created button to its subscription's SIM slot, so a
                    // button can be turned back into its slot without reading its text.
                    expressionEditFragment.radioValues = new HashMap();
                    Iterator it = expressionEditFragment.viewModel.tasks.iterator();
                    while (it.hasNext()) {
                        SubscriptionModel subscriptionModel = (SubscriptionModel) it.next();
                        RadioButton radioButton = new RadioButton(expressionEditFragment.getContext());
                        // generateViewId gives each button a distinct id, which RadioGroup needs
                        // to track the checked button and keep the choices mutually exclusive.
                        radioButton.setId(View.generateViewId());
                        radioButton.setText(subscriptionModel.getDisplayName());
                        radioButton.setChecked(subscriptionModel.getSimSlotIndex() == simSlotIndex);
                        expressionEditFragment.radioValues.put(radioButton, Integer.valueOf(subscriptionModel.getSimSlotIndex()));
                        expressionEditFragment.radioGroup.addView(radioButton);
                    }
                } else {
                    expressionEditFragment.radioGroup.setVisibility(8);
                }
                LayoutInflater inflater = LayoutInflater.from(expressionEditFragment.getActivity());
                ArrayList titles = new ArrayList();
                titles.add(expressionEditFragment.getResources().getString(2131886794));
                titles.add(expressionEditFragment.getResources().getString(2131886787));
                ArrayList pages = new ArrayList();
                // Two pages from one layout, each ExpressionView found within its own page, so
                // firstExpression and secondExpression are separate views.
                View firstPage = inflater.inflate(2131492944, expressionEditFragment.pager, false);
                expressionEditFragment.firstExpression = (ExpressionView) firstPage.findViewById(2131297049);
                pages.add(firstPage);
                View secondPage = inflater.inflate(2131492944, expressionEditFragment.pager, false);
                expressionEditFragment.secondExpression = (ExpressionView) secondPage.findViewById(2131297049);
                pages.add(secondPage);
                TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(pages, titles);
                expressionEditFragment.pager.setAdapter(tabPagerAdapter);
                // The pager opens on currentPage, and its listener is attached after that
                // selection, in the same order as kind 22.
                expressionEditFragment.pager.setCurrentItem(expressionEditFragment.currentPage);
                expressionEditFragment.pager.setOnPageChangeListener(new app.task.editor.PageChangeListener(expressionEditFragment));
                ArrayList firstOperands = new ArrayList();
                if (expressionEditFragment.task.getExtension() != null) {
                    // The first page loads the operands of parameter 6's own expression, separate
                    // from the extension-level expression shown on the second page; any missing
                    // link gives an empty list.
                    Parameter expressionParameter = expressionEditFragment.task.getExtension().getParameter(6);
                    if (expressionParameter != null && expressionParameter.getExpression() != null && expressionParameter.getExpression().getExpressionOperands() != null) {
                        firstOperands.addAll(expressionParameter.getExpression().getExpressionOperands());
                    }
                }
                // Both renderers are built with the same argument 3 and share clickListener, and
                // each is stored (firstEditor, secondEditor) before its view loads it.
                OperandRenderer firstRenderer = new OperandRenderer(expressionEditFragment, 3);
                expressionEditFragment.firstEditor = firstRenderer;
                firstRenderer.entityProvider = expressionEditFragment.clickListener;
                expressionEditFragment.firstExpression.load(expressionEditFragment.firstEditor, firstOperands);
                ArrayList secondOperands = new ArrayList();
                if (expressionEditFragment.task.getExtension() != null && expressionEditFragment.task.getExtension().getExpression() != null && expressionEditFragment.task.getExtension().getExpression().getExpressionOperands() != null) {
                    secondOperands.addAll(expressionEditFragment.task.getExtension().getExpression().getExpressionOperands());
                }
                OperandRenderer secondRenderer = new OperandRenderer(expressionEditFragment, 3);
                expressionEditFragment.secondEditor = secondRenderer;
                secondRenderer.entityProvider = expressionEditFragment.clickListener;
                expressionEditFragment.secondExpression.load(expressionEditFragment.secondEditor, secondOperands);
                return;
            }
            // Every kind without its own case, including 29 (CallLogTaskFragment) and any value
            // above 28 or below 0, ends here. Target must then be a CallLogTaskFragment, or the cast throws.
            default: {
                // Builds the CallLogTaskFragment menu of seven sections and loads the operands of
                // the task extension's expression.
                CallLogTaskFragment callLogTaskFragment = (CallLogTaskFragment) this.target;
                int none = CallLogTaskFragment.NONE;
                // items is replaced by a new list and filled in place; that same list is then
                // passed to menuView.setMenuItems.
                callLogTaskFragment.items = new ArrayList();
                ArrayList groupItems = new ArrayList();
                ArrayList variableItems = new ArrayList();
                ArrayList rowItems = new ArrayList();
                ArrayList groupValueItems = new ArrayList();
                TaskListener taskListener = callLogTaskFragment.callback;
                if (taskListener != null) {
                    ArrayList taskItems = taskListener.getTaskItems(1);
                    // A parser with groups adds two entries (GroupItemList 0 to the group section
                    // and 1 to the group-value section); variables and rows add one each. Example:
                    // one parser with groups and rows but no variables gives one entry each in the
                    // group, group-value and row sections.
                    for (int index = 0; index < taskItems.size(); index++) {
                        Parser parser = (Parser) taskItems.get(index);
                        if (parser.getGroups() != null && parser.getGroups().size() > 0) {
                            groupItems.add(new ItemGroup(parser.getCaption(), new app.task.editor.GroupItemList(parser, 0)));
                            groupValueItems.add(new ItemGroup(parser.getCaption(), new app.task.editor.GroupItemList(parser, 1)));
                        }
                        if (parser.getVariables() != null && parser.getVariables().size() > 0) {
                            variableItems.add(new ItemGroup(parser.getCaption(), new app.task.editor.GroupItemList(parser, 2)));
                        }
                        if (parser.getRows() != null && parser.getRows().size() > 0) {
                            rowItems.add(new ItemGroup(parser.getCaption(), new app.task.editor.GroupItemList(parser, 3)));
                        }
                    }
                }
                // Section order: groups, variables, rows, two ActionItemList2 sections, group
                // values, then a third ActionItemList2 section; group values come after the action
                // sections even though they are collected alongside groups.
                callLogTaskFragment.items.add(new ItemSection(2131886518, groupItems));
                callLogTaskFragment.items.add(new ItemSection(2131886529, variableItems));
                callLogTaskFragment.items.add(new ItemSection(2131886525, rowItems));
                callLogTaskFragment.items.add(new ItemSection(2131886527, new ActionItemList2(callLogTaskFragment, 0)));
                callLogTaskFragment.items.add(new ItemSection(2131886521, new ActionItemList2(callLogTaskFragment, 1)));
                callLogTaskFragment.items.add(new ItemSection(2131886519, groupValueItems));
                callLogTaskFragment.items.add(new ItemSection(2131886500, new ActionItemList2(callLogTaskFragment, 2)));
                callLogTaskFragment.menuView.setMenuItems(callLogTaskFragment.items);
                ArrayList operands = new ArrayList();
                if (callLogTaskFragment.task.getExtension() != null && callLogTaskFragment.task.getExtension().getExpression() != null && callLogTaskFragment.task.getExtension().getExpression().getExpressionOperands() != null) {
                    operands.addAll(callLogTaskFragment.task.getExtension().getExpression().getExpressionOperands());
                }
                // Stored as operandPicker with actionHandler as its entityProvider, then loaded
                // through that field.
                OperandRenderer operandRenderer = new OperandRenderer(callLogTaskFragment, 3);
                callLogTaskFragment.operandPicker = operandRenderer;
                operandRenderer.entityProvider = callLogTaskFragment.actionHandler;
                callLogTaskFragment.expressionView.load(callLogTaskFragment.operandPicker, operands);
                return;
            }
        }
    }
}
