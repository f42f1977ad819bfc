package app.render;

/**
 * A style of the workbook's style table (CellFormat) as the HTML export writes it into CSS
 * (CssStyleWriter.writeStyleEntry, class ".xl" + its index).
 */
public interface CssStyleNode {
}
