/*
 * Abstract base that holds padding, margin and border width, all starting at zero, for subclasses
 * to use in layout.
 */
package app.render;

import app.geometry.FloatPoint;
import pdf.ShapeNode;

public abstract class BoxModel {
    public float padding = 0;
    public float margin = 0;
    public float borderWidth = 0;

    public abstract void layout(final ShapeNode[] mainShape, final FloatPoint noneComposedGlyphWidth);
}
