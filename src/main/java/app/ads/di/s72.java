package app.ads.di;

/** A key template: the key's type URL, its serialized format and its output prefix type. */
public final class s72 {
    public String typeUrl;
    public byte[] value;
    public k82 outputPrefixType;

    /**
     * Each call gives a new builder with its own new template.
     */
    public static r72 x() {
        return new r72();
    }
}
