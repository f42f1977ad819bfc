package app.render;

import java.util.ArrayList;

/**
 * What one row of a page carries: the ranges, links, merged regions and shapes handed to it by
 * the page layout.
 */
public final class PageSlice extends SpanController {
    public RenderContext context;
    public RowCursor2 row;
    public int index;
    public Object helper;
    public String prefix;
    public ArrayList ranges;
    public ArrayList links;
    public ArrayList regions;
    public ArrayList series;

    public PageSlice(RenderContext context, PageLayout layout, RowCursor2 row, int index, Object helper, String prefix) {
        this.context = context;
        this.layout = layout;
        this.row = row;
        this.index = index;
        // The slice index also seeds the inherited firstRow, so the slice's first row equals its
        // index.
        this.firstRow = index;
        this.helper = helper;
        this.prefix = prefix;
    }
}
