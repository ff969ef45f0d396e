/*
 * Shows a label for one period of a Statistic, with previous and next buttons that step between
 * periods. The buttons pass this view to a PeriodClickListener tagged 0 for previous and 1 for
 * next. updateLabel, which setStatistic calls, reads the public fields statistic, period and
 * fullPeriodDate and shows either a relative name or dates computed by the StatisticsCalculator.
 * Callers that change period or fullPeriodDate must call updateLabel again for the label to
 * follow.
 */
package com.eldebex.smsparser.parser.view;

import app.widget.DateRange;
import app.widget.StatisticsCalculator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ui.PeriodClickListener;
import ui.UssdCallbackAdapter;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Statistic;

import app.core.AppContextHolder;

import app.settings.DateFormatter;

public class StatisticPeriodPickerView extends RelativeLayout {

    public UssdCallbackAdapter periodChangeListener;

    public Statistic statistic;
    public Context context;

    public TextView previousButton;
    public TextView nextButton;
    public TextView periodLabel;

    /**
     * Offset from the current period, where 0 is the current one; a non-zero value is printed in
     * the numbered labels and passed to periodRange.
     */
    public int period = 0;

    /**
     * true shows real dates from the calculated range; false shows relative text such as the
     * current day or a day number.
     */
    public boolean fullPeriodDate = true;
    public StatisticsCalculator periodCalculator;

    public StatisticPeriodPickerView(Context context) {
        super(context);
        initView(context);
    }

    public StatisticPeriodPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;

        // Read from a static service holder, so App.services must be set up before this view is
        // built.
        periodCalculator = App.services.getStatisticsCalculator();

        LayoutInflater inflater = LayoutInflater.from(context);
        final View view =  inflater.inflate(R.layout.stat_period_picker, this, true);

        previousButton = view.findViewById(R.id.previous_button);
        nextButton = view.findViewById(R.id.next_button);
        periodLabel = view.findViewById(R.id.period_label);

        previousButton.setOnClickListener(new PeriodClickListener(this, 0));

        nextButton.setOnClickListener(new PeriodClickListener(this, 1));
    }

    /**
     * Has no effect while statistic is null, so it only starts working after setStatistic.
     */
    public final void updateLabel() {
        if (statistic != null) {

            // cycle statistics cannot be paged
            if (statistic.getType() == 5) {
                nextButton.setVisibility(GONE);
                previousButton.setVisibility(GONE);
            } else {
                nextButton.setVisibility(VISIBLE);
                previousButton.setVisibility(VISIBLE);
            }

            // When period is above 0 the next button takes textColorActive from the theme, or 0 if
            // the theme lacks it.
            if (period > 0) {
                // resolve the text color from the theme attribute
                TypedArray a = context.obtainStyledAttributes((AttributeSet) null, new int[]{R.attr.textColorActive});
                int color;
                try {
                    color = a.getColor(0, 0);
                } finally {
                    a.recycle();
                }
                nextButton.setTextColor(color);
            }

            // An unknown type returns early below, so periodLabel keeps its previous text.
            String label = "";

            if (!fullPeriodDate) {
                switch (statistic.getType()) {
                    case 1: { // day
                        if (period != 0) {
                            // this is a previous day, write number
                            label = String.format(context.getResources().getString(R.string.periods_label_day_number), period);
                        } else {
                            // current day
                            label = context.getResources().getString(R.string.periods_label_current_day);
                        }
                        break;
                    }

                    case 2: { // week
                        if (period != 0) {
                            // For example, period 2 fills the week format string with 2.
                            label = String.format(context.getResources().getString(R.string.periods_label_week_number), period);
                        } else {
                            label = context.getResources().getString(R.string.periods_label_current_week);
                        }
                        break;
                    }

                    case 3: { // month
                        if (period != 0) {
                            // this is a previous month, write number
                            label = String.format(context.getResources().getString(R.string.periods_label_month_number), period);
                        } else {
                            // current month
                            label = context.getResources().getString(R.string.periods_label_current_month);
                        }
                        break;
                    }

                    case 4: { // year
                        if (period != 0) {
                            // this is a previous year, write number
                            label = String.format(context.getResources().getString(R.string.periods_label_year_number), period);
                        } else {
                            // current year
                            label = context.getResources().getString(R.string.periods_label_current_year);
                        }
                        break;
                    }

                    case 5: { // cycle
                        int day = 0;
                        // The day count comes from extension parameter 34. Without an extension
                        // or parameter, the day shown is 0.
                        Parameter cycleStartDayParam = statistic.getExtension() != null ? statistic.getExtension().getParameter(34) : null;
                        if (cycleStartDayParam != null) {
                            // parseInt throws NumberFormatException if the parameter value is not
                            // a whole number.
                            day = Integer.parseInt(cycleStartDayParam.getValue());
                        }

                        // The cycle label ignores period and shows only the start day read above.
                        label = String.format(context.getResources().getString(R.string.periods_label_cycle), day);
                        break;
                    }

                    default:
                        return;
                }
            } else {
                // The range is computed from this statistic and the period offset; the cases below
                // format its start calendar, and its end calendar as well for types 2 and 5.
                DateRange calculation = periodCalculator.periodRange(statistic, period);
                switch (statistic.getType()) {
                    case 1: {
                        // Day labels show only the start date.
                        label = DateFormatter.PROVIDER.getInstance(AppContextHolder.context).formatDate(calculation.start.getTime());
                        break;
                    }
                    case 5:
                    // Week and cycle share the form "start - end", with two dates formatted the
                    // same way and joined by " - ".
                    case 2: {
                        String start =  DateFormatter.PROVIDER.getInstance(AppContextHolder.context).formatDate(calculation.start.getTime());
                        String end = DateFormatter.PROVIDER.getInstance(AppContextHolder.context).formatDate(calculation.end.getTime());
                        label = start + " - " + end;
                        break;
                    }
                    case 3: {
                        // Month and year labels use fixed patterns on the start instant only, so
                        // the end of the range is not shown.
                        label = DateFormatter.format(calculation.start.getTimeInMillis(), "LLLL yyyy");
                        break;
                    }
                    case 4: {
                        label = DateFormatter.format(calculation.start.getTimeInMillis(), "yyyy");
                        break;
                    }
                    default:
                        return;
                }
            }
            
            periodLabel.setText(label);
        }
    }

    public int getPeriod() {
        return period;
    }

    /**
     * Only stores the flag; the label changes on the next updateLabel call.
     */
    public void setFullPeriodDate(boolean val) {
        fullPeriodDate = val;
    }

    /**
     * Refreshes button visibility and the label at once for the new statistic.
     */
    public void setStatistic(Statistic statistic) {
        this.statistic = statistic;
        this.updateLabel();
    }

    public void setOnPeriodChangeListener(UssdCallbackAdapter listener) {
        periodChangeListener = listener;
    }

}
