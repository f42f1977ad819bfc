package app.render;

/**
 * The handler a workbook gets while a streamed drawing save is open (Workbook2.setDrawingHandler):
 * it carries the save context the drawing parts are written under.
 */
public final class DrawingHandler {
    /**
     * The context that the drawing parts of the open save are written under.
     */
    public final SaveContext context;

    public DrawingHandler(SaveContext context) {
        this.context = context;
    }
}
