package app.render;

/**
 * Writes the automatic table styles of an OpenDocument spreadsheet into office:automatic-styles
 * (DocumentWriter opens the element): one style:style of family "table" per sheet, named "ta1",
 * "ta2", ... in sheet order, on the sheet's master page (named by MasterStylesWriter into the
 * style writer's masterPages) and with the sheet's visibility.
 */
public final class AutoStylesWriter {
    public final OdfNumberStyleWriter styles;

    public AutoStylesWriter(OdfNumberStyleWriter styles) {
        this.styles = styles;
    }

    /** The name of the automatic table style of the sheet at index. */
    public static String tableStyleName(int index) {
        // Names are 1-based, so sheet 0 is "ta1".
        return "ta" + (index + 1);
    }

    public final void write(ShapeVisitor xml) {
        Workbook2 book = this.styles.document.book;
        for (int i = 0; i < book.getSheetCount(); i++) {
            xml.startElement(null, "style:style");
            xml.addAttribute("style:name", tableStyleName(i));
            xml.addAttribute("style:family", "table");
            // Sheets beyond the named master pages get no master-page attribute.
            if (i < this.styles.masterPages.size()) {
                xml.addAttribute("style:master-page-name", (String) this.styles.masterPages.get(i));
            }
            xml.startElement(null, "style:table-properties");
            // A hidden sheet is written with "false".
            xml.addAttribute("table:display", book.sheetAt(i).isVisible() ? "true" : "false");
            xml.addAttribute("style:writing-mode", "lr-tb");
            // table-properties must close before style:style.
            xml.endElement();
            xml.endElement();
        }
    }
}
