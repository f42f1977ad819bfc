package app.render;

import java.util.ArrayList;

/**
 * The data points of a chart series.
 */
public final class PointList {
    public ArrayList<DataPoint> entries = new ArrayList<>();

    public final DataPoint get(int index) {
        // An index outside 0 to size minus one throws IndexOutOfBoundsException.
        return this.entries.get(index);
    }

    public final int size() {
        return this.entries.size();
    }
}
