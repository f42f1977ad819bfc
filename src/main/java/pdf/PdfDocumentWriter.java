package pdf;

import app.geometry.Size;
import app.io.AbstractByteStream;
import app.render.FontFamilyFallback;
import app.render.PageRenderTask;
import app.render.PdfOptions;
import app.util.StringUtils;
import ads.internal.NumberFormatter;
import app.chart.render.GlyphIndexUtils;

/**
 * Turns the visitor callbacks of a page tree into a PDF file held in one PdfDocument.
 * visitPageStart opens a page Item, and the drawing callbacks append path, paint and text
 * operators to that Item. endPage writes the Item out. end then writes the pending objects, the
 * cross-reference table and the trailer. Only one page can be open at a time. Every callback
 * except visitPageStart and visitPageRenderTask returns at once while currentOrder is below
 * threshold, which skips whole pages.
 */
public final class PdfDocumentWriter extends PathVisitor {

    /**
     * The document being built; its currentPage is the Item that the drawing callbacks write into.
     */
    public PdfDocument context;
    // content of pages whose order lies below the threshold is skipped
    public int currentOrder;
    /**
     * Threshold starts at 0 and currentOrder at Integer.MAX_VALUE, so nothing is skipped until
     * visitPageStart stores a page's order.
     */
    public int threshold;
    /** The format pictures are stored in (the layout options' image format). */
    public app.render.ImageFormat defaults = app.render.ImageFormat.DEFAULT;

    public PdfDocumentWriter(FontFamilyFallback fontFamilyFallback, PdfOptions renderOptions, PdfSettings pdfSettings) {
        super(fontFamilyFallback);
        this.currentOrder = Integer.MAX_VALUE;
        this.threshold = 0;

        PdfDocument document = new PdfDocument(renderOptions, pdfSettings);
        this.context = document;
        this.threshold = 0;
    }


    /** A writer for a document with default settings whose /Info dictionary holds docInfo. */
    public PdfDocumentWriter(FontFamilyFallback fontFamilyFallback, PdfOptions renderOptions, DocInfo docInfo) {
        this(fontFamilyFallback, renderOptions, settingsWith(docInfo));
    }

    private static PdfSettings settingsWith(DocInfo docInfo) {
        PdfSettings settings = new PdfSettings();
        settings.info = docInfo;
        return settings;
    }

    @Override
    public void visitPageRenderTask(PageRenderTask iVar) {
        iVar.accept(this);
    }

    @Override
    public void endPage() {
        if (this.currentOrder < this.threshold) {
            return;
        }
        PdfDocument document = this.context;
        Item item = document.currentPage;
        // Ending with no open page throws. Clearing currentPage after the write is what lets
        // visitPageStart open the next page.
        if (item == null) {
            throw new IllegalStateException("No page to end.");
        }
        item.writeTo(document.writer);
        document.currentPage = null;
    }

    @Override
    public void end() {
        if (this.currentOrder < this.threshold) {
            return;
        }
        PdfDocument document = this.context;
        PdfObjectWriter writer = document.writer;
        ObjectBuffer container = document.content;
        int i = 0;
        // Pending objects are written in list order. A deferred object first takes its resolved
        // value from destinations by its key, so destinations must be filled before end runs.
        while (i < container.list.size()) {
            PendingObject pending = container.list.get(i);
            if (pending.deferred) {
                pending.resolved = container.destinations.get(pending.key);
            }
            pending.write(writer);
            i++;
        }
        // Next, each destination value that is a DestinationBase writes itself; any other value is
        // passed over.
        for (Object key : container.destinations.keySet()) {
            Object valueObj = container.destinations.get(key);
            DestinationBase dest = DestinationBase.class.isInstance(valueObj) ? (DestinationBase) valueObj : null;
            if (dest != null) {
                dest.accept(writer);
            }
        }
        // The /Info object and the catalog are written after the destinations and before the xref
        // position is recorded.
        document.trailer.accept(document.writer);
        document.catalog.accept(document.writer);
        AbstractByteStream out = (AbstractByteStream) writer.output;
        // This byte position is where the xref table begins; startxref repeats it near the end of
        // the file.
        int offset = (int) (out).getPosition();
        writer.writeString("xref");
        writer.newLine();
        // One subsection starts at object 0 and covers xref.size() entries; entry 0 is the fixed
        // free entry.
        writer.writeString("0 ");
        writer.writeString(Integer.toString(writer.xref.size()));
        writer.newLine();
        writer.writeString("0000000000 65535 f");
        writer.newLine();
        StringBuilder sb = new StringBuilder(20);
        // Each later entry is the value stored for object i, formatted by NumberFormatter and
        // followed by generation 00000 and n.
        for (i = 1; i < writer.xref.size(); i++) {
            sb.setLength(0);
            int value = (Integer) writer.xref.get(i);
            NumberFormatter.appendNumber(value, 10, sb);
            sb.append(" 00000 n");
            writer.writeString(StringUtils.toText(sb));
            writer.newLine();
        }
        PdfObjectWriter trailerWriter = document.writer;
        trailerWriter.writeString("trailer");
        trailerWriter.newLine();
        document.writer.beginDict();
        PdfObjectWriter sizeWriter = document.writer;
        // /Size counts all xref entries, including the free entry 0.
        sizeWriter.writeIntEntry("/Size", sizeWriter.xref.size());
        document.writer.writeEntry("/Info", document.trailer.reference());
        document.writer.writeEntry("/Root", document.catalog.reference());
        byte[] firstFileId = document.firstFileId;
        // /ID is written only when both file identifiers are set, as two hex strings.
        if (firstFileId != null) {
            byte[] secondFileId = document.secondFileId;
            if (secondFileId != null) {
                String first = PdfDocument.toHex(firstFileId);
                String second = PdfDocument.toHex(secondFileId);
                PdfObjectWriter idWriter = document.writer;
                idWriter.writeString(" /ID [<" + first + "><" + second + ">]");
                idWriter.newLine();
            }
        }
        document.catalog.pages.resources.getRegistry().getClass();

        document.writer.endDict();
        document.writer.newLine();
        PdfObjectWriter startWriter = document.writer;
        startWriter.writeString("startxref");
        startWriter.newLine();
        PdfObjectWriter offsetWriter = document.writer;
        offsetWriter.writeString(Integer.toString(offset));
        offsetWriter.newLine();
        document.writer.writeString("%%EOF");
        // The output stream is closed only when the document is marked finished; otherwise it
        // stays open.
        if (document.finished) {
            ((AbstractByteStream) document.writer.output).close();
        }
    }

