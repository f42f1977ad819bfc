package pdf;

/**
 * Defaults to Arial with size and line height both 10. DEFAULT is one shared mutable instance.
 */
public final class FontSettings {
    public String family;
    public long size;
    public long lineHeight;

    public static final FontSettings DEFAULT;

    public FontSettings() {
        this.family = "Arial";
        this.size = 10L;
        this.lineHeight = 10L;
    }

    static {
        DEFAULT = new FontSettings();
    }
}
