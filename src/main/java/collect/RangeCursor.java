package collect;

import java.util.Collections;

/** Cue lists: EMPTY has no cues. */
public final class RangeCursor {
    public static final CueList EMPTY = new CueList(Collections.emptyList());
}
