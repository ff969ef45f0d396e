package app.settings;

import app.core.ContextProvider;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates for display in the user's date and time format, and formats or parses them with
 * a pattern. Patterns use the default locale, which App sets to the app language.
 */
public final class DateFormatter {
    public static final ContextProvider<DateFormatter> PROVIDER = new ContextProvider<>(context -> {
        DateFormatter dateFormatter = new DateFormatter();
        dateFormatter.context = (Context) context;
        return dateFormatter;
    });

    /**
     * The pattern of dates in backups and entity JSON, the one FileManager's Gson writes.
     */
    public static final String JSON_PATTERN = "dd-MM-yyyy HH:mm:ss";

    public Context context;

    /**
     * For example 1700000000000L with "dd.MM.yyyy" gives "14.11.2023" in UTC+1.
     */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public final String formatDate(Date date) {
        return android.text.format.DateFormat.getDateFormat(context).format(date);
    }

    public final String formatDateTime(Date date) {
        return formatDate(date) + " " + android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * Parses a date written with JSON_PATTERN.
     */
    public final Date parse(String value) {
        return parse(value, JSON_PATTERN);
    }

    /**
     * Text that does not match the pattern throws IllegalArgumentException.
     */
    public final Date parse(String value, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Date \"" + value + "\" does not match " + pattern, e);
        }
    }
}
