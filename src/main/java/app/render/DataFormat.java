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
}
