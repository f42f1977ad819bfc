package app.style;

/**
 * The marker a formula's evaluation cache holds as its source once the source is resolved.
 */
public final class BorderPainter {
    /**
     * A fresh Object equals nothing else, so checks against it work by identity.
     */
    public static final Object RESOLVED = new Object();
    /**
     * Held when the evaluation mode let nothing be cached (EvalState.assignValue, a
     * ReferenceResolver slot): a series that keeps nothing, gives no view and stays itself.
     */
    public static final app.render.Series EMPTY = new app.render.Series() {
        // Always zero, so nothing is ever read from it.
        public int getCount() {
            return 0;
        }

        public app.render.Series getSubset(app.render.ScriptCursor cursor) {
            // Returns itself, so a subset of it is empty as well.
            return this;
        }

        public app.render.CellRangeView getNumFormat(app.render.ScriptCursor cursor) {
            // Always null; callers must cope with no view.
            return null;
        }

        // Ignored, like the other setters, so the series stays empty.
        public void setFormat(app.render.ScriptCursor cursor, app.render.CellRangeView view) {
        }

        public void reset(app.render.ScriptCursor cursor) {
        }

        public void setSparse(boolean enabled) {
        }
    };
}
