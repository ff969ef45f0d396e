/*
 * Computes statistic values and report rows from stored parser histories, and schedules the
 * broadcast for the next update. loadHistories is the hub: it picks the statistic's operands and
 * fetches their parsers' histories for a DateRange. It leaves them in the histories and
 * historiesByDay fields, one list per calendar day. collectOperandValues reads historiesByDay to
 * turn one operand into per-day values, so it must run after loadHistories for the same statistic
 * and interval. aggregate and computeTotal fold those values into one number, while buildReport
 * and buildPeriodRows turn them into String[] rows under a header row. Each loadHistories call
 * overwrites the fields, so the state from an earlier call is lost.
 */
package app.widget;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.broadcast.ActionListener;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.comparators.ExpresionOperandComparator;
import com.eldebex.smsparser.parser.entities.comparators.ParserHistoryComparator;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.GroupHistory;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.entities.models.VariableHistory;

import androidx.core.app.AlarmManagerCompat;
import app.core.AppContextHolder;
import app.core.ContextProvider;
import app.database.EntityStore;
import app.parser.actions.MiscUtils;
import app.settings.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

public final class StatisticsCalculator {

    /**
     * Used only by buildReport to read the header strings; the other methods get their Context
     * from AppContextHolder.
     */
    public final Context context;
    /**
     * Maps each day's start to that day's matching histories, filled by loadHistories. Keys
     * ascend, and every day of the interval has a key, even when its list is empty.
     */
    public TreeMap<Date, ArrayList<ParserHistory>> historiesByDay;
    /**
     * Every history of the operands' parsers within the interval, sorted by
     * ParserHistoryComparator and rebuilt on each loadHistories call.
     */
    public ArrayList<ParserHistory> histories;
    public ArrayList headers;

    public StatisticsCalculator(Context context) {
        this.context = context;
    }

