package app.render;

import java.util.ArrayList;

/**
 * A shape's custom geometry (Widget.queue): the path entries of a shape whose preset is not one of
 * the drawn presets; Widget.paint draws such a shape from geometry only when entries is not empty.
 */
public class FixedReader {
    /**
     * Raw list; while it is empty, the shape is not drawn from geometry.
     */
    public ArrayList entries = new ArrayList();
}
