package app.render;

/**
 * Indexed collection of slots with a current position that can be read and set.
 */
public interface RecordList2 {
    void add(SlotBase slot);

    int getIndex();

    long getOffset();

    SlotBase get(int index);

    boolean isEmpty();

    SlotBase find(String name);

    void setIndex(int index);

    int size();
}
