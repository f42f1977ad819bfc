package app.render;

/**
 * A list of a format's parts (runs, stops, labels or borders, by owner), kept in order.
 */
public class DataFormat extends BaseList {
    public DataFormat() {
        super(0);
    }

    public DataFormat(int capacity) {
        super(capacity);
    }

    /**
     * Makes this list the text runs of text in one font, colour and state, as TextFlowLayout reads
     * them: a line break is a kind 0 item, a run of spaces or tabs kind 1 and a word kind 2.
     */
    public final void setFormat(String text, app.geometry.SizedFont font, Color2 color, ConditionState state) {
        this.items.clear();
        int i = 0;
        int length = text.length();
        while (i < length) {
            char c = text.charAt(i);
            if (c == '\n') {
                this.items.add(new TextItem("", font, color, state, 0));
                i++;
                continue;
            }
            if (c == '\r') {
                i++;
                continue;
            }
            boolean space = c == ' ' || c == '\t';
            int end = i + 1;
            while (end < length) {
                char d = text.charAt(end);
                if (d == '\n' || d == '\r' || (d == ' ' || d == '\t') != space) {
                    break;
                }
                end++;
            }
            this.items.add(new TextItem(text.substring(i, end), font, color, state, space ? 1 : 2));
            i = end;
        }
    }

    /**
     * Drops the built runs after the owner's font or text changed: TextLine rebuilds them from its
     * text and current font while the list is empty (ChartAxis.refreshLayout).
     */
    public final void relayout() {
        this.items.clear();
    }

    /** Appends one run (a word; an empty title becomes a kind 1 run) in the given font, colour and state (ObjectHandle.appendShapes). */
    public final void addItem(String title, app.geometry.SizedFont font, Color2 color, ConditionState state) {
        this.items.add(new TextItem(title, font, color, state, 2));
    }

    public final Labeled getItem(int index) {
        return (Labeled) this.items.get(index);
    }

    /** Page's refresh before a repaint (needsRefresh): flush(). */
    public final void invalidate() {
        flush();
    }

    /** Before a repaint: each text run takes its own copy of its colour, as the other parts do. */
    public final void flush() {
        for (int i = 0; i < this.items.size(); i++) {
            Object item = this.items.get(i);
            if (item instanceof TextItem && ((TextItem) item).style != null) {
                ((TextItem) item).style = ((TextItem) item).style.copy();
            }
        }
    }
}
