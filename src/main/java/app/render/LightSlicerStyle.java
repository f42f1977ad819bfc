/*
 * A slicer style list entry built with 0, holding a fixed default name.
 */
package app.render;

public final class LightSlicerStyle extends BaseList {
    public String name = "SlicerStyleLight1";

    public LightSlicerStyle(Workbook2 workbook2) {
        super(0);
    }
}
