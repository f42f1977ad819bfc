package app.render;

import java.util.HashMap;

/**
 * A cell's resolved format together with the conditional-format rules that apply to it, keyed by
 * kind ("ColorScaledStyle" holds its colour scale, a GradientShader); AdViewHelper colours the
 * format from them.
 */
public final class FormattedCell {
    public CellFormat format;
    /**
     * The map is held, not copied, so later changes by its owner show here.
     */
    public HashMap styles;

    public FormattedCell(CellFormat format, HashMap styles) {
        this.format = format;
        this.styles = styles;
    }
}