    @Override
    public void visitLink(TextNode clip) {
        if (this.currentOrder < this.threshold) {
            return;
        }
        PdfDocument document = this.context;
        Item item = document.currentPage;
        item.clip(clip);
    }

    @Override
    public void leaveShape(ShapeNode fill) {
        if (this.currentOrder < threshold) {
            return;
        }
        Item item = context.currentPage;
        item.getClass();
        // For shapes that GlyphIndexUtils flags, a graphics state is restored first. Then the
        // shape's context node, if one is set, is applied as a clip.
        if (GlyphIndexUtils.needsSpecialHandling(fill)) {
            item.wrapper.restoreGraphicsState(item.content);
        }
        TextNode clip = fill.context;
        if (clip != null) {
            item.clip(clip);
        }
        item.resources.getRegistry().getClass();
    }

    @Override
    public void visitPath(PathBuilder pathBuilder) {
        if (currentOrder < threshold) {
            return;
        }
        // This only marks that the next segment starts a subpath; nothing is written here.
        context.currentPage.paths.pendingMove = true;
    }

    @Override
    public void visitShape(ShapeNode fontDef) {
        if (this.currentOrder < threshold) {
            return;
        }
        Item item = context.currentPage;
        item.resources.getRegistry().getClass();
        item.prepare(fontDef);
    }

    @Override
    public void visitCurve(CurveSegment image) {
        if (this.currentOrder < threshold) {
            return;
        }
        PdfDocument document = this.context;
        Item item = document.currentPage;
        // Segments go to the page's path builder, as in visitPolyLine, visitArc and leavePath.
        // visitLine differs: it writes its own operators.
        item.paths.visitCurve(image);
    }

    @Override
    public void visitLine(LineSegment line) {
        if (this.currentOrder < threshold) {
            return;
        }
        Item item = context.currentPage;
        // Strokes one segment between saveGraphicsState and restoreGraphicsState around the pen's
        // state: the start point with m, the end point with l, then S.
        item.wrapper.saveGraphicsState(item.content);
        item.paints.applyGraphicsState(line.pen);
        StringBuilder sb = new StringBuilder(16);
        PdfContentWriter2.appendPoint(line.start, sb);
        sb.append(" m");
        item.content.appendText(StringUtils.toText(sb));
        sb.setLength(0);
        PdfContentWriter2.appendPoint(line.end, sb);
        StringBuilder sb2 = sb.append(" l");
        item.content.appendText(StringUtils.toText(sb2));
        item.content.appendText("S");
        item.wrapper.restoreGraphicsState(item.content);
    }

    @Override
    public void visitPolyLine(PolyLine matrix) {
        if (this.currentOrder < threshold) {
            return;
        }
        PdfDocument document = this.context;
        Item item = document.currentPage;
        item.paths.visitPolyLine(matrix);
    }

