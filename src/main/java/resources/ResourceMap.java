package resources;

import java.util.HashMap;

/**
 * The resource objects of one kind (fonts, patterns, ...) already made for a document, by key.
 */
public final class ResourceMap extends HashMap<Object, Object> {
}
