package app.render;

/**
 * The defined-name revision record (id 330) that MethodBodyReader.readClass reads: the header
 * values, the name's option flags, its size, its optional attributes, its two cell records and the
 * names it defines.
 */
public final class ClassInfo extends RevisionRecord {
    /**
     * These four fields mirror ClassHeader's. flags is written back into the header, so both carry
     * the same revision id.
     */
    public int flags;
    public int thisIndex;
    public int superIndex;
    public int version;
    public boolean hidden;
    public boolean locked;
    public boolean printed;
    public boolean expanded;
    public boolean wrapped;
    public boolean filtered;
    public boolean sorted;
    public boolean grouped;
    public boolean shared;
    public int width;
    public int height;
    public int level;
    public OptionalValue nameOption;
    public OptionalValue valueOption;
    public CellValue3 primaryRecord;
    public CellValue3 secondaryRecord;
    public CellName[] cellNames;
}
