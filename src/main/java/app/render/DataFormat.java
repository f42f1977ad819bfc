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
    public final void setFormat(String text, app.geometry.Color2 font, Color2 color, ConditionState state) {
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
