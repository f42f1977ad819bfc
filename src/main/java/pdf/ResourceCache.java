package pdf;

import java.util.HashMap;

/**
 * The resources already written for a document, by key, so each is written once.
 */
public final class ResourceCache extends HashMap {
    /** Resource kinds 1 to 5: the dictionary name and the prefix of their resource names. */
    public static final HashMap entries = new HashMap();

    public final RenderContext registry;

    static {
        entries.put(1, new StringPair("Font", "F"));
        entries.put(2, new StringPair("Pattern", "P"));
        entries.put(3, new StringPair("ExtGState", "GS"));
        entries.put(4, new StringPair("XObject", "X"));
        entries.put(5, new StringPair("ColorSpace", "CS"));
    }

    public ResourceCache(RenderContext registry) {
        this.registry = registry;
    }
}
