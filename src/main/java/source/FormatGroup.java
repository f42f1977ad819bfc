package source;

import player.MediaFormat;

/** A group of tracks of the same content in different formats. */
public final class FormatGroup {
    public final int length;
    public final MediaFormat[] formats;

    public FormatGroup(MediaFormat... formats) {
        this.formats = formats;
        // length is taken once; the array is held as passed.
        this.length = formats.length;
    }
}
