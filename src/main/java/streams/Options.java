package streams;

import collect.CueList;

/** The options of a cue source: its flags and its initial cues. */
public final class Options {
    public final int flags;
    public final CueList cues;

    public Options(int flags, CueList cues) {
        this.flags = flags;
        this.cues = cues;
    }
}
