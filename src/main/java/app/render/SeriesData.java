package app.render;

import java.util.ArrayList;

/**
 * The data labels of a series' points, by point index; each label's getSeparator() is the text
 * put between the parts of that label.
 */
public final class SeriesData {
    public final ArrayList<CellStyle> labels = new ArrayList<CellStyle>();

    public final CellStyle getElement(int index) {
        // An index outside the list throws IndexOutOfBoundsException.
        return this.labels.get(index);
    }
}
