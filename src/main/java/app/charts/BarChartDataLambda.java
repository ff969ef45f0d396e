/*
 * Builds a BarChartState for one period of the owner's statistic, as the body of a coroutine
 * started through invoke, which makes a fresh copy with create and runs invokeSuspend without ever
 * suspending. It takes the period's date range, asks the shared StatisticsCalculator for the
 * operands, resolves each operand's group or variable, adds its values to a running total and
 * turns its per-day values into bar entries. Each data set gets a caption with the parser name and
 * a color from a palette kept on the calculator. Day labels and history entries come from the
 * calculator's historiesByDay, filtered the same way as the bars.
 */
package app.charts;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.entities.models.Variable;

import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.database.EntityStore;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import app.settings.DateFormatter;
import app.parser.ui2.SwitchDelegate;
import app.core.AppContextHolder;
import app.core.ContextProvider;
import app.widget.BarChartState;
import app.widget.DateRange;
import app.widget.StatisticsCalculator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

public final class BarChartDataLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Supplies the statistic read at the start of invokeSuspend.
     */
    public final StatisticViewModel2 owner;
    /**
     * Period number passed to periodRange to choose the date range.
     */
    public final int index;

    public BarChartDataLambda(StatisticViewModel2 statisticViewModel2, int targetIndex, Continuation continuation) {
        super(2, continuation);
        this.owner = statisticViewModel2;
        this.index = targetIndex;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies owner and index into a new instance bound to the given continuation; the first
        // argument is not used.
        return new BarChartDataLambda(this.owner, this.index, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((BarChartDataLambda) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The calculator's historiesByDay and headers fields are read further down, so this one
        // instance must be used for the whole build.
        StatisticsCalculator statisticsCalculator = App.services.getStatisticsCalculator();
        Statistic statistic = this.owner.statistic;
        // With no statistic the result is an empty state with no range, bar data or labels set.
        if (statistic == null) {
            return new BarChartState();
        }
        DateRange range = StatisticsCalculator.periodRange(statistic, this.index);
        BarChartState state = new BarChartState();
        state.startTime = range.start;
        state.endTime = range.end;
        ArrayList operands = statisticsCalculator.listOperands(statistic, range);
        ArrayList dataSets = new ArrayList();
        Iterator iterator = operands.iterator();
        // Palette position shared by all operands, so each data set takes the next color.
        int i = 0;
        // Sum over every counted operand and every day, stored in the state at the end.
        Double total = 0.0d;
        while (iterator.hasNext()) {
            ExpressionOperand expressionOperand = (ExpressionOperand) iterator.next();
            BaseEntity entity = null;
            // Type 7 resolves to a group and 8 to a variable; any other type leaves entity null,
            // which leads to an empty caption and parser id below.
            switch (expressionOperand.getType()) {
                case 7:
                    entity = EntityStore.getInstance().getGroup(expressionOperand.getIdEntity());
                    break;
                case 8:
                    entity = EntityStore.getInstance().getVariable(expressionOperand.getIdEntity());
                    break;
            }
            TreeMap<Integer, Double> values = statisticsCalculator.collectOperandValues(expressionOperand, statistic);
            Parameter parameter = null;
            if (expressionOperand.getExtension() != null) {
                parameter = expressionOperand.getExtension().getParameter(49);
            }
            // parameter 49 decides whether this operand counts towards the total
            if (parameter == null || Integer.parseInt(parameter.getValue()) == 1) {
                for (Integer key : values.keySet()) {
                    // Days with a null value add nothing to the total.
                    if (values.get(key) != null) {
                        total = values.get(key) + total;
                    }
                }
            }
            ArrayList barEntries = new ArrayList();
            Iterator<Date> dayIterator = ((Set<Date>) statisticsCalculator.historiesByDay.keySet()).iterator();
            // dayIndex advances for every day, while barIndex advances only for days with history,
            // so bars are packed with no gaps for empty days. With history sizes [2, 0, 3], day 0
            // goes to x 0, day 1 is skipped and day 2's value, keyed 2, goes to x 1.
            int dayIndex = 0;
            int barIndex = 0;
            while (dayIterator.hasNext()) {
                Date date = dayIterator.next();
                // only days with history get a bar, values are keyed by day position
                if (((ArrayList) statisticsCalculator.historiesByDay.get(date)).size() > 0) {
                    Double value = values.get(Integer.valueOf(dayIndex));
                    // A day with history but no value gets no entry, yet barIndex still moves on,
                    // so x positions stay in step with the labels.
                    if (value != null) {
                        barEntries.add(new BarEntry(barIndex, value.floatValue()));
                    }
                    barIndex++;
                }
                dayIndex++;
            }
            String label = "";
            String parserId = "";
            // The caption and parser id are taken only when the entity has a parser; otherwise
            // both stay empty.
            if (entity instanceof Group) {
                if (((Group) entity).getParser() != null) {
                    parserId = ((Group) entity).getParser().getId();
                    label = ((Group) entity).getCaption();
                }
            } else {
                Variable variable = (Variable) entity;
                if (variable != null && variable.getParser() != null) {
                    parserId = variable.getParser().getId();
                    label = variable.getCaption();
                }
            }
            String parserCaption = EntityStore.getInstance().getParserCaption(parserId);
            // The legend reads "caption (parser caption)", with empty parentheses when the parser
            // caption is null.
            BarDataSet barDataSet = new BarDataSet(barEntries, label + " (" + (parserCaption == null ? "" : parserCaption) + ")");
            // The palette is built once on the calculator and reused by later operands and later
            // builds.
            if (statisticsCalculator.headers == null) {
                statisticsCalculator.headers = new ArrayList();
                statisticsCalculator.headers.add(Integer.valueOf(Color.parseColor("#33b5e5")));
                statisticsCalculator.headers.add(Integer.valueOf(Color.parseColor("#C30CE8")));
                statisticsCalculator.headers.add(Integer.valueOf(Color.parseColor("#FF7700")));
                statisticsCalculator.headers.add(Integer.valueOf(Color.parseColor("#69930C")));
                statisticsCalculator.headers.add(Integer.valueOf(Color.parseColor("#0DEBFF")));
                statisticsCalculator.headers.add(Integer.valueOf(Color.parseColor("#6BFF4D")));
                statisticsCalculator.headers.add(Integer.valueOf(Color.parseColor("#E8D233")));
                statisticsCalculator.headers.add(Integer.valueOf(Color.parseColor("#FF8D21")));
                statisticsCalculator.headers.add(Integer.valueOf(Color.parseColor("#E8394E")));
                statisticsCalculator.headers.add(Integer.valueOf(Color.parseColor("#9F3FFF")));
                statisticsCalculator.headers.add(Integer.valueOf(Color.parseColor("#E5D533")));
                statisticsCalculator.headers.add(Integer.valueOf(Color.parseColor("#6589E8")));
                statisticsCalculator.headers.add(Integer.valueOf(Color.parseColor("#FF8D21")));
                statisticsCalculator.headers.add(Integer.valueOf(Color.parseColor("#39E8B0")));
                statisticsCalculator.headers.add(Integer.valueOf(Color.parseColor("#FF3F74")));
            }
            // wrap the index around the color palette
            while (true) {
                int size = statisticsCalculator.headers.size();
                int current = i;
                if (current < size) {
                    i = current;
                    break;
                }
                i -= statisticsCalculator.headers.size();
            }
            barDataSet.setColor(((Integer) statisticsCalculator.headers.get(i)).intValue());
            dataSets.add(barDataSet);
            i++;
        }
        ArrayList labels = new ArrayList();
        // Labels use the same filter as the bars, so label n belongs to bar x n.
        for (Date date : (Set<Date>) statisticsCalculator.historiesByDay.keySet()) {
            if (((ArrayList) statisticsCalculator.historiesByDay.get(date)).size() > 0) {
                ContextProvider holder = DateFormatter.PROVIDER;
                Context context = AppContextHolder.context;
                // Without an application context this throws before any label is made.
                if (context == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                DateFormatter dateFormatter = (DateFormatter) holder.getInstance(context);
                dateFormatter.getClass();
                Intrinsics.checkNotNullParameter(date, "date");
                // The pattern comes from the chart_label_hint string resource and uses the default
                // locale; a new formatter is made for each date.
                String format = new SimpleDateFormat(dateFormatter.context.getResources().getString(R.string.chart_label_hint), Locale.getDefault()).format(date);
                Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                labels.add(format);
            }
        }
        state.barData = new BarData(dataSets);
        state.barData.setValueTextSize(10.0f);
        state.barData.setValueFormatter(new SwitchDelegate(8, statisticsCalculator));
        // Holds the running sum built above.
        state.average = total;
        state.labels = labels;
        state.entries = new ArrayList();
        // Joins the history lists of every day with history, in the map's iteration order.
        for (Date date : (Set<Date>) statisticsCalculator.historiesByDay.keySet()) {
            if (((ArrayList) statisticsCalculator.historiesByDay.get(date)).size() > 0) {
                state.entries.addAll((Collection) statisticsCalculator.historiesByDay.get(date));
            }
        }
        return state;
    }
}
