package app.render;

import java.util.Locale;

/**
 * Writes one style:page-layout per sheet into office:automatic-styles, from the sheet's page setup
 * (paper size, orientation, margins, header and footer space, scale, print order, centring,
 * gridlines and headings). The layouts are named "pm1", "pm2", ... in sheet order; the names are
 * kept in the style writer's pageStyles for the master pages that use them.
 */
public final class PageLayoutWriter {
    public final OdfNumberStyleWriter styles;

    public PageLayoutWriter(OdfNumberStyleWriter styles) {
        this.styles = styles;
    }

    /** The name of the page layout of the sheet at index. */
    public static String layoutName(int index) {
        return "pm" + (index + 1);
    }

    public final void write(ShapeVisitor xml) {
        Workbook2 book = this.styles.document.book;
        for (int i = 0; i < book.getSheetCount(); i++) {
            String name = layoutName(i);
            if (!this.styles.pageStyles.contains(name)) {
                this.styles.pageStyles.add(name);
            }
            writeLayout(xml, name, book.sheetAt(i).getPrintSetup());
        }
    }

    public final void writeLayout(ShapeVisitor xml, String name, PrintSetup setup) {
        xml.startElement(null, "style:page-layout");
        xml.addAttribute("style:name", name);
        xml.startElement(null, "style:page-layout-properties");
        double width = setup.pageWidth;
        double height = setup.pageHeight;
        boolean landscape = setup.isLandscape();
        // The stored size is the portrait paper; a landscape page turns it.
        if (landscape && width < height || !landscape && width > height) {
            double swap = width;
            width = height;
            height = swap;
        }
        xml.addAttribute("fo:page-width", inches(width));
        xml.addAttribute("fo:page-height", inches(height));
        xml.addAttribute("style:print-orientation", landscape ? "landscape" : "portrait");
        // With a header or footer, the page margin is the header/footer margin and the rest of the
        // sheet margin is the header/footer area's height.
        xml.addAttribute("fo:margin-top", inches(setup.headerMargin));
        xml.addAttribute("fo:margin-bottom", inches(setup.footerMargin));
        xml.addAttribute("fo:margin-left", inches(setup.leftMargin));
        xml.addAttribute("fo:margin-right", inches(setup.rightMargin));
        xml.addAttribute("style:first-page-number", setup.isAutoFit() ? "continue" : String.valueOf(setup.firstPageNumber));
        if (setup.scale != 100 && setup.scale > 0) {
            xml.addAttribute("style:scale-to", setup.scale + "%");
        }
        xml.addAttribute("style:print-page-order", setup.order == 1 ? "ttb" : "ltr");
        if (setup.isCentered()) {
            xml.addAttribute("style:table-centering", "both");
        }
        StringBuilder print = new StringBuilder("objects charts drawings zero-values");
        if (setup.printGridlines) {
            print.append(" grid");
        }
        if (setup.printHeadings) {
            print.append(" headers");
        }
        xml.addAttribute("style:print", print.toString());
        xml.endElement();
        writeHeaderFooter(xml, "style:header-style", setup.topMargin - setup.headerMargin, "fo:margin-bottom");
        writeHeaderFooter(xml, "style:footer-style", setup.bottomMargin - setup.footerMargin, "fo:margin-top");
        xml.endElement();
    }

    private static void writeHeaderFooter(ShapeVisitor xml, String element, double height, String spacing) {
        xml.startElement(null, element);
        xml.startElement(null, "style:header-footer-properties");
        xml.addAttribute("fo:min-height", inches(Math.max(0.0, height)));
        xml.addAttribute(spacing, "0in");
        xml.endElement();
        xml.endElement();
    }

    public static String inches(double value) {
        return String.format(Locale.US, "%.4fin", value);
    }
}
