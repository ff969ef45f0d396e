package app.widget;

import com.eldebex.smsparser.parser.entities.models.Extension;

import java.text.DecimalFormat;

/**
 * Number text as values are shown: parameter 1 of a value's extension is the width of the integer
 * part (1 to 6), padded with spaces, and parameter 2 the count of decimals (0 to 8), as
 * ValueTypeFormatView edits them.
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    /**
     * A null extension, or one without these parameters, gives one integer digit and two decimals,
     * so 1234.5 becomes "1234.50". Digits follow the default locale.
     */
    public static String formatNumber(Double value, Extension extension) {
        int width = 1;
        int decimals = 2;
        if (extension != null) {
            if (extension.hasParameter(1)) {
                width = Integer.parseInt(extension.getParameter(1).getValue());
            }
            if (extension.hasParameter(2)) {
                decimals = Integer.parseInt(extension.getParameter(2).getValue());
            }
        }
        DecimalFormat format = new DecimalFormat();
        format.setGroupingUsed(false);
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        return String.format("%" + (width + (decimals > 0 ? decimals + 1 : 0)) + "s", format.format(value == null ? 0.0 : value));
    }

    /**
     * Makes parsed text readable by Double.parseDouble: whitespace is dropped and a decimal comma
     * becomes a point, so " 1 234,5" gives "1234.5". A null text stays null.
     */
    public static String normalizeNumber(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("[\\s\\u00A0]", "").replace(',', '.');
    }
}
