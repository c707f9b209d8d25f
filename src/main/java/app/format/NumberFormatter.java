/*
 * Declares the one float-to-text conversion that formatters like FixedDecimalFormatter implement.
 */
package app.format;

public abstract class NumberFormatter {
    public abstract String format(float value);
}
