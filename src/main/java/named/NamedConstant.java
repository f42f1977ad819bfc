package named;

/** Holds the session that requests are sent through. */
public final class NamedConstant {
    /**
     * Typed as Object and null until assigned; nothing here sets it.
     */
    public Object session;
}
