package playlists;

import bundles.Bundleable;
import bundles.Cue;

/** A titled list of cues, rebuilt from bundles under the keys below. */
public final class MediaPlaylist implements Bundleable {
    public static final String ITEMS_KEY = "items";
    public static final String TITLE_KEY = "title";

    public final String title;
    public final Cue[] cues;

    public MediaPlaylist(String title, Cue[] cues) {
        this.title = title;
        this.cues = cues;
    }
}
