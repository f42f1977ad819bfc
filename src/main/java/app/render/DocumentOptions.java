package app.render;

import app.util.ByteUtil;
import app.chart.ChartBase;
import app.engine.RenderEngine;
import java.util.ArrayList;

public final class DocumentOptions implements ChartBase {
    public int alphaLevel = 0x80;
    public boolean antialias = true;
    public boolean hinting = true;
    public OnEventCallback style;
    public boolean enabled = false;
    public boolean enlarge = true;
    public TextDocument owner;
    public int height = 200;
    public byte flags = 0x02;
    public boolean visible = true;
    public int pageIndex = -1;
    public int calcMode;
    public boolean recalcBeforeSave = true;
    public int maxDepth = 100;
    public double threshold = 0.001;
    public ColorPalette stream;
    public PayloadHolder cursor;
    public int limit = 200;
    public int offset = 0;

    public boolean smooth = true;
    public ByteCodec layout = ByteCodec.create();

    public ByteUtil buffer = new ByteUtil();
    public Attributes engine;
    public String defaultFontName = "Arial";
    public ArrayList pages;
    public boolean debug = true;
    public String fontName;
    public int counter = 0;
    public boolean kerning = true;
    public GridLayoutUtils cache = new GridLayoutUtils();
    public boolean wrap = true;
    /**
     * This starts from the shared WorkbookDefaults value when the object is built.
     */
    public int storageMode = WorkbookDefaults.memoryPreferenceFlag;
    public int lineWidth = 3;
    /** cleared while PdfExporter lays sheets out for printing, and restored afterwards */
    public boolean suppressed = false;
    /** whether a save checks Excel's limits (a column width of 0 to 255 characters) */
    public boolean limitChecks = true;
    /** whether a save to the xlsx family builds the document metadata part when there is none */
    public boolean pivotEnabled = false;
    /**
     * The workbook's localization settings; only checked for null where localized text would be
     * asked for.
     */
    public app.util.ByteUtil reader;

    public DocumentOptions(final TextDocument main) {
        owner = main;

        stream = new ColorPalette(0);
        engine = new Attributes();
        engine.renderer = new RenderEngine(1, this.stream);
        engine.holder.data = this.buffer;
        this.alphaLevel = 128;
        this.cursor = null;
        // This clears the current font catalog entry before initializing it again.
        FontCatalog.current.set(null);
        FontCatalog.initialize();
        this.pages = new ArrayList();

        final DefaultLayer _default = new DefaultLayer();

        // The first page is always a DefaultLayer, which getWindow relies on when it casts.
        this.pages.add(_default);
    }

    public final boolean hasPending() {
        final BaseList list = this.owner.book.pendingList;
        return list != null && list.size() != 0;
    }

    public final boolean isCompressed() {
        // This tests bit 0x02 of flags, which is set by default.
        return ((this.flags & 0xff) & 2) != 0;
    }

    public final DefaultLayer getWindow() {
        return (DefaultLayer) this.pages.get(0);
    }

    public final void reset() {
        // Nothing to do here.
    }

    public final ByteUtil getBuffer() {
        return this.buffer;
    }

    /**
     * A pageIndex of -1 means no page is set: the mode becomes 1 in special mode and 9 otherwise.
     */
    public final int getMode() {
        int mode = pageIndex;

        if (mode == -1) {
            mode = owner.isSpecialMode() ? 1 : 9;
        }
        return mode;
    }

    public final boolean isPivotEnabled() {
        return this.pivotEnabled;
    }
}
