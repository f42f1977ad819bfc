/*
 * Holds a process-wide map from integer keys to attributes, created at class load.
 */
package app.render;

import java.util.Hashtable;

public final class EntryRegistry {
  public static final Hashtable<Integer, Attributes> cache;
  static {
    new Hashtable<Integer, Attributes>(8);
    cache = new Hashtable<Integer, Attributes>(8);
  }
}
