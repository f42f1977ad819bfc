package app.render;

/**
 * The rendering state shared on the calling thread (getState()): flag is set once an in-cell
 * drop-down (a DropDownShape made for an auto-filter, validation list or pivot field, with its tag) has
 * been created, so the drawing knows the sheet carries drop-down arrows.
 */
public final class RenderContext {
    private static final ThreadLocal<State> STATE = new ThreadLocal<State>() {
        @Override
        protected State initialValue() {
            return new State();
        }
    };

    public static State getState() {
        return STATE.get();
    }

    // The state of one HTML export of a workbook, as PageLayout lays a sheet out with it.

    /** The document exported; without one the sheets' shapes are not exported as images. */
    public Object source;
    /** The export's writer helper (handed on to each PageSlice). */
    public Object helper;
    /** Stored pictures and OLE images already written, by storage index - 1: their paths ... */
    public java.util.HashMap imageNames = new java.util.HashMap();
    /** ... and the names they were listed under. */
    public java.util.HashMap imageRefs = new java.util.HashMap();
    /** Measures cell text for spilling into the next columns. */
    public CellTextMeasurer measurer = new CellTextMeasurer();
    /** The workbook theme styles are resolved with. */
    public Object theme;
    /** The workbook's hyperlinks (HyperlinkInfo) whose targets are places in the workbook. */
    public java.util.ArrayList hyperlinks = new java.util.ArrayList();
    /** The sheet being exported (its workbook resolves hyperlink targets). */
    public Worksheet2 sourceSheet;
    /** The folder images go to, for the embedder's default paths. */
    public String basePath = "";
    /** Takes the images when the output keeps them apart (kind 12); null otherwise. */
    public ImageEmbedder embedder;

    /** The folder with a trailing '/', so that a file name can be appended; "" stays "". */
    public final String qualify(String folder) {
        if (folder == null || folder.length() == 0) {
            return "";
        }
        String path = folder.replace('\\', '/');
        return path.endsWith("/") ? path : path + "/";
    }

    public static final class State {
        /** An in-cell drop-down has been created on this thread. */
        public boolean flag;
    }
}
