package collect;

import java.util.Collections;
import java.util.ArrayList;

/** Cue lists: EMPTY has no cues. */
public final class RangeCursor {
    /**
     * Starts with no elements; every user shares this one list object.
     */
    public static final ArrayList EMPTY = new ArrayList(Collections.emptyList());
}
