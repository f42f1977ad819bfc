package app.store;

import java.util.HashMap;

/** Values kept by name. */
public class ValueStore extends HashMap<String, Object> {
}
