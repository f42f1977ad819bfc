package player;

/** The format of a media track: its video size, -1 where unknown. */
public final class MediaFormat {
    /**
     * -1 means unknown, so use width and height only when both are positive.
     */
    public int width = -1;
    public int height = -1;
}
