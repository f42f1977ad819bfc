/*
 * Exports each worksheet of the owning book as a Word package whose body holds one bordered table
 * per rendered page. addDefaultContentTypes opens a bundled template archive and copies the
 * styles, settings, web settings, theme and font table parts from it. Each part is registered with
 * a content type and a document relationship, rId1 to rId5. writeHeader first slices each sheet
 * into pages and renders each page into an ObjectStore kept in tables. It then writes
 * word/document.xml from those tables, from any recorded images, and from a section sized to the
 * largest first page. writeParts and writeFooter write the package and document relationship
 * files, and close releases the base resources and drops the tables.
 */
package app.render;

import app.chart3.AxisLayout;
import app.geometry.Size;
import app.io.ByteStream;
import app.output.ByteWriter;
import app.paging.PageSlicer;
import app.text.StringUtil;
import app.util.StringUtils;
import ads.internal.ResourceLoader;
import zip.stream.ZipFile2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class WordReportExporter extends PackageWriter {
    /**
     * Rendered page tables, one ObjectStore per page in sheet and page order, filled and then
     * consumed by writeHeader.
     */
    public ArrayList tables;
    /**
     * Image numbers run from 1 to imageCount - 1, so the starting value of 1 makes the image loop
     * in writeHeader write nothing.
     */
    public int imageCount;
    /**
     * Written as both w:rsidR and w:rsidRDefault of each image paragraph, and as w:rsidR of the
     * section properties.
     */
    public String revisionId;
    public DefaultKind sheet;
    /**
     * Maps an image number, as its decimal string, to a "width_height" string whose two halves
     * become the cx and cy extents of that image.
     */
    public HashMap imageSizes;

    public WordReportExporter(TextDocument document, ExtendedRequestHeader options) {
        super(document);
        this.tables = new ArrayList();
        this.imageCount = 1;
        this.imageSizes = new HashMap();
        this.revisionId = "00B05D59";
        // The double cast compiles for any options object but throws ClassCastException at run
        // time unless it is a DefaultKind.
        this.sheet = (DefaultKind)(Object)options;
    }

    @Override
    public final void addDefaultContentTypes() {
        // The base defaults come first. styleSheet must be set before any addPart call, because
        // addPart copies from it.
        super.addDefaultContentTypes();
        app.io.EntryResult resource = ResourceLoader.openResource("Aspose.Cells.dx");
        this.styleSheet = new ZipFile2(resource);
        // These five parts take rId1 to rId5, which is why image relationships in writeHeader
        // start at rId6.
        this.addPart("word/styles.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml", "rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles", "styles.xml");
        this.addPart("word/settings.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml", "rId2", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings", "settings.xml");
        this.addPart("word/webSettings.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.webSettings+xml", "rId3", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/webSettings", "webSettings.xml");
        this.addPart("word/theme/theme1.xml", "application/vnd.openxmlformats-officedocument.theme+xml", "rId4", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", "theme/theme1.xml");
        this.addPart("word/fontTable.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.fontTable+xml", "rId5", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/fontTable", "fontTable.xml");
    }

    @Override
    public final void writeParts() {
        // The package-level relationship marks word/document.xml as the main document part.
        this.writeRelationship("_rels/.rels", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument", "word/document.xml");
    }

    @Override
    public final void close() {
        // After close the tables list is null, so writeHeader must run before it.
        this.release();
        this.tables = null;
    }

    public final void addPart(String partName, String contentType, String relId, String relType, String target) {
        // Copies the entry of the same name from the template archive into the output unchanged.
        // It then records the part's override content type and its relationship, which writeFooter
        // later writes into the document relationships part.
        AbstractSheetExporter.copyEntries(this.styleSheet, this.output, partName, partName, false);
        AxisLayout.addAndGetIndex(new LabeledValue(android.support.v4.media.a_2.d("/", partName), contentType, null, false), this.contentTypes);
        AxisLayout.addAndGetIndex(new Relationship(relId, relType, target, null), this.relationships);
    }

    @Override
    public final void writeHeader() {
        // First pass: every page of every sheet is rendered into tables before any XML is written,
        // because the section at the end of the document needs the page size gathered here.
        Iterator sheets = this.owner.book.iterator();

        while(sheets.hasNext()) {
            Worksheet2 worksheet = (Worksheet2)sheets.next();
            RenderOptions options = new RenderOptions();
            PageSlicer slicer = new PageSlicer(worksheet, options);
            int pageCount = slicer.pageCount;

            for(int page = 0; page < pageCount; ++page) {
                // Only the first page of each sheet feeds the page size, and the largest width and
                // height are kept separately, so sheets of 600x800 and 700x500 give 700x800.
                if(page == 0) {
                    float[] pageSize = slicer.getPageSize(page);
                    if(pageSize[0] > this.pageWidth) {
                        this.pageWidth = pageSize[0];
                    }

                    if(pageSize[1] > this.pageHeight) {
                        this.pageHeight = pageSize[1];
                    }
                }

                this.sheet.getClass();
                app.io.ByteStream stream = new app.io.ByteStream();

                // The stream only receives the page render; the cell data used later comes from
                // table. The finally block closes the stream even if rendering throws.
                try {
                    ObjectStore table;
                    slicer.renderPage(page, stream, (table = new ObjectStore()));
                    AxisLayout.addAndGetIndex(table, this.tables);
                } finally {
                    stream.close();
                }
            }
        }

        // Registered here rather than in addDefaultContentTypes because this part is generated,
        // not copied from the template.
        AxisLayout.addAndGetIndex(new LabeledValue("/word/document.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml", null, false), this.contentTypes);
        ShapeVisitor writer = StringUtils.createWriter("/word/document.xml", this.output, true);
        writer.startDocument();
        writer.startElement(null, "w:document");
        this.sheet.getClass();
        writer.writeAttribute("xmlns:wpc", "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas");
        writer.writeAttribute("xmlns:cx", "http://schemas.microsoft.com/office/drawing/2014/chartex");
        writer.writeAttribute("xmlns:cx1", "http://schemas.microsoft.com/office/drawing/2015/9/8/chartex");
        writer.writeAttribute("xmlns:cx2", "http://schemas.microsoft.com/office/drawing/2015/10/21/chartex");
        writer.writeAttribute("xmlns:cx3", "http://schemas.microsoft.com/office/drawing/2016/5/9/chartex");
        writer.writeAttribute("xmlns:cx4", "http://schemas.microsoft.com/office/drawing/2016/5/10/chartex");
        writer.writeAttribute("xmlns:cx5", "http://schemas.microsoft.com/office/drawing/2016/5/11/chartex");
        writer.writeAttribute("xmlns:cx6", "http://schemas.microsoft.com/office/drawing/2016/5/12/chartex");
        writer.writeAttribute("xmlns:cx7", "http://schemas.microsoft.com/office/drawing/2016/5/13/chartex");
        writer.writeAttribute("xmlns:cx8", "http://schemas.microsoft.com/office/drawing/2016/5/14/chartex");
        writer.writeAttribute("xmlns:mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
        writer.writeAttribute("xmlns:aink", "http://schemas.microsoft.com/office/drawing/2016/ink");
        writer.writeAttribute("xmlns:am3d", "http://schemas.microsoft.com/office/drawing/2017/model3d");
        writer.writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
        writer.writeAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        writer.writeAttribute("xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
        writer.writeAttribute("xmlns:v", "urn:schemas-microsoft-com:vml");
        writer.writeAttribute("xmlns:wp14", "http://schemas.microsoft.com/office/word/2010/wordprocessingDrawing");
        writer.writeAttribute("xmlns:wp", "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        writer.writeAttribute("xmlns:w10", "urn:schemas-microsoft-com:office:word");
        writer.writeAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        writer.writeAttribute("xmlns:w14", "http://schemas.microsoft.com/office/word/2010/wordml");
        writer.writeAttribute("xmlns:w15", "http://schemas.microsoft.com/office/word/2012/wordml");
        writer.writeAttribute("xmlns:w16cex", "http://schemas.microsoft.com/office/word/2018/wordml/cex");
        writer.writeAttribute("xmlns:w16cid", "http://schemas.microsoft.com/office/word/2016/wordml/cid");
        writer.writeAttribute("xmlns:w16", "http://schemas.microsoft.com/office/word/2018/wordml");
        writer.writeAttribute("xmlns:w16se", "http://schemas.microsoft.com/office/word/2015/wordml/symex");
        writer.writeAttribute("xmlns:wpg", "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup");
        writer.writeAttribute("xmlns:wpi", "http://schemas.microsoft.com/office/word/2010/wordprocessingInk");
        writer.writeAttribute("xmlns:wne", "http://schemas.microsoft.com/office/word/2006/wordml");
        writer.writeAttribute("xmlns:wps", "http://schemas.microsoft.com/office/word/2010/wordprocessingShape");
        // Each prefix listed as ignorable is declared above, as markup compatibility requires, so
        // readers that do not know them can skip those elements.
        writer.writeAttribute("mc:Ignorable", "w14 w15 w16se w16cid w16 w16cex wp14");
        writer.startElement(null, "w:body");
        this.sheet.getClass();

        StringBuilder builder;
        // Second pass: one w:tbl per rendered page, followed by a paragraph holding a page break,
        // so each page starts on a new Word page.
        for(Iterator tableIt = this.tables.iterator(); tableIt.hasNext();) {
            ObjectStore table = (ObjectStore)tableIt.next();
            writer.startElement(null, "w:tbl");
            writer.startElement(null, "w:tblPr");
            writer.writeRaw("<w:tblW w:w=\"5\" w:type=\"auto\"/>");
            writer.writeRaw("<w:tblLook w:val=\"04A0\" w:firstRow=\"1\" w:lastRow=\"0\" w:firstColumn=\"1\" w:lastColumn=\"0\" w:noHBand=\"0\" w:noVBand=\"1\"/>");
            writer.startElement(null, "w:tblBorders");
            writer.writeRaw("<w:top w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            writer.writeRaw("<w:left w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            writer.writeRaw("<w:bottom w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            writer.writeRaw("<w:right w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            writer.writeRaw("<w:insideH w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            writer.writeRaw("<w:insideV w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            writer.endElement();
            writer.endElement();
            // Rows come from the table's objects list in stored order. Each row is a WeightedList
            // whose weight is the row height and whose items are LayoutMeasurer cells.
            Iterator rows = table.objects.iterator();

            while(rows.hasNext()) {
                WeightedList row = (WeightedList)rows.next();
                // Each row must hold at least one cell, since the last cell is read
                // unconditionally below.
                int cellCount = row.items.size();

                // each cell reaches to the next cell; the last cell uses its own size
                for(int index = 0; index < cellCount - 1; ++index) {
                    LayoutMeasurer cell = (LayoutMeasurer)row.items.get(index);
                    // marginTop serves as the cell's horizontal start. Starts of 0, 50 and 120
                    // with a last lineHeight of 40 give widths 50, 70 and 40, written below as
                    // 1000, 1400 and 800.
                    cell.spaceWidth = ((LayoutMeasurer)row.items.get(index + 1)).marginTop - cell.marginTop;
                }

                ((LayoutMeasurer)row.items.get(cellCount - 1)).spaceWidth = ((LayoutMeasurer)row.items.get(cellCount - 1)).lineHeight;
                writer.startElement(null, "w:tr");
                writer.startElement(null, "w:trPr");
                writer.startElement(null, "w:trHeight");
                // The int cast binds to weight before the multiply, so a weight of 15.7 becomes 15
                // * 20 = 300 twips. The exact rule keeps Word from growing the row to fit its
                // text.
                writer.writeAttribute("w:val", Integer.toString((int)row.weight * 20));
                writer.writeAttribute("w:hRule", "exact");
                writer.endElement();
                writer.endElement();
                Iterator cells = row.items.iterator();

                while(cells.hasNext()) {
                    LayoutMeasurer cell = (LayoutMeasurer)cells.next();
                    // Uses the same truncate-then-scale order as the row height. The dxa type
                    // means the width is in twentieths of a point.
                    int cellWidth = (int)cell.spaceWidth * 20;
                    writer.startElement(null, "w:tc");
                    writer.startElement(null, "w:tcPr");
                    writer.startElement(null, "w:tcW");
                    writer.writeAttribute("w:w", Integer.toString(cellWidth));
                    writer.writeAttribute("w:type", "dxa");
                    writer.endElement();
                    writer.endElement();
                    writer.startElement(null, "w:p");
                    writer.startElement(null, "w:r");
                    writer.startElement(null, "w:rPr");
                    app.geometry.SizedFont font = cell.font;
                    writer.startElement(null, "w:rFonts");
                    writer.writeAttribute("w:ascii", font.fontInfo.name);
                    writer.endElement();
                    writer.startElement(null, "w:sz");
                    // w:sz is in half-points and the size is truncated first, so 10.5 points is
                    // written as 20 (10 points).
                    writer.writeAttribute("w:val", Integer.toString((int)font.getFontSize() * 2));
                    writer.endElement();
                    writer.endElement();
                    writer.startElement(null, "w:t");
                    // The text goes out through writeRaw, so it is escaped here first.
                    writer.writeRaw(escapeText(cell.text));
                    writer.endElement();
                    writer.endElement();
                    writer.endElement();
                    writer.endElement();
                }

                writer.endElement();
            }

            writer.endElement();
            writer.startElement(null, "w:p");
            writer.startElement(null, "w:r");
            writer.writeRaw("<w:br w:type=\"page\"/>");
            writer.endElement();
            writer.endElement();
        }

        // Image number n uses relationship rId(n + 5), so image 1 embeds rId6, after the five
        // template parts.
        for(int imageIndex = 1; imageIndex < this.imageCount; ++imageIndex) {
            String id = Integer.toString(imageIndex);
            String relId = android.support.v4.media.b_2.i("rId").append(Integer.toString(imageIndex + 5)).toString();
            String sizeSpec = (String)this.imageSizes.get(id);
            // Numbers without an entry in imageSizes are skipped. An entry must contain an
            // underscore so that split yields both a width and a height.
            if(sizeSpec != null) {
                String[] parts = StringUtil.split('_', sizeSpec);
                String width = parts[0];
                String height = parts[1];
                writer.startElement(null, "w:p");
                writer.writeAttribute("w:rsidR", this.revisionId);
                writer.writeAttribute("w:rsidRDefault", this.revisionId);
                writer.startElement(null, "w:r");
                writer.writeRaw("<w:rPr><w:noProof/></w:rPr>");
                writer.startElement(null, "w:drawing");
                writer.startElement(null, "wp:inline");
                writer.writeAttribute("distT", "0");
                writer.writeAttribute("distB", "0");
                writer.writeAttribute("distL", "0");
                writer.writeAttribute("distR", "0");
                writer.startElement(null, "wp:extent");
                // The same width and height go to wp:extent here and to a:ext in the picture's
                // shape properties below, so the frame and the picture share one size.
                ExportHelper.writePairs(writer, "cx", width, "cy", height);
                writer.writeRaw("<wp:effectExtent l=\"0\" t=\"0\" r=\"0\" b=\"0\"/>");
                writer.startElement(null, "wp:docPr");
                writer.writeAttribute("id", id);
                writer.writeAttribute("name", "Image" + id);
                writer.endElement();
                writer.writeRaw("<wp:cNvGraphicFramePr><a:graphicFrameLocks noChangeAspect=\"1\"/></wp:cNvGraphicFramePr>");
                writer.startElement(null, "a:graphic");
                writer.startElement(null, "a:graphicData");
                writer.writeAttribute("uri", "http://schemas.openxmlformats.org/drawingml/2006/picture");
                writer.startElement(null, "pic:pic");
                builder = new StringBuilder();
                ExportHelper.appendAll(builder, "<pic:nvPicPr><pic:cNvPr id=\"", id, "\" name=\"", "Image ");
                writer.writeRaw(StringUtils.asString(builder.append(id).append("\"/><pic:cNvPicPr/></pic:nvPicPr>")));
                writer.writeRaw(StringUtils.asString((new StringBuilder()).append("<pic:blipFill><a:blip r:embed=\"").append(relId).append("\"/><a:stretch><a:fillRect/></a:stretch></pic:blipFill>")));
                builder = new StringBuilder();
                builder.append("<pic:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"");
                ExportHelper.appendAll(builder, width, "\" cy=\"", height, "\"/></a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></pic:spPr>");
                writer.writeRaw(StringUtils.asString(builder));
                writer.endElement();
                writer.endElement();
                writer.endElement();
                writer.endElement();
                writer.endElement();
                writer.endElement();
                writer.endElement();
            }
        }

        writer.startElement(null, "w:sectPr");
        writer.writeAttribute("w:rsidR", this.revisionId);
        writer.writeAttribute("w:rsidSect", "00AF702F");
        writer.startElement(null, "w:pgSz");
        // page size from pixels to twips
        int pageWidthTwips = (int)(this.pageWidth / AttributeReader.getDpi() * 72.0 * 20.0 + 0.5D);
        String widthValue = NumberText.format(pageWidthTwips);
        writer.writeAttribute("w:w", widthValue);
        int pageHeightTwips = (int)(this.pageHeight / AttributeReader.getDpi() * 72.0 * 20.0 + 0.5D);
        writer.writeAttribute("w:h", NumberText.format(pageHeightTwips));
        writer.endElement();
        // Margins are fixed twip values and do not follow the measured page size.
        writer.writeRaw("<w:pgMar w:top=\"230\" w:right=\"173\" w:bottom=\"1440\" w:left=\"230\" w:header=\"720\" w:footer=\"720\" w:gutter=\"0\"/>");
        writer.writeRaw("<w:cols w:space=\"708\"/><w:docGrid w:linePitch=\"360\"/>");
        writer.endElement();
        writer.endElement();
        writer.endElement();
        writer.endDocument();
        writer.close();
    }

    /**
     * Escapes &, < and > in one pass, so already-escaped input is escaped again: a<b becomes
     * a&lt;b and &lt; becomes &amp;lt;. Null text returns null.
     */
    private static String escapeText(String text) {
        if(text == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder(text.length());
        for(int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            switch(c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(c);
            }
        }

        return sb.toString();
    }

    @Override
    public final void writeFooter() {
        // Written last, listing every relationship collected in relationships, including the five
        // template parts added by addDefaultContentTypes.
        ShapeVisitor writer = StringUtils.createWriter("word/_rels/document.xml.rels", this.output, true);
        ByteWriter.writeRelationships(writer, this.relationships);
        writer.close();
    }


}
