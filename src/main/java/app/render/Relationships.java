package app.render;

import java.util.HashMap;

/**
 * The relationships of one package part, keyed by relationship id.
 */
public final class Relationships {
    public HashMap byId = new HashMap();
}
