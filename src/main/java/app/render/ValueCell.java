/*
 * Holds a key with a raw string and reads a scaled number from that string.
 */
package app.render;

import app.chart.ChartUtils;

public final class ValueCell {
    public String key;
    public String rawValue;
    public double value;

    public ValueCell(String key, String rawValue) {
        this.key = key;
        this.rawValue = rawValue;
    }

    public ValueCell() {
    }

    public final double parseValue() {
        if (this.rawValue != null && this.rawValue.startsWith("val") && this.rawValue.length() >= 4) {
            // Only strings starting with val are read, and the first four characters are skipped.
            // A decimal rest is parsed and divided by 100000, so "val 250000" gives 2.5; anything
            // else gives 0.0.
            String number = this.rawValue.substring(4).trim();
            if (DoubleFormatter.isDecimalString(number)) {
                return ChartUtils.parseNumber(number) / 100000.0;
            }
        }

        return 0.0;
    }

}
