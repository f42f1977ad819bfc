package app.ads.di;

/** Builds a key template: i sets the type URL, k the format, h the prefix type, e builds. */
public final class r72 {
    /**
     * There is one template per builder, and every setter writes into it.
     */
    private final s72 template = new s72();

    public final void i(String typeUrl) {
        template.typeUrl = typeUrl;
    }

    public final void k(byte[] value) {
        template.value = value;
    }

    public final void h(k82 outputPrefixType) {
        template.outputPrefixType = outputPrefixType;
    }

    /**
     * Returns this same s72, not a copy, so later setter calls still change it.
     */
    public final Object e() {
        return template;
    }
}
