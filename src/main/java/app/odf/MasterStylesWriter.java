package app.odf;

import app.render.OdfNumberStyleWriter;
import app.render.PageLayoutWriter;
import app.render.PrintSetup;
import app.render.ShapeVisitor;
import app.render.Workbook2;

/**
 * The master pages of an OpenDocument spreadsheet: one per sheet, on the sheet's page layout
 * (PageLayoutWriter's "pm1", "pm2", ...), with the sheet's header and footer. The first sheet's
 * master page is "Default", the one a table without a style of its own is printed with; the
 * others are "Mpm2", "Mpm3", ...
 */
public final class MasterStylesWriter {
    public final OdfNumberStyleWriter styles;

    public MasterStylesWriter(OdfNumberStyleWriter styles) {
        this.styles = styles;
    }

    /** The name of the master page of the sheet at index. */
    public static String masterPageName(int index) {
        return index == 0 ? "Default" : "M" + PageLayoutWriter.layoutName(index);
    }

    /**
     * Names the master pages in the style writer's masterPages, one per sheet in sheet order, so
     * the automatic table styles written later can refer to them. Writes no element of its own.
     */
    public final void writeStyles(ShapeVisitor xml) {
        Workbook2 book = this.styles.document.book;
        this.styles.masterPages.clear();
        for (int i = 0; i < book.getSheetCount(); i++) {
            this.styles.masterPages.add(masterPageName(i));
        }
    }

    /** office:master-styles with the master page of every sheet. */
    public final void writeMasterPages(ShapeVisitor xml) {
        Workbook2 book = this.styles.document.book;
        xml.startElement(null, "office:master-styles");
        for (int i = 0; i < book.getSheetCount(); i++) {
            PrintSetup setup = book.sheetAt(i).getPrintSetup();
            xml.startElement(null, "style:master-page");
            xml.addAttribute("style:name", masterPageName(i));
            xml.addAttribute("style:page-layout-name", PageLayoutWriter.layoutName(i));
            writeHeaderFooter(xml, "style:header", setup, true);
            writeHeaderFooter(xml, "style:footer", setup, false);
            xml.endElement();
        }
        xml.endElement();
    }

    /**
     * A header or footer of three regions (left, centre, right); one that holds no text at all is
     * written with style:display="false".
     */
    private static void writeHeaderFooter(ShapeVisitor xml, String element, PrintSetup setup, boolean header) {
        String[] sections = new String[3];
        boolean any = false;
        for (int s = 0; s < 3; s++) {
            sections[s] = setup == null ? null : header ? setup.getHeader(s) : setup.getFooter(s);
            if (sections[s] != null && sections[s].length() > 0) {
                any = true;
            }
        }
        xml.startElement(null, element);
        if (!any) {
            xml.addAttribute("style:display", "false");
            xml.endElement();
            return;
        }
        String[] regions = {"style:region-left", "style:region-center", "style:region-right"};
        for (int s = 0; s < 3; s++) {
            xml.startElement(null, regions[s]);
            xml.startElement(null, "text:p");
            if (sections[s] != null) {
                writeSectionText(xml, sections[s]);
            }
            xml.endElement();
            xml.endElement();
        }
        xml.endElement();
    }

    /**
     * The text of one section, its Excel codes turned into ODF fields: &P page number, &N page
     * count, &D date, &T time, &A sheet name, &F file name, &Z path; && is an ampersand. Font and
     * formatting codes (&"font", &nn size, &B, &I, &U, &E, &S, &X, &Y, &K colour, &G picture)
     * are left out.
     */
    public static void writeSectionText(ShapeVisitor xml, String text) {
        StringBuilder run = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c != '&' || i + 1 >= text.length()) {
                run.append(c);
                i++;
                continue;
            }
            char code = text.charAt(i + 1);
            i += 2;
            String field = null;
            switch (Character.toUpperCase(code)) {
                case '&':
                    run.append('&');
                    break;
                case 'P':
                    field = "text:page-number";
                    break;
                case 'N':
                    field = "text:page-count";
                    break;
                case 'D':
                    field = "text:date";
                    break;
                case 'T':
                    field = "text:time";
                    break;
                case 'A':
                    field = "text:sheet-name";
                    break;
                case 'F':
                    field = "text:file-name";
                    break;
                case 'Z':
                    field = "text:file-name";
                    break;
                case '"':
                    // &"font,style": skip to the closing quote
                    int end = text.indexOf('"', i);
                    i = end < 0 ? text.length() : end + 1;
                    break;
                case 'K':
                    // colour: six hex digits, or a theme colour code of the same length
                    i = Math.min(text.length(), i + 6);
                    break;
                default:
                    // a font size (digits) or a formatting switch
                    if (Character.isDigit(code)) {
                        while (i < text.length() && Character.isDigit(text.charAt(i))) {
                            i++;
                        }
                    }
                    break;
            }
            if (field != null) {
                if (run.length() > 0) {
                    xml.writeText(run.toString());
                    run.setLength(0);
                }
                xml.startElement(null, field);
                if ("text:file-name".equals(field)) {
                    xml.addAttribute("text:display", Character.toUpperCase(code) == 'Z' ? "path" : "name-and-extension");
                }
                xml.endElement();
            }
        }
        if (run.length() > 0) {
            xml.writeText(run.toString());
        }
    }
}
