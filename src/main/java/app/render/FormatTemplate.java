/*
 * Builds a string by alternating units+1 literal segments with units component slots. Each slot
 * inserts the given string, or the year, month or day through its own format string. The
 * no-argument constructor only sets units to 3, so the three arrays must be assigned before format
 * runs.
 */
package app.render;

import java.util.Locale;

public final class FormatTemplate {
    public Object formats;
    public Object literalValue;
    public Object components;
    public int units;

    public final String format(String stringValue, long year, int month, long day) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // For example, literals {"", "-", ""}, components {2, 3}, formats {"%04d", "%02d"}, units
        // 2, year 12 and month 5 give "0012-05". Codes other than 1 to 4 emit only the literal.
        while (i < this.units) {
            sb.append(((String[]) this.literalValue)[i]);
            if (((int[]) this.components)[i] == 1) {
                sb.append(stringValue);
            } else if (((int[]) this.components)[i] == 2) {
                sb.append(String.format(Locale.US, ((String[]) this.formats)[i], Long.valueOf(year)));
            } else if (((int[]) this.components)[i] == 3) {
                sb.append(String.format(Locale.US, ((String[]) this.formats)[i], Integer.valueOf(month)));
            } else if (((int[]) this.components)[i] == 4) {
                sb.append(String.format(Locale.US, ((String[]) this.formats)[i], Long.valueOf(day)));
            }
            i++;
        }
        sb.append(((String[]) this.literalValue)[this.units]);
        return sb.toString();
    }

    public FormatTemplate() {
        this.units = 3;
    }

    public FormatTemplate(String[] literals, int[] componentTypes, String[] formatStrings, int count) {
        this.literalValue = literals;
        this.components = componentTypes;
        this.formats = formatStrings;
        this.units = count;
    }
}
