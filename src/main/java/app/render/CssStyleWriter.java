package app.render;

/**
 * Writes the cell styles of the book being exported to HTML as CSS classes, as Excel's web pages
 * carry them: one ".xl" + index class a style of the style table (Workbook2.cellFormats), with
 * its font, alignment, wrapping, number format, borders and fill.
 */
public final class CssStyleWriter {
    public final HtmlExporter exporter;

    public CssStyleWriter(HtmlExporter exporter) {
        this.exporter = exporter;
    }

    /** The base rules, then a class for every style the table holds now. */
    public final void writeStyles(HtmlWriter out) {
        out.writeLine("tr");
        out.writeLine("\t{mso-height-source:auto;}");
        out.writeLine("col");
        out.writeLine("\t{mso-width-source:auto;}");
        out.writeLine("br");
        out.writeLine("\t{mso-data-placement:same-cell;}");
        out.writeLine("td");
        out.writeLine("\t{padding-top:1px;");
        out.writeLine("\tpadding-right:1px;");
        out.writeLine("\tpadding-left:1px;");
        out.writeLine("\tmso-ignore:padding;");
        out.writeLine("\tborder:none;");
        out.writeLine("\twhite-space:nowrap;}");
        FrameStack styles = this.exporter.document.book.cellFormats;
        for (int i = 0; i < styles.size(); i++) {
            writeStyleEntry(out, styles.getNode(i), i);
        }
    }

    /** The class ".xl" + index of one style. */
    public final void writeStyleEntry(HtmlWriter out, CssStyleNode node, int index) {
        CellFormat format = (CellFormat) node;
        StringBuilder css = new StringBuilder();
        CellName font = format.getFont();
        if (font != null) {
            if (font.getName() != null) {
                css.append("font-family:\"").append(font.getName().replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\3c ").replace("\r", "\\d ").replace("\n", "\\a ")).append("\";");
            }
            css.append("font-size:").append(NumberText.format(font.getSize())).append("pt;");
            if (font.isBold()) {
                css.append("font-weight:700;");
            }
            if (font.isItalic()) {
                css.append("font-style:italic;");
            }
            if (font.getUnderline() != 0) {
                css.append("text-decoration:underline;");
            } else if (font.isStrikeout()) {
                css.append("text-decoration:line-through;");
            }
            ColorValue color = font.getColor();
            if (color != null && !color.isAutomatic()) {
                css.append("color:#").append(ValueFormatter.toHexColor(color.toColor(this.exporter.document))).append(';');
            }
        }
        String align = alignment(format.getHorizontalAlignment());
        if (align != null) {
            css.append("text-align:").append(align).append(';');
        }
        if (format.isWrapText()) {
            css.append("white-space:normal;");
        }
        if (format.numberFormat != null && format.numberFormat.length() != 0) {
            css.append("mso-number-format:\"").append(format.numberFormat.replace("\"", "\\\"")).append("\";");
        }
        if (format.hasBorderSet()) {
            css.append("border-top:").append(FormatHelper.borderStyle(4, format)).append(';');
            css.append("border-right:").append(FormatHelper.borderStyle(2, format)).append(';');
            css.append("border-bottom:").append(FormatHelper.borderStyle(8, format)).append(';');
            css.append("border-left:").append(FormatHelper.borderStyle(1, format)).append(';');
        }
        if (format.hasFillColors()) {
            css.append(FormatHelper.fillStyle(format));
        }
        out.writeLine(".xl" + index);
        out.writeLine("\t{mso-style-parent:style0;" + css + "}");
    }

    /**
     * The CSS alignment of a horizontal alignment code (CellFormat.getHorizontalAlignment): 1
     * centre, 2 centre across, 3 distributed, 4 fill, 6 justify, 7 left, 8 right; null for
     * general (5), which leaves the browser's own.
     */
    public static String alignment(int code) {
        switch (code) {
            case 1: return "center";
            case 2: return "center-across-selection";
            case 3: return "distributed";
            case 4: return "fill";
            case 6: return "justify";
            case 7: return "left";
            case 8: return "right";
            default: return null;
        }
    }
}
