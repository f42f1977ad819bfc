package pdf;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The objects of the document body written at its end, in order, and the values that deferred
 * ones (and destinations) are looked up by key: the named destinations by name.
 */
public final class ObjectBuffer {
    /**
     * Written in list order.
     */
    public ArrayList<PendingObject> list = new ArrayList<>();
    /**
     * Looked up by key when deferred objects and destinations are written; named destinations use
     * their name.
     */
    public HashMap<Object, Object> destinations = new HashMap<>();
    /** Named entries that refer to destinations by name (PdfExporter renames them with anchors). */
    public ArrayList<NamedEntry> entries = new ArrayList<>();
}