    @Override
    public void visitPageStart(PageStart pageStart) {
        // The order is stored before the threshold test, so a skipped page also silences every
        // callback up to the next page start.
        this.currentOrder = pageStart.order;
        if (this.currentOrder < this.threshold) {
            return;
        }
        PdfDocument document = this.context;
        Size size = pageStart.origin;
        document.getClass();
        float w = size.width;
        float h = size.height;
        // Pages cannot nest; endPage has to clear currentPage before another page starts.
        if (document.currentPage != null) {
            throw new IllegalStateException("Cannot start a new page while another page is not finished.");
        }
        // Each page shares the resources of the catalog's pages object and takes its size from the
        // PageStart.
        Item item = new Item(document.catalog.pages.resources, w, h);
        document.currentPage = item;
        PagesObject pages = document.catalog.pages;
        String pageName = item.pageName();
        // Page names go into Kids in the order the pages are visited.
        pages.kids.add(pageName);
        // Destinations name the page by its index in this list.
        document.catalog.destinations.names.add(pageName);
    }

    @Override
    public void visitImage(ImageStream ensure) {
        if (this.currentOrder < this.threshold) {
            return;
        }
        ensure.getClass();
        int segments = ensure.getLength();

        PdfDocument document;
        // Only lengths 0, 2, 3, 5, 6, 7, 0x42 and 0x43 are drawn; any other length returns with no
        // output.
        if (segments == 0) {
            document = this.context;
            document.settings.getClass();
        } else if (segments == 2 || segments == 3) {
            document = this.context;
        } else if (segments == 5 || segments == 6 || segments == 7 || segments == 0x42 || segments == 0x43) {
            document = this.context;
            document.settings.getClass();
        } else {
            return;
        }
        Item page = document.currentPage;
        page.drawPath(ensure, this.config);
    }

    @Override
    public void leaveShape2(ShapeNode2 state) {
        if (currentOrder < threshold) {
            return;
        }
        Item page = context.currentPage;
        ContentStream content = page.content;
        StringBuilder sb = new StringBuilder();
        // The painting operator comes from page.style as set by visitShape2, not from state. A
        // shape there means a fill paint was set, and a brush means a stroke state was applied.
        boolean hasFill = page.style.shape != null;
        if (hasFill) {
            page.resources.getRegistry().getClass();
        }
        // With fill and stroke, the operator is b for a closed path and B otherwise. A * is added
        // when depth is 0, which PDF reads as the even-odd rule.
        if ((hasFill) && (page.style.brush != null)) {
            ShapeNode2 style = page.style;
            sb.append(style.isClosed() ? "b" : "B");
            if (page.style.depth == 0) {
                sb.append("*");
            }
        } else if (hasFill) {
            ShapeNode2 style = page.style;
            // A plain fill uses f or f*. An AxialGradient fill instead clips to the path with W n,
            // then paints the shading by its registered resource name with sh.
            if (!(style.shape instanceof AxialGradient)) {
                sb.append("f");
                if (page.style.depth == 0) {
                    sb.append("*");
                }
            } else {
                sb.append(" W  n ");
                FontElement font = page.resources.register(page.style.shape);
                page.resourceWriter.addResource(font, 5);
                StringBuilder sb1 = new StringBuilder();
                sb1.append("/");
                sb1.append(font.resourceName());
                sb1.append(" sh ");
                sb.append(sb1.toString());
            }
        } else {
            ShapeNode2 style = page.style;
            // A stroke alone gives s or S; with no paint at all, n ends the path without painting.
            sb.append(style.brush != null ? (style.isClosed() ? "s" : "S") : "n");
        }
        content.appendText(StringUtils.toText(sb));
        // state is used only for this check.
        if (GlyphIndexUtils.needsSpecialHandling(state)) {
            page.wrapper.restoreGraphicsState(page.content);
        }
    }

    @Override
    public void visitTextFragment(TextFragment shape) {
        if (currentOrder < threshold) {
            return;
        }
        Item page = context.currentPage;
        // The fragment is prepared before its text is shown. A graphics state is restored
        // afterwards only for fragments that GlyphIndexUtils flags.
        page.prepare(shape);
        page.textSink.showText(shape);
        if (GlyphIndexUtils.needsSpecialHandling(shape)) {
            page.wrapper.restoreGraphicsState(page.content);
        }
    }

    @Override
    public void visitShape2(ShapeNode2 state) {
        if (this.currentOrder < threshold) {
            return;
        }
        Item page = context.currentPage;
        // Sets the fill paint and stroke state now, and keeps the node in page.style so that
        // leaveShape2 can choose the painting operator.
        page.prepare(state);
        boolean hasstate = state.shape != null;
        if (hasstate) {
            page.resources.getRegistry().getClass();
        }
        if (hasstate) {
            page.paints.setPaint(state.shape, false);
        }
        if (state.brush != null) {
            page.paints.applyGraphicsState(state.brush);
        }
        page.style = state;
    }

    @Override
    public void visitArc(ArcElement block) {
        if (this.currentOrder < this.threshold) {
            return;
        }
        PdfDocument document = this.context;
        Item item = document.currentPage;
        item.paths.visitArc(block);
    }

    @Override
    public void leavePath(PathBuilder state) {
        if (this.currentOrder < this.threshold) {
            return;
        }
        PdfDocument document = this.context;
        Item item = document.currentPage;
        item.paths.leavePath(state);
    }
}
