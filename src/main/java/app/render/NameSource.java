package app.render;

/**
 * A named entry written into a record: its name (stored as UTF-16) and its number. ShortRecord
 * writes the name with getIndex(), RecordBlock2 with getCount().
 */
public interface NameSource {
    String getName();

    /**
     * The number ShortRecord writes beside the name; RecordBlock2 uses getCount instead.
     */
    int getIndex();

    int getCount();
}
