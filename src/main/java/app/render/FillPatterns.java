package app.render;

import pdf.lookup.StringIndex;

/**
 * The names of the cell fill patterns, at their pattern numbers (0 none, 1 solid, ... 18 gray0625).
 */
public final class FillPatterns {
    /**
     * Position is the pattern number; inserting or moving a name shifts the number of every name
     * after it.
     */
    public static final StringIndex NAMES = new StringIndex("none", "solid", "mediumGray", "darkGray", "lightGray",
            "darkHorizontal", "darkVertical", "darkDown", "darkUp", "darkGrid", "darkTrellis", "lightHorizontal",
            "lightVertical", "lightDown", "lightUp", "lightGrid", "lightTrellis", "gray125", "gray0625");

    private FillPatterns() {
    }
}
