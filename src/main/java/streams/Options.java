package streams;

import java.util.ArrayList;

/** The options of a cue source: its flags and its initial cues. */
public final class Options {
    public final int flags;
    public final ArrayList cues;

    /**
     * cues is kept as passed, so later changes to that list show here.
     */
    public Options(int flags, ArrayList cues) {
        this.flags = flags;
        this.cues = cues;
    }
}
