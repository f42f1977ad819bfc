package app.ads.di;

/** The extension lookup (ExtensionLookup) as the key parsers name it. */
public class ExtensionRegistry extends ExtensionLookup {
    /**
     * This EMPTY hides the parent's, so callers get the ExtensionRegistry type.
     */
    public static final ExtensionRegistry EMPTY = new ExtensionRegistry();
}
