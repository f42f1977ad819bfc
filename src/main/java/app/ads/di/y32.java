package app.ads.di;

/** Parameters in their serialized form: the key template. */
public final class y32 {
    public final s72 template;

    private y32(s72 template) {
        this.template = template;
    }

    /**
     * Wraps the template as is, with no copy, so later changes show through.
     */
    public static y32 a(s72 template) {
        return new y32(template);
    }
}
