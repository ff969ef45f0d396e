/*
 * Turns an alarm-style expression into its next trigger time and registers a broadcast for that
 * moment with the system alarm service. scheduleAlarm calls the static nextTriggerTime, which
 * picks a branch by the expression's numeric type and reads hour, minute and day values from the
 * expression's extension parameters. It then rolls a Calendar forward until the time both matches
 * the rule and lies after the current time. Rules with day lists use hasValueInRange to refuse
 * lists that no day could match, and the yearly rule re-clamps days to each visited month's length
 * via clampToMonthLength. A null result, or a time not after now, means no alarm is set.
 */
package app.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.AlarmManagerCompat;
import app.parser.actions.MiscUtils;

import com.eldebex.smsparser.parser.broadcast.ActionListener;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Profile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class AlarmScheduler {
    /**
     * Builds the broadcast intent and looks up the alarm service; only scheduleAlarm reads it,
     * since the other methods are static.
     */
    public final Context context;

    public AlarmScheduler(Context ctx) {
        this.context = ctx;
    }

    /**
     * Fires a broadcast carrying the profile id and the expression identifier at the computed
     * time, and returns silently when no time is found or the time is not in the future.
     */
    public final void scheduleAlarm(Profile profile, ExpressionOperand expression) {
        Context ctx = this.context;
        Calendar nextAlarm = nextTriggerTime(expression);
        if (nextAlarm != null) {
            long triggerAt = nextAlarm.getTimeInMillis();
            // A one-time date that has already passed, or a trigger equal to now, is dropped here
            // instead of firing at once.
            if (nextAlarm.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
                return;
            }
            Intent alarmIntent = new Intent(ctx, ActionListener.class);
            alarmIntent.setAction("com.eldebex.smsparser.parser.action.ALARM");
            alarmIntent.putExtra("com.eldebex.smsparser.cleversms.extra.UUID", profile.getId());
            alarmIntent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID", expression.geIdentifier());
            // The expression identifier doubles as the request code, so alarms for different
            // expressions get separate pending intents, while the same expression always maps to
            // the same pending-intent identity.
            PendingIntent alarmPending = PendingIntent.getBroadcast(
                    ctx,
                    expression.geIdentifier(),
                    alarmIntent,
                    335544320);
            AlarmManager alarmManager = (AlarmManager) ctx.getSystemService("alarm");
            // From API 23 the alarm is exact and may fire while the device is idle. From API 31 it
            // is set only when the app may schedule exact alarms; otherwise nothing is registered
            // and no error is raised.
            if (Build.VERSION.SDK_INT >= 23) {
                if (Build.VERSION.SDK_INT < 31 || alarmManager.canScheduleExactAlarms()) {
                    AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, triggerAt, alarmPending);
                }
            } else {
                // Older releases use a plain wall-clock set call.
                alarmManager.set(0, triggerAt, alarmPending);
            }
        }
    }

    /**
     * Computes the next matching trigger time for the given alarm-like expression.
     * Supports one-time, daily, weekly, monthly and yearly alarms, and a repeating
     * interval in minutes counted from the given time of day.
     */
    public static Calendar nextTriggerTime(ExpressionOperand expression) {
        // A null result reaches scheduleAlarm, which then schedules nothing.
        if (expression == null || expression.getExtension() == null) return null;

        // Fixed date: parameters 15, 16 and 17 fill day, month and year. The month goes straight
        // into Calendar.MONTH, so it must be zero-based (0 for January). No future check is made
        // here; scheduleAlarm drops past dates.
        if (expression.getType() == 38) {
            final Parameter pHour = expression.getExtension().getParameter(12);
            final Parameter pMinute = expression.getExtension().getParameter(13);
            final Parameter pDayOfMonth = expression.getExtension().getParameter(15);
            final Parameter pMonth = expression.getExtension().getParameter(16);
            final Parameter pYear = expression.getExtension().getParameter(17);
            if (pHour == null || pMinute == null || pDayOfMonth == null || pMonth == null || pYear == null) return null;

            Calendar cal = Calendar.getInstance();
            // Seconds and milliseconds are cleared so the trigger lands on the start of the
            // minute; every branch does the same.
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);
            // Integer.valueOf throws NumberFormatException on a non-numeric value. Calendar is
            // lenient by default, so an out-of-range value rolls over; for example, minute 75
            // becomes 15 past the next hour.
            cal.set(Calendar.MINUTE, Integer.valueOf(pMinute.getValue()));
            cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(pHour.getValue()));
            cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(pDayOfMonth.getValue()));
            cal.set(Calendar.MONTH, Integer.valueOf(pMonth.getValue()));
            cal.set(Calendar.YEAR, Integer.valueOf(pYear.getValue()));
            return cal;
        } else if (expression.getType() == 39) {
            final Parameter pHour = expression.getExtension().getParameter(12);
            final Parameter pMinute = expression.getExtension().getParameter(13);
            if (pHour == null || pMinute == null) return null;

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, Integer.valueOf(pMinute.getValue()));
            cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(pHour.getValue()));

            // Daily: a time already past today moves to tomorrow. For example, 09:30 read at 14:00
            // becomes 09:30 the next day.
            if (cal.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
            return cal;
        } else if (expression.getType() == 40) {
            final Parameter pHour = expression.getExtension().getParameter(12);
            final Parameter pMinute = expression.getExtension().getParameter(13);
            if (pHour == null || pMinute == null) return null;

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, Integer.valueOf(pMinute.getValue()));
            cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(pHour.getValue()));

            // Weekly: parameter 14 may occur several times, one stored weekday each.
            List<Parameter> weekdays = expression.getExtension().getParameters(14);
            List<Integer> dayInts = new ArrayList<>();
            for (Parameter d : weekdays) {
                // Values outside 0 to 6 stay -1 and never match DAY_OF_WEEK.
                int day = -1;
                // Stored weekdays start at Monday (0) and end at Sunday (6)
                switch (MiscUtils.parameterToInt(d)) {
                    case 0:
                        day = Calendar.MONDAY;
                        break;
                    case 1:
                        day = Calendar.TUESDAY;
                        break;
                    case 2:
                        day = Calendar.WEDNESDAY;
                        break;
                    case 3:
                        day = Calendar.THURSDAY;
                        break;
                    case 4:
                        day = Calendar.FRIDAY;
                        break;
                    case 5:
                        day = Calendar.SATURDAY;
                        break;
                    case 6:
                        day = Calendar.SUNDAY;
                        break;
                }
                dayInts.add(day);
            }
            // Without at least one real weekday the loop below would never end, so such a list,
            // including an empty one, yields null.
            if (!hasValueInRange(dayInts, Calendar.SUNDAY, Calendar.SATURDAY)) return null;
            // Today counts only if its time is still ahead.
            if (dayInts.contains(cal.get(Calendar.DAY_OF_WEEK))) {
                if (!(cal.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis())) {
                    return cal;
                }
            }
            // Advances at least one day and stops at the first listed weekday whose time is after
            // now, within seven steps. For example, stored 4 (Friday) read on a Friday after the
            // alarm time gives the next Friday.
            do {
                cal.add(Calendar.DAY_OF_MONTH, 1);
            } while (!dayInts.contains(cal.get(Calendar.DAY_OF_WEEK)) ||
                    cal.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis());
            return cal;
        } else if (expression.getType() == 41) {
            final Parameter pHour = expression.getExtension().getParameter(12);
            final Parameter pMinute = expression.getExtension().getParameter(13);
            if (pHour == null || pMinute == null) return null;

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, Integer.valueOf(pMinute.getValue()));
            cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(pHour.getValue()));

            // Monthly: each parameter 15 is taken as a day of month.
            List<Parameter> dayOfMonth = expression.getExtension().getParameters(15);
            List<Integer> dayInts = new ArrayList<>();
            for (Parameter d : dayOfMonth) {
                dayInts.add(Integer.valueOf(d.getValue()));
            }
            // At least one day in 1 to 31 is needed so the search ends. A day such as 31 matches
            // only months that have it, so shorter months are passed over.
            if (!hasValueInRange(dayInts, 1, 31)) return null;
            if (dayInts.contains(cal.get(Calendar.DAY_OF_MONTH))) {
                if (!(cal.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis())) {
                    return cal;
                }
            }
            // Same search as the weekly rule, keyed on the day of month instead of the weekday.
            do {
                cal.add(Calendar.DAY_OF_MONTH, 1);
            } while (!dayInts.contains(cal.get(Calendar.DAY_OF_MONTH)) ||
                    cal.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis());
            return cal;
        } else if (expression.getType() == 42) {
            final Parameter pHour = expression.getExtension().getParameter(12);
            final Parameter pMinute = expression.getExtension().getParameter(13);
            if (pHour == null || pMinute == null) return null;

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, Integer.valueOf(pMinute.getValue()));
            cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(pHour.getValue()));

            // Yearly: parameter 15 lists days and parameter 16 lists zero-based months.
            ArrayList<Parameter> dayOfMonth = expression.getExtension().getParameters(15);
            ArrayList<Parameter> months = expression.getExtension().getParameters(16);
            // Days past the end of the current month fall on its last day
            ArrayList dayInts = clampToMonthLength(dayOfMonth, cal);
            List<Integer> monthInts = new ArrayList<>();
            for (Parameter m : months) {
                monthInts.add(Integer.valueOf(m.getValue()));
            }
            // Both lists need one usable value, or the loop below could never stop.
            if (!hasValueInRange(dayInts, 1, 31) || !hasValueInRange(monthInts, Calendar.JANUARY, Calendar.DECEMBER)) return null;
            // Today counts only if both its day and month are listed and its time is still ahead.
            if (dayInts.contains(cal.get(Calendar.DAY_OF_MONTH)) && monthInts.contains(cal.get(Calendar.MONTH))) {
                if (!(cal.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis())) {
                    return cal;
                }
            }
            do {
                cal.add(Calendar.DAY_OF_MONTH, 1);
                // The clamp is redone after each step because the month may have changed. For
                // example, day 31 with month 1 becomes 28 while the calendar is in a 28-day
                // February, so the alarm falls on February 28.
                dayInts = clampToMonthLength(dayOfMonth, cal);
            } while (!dayInts.contains(cal.get(Calendar.DAY_OF_MONTH)) ||
                    !monthInts.contains(cal.get(Calendar.MONTH)) ||
                    cal.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis());
            return cal;
        } else if (expression.getType() == 43) {
            final Parameter pHour = expression.getExtension().getParameter(12);
            final Parameter pMinute = expression.getExtension().getParameter(13);
            if (pHour == null || pMinute == null) return null;

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, Integer.valueOf(pMinute.getValue()));
            cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(pHour.getValue()));

            // Interval: the start time is pushed back one day if it is still ahead, so the
            // stepping below begins from an anchor not after now. For example, start 08:00,
            // interval 90 and now 10:00 step to 09:30 and then 11:00, returning 11:00.
            if (cal.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                cal.add(Calendar.DAY_OF_MONTH, -1);
            }

            Parameter pInterval = expression.getExtension().getParameter(18);
            if (pInterval != null) {
                int intervalInMinutes = MiscUtils.parameterToInt(pInterval);

                // A positive interval is required, since adding zero or less would never pass now.
                if (intervalInMinutes > 0 && cal.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
                    do {
                        cal.add(Calendar.MINUTE, intervalInMinutes);
                    } while (cal.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis());
                }
            }
            // Without a positive interval parameter the start time is never after now here, so
            // scheduleAlarm schedules nothing.
            return cal;
        }
        return null;
    }

    /**
     * Maps each day parameter to an Integer capped at the number of days in cal's current month;
     * for example, 30 in a leap-year February gives 29. cal is only read, not changed.
     */
    public static java.util.ArrayList clampToMonthLength(java.util.ArrayList dayParams, Calendar cal) {
        ArrayList res = new ArrayList();
        for (java.util.Iterator it = dayParams.iterator(); it.hasNext();) {
            Parameter d = (Parameter) it.next();
            res.add(Integer.valueOf(Math.min(MiscUtils.parameterToInt(d), cal.getActualMaximum(Calendar.DAY_OF_MONTH))));
        }
        return res;
    }

    /**
     * True when any element lies in the inclusive range; an empty list gives false.
     */
    private static boolean hasValueInRange(List<Integer> values, int min, int max) {
        for (int v : values) {
            if (v >= min && v <= max) return true;
        }
        return false;
    }
}
