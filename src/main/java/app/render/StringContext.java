package app.render;

import java.util.ArrayList;

/**
 * What a StringTable layers new strings for: the workbook whose shared string pool
 * (Workbook2.calcEngine) is the base (source), the sheets written with it (Worksheet2), and whether
 * new strings may be added yet (ready).
 */
public final class StringContext {
    public Workbook2 source;
    public ArrayList sheets = new ArrayList();
    /**
     * This starts false, and new strings may be added only once it is set.
     */
    public boolean ready;
}
