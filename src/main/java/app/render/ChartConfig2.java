package app.render;

import pdf.lookup.StringIndex;

/** Holds three chart field slots and an int, with the field names
 *  "cat / x / y / val / colorVal / size". */
public final class ChartConfig2 {

    /**
     * The six names are kept in this order, which lookups in the StringIndex may depend on.
     */
    public static final StringIndex fieldNames =
        new StringIndex("cat", "x", "y", "val",
                                                "colorVal", "size");

    public int     allocated;
    /**
     * There are three slots and they start null.
     */
    public ChartField[] fields = new ChartField[3];
}
