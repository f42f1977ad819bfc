package playlists;

import bundles.Bundleable;
import cues.CueStyle;

/** A titled list of cues, rebuilt from bundles under the keys below. */
public final class MediaPlaylist implements Bundleable {
    /**
     * A bundle is rebuilt by these names, so a bundle written under an old key name won't be read
     * back.
     */
    public static final String ITEMS_KEY = "items";
    public static final String TITLE_KEY = "title";

    public final String title;
    public final CueStyle[] cues;

    public MediaPlaylist(String title, CueStyle[] cues) {
        this.title = title;
        this.cues = cues;
    }
}
