/*
 * Lets the user pick a date and a time with two equal-width buttons that open the platform
 * dialogs. Both dialogs write into the one shared Calendar field, and showDate redraws both button
 * labels from it after each change. setDate and getDate copy the value in and out rather than
 * sharing the Calendar.
 */
package com.eldebex.smsparser.parser.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * A date and a time button; each opens the platform picker and shows the chosen value. The value
 * starts at the current time. hideTime() leaves only the date (for whole-day ranges).
 */
public class DateTimePickerView extends LinearLayout implements View.OnClickListener {
    /**
     * The single stored value; the dialog callbacks change it in place, so the fields a dialog
     * does not pick are kept.
     */
    public final Calendar date = Calendar.getInstance();
    public final Button dateButton;
    public final Button timeButton;

    public DateTimePickerView(Context context) {
        this(context, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        this.dateButton = new Button(context);
        this.timeButton = new Button(context);
        // Zero width with weight 1 splits the row evenly; once hideTime makes the time button
        // GONE, the date button takes the whole width.
        addView(this.dateButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(this.timeButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        this.dateButton.setOnClickListener(this);
        this.timeButton.setOnClickListener(this);
        showDate();
    }

    /** A copy of the value, so callers may change it freely. */
    public final Calendar getDate() {
        return (Calendar) this.date.clone();
    }

    public final void setDate(Calendar calendar) {
        // Only the instant is copied, so later changes to the caller's Calendar do not reach this
        // view.
        this.date.setTimeInMillis(calendar.getTimeInMillis());
        showDate();
    }

    public final void hideTime() {
        this.timeButton.setVisibility(View.GONE);
    }

    public final void showDate() {
        this.dateButton.setText(DateFormat.getDateFormat(getContext()).format(this.date.getTime()));
        this.timeButton.setText(DateFormat.getTimeFormat(getContext()).format(this.date.getTime()));
    }

    @Override
    public final void onClick(View v) {
        if (v == this.dateButton) {
            new DatePickerDialog(getContext(), (picker, year, month, day) -> {
                // Only year, month and day change, so the time of day stays; month is zero-based,
                // as in Calendar.
                this.date.set(year, month, day);
                showDate();
            }, this.date.get(Calendar.YEAR), this.date.get(Calendar.MONTH), this.date.get(Calendar.DAY_OF_MONTH)).show();
        } else {
            new TimePickerDialog(getContext(), (picker, hour, minute) -> {
                this.date.set(Calendar.HOUR_OF_DAY, hour);
                this.date.set(Calendar.MINUTE, minute);
                // Seconds are cleared: a value of 09:05:47 with 14:30 picked becomes 14:30:00.
                this.date.set(Calendar.SECOND, 0);
                showDate();
            }, this.date.get(Calendar.HOUR_OF_DAY), this.date.get(Calendar.MINUTE), DateFormat.is24HourFormat(getContext())).show();
        }
    }
}
