package app.render;

/**
 * What a run of cell spans hangs on (PageSlice, one row of a page): the page layout whose column
 * widths the spans sum, and the first row from which their row heights are summed.
 */
public class SpanController {
    public PageLayout layout;
    /**
     * Row heights are summed from this row onward, not from row 0.
     */
    public int firstRow;
}
