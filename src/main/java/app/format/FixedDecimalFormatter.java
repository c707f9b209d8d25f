/*
 * Formats floats with digit grouping and a fixed count of fraction digits chosen at construction.
 */
package app.format;

import java.text.DecimalFormat;

public final class FixedDecimalFormatter extends NumberFormatter {
    public final DecimalFormat formatter;
    public final int decimals;

    public FixedDecimalFormatter(int decimals) {
        this.decimals = decimals;
        StringBuffer pattern = new StringBuffer();

        // The suffix gets a leading "." and one "0" per decimal: decimals 2 gives ".00", so 1234.5
        // prints as 1,234.50, while decimals 0 or less leaves no fraction part.
        for (int i = 0; i < decimals; i++) {
            if (i == 0) {
                pattern.append(".");
            }

            pattern.append("0");
        }

        formatter = new DecimalFormat("###,###,###,##0" + pattern.toString());
    }

    @Override
    public String format(float value) {
        return formatter.format(value);
    }
}