    /**
     * Sets a wake-up alarm for the coming local midnight that sends the UPDATE_STATISTICS action
     * to ActionListener.
     */
    public static void scheduleStatisticsUpdate() {
        Calendar nextExecution = Calendar.getInstance();

        // Adding a day before zeroing the time gives the next midnight. For example, 22:45 on the
        // 3rd becomes 00:00:00.000 on the 4th.
        nextExecution.add(Calendar.DATE, 1);
        nextExecution.set(Calendar.HOUR_OF_DAY, 0);
        nextExecution.set(Calendar.MINUTE, 0);
        nextExecution.set(Calendar.SECOND, 0);
        nextExecution.set(Calendar.MILLISECOND, 0);

        AlarmScheduler scheduler = App.services.getAlarmScheduler();
        long timeInMillis = nextExecution.getTimeInMillis();

        if (nextExecution.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
            Context schedulerContext = scheduler.context;
            Intent intent = new Intent(schedulerContext, ActionListener.class);
            intent.setAction("com.eldebex.smsparser.parser.action.UPDATE_STATISTICS");
            // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code
            // and intent before creating the new one, so repeated scheduling does not stack
            // broadcasts. FLAG_IMMUTABLE stops the receiving side from altering the intent.
            PendingIntent broadcast = PendingIntent.getBroadcast(schedulerContext, 27, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) schedulerContext.getSystemService(Context.ALARM_SERVICE);
            int sdk = Build.VERSION.SDK_INT;

            // From M on, the exact variant that also fires in idle mode is used. From S on, if
            // exact alarms are not permitted, no alarm is set at all.
            if (sdk >= Build.VERSION_CODES.M) {
                // Exact alarms need the user's permission from Android 12 on
                if (sdk < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
                    AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, timeInMillis, broadcast);
                }
            } else {
                // Below M there is no idle-allowing variant, so plain set is used with the same
                // wake-up clock.
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, broadcast);
            }
        }
    }

    /**
     * Sums one period's values over the operands that count toward a total. These are operands
     * without an extension, or whose parameter 49 is missing or parses to 1. Any other number,
     * such as 0, leaves the operand out. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public final Double computeTotal(Statistic statistic, int timesFromCurrent) {
        ArrayList<String> operands = new ArrayList<>();

        if (statistic.getExpression() != null && statistic.getExpression().getExpressionOperands() != null) {
            for (ExpressionOperand operand : statistic.getExpression().getExpressionOperands()) {
                if(operand.getExtension() == null) {
                    operands.add(operand.getId());
                }
                else {
                    Parameter averages = operand.getExtension().getParameter(49);

                    if(averages == null || Integer.parseInt(averages.getValue()) == 1)
                        operands.add(operand.getId());
                }
            }
        }

        // Aggregation code 1 is the sum branch in aggregate.
        return aggregate(statistic, timesFromCurrent, operands, 1);
    }

    /**
     * Loads the period's histories, collects each operand's per-day values and folds all non-null
     * values into one number: 1 sums, 3 takes the minimum and 4 the maximum. Any other code, a
     * null statistic or no values leave 0.0. Example: day values 4.0 and 2.5 for one operand and
     * 7.0 for another give 13.5, 2.5 or 7.0.
     */
    public final Double aggregate(Statistic statistic, int timesFromCurrent, ArrayList<String> operandFilters, int aggFunction) {
        Double finalVal = 0.0;

        if (statistic != null) {
            DateRange interval = periodRange(statistic, timesFromCurrent);
            ArrayList<Double> allOperandValuesInTimeSpan = new ArrayList<>();
            // Must come before collectOperandValues, which reads the historiesByDay that this call
            // fills.
            ArrayList<ExpressionOperand> operands = loadHistories(statistic, interval, operandFilters);

            for (ExpressionOperand operand : operands) {
                TreeMap<Integer, Double> operandValues = collectOperandValues(operand, statistic);

                for(Integer idx : operandValues.keySet()) {
                    // Days without histories or without a numeric value are stored as null and
                    // skipped here, so they neither count as zero nor pull the minimum down.
                    if(operandValues.get(idx) != null){
                        allOperandValuesInTimeSpan.add(operandValues.get(idx));
                    }
                }
            }

            switch (aggFunction) {
                case 1: {
                    for (Double v : allOperandValuesInTimeSpan) {
                        finalVal += v;
                    }

                    break;
                }
                case 3: {
                    // Seeding with the first value rather than 0 makes, for example, values 5 and
                    // 8 give a minimum of 5 instead of 0. An empty list yields 0.
                    Double min = allOperandValuesInTimeSpan.size() > 0 ? allOperandValuesInTimeSpan.get(0) : 0;

                    for (Double v : allOperandValuesInTimeSpan) {
                        min = Math.min(min, v);
                    }

                    finalVal = min;
                    break;
                }
                case 4: {
                    Double max = allOperandValuesInTimeSpan.size() > 0 ? allOperandValuesInTimeSpan.get(0) : 0;

                    for (Double v : allOperandValuesInTimeSpan) {
                        max = Math.max(max, v);
                    }

                    finalVal = max;
                    break;
                }
            }
        }

        return finalVal;
    }

    /**
     * Builds the local-time Calendar range of the period lying timesFromCurrent periods before the
     * current one, returning fresh Calendar objects on each call. Without a statistic, or for a
     * type not listed, the range is today from 00:00:00.000 to 23:59:59.999.
     */
    public static DateRange periodRange(Statistic statistic, int timesFromCurrent) {
        Calendar currentTimeFrom = Calendar.getInstance();
        Calendar currentTimeTo = Calendar.getInstance();
        int currentTime;

        currentTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
        currentTimeFrom.set(Calendar.MINUTE, 0);
        currentTimeFrom.set(Calendar.SECOND, 0);
        currentTimeFrom.set(Calendar.MILLISECOND, 0);

        currentTimeTo.set(Calendar.HOUR_OF_DAY, 23);
        currentTimeTo.set(Calendar.MINUTE, 59);
        currentTimeTo.set(Calendar.SECOND, 59);
        currentTimeTo.set(Calendar.MILLISECOND, 999);

        if (statistic != null) {
            switch (statistic.getType()) {
                // Type 5 keeps today as the end and moves the start back by the day count in
                // parameter 34, ignoring timesFromCurrent. For example, 7 on the 10th gives the
                // 3rd at 00:00 to the 10th at 23:59:59.999. Without the parameter the range is
                // just today.
                case 5: {
                    Parameter parameter = statistic.getExtension() != null ? statistic.getExtension().getParameter(34) : null;

                    if (parameter != null) {
                        currentTimeFrom.add(Calendar.DATE, -Integer.parseInt(parameter.getValue()));
                    }

                    break;
                }
                // Type 1 shifts both ends back by whole days, so 0 is today and 2 is the day
                // before yesterday.
                case 1: {
                    currentTimeFrom.add(Calendar.DATE, -timesFromCurrent);
                    currentTimeTo.add(Calendar.DATE, -timesFromCurrent);
                    break;
                }
                // Type 2 moves both ends back by whole weeks, snaps them to the Calendar's first
                // day of week and pushes the end six days on, giving seven days. Which weekday
                // starts the week follows the Calendar's locale.
                case 2: {
                    currentTimeFrom.add(Calendar.WEEK_OF_YEAR, -timesFromCurrent);
                    currentTime = currentTimeFrom.getFirstDayOfWeek();
                    currentTimeFrom.set(Calendar.DAY_OF_WEEK, currentTime);
                    currentTimeTo.add(Calendar.WEEK_OF_YEAR, -timesFromCurrent);
                    currentTimeTo.set(Calendar.DAY_OF_WEEK, currentTimeTo.getFirstDayOfWeek());
                    currentTimeTo.add(Calendar.DATE, 6);
                    break;
                }
                // Type 3 runs from day 1 to the month's actual last day, for example 1 to 29 for a
                // leap-year February. Moving a 31st back into a shorter month first clamps it to
                // that month's end.
                case 3: {
                    currentTimeFrom.add(Calendar.MONTH, -timesFromCurrent);
                    currentTimeFrom.set(Calendar.DAY_OF_MONTH, 1);
                    currentTimeTo.add(Calendar.MONTH, -timesFromCurrent);
                    currentTime = currentTimeTo.getActualMaximum(Calendar.DAY_OF_MONTH);
                    currentTimeTo.set(Calendar.DAY_OF_MONTH, currentTime);
                    break;
                }
                // Type 4 runs from January 1 to December 31 of the shifted year; as the last case
                // it needs no break.
                case 4: {
                    currentTimeFrom.add(Calendar.YEAR, -timesFromCurrent);
                    currentTimeFrom.set(Calendar.MONTH, 0);
                    currentTimeFrom.set(Calendar.DAY_OF_MONTH, 1);
                    currentTimeTo.add(Calendar.YEAR, -timesFromCurrent);
                    currentTimeTo.set(Calendar.MONTH, 11);
                    currentTimeTo.set(Calendar.DAY_OF_MONTH, 31);
                }
            }
        }

        DateRange range = new DateRange();
        range.start = currentTimeFrom;
        range.end = currentTimeTo;
        return range;
    }

    /**
     * Returns a header row of eight column names followed by String[] rows from buildPeriodRows.
     * For any type but 5, a negative timesFromCurrent builds every period from the current one
     * back to the oldest stored history. Otherwise only the requested period is built.
     */
    public final ArrayList buildReport(Statistic statistic, int timesFromCurrent) {
        ArrayList ret = new ArrayList();
        String[] headerArray = new String[]{
                context.getString(R.string.statistic_header_col_periodName),
                context.getString(R.string.statistic_header_col_periodFrom),
                context.getString(R.string.statistic_header_col_entityName),
                context.getString(R.string.statistic_header_col_parserName),
                context.getString(R.string.statistic_header_col_value),
                context.getString(R.string.statistic_header_col_state),
                context.getString(R.string.statistic_header_col_receivedTime),
                context.getString(R.string.statistic_header_col_smsText)
        };

        ret.add(headerArray);

        if(statistic.getType() != 5 && timesFromCurrent < 0) {
            ParserHistory firstHistory;

            try {
                // Takes the oldest history across all parsers by ascending Date. If the query
                // fails or the store is empty, firstHistory is null and the loop below adds
                // nothing, leaving only the header.
                firstHistory = (ParserHistory) EntityStore.getInstance().getParserHistoryDao().queryBuilder().orderBy("Date", true).queryForFirst();
            } catch (Exception e) {
                e.printStackTrace();
                firstHistory = null;
            }

            int periodCnt = 0;

            // Go back period by period until the oldest stored history is reached
            while(true) {
                DateRange interval = periodRange(statistic, periodCnt);

                // A period is kept while it ends after the oldest history. For example, with type
                // 3, the oldest history in January and today in March, periods 0 to 2 (March to
                // January) are added. Period 3 ends on December 31, before that history, so the
                // loop stops.
                if(firstHistory != null && interval.end.getTimeInMillis() > firstHistory.getDate().getTime()) {
                    ret.addAll(buildPeriodRows(statistic, interval));
                }
                else {
                    break;
                }

                periodCnt = periodCnt + 1;
            }
        }
        else {
            // Type 5 always takes this branch, and its range does not depend on timesFromCurrent
            // anyway.
            DateRange interval = periodRange(statistic, timesFromCurrent);
            ret.addAll(buildPeriodRows(statistic, interval));
        }

        return ret;
    }

    /**
     * Builds one row per day, operand and same-day history that holds a value for the operand's
     * entity. Needs AppContextHolder.context to be set, otherwise it throws.
     */
    public final ArrayList buildPeriodRows(Statistic statistic, DateRange interval) {
        ArrayList ret = new ArrayList();

        if(statistic != null) {
            ArrayList<BaseEntity> objects = new ArrayList<>();
            ArrayList<TreeMap<Integer,Double>> periodValues = new ArrayList<>();

            // The label in the first column is the same for every row of this period, and it stays
            // null for types outside 1 to 5.
            String periodName = null;

            // The name must be computed from interval.start before listOperands below, because
            // loadHistories advances interval.start day by day until it passes the end.
            switch (statistic.getType()) {
                case 1: {
                    ContextProvider formatterHolder = DateFormatter.PROVIDER;
                    Context appContext = AppContextHolder.context;

                    if (appContext == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }

                    periodName = ((DateFormatter) formatterHolder.getInstance(appContext)).formatDate(interval.start.getTime());
                    break;
                }
                case 2: {
                    ContextProvider formatterHolder = DateFormatter.PROVIDER;
                    Context appContext = AppContextHolder.context;

                    if (appContext == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }

                    String fromName = ((DateFormatter) formatterHolder.getInstance(appContext)).formatDate(interval.start.getTime());
                    Context appContextTo = AppContextHolder.context;

                    if (appContextTo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }

                    periodName = MiscUtils.joinStrings(fromName, " - ", ((DateFormatter) formatterHolder.getInstance(appContextTo)).formatDate(interval.end.getTime()));
                    break;
                }
                case 3: {
                    ContextProvider formatterHolder = DateFormatter.PROVIDER;
                    Context appContext = AppContextHolder.context;

                    if (appContext == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }

                    formatterHolder.getInstance(appContext);
                    // The formatter instance is fetched, but the name itself comes from the static
                    // format with a month-and-year pattern; type 4 below uses a year-only pattern.
                    periodName = DateFormatter.format(interval.start.getTimeInMillis(), "MMMM yyyy");
                    break;
                }
                case 4: {
                    ContextProvider formatterHolder = DateFormatter.PROVIDER;
                    Context appContext = AppContextHolder.context;

                    if (appContext == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }

                    formatterHolder.getInstance(appContext);
                    periodName = DateFormatter.format(interval.start.getTimeInMillis(), "yyyy");
                    break;
                }
                case 5: {
                    ContextProvider formatterHolder = DateFormatter.PROVIDER;
                    Context appContext = AppContextHolder.context;

                    if (appContext == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }

                    String fromName = ((DateFormatter) formatterHolder.getInstance(appContext)).formatDate(interval.start.getTime());
                    Context appContextTo = AppContextHolder.context;

                    if (appContextTo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }

                    periodName = MiscUtils.joinStrings(fromName, " - ", ((DateFormatter) formatterHolder.getInstance(appContextTo)).formatDate(interval.end.getTime()));
                }
            }

            // Uses all operands of the expression and refills historiesByDay for this interval;
            // everything below depends on that fresh state.
            ArrayList<ExpressionOperand> operands = listOperands(statistic, interval);

            for (ExpressionOperand operand : operands) {
                BaseEntity obj = null;

                // Only group (7) and variable (8) operands become entities; other operands get a
                // null entity, so objects stays index for index with periodValues below.
                switch (operand.getType()) {
                    case 7:
                        obj = EntityStore.getInstance().getGroup(operand.getIdEntity());
                        break;
                    case 8:
                        obj = EntityStore.getInstance().getVariable(operand.getIdEntity());
                        break;
                }

                // A null entry is still added, so objects.get(i) always belongs to
                // operands.get(i).
                objects.add(obj);
            }

            // periodValues.get(i) belongs to operands.get(i) and objects.get(i). Each is a map
            // from a day's position to that day's combined value for the operand.
            for (ExpressionOperand operand : operands) {
                TreeMap<Integer, Double> operandValues = collectOperandValues(operand, statistic);
                periodValues.add(operandValues);
            }

            // Counts day keys in ascending order, matching the positions collectOperandValues
            // assigned, since both walk the same TreeMap key set.
            int historyCount = 0;
            Iterator keySetIterator = this.historiesByDay.keySet().iterator();

            while (keySetIterator.hasNext()) {
                Date periodStart = (Date) keySetIterator.next();
                ArrayList periodHistories = historiesByDay.get(periodStart);

                // Empty days have no rows to show, but historyCount still advances below so
                // positions stay aligned.
                if (periodHistories.size() > 0) {
                    for (int i = 0; i < periodValues.size(); i++) {
                        TreeMap<Integer, Double> operandValues = periodValues.get(i);
                        // value is the operand's combined value for the whole day, so every row of
                        // that day and operand shows the same number. The history's own raw value
                        // goes into HEVal.
                        Double value = operandValues.get(historyCount);

                        if (value == null) {
                            continue;
                        }

                        // Each operand's value goes with its own entity only.
                        for (BaseEntity entity : objects.subList(i, i + 1)) {
                            Iterator periodHistoriesIterator = periodHistories.iterator();

                            while (periodHistoriesIterator.hasNext()) {
                                ParserHistory history = (ParserHistory)periodHistoriesIterator.next();
                                String HEVal = null;

                                // An entity that is neither a Group nor a Variable, including the
                                // null of other operand types, never gets HEVal and produces no
                                // rows. This is also what makes the casts in entityName below
                                // hold.
                                if (entity instanceof Group && history.getGroupHistories() != null) {
                                    Iterator groupHistoryIterator = history.getGroupHistories().iterator();

                                    while (groupHistoryIterator.hasNext()) {
                                        GroupHistory groupHistory = (GroupHistory) groupHistoryIterator.next();

                                        if (groupHistory.getIdGroup().equals(entity.getId())) {
                                            HEVal = groupHistory.getValue();
                                            break;
                                        }
                                    }
                                } else if (entity instanceof Variable && history.getVariableHistories() != null) {
                                    Iterator variableHistoryIterator = history.getVariableHistories().iterator();

                                    while (variableHistoryIterator.hasNext()) {
                                        VariableHistory variableHistory = (VariableHistory) variableHistoryIterator.next();

                                        if (variableHistory.getIdVariable().equals(entity.getId())) {
                                            HEVal = variableHistory.getValue();
                                            break;
                                        }
                                    }
                                }

                                if (HEVal != null) {
                                    // A missing parser caption becomes an empty column rather than
                                    // null.
                                    String parserName = EntityStore.getInstance().getParserCaption(history.getIdParser());
                                    ContextProvider formatterHolder = DateFormatter.PROVIDER;
                                    Context appContext = AppContextHolder.context;

                                    if (appContext == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("context");
                                        throw null;
                                    }

                                    String periodFrom = ((DateFormatter) formatterHolder.getInstance(appContext)).formatDate(periodStart);
                                    String entityName = entity instanceof Group ? ((Group) entity).getCaption() : ((Variable) entity).getCaption();
                                    String formattedValue = NumberFormatter.formatNumber(value, null);
                                    Context appContextReceived = AppContextHolder.context;

                                    if (appContextReceived == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("context");
                                        throw null;
                                    }

                                    // Columns follow the header order. Each CR LF, lone CR or lone
                                    // LF in the message becomes one space, so a message "a", line
                                    // break, "b" shows as "a b".
                                    ret.add(new String[]{periodName, periodFrom, entityName, parserName != null ? parserName : "", formattedValue, HEVal, ((DateFormatter) formatterHolder.getInstance(appContextReceived)).formatDateTime(history.getDate()), history.getMessage().replaceAll("\\r\\n|\\r|\\n", " ")});
                                }
                            }
                        }
                    }
                }

                historyCount = historyCount + 1;
            }
        }

        return ret;
    }

    public final TreeMap<Integer, Double> collectOperandValues(ExpressionOperand operand, Statistic statistic) {
        TreeMap<Integer, Double> ret = new TreeMap();
        int histCnt = 0;

        for (Date day: this.historiesByDay.keySet()) {
            ArrayList aDayHistories = this.historiesByDay.get(day);

            // Empty days still get a key holding null, keeping positions aligned with the day
            // positions that buildPeriodRows counts.
            if (aDayHistories.size() == 0) {
                ret.put(histCnt, null);
            } else {
                Double aDayCurrVal = null;

                for (ParserHistory hist: (ArrayList<ParserHistory>) aDayHistories) {
                    Double operandVal = null;

                    switch (operand.getType()) {
                        case 7:
                            // Histories of type 3 are never read for group operands, matching the
                            // filter in loadHistories.
                            if (hist.getGroupHistories() != null && hist.getType() != 3) {
                                ArrayList HEArr = new ArrayList();
                                HEArr.addAll(hist.getGroupHistories());

                                // Without a break, the last matching entry of a history decides,
                                // even when its value is not numeric and so gives null.
                                for (Object value: HEArr) {
                                    GroupHistory he = (GroupHistory) value;

                                    if (he.getIdGroup().equals(operand.getIdEntity())) {
                                        operandVal = StringsKt.toDoubleOrNull(he.getValue());
                                    }
                                }
                            }
                            break;

                        case 8:
                            if (hist.getVariableHistories() != null) {
                                ArrayList HEArr = new ArrayList();
                                HEArr.addAll(hist.getVariableHistories());

                                for (Object value: HEArr) {
                                    VariableHistory he = (VariableHistory) value;

                                    if (he.getIdVariable().equals(operand.getIdEntity())) {
                                        operandVal = StringsKt.toDoubleOrNull(he.getValue());
                                    }
                                }
                            }
                    }

                    // Apply default agg function
                    if (operandVal != null) {
                        ExpressionOperand statisticEO = null;

                        // The function is looked up on the statistic's operand with the same
                        // entity id. If none matches, or the code is outside 1 to 4, the value is
                        // dropped.
                        if (statistic.getExpression() != null && statistic.getExpression().getExpressionOperands() != null)
                            for (ExpressionOperand eo: statistic.getExpression().getExpressionOperands()) {

                                if (eo.getIdEntity().equals(operand.getIdEntity())) {
                                    statisticEO = eo;
                                    break;
                                }
                            }

                        if (statisticEO != null) {
                            Parameter defaultFnParameter = statisticEO.getExtension() != null ? statisticEO.getExtension().getParameter(48) : null;
                            int defaultFn = defaultFnParameter != null ? MiscUtils.parameterToInt(defaultFnParameter) : 1;

                            switch (defaultFn) {
                                case 1:
                                    aDayCurrVal = aDayCurrVal == null ? operandVal : aDayCurrVal + operandVal;
                                    break;
                                case 2:
                                    // Case 2 keeps the value of the first history in the day's
                                    // sorted order and ignores the rest.
                                    aDayCurrVal = aDayCurrVal == null ? operandVal : aDayCurrVal;
                                    break;
                                case 3:
                                    aDayCurrVal = aDayCurrVal == null ? operandVal : aDayCurrVal > operandVal ? operandVal : aDayCurrVal;
                                    break;
                                case 4:
                                    aDayCurrVal = aDayCurrVal == null ? operandVal : aDayCurrVal < operandVal ? operandVal : aDayCurrVal;
                            }
                        }
                    }
                }

                if (aDayCurrVal != null ) {
                    ret.put(histCnt, aDayCurrVal);
                } else {
                    ret.put(histCnt, null);
                }
            }

            ++histCnt;
        }

        return ret;
    }

    /**
     * Uses every operand of the expression without filtering and loads their histories through
     * loadHistories, including its changes to the fields and to interval.start.
     */
    public final ArrayList<ExpressionOperand> listOperands(Statistic statistic, DateRange interval) {
        ArrayList<String> operands = new ArrayList<>();

        if (statistic.getExpression() != null && statistic.getExpression().getExpressionOperands() != null) {
            for (ExpressionOperand operand : statistic.getExpression().getExpressionOperands()) {
                operands.add(operand.getId());
            }

        }

        return loadHistories(statistic, interval, operands);
    }

    // Returns the filtered and sorted operands of the expression and
    // loads the matching parser histories of the interval, grouped by day.
    public final ArrayList<ExpressionOperand> loadHistories(Statistic statistic, DateRange interval, ArrayList<String> operandFilters) {
        ArrayList<ExpressionOperand> operands = new ArrayList<>();

        // Operands come out in the order of operandFilters, one for each match, so a repeated
        // filter id adds the same operand twice before the comparator sorts them.
        if (statistic.getExpression() != null && statistic.getExpression().getExpressionOperands() != null) {
            // Filter the operands
            for (String val : operandFilters) {
                for (ExpressionOperand operand : statistic.getExpression().getExpressionOperands()) {
                    if (operand.getId().equals(val)) {
                        operands.add(operand);
                    }
                }
            }
        }

        Collections.sort(operands, new ExpresionOperandComparator());
        ArrayList<String> distinctParsersIds = new ArrayList<>();

        // Only groups and variables of type 2 add their parser. Each parser id is kept once so its
        // histories are not fetched twice, and ids that find no entity are skipped.
        for (ExpressionOperand operand: operands) {
            switch (operand.getType()) {
                case 7:
                    Group group = EntityStore.getInstance().getGroup(operand.getIdEntity());

                    if (group != null && group.getType() == 2 && !distinctParsersIds.contains(group.getParser().getId()))  {
                        distinctParsersIds.add(group.getParser().getId());
                    }

                    break;
                case 8:
                    Variable variable = EntityStore.getInstance().getVariable(operand.getIdEntity());

                    if (variable != null && variable.getType() == 2 && !distinctParsersIds.contains(variable.getParser().getId())) {
                        distinctParsersIds.add(variable.getParser().getId());
                    }
            }
        }

        this.histories = new ArrayList<>();

        for (String value : distinctParsersIds) {
            this.histories.addAll(EntityStore.getInstance().getParserHistoriesBetween(value, interval.start.getTime(), interval.end.getTime()));
        }

        Collections.sort(this.histories, new ParserHistoryComparator());
        // These are the interval's own Calendar objects, not copies. The day loop advances
        // intervalStart, so callers see interval.start moved past the end afterwards.
        Calendar intervalStart = interval.start;
        Calendar intervalEnd = interval.end;
        this.historiesByDay = new TreeMap();
        ArrayList operandGroupsIds = new ArrayList();
        ArrayList operandVariablesIds = new ArrayList();

        for (ExpressionOperand operand: operands) {
            switch (operand.getType()) {
                case 7:
                    operandGroupsIds.add(operand.getIdEntity());
                    break;
                case 8:
                    operandVariablesIds.add(operand.getIdEntity());
            }
        }

        // Makes one pass per day while the start is before the end. A Monday 00:00 to Sunday
        // 23:59:59.999 range gives seven keys, and a single day gives one.
        while (intervalEnd.getTimeInMillis() > intervalStart.getTimeInMillis()) {
            ParserHistory aDayHistory = null;
            ArrayList<ParserHistory> historiesPerDay = new ArrayList<>();
            Calendar dayStart = (Calendar) intervalStart.clone();
            Calendar dayEnd = (Calendar) intervalStart.clone();

            // Fields 11 to 14 are Calendar's HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, making
            // dayEnd the last millisecond of the day.
            dayEnd.set(11, 23);
            dayEnd.set(12, 59);
            dayEnd.set(13, 59);
            dayEnd.set(14, 999);

            for (ParserHistory ph : this.histories) {
                // Both bounds are inclusive, so a history at exactly 00:00:00.000 or 23:59:59.999
                // belongs to that day.
                if (ph.getDate().getTime() >= dayStart.getTimeInMillis() && ph.getDate().getTime() <= dayEnd.getTimeInMillis()) {
                    // A history counts for the day if one of its group entries names an operand
                    // group or, failing that, one of its variable entries names an operand
                    // variable. Type 3 histories are skipped on the group side only.
                    if (ph.getGroupHistories() != null) {
                        // Match the history against the operand groups
                        if (operandGroupsIds.size() > 0 && ph.getType() != 3) {
                            for (GroupHistory groupHisotry: ph.getGroupHistories()) {
                                for (Object valObject: operandGroupsIds) {
                                    String val = (String) valObject;

                                    if (val.equals(groupHisotry.getIdGroup())) {
                                        aDayHistory = ph;
                                        // This break leaves only the inner loop; the null check
                                        // after it ends the outer one.
                                        break;
                                    }
                                }

                                if (aDayHistory != null)
                                   break;
                            }
                        }
                    }

                    if (aDayHistory == null && ph.getVariableHistories() != null) {
                        if (operandVariablesIds.size() > 0) {
                            for (VariableHistory variableHistory : ph.getVariableHistories()) {
                                for (Object valObject : operandVariablesIds) {
                                    String val = (String) valObject;

                                    if (val.equals(variableHistory.getIdVariable())) {
                                        aDayHistory = ph;
                                        break;
                                    }
                                }

                                if (aDayHistory != null)
                                    break;
                            }
                        }
                    }

                    if (aDayHistory != null) {
                        boolean exists = false;

                        // test existence to avoid duplicates
                        for (ParserHistory hist : historiesPerDay) {
                            if (hist.getId().equals(aDayHistory.getId())) {
                                exists = true;
                                break;
                            }
                        }

                        if (!exists)
                            historiesPerDay.add(aDayHistory);

                        // Reset so that the next history is judged on its own entries.
                        aDayHistory = null;
                    }
                }
            }

            Collections.sort(historiesPerDay, new ParserHistoryComparator());
            // The key is the day's start as a Date. The list is stored even when empty, so every
            // day of the interval has an entry.
            this.historiesByDay.put(intervalStart.getTime(), historiesPerDay);
            intervalStart.add(Calendar.DATE, 1);
        }

        return operands;
    }
}
