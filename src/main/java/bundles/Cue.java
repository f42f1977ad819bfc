package bundles;

import android.support.v4.media.CueBundleReader;
import cues.CueStyle;

/** A cue (CueStyle under the name these callers use), rebuilt from bundles by CREATOR. */
public final class Cue extends CueStyle {
    public static final Bundleable.Creator CREATOR = new CueBundleReader();

    public Cue(CueStyle.CueMediaSourceFactory builder) {
        super(builder);
    }
}
