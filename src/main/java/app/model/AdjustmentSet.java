package app.model;

import java.util.ArrayList;

/** A shape's adjust values, in order, held as a list in delegate. */
public final class AdjustmentSet {
    /**
     * The list has a raw type, so nothing here checks the type of its items.
     */
    public ArrayList delegate = new ArrayList<>();
}
