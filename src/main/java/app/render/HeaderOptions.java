package app.render;

/**
 * What a 0x101b PacketHeader record carries: a label, and, when the label is set, its code, mode
 * (0 or 1) and the extended and flagged options.
 */
public final class HeaderOptions {
    public String label;
    /**
     * code, mode and the two flags only carry meaning when label is set.
     */
    public int code;
    public int mode;
    public boolean extended;
    public boolean flagged;
}
