/*
 * Appends a Japanese era name for a numeric date value. The value is checked against ascending
 * thresholds, and the first threshold it falls below picks one of five eras.
 */
package app.render;

public final class JapaneseEraFormatter extends DatePatternElement {


    public final int style;

    public JapaneseEraFormatter(int style, ColorTagParser tree) {
        super(tree, null, null);
        this.style = style;
    }

    @Override
    public final void appendContent(
            RenderBinding player, ControlPoint ch, double value, StringBuilder result) {

        // The style picks the form: above 2 appends the two-character name, 1 appends a Latin
        // letter, and any other style appends a single CJK character. Example: 20000 is not below
        // 9856 but is below 32516, so the third branch runs, and style 1 appends 'S'.
        if (value < 4595.0) // "M"
        {
            if (style > 2)
                result.append("\u660E\u6CBB");
            else
                result.append((char) (style == 1 ? 77 : 26126));
        } else if (value < 9856.0) // "T"
        {
            if (style > 2)
                result.append("\u5927\u6B63");
            else
                result.append((char) (style == 1 ? 84 : 22823));
        } else if (value < 32516.0) // "S"
        {
            if (style > 2)
                result.append("\u662D\u548C");
            else
                result.append((char) (style == 1 ? 83 : 26157));
        } else if (value < 43586.0) // "H"
        {
            if (style > 2)
                result.append("\u5E73\u6210");
            else
                result.append((char) (style == 1 ? 72 : 24179));
        } else // "R"
        {
            if (style > 2)
                result.append("\u4EE4\u548C");
            else
                result.append((char) (style == 1 ? 82 : 20196));
        }
    }
}
