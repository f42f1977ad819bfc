package app.render;

/**
 * Indexed, reference-counted collection of slots, found by index or by name.
 */
public interface RecordList2 {
    void add(SlotBase slot);

    int getIndex();

    long getOffset();

    SlotBase get(int index);

    boolean isEmpty();

    SlotBase findByName(String name);

    void truncate(int index);

    int size();
}
