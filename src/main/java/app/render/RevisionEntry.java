package app.render;

/**
 * A header entry of the revision log: the revision's range of codes, its state flags, its guid,
 * its stream offsets and its author.
 */
public final class RevisionEntry extends SizedEntry {
    public int kind;
    public int startCode;
    public int endCode;
    public boolean accepted;
    public boolean undone;
    public boolean merged;
    /**
     * The guid is kept as its raw bytes.
     */
    public byte[] guid;
    public int offset;
    public int end;
    public String author;
}
