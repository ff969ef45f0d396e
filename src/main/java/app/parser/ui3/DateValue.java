/*
 * Mutable holder of a Calendar, an int type and a text, all unset (null, 0, null) until assigned.
 */
package app.parser.ui3;

import java.util.Calendar;

public final class DateValue {
    public Calendar date;
    public int type;
    public String text;
}
