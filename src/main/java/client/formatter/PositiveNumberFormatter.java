/*
 * Swing text field formatter. stringToValue cleans the text and parses it, and valueToString
 * prints the stored BigDecimal in plain form, without an exponent.
 */
package client.formatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.Currency;

import javax.swing.text.DefaultFormatter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Edits a non-negative BigDecimal with the currency's number of fraction digits (HALF_UP). Blank
 * text is null; '.' and ',' are both decimal separators and spaces are ignored.
 */
public class PositiveNumberFormatter extends DefaultFormatter {
    private final int scale;

    public PositiveNumberFormatter(@NotNull Currency currency) {
        // A currency with 2 fraction digits gives scale 2, and one with 0 rounds to whole units.
        scale = currency.getDefaultFractionDigits();
        setOverwriteMode(false);
    }

    @Nullable
    @Override
    public Object stringToValue(@Nullable String text) throws ParseException {
        // Removes ordinary whitespace plus no-break and narrow no-break spaces. For example "1
        // 234,565" becomes "1234.565", which rounds to 1234.57 at scale 2.
        String s = text == null ? "" : text.replaceAll("[\\s\\u00a0\\u202f]", "").replace(',', '.');
        if (s.isEmpty()) {
            return null;
        }
        BigDecimal value;
        try {
            value = new BigDecimal(s);
        } catch (NumberFormatException e) {
            throw new ParseException(text, 0);
        }
        // Zero passes; only values below zero are rejected.
        if (value.signum() < 0) {
            throw new ParseException(text, 0);
        }
        return value.setScale(scale, RoundingMode.HALF_UP);
    }

    @NotNull
    @Override
    public String valueToString(@Nullable Object value) {
        return value == null ? "" : ((BigDecimal) value).toPlainString();
    }
}
