/*
 * Formats amounts for display with a comma decimal separator and dot grouping, printing whole
 * numbers without decimals and all others with exactly two.
 */
package com.mob.maxbro.splittr.helpers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FormattingHelper {
    /**
     * Built from the default locale, but the static block overrides both separators, so these two
     * do not vary with locale.
     */
    private static final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());

    private static final DecimalFormat decimalFormat;
    private static final DecimalFormat integerFormat;

    static {
        // Separators are forced regardless of the default locale. For example, 1234.5 formats as
        // "1.234,50", 1234 as "1.234" and 0.5 as "0,50".
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        decimalFormat = new DecimalFormat("###,##0.00");
        integerFormat = new DecimalFormat("###,###");
        decimalFormat.setDecimalFormatSymbols(symbols);
        integerFormat.setDecimalFormatSymbols(symbols);
    }

    public FormattingHelper() {}

    public static String formatNumber(double value) {
        // A value equal to its long cast has no fraction: 3.0 gives "3", while 3.1 gives "3,10".
        return value == (long) value ? integerFormat.format(value) : decimalFormat.format(value);
    }

    public static String formatNumber(String value) {
        try {
            // Strips every "$" and surrounding whitespace before parsing, so " $7.25 " gives
            // "7,25"; parsing expects a dot decimal point, and unparsable text is returned
            // unchanged.
            double doubleValue = Double.parseDouble(value.replace("$", "").trim());

            return doubleValue == (long) doubleValue ? integerFormat.format(doubleValue) : decimalFormat.format(doubleValue);
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
