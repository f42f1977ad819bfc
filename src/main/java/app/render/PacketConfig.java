package app.render;

/**
 * Cell format entry written as a 16-byte binary record: the ids it refers to (the first one only
 * when present), the format and alignment it is taken from, protection and the applied-part
 * flags.
 */
public final class PacketConfig {
    /**
     * firstId counts only when hasFirstId is true.
     */
    public boolean hasFirstId;
    public int firstId;
    public int secondId;
    public int thirdId;
    public int fourthId;
    public int fifthId;
    public CellFormat element;
    public AlignmentInfo alignment;
    public RangeFlags rangeFlags;
    public boolean hidden;
    /**
     * flagBit0 to flagBit5 are the applied-part flags, one field per bit.
     */
    public boolean flagBit0;
    public boolean flagBit1;
    public boolean flagBit2;
    public boolean flagBit3;
    public boolean flagBit4;
    public boolean flagBit5;
}
