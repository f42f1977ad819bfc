package app.render;

import java.util.List;

/**
 * Text of conditional formats in the XML spreadsheet (GraphicsEngine): the ranges in R1C1 form,
 * the operator's qualifier name and the CSS-like border and fill styles.
 */
public final class FormatHelper {
    /**
     * Indexed by operator; slot 6 is empty, so operator 6 gives no qualifier.
     */
    private static final String[] QUALIFIERS = {"Between", "Equal", "Greater", "GreaterOrEqual", "Less",
            "LessOrEqual", "", "NotBetween", "NotEqual"};

    private FormatHelper() {
    }

    /** The first count CellAreas as "R1C1:R3C2,R5C1" (1-based rows and columns). */
    public static String formatRanges(List ranges, int count) {
        StringBuilder sb = new StringBuilder();
        // Only the first count ranges are written, even when the list holds more.
        for (int i = 0; i < count; i++) {
            CellArea area = (CellArea) ranges.get(i);
            if (i > 0) {
                sb.append(',');
            }
            // Stored rows and columns are 0-based, so adding 1 gives R1C1 numbers: row 0 and
            // column 2 become R1C3.
            sb.append('R').append(area.startRow + 1).append('C').append(area.startColumn + 1);
            // A single cell is written without the ":R..C.." part.
            if (area.endRow != area.startRow || area.endColumn != area.startColumn) {
                sb.append(":R").append(area.endRow + 1).append('C').append(area.endColumn + 1);
            }
        }
        return sb.toString();
    }

    /**
     * The qualifier of a condition operator: 0 Between, 1 Equal, 2 Greater, 3 GreaterOrEqual,
     * 4 Less, 5 LessOrEqual, 7 NotBetween, 8 NotEqual (6, none, has no qualifier).
     */
    public static String qualifierName(int operator) {
        // Out-of-range operators, negative ones included, give an empty qualifier.
        return operator >= 0 && operator < QUALIFIERS.length ? QUALIFIERS[operator] : "";
    }

    /**
     * One side's border (side 4 top, 2 right, 8 bottom, 1 left) as "width style colour", for
     * example ".5pt solid windowtext" or "1.0pt dashed #FF0000"; "none" without a line.
     */
    public static String borderStyle(int side, CellFormat format) {
        StrokeState stroke = format.getBorders().getSide(side);
        // A missing side or state 0 means no line.
        if (stroke == null || stroke.state == 0) {
            return "none";
        }
        String line;
        switch (stroke.state) {
            case 2: line = "1.0pt solid"; break;
            case 3: line = ".5pt dashed"; break;
            case 4: line = ".5pt dotted"; break;
            case 5: line = "1.5pt solid"; break;
            case 6: line = "2.0pt double"; break;
            case 7: line = ".5pt hairline"; break;
            case 8: line = "1.0pt dashed"; break;
            case 9: line = ".5pt dot-dash"; break;
            case 10: line = "1.0pt dot-dash"; break;
            case 11: line = ".5pt dot-dot-dash"; break;
            case 12: line = "1.0pt dot-dot-dash"; break;
            case 13: line = "1.0pt dot-dash-slanted"; break;
            // State 1 and any unlisted state fall back to a thin solid line.
            default: line = ".5pt solid"; break;
        }
        // A missing or automatic colour prints "windowtext".
        return line + " " + colorText(stroke.pen, format, "windowtext");
    }

    /** The fill as "background:#RRGGBB;mso-pattern:auto none;" ("background:auto;" when automatic). */
    public static String fillStyle(CellFormat format) {
        ColorValue color = format.foregroundColor;
        // Only the foreground colour is used, and the pattern is always written as none.
        return "background:" + colorText(color, format, "auto") + ";mso-pattern:auto none;";
    }

    private static String colorText(ColorValue color, CellFormat format, String automatic) {
        if (color == null || color.isAutomatic()) {
            return automatic;
        }
        // Without an owner, the colour is resolved with a null document.
        TextDocument document = format.owner == null ? null : format.owner.host;
        return "#" + ValueFormatter.toHexColor(color.toColor(document));
    }
}
