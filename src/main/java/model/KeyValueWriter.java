package model;

/**
 * Takes key-value entries (put and add, one for each of MediaItemListHelper.writeEntries' pairs)
 * and then commits them.
 */
public interface KeyValueWriter {
    void put(String key, String value);

    /**
     * Whether add differs from put for a repeated key is left to the implementer.
     */
    void add(String key, String value);

    void commit();
}
