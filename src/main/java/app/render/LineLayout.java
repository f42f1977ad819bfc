/*
 * Collects boxes for one line, adding each box's margin to the line width and keeping the largest
 * padding and borderWidth seen as the line's ascent and descent.
 */
package app.render;

import app.chart3.AxisLayout;
import java.util.ArrayList;

public final class LineLayout {
    public ArrayList items = new ArrayList();
    public float maxAscent = 0.0f;
    public float maxDescent = 0.0f;
    public float totalWidth = 0.0f;
    public final void addItem(BoxModel boxModel) {
        AxisLayout.addAndGetIndex(boxModel, this.items);
        this.totalWidth += boxModel.margin;
        if (this.maxAscent < boxModel.padding) {
            this.maxAscent = boxModel.padding;
        }
        if (this.maxDescent < boxModel.borderWidth) {
            this.maxDescent = boxModel.borderWidth;
        }
    }
}
