package app.render;

import java.util.ArrayList;

/**
 * The cached cell records of one sheet of an external link; dirty marks a group that must be
 * written again.
 */
public final class RecordGroup {
    /**
     * This is a raw list, so elements need a cast when read back.
     */
    public ArrayList records;
    public boolean dirty;
}
