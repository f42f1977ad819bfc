package app.render;

/**
 * The 14-byte header of a revision log record as MethodBodyReader.readClass / readMemberTable
 * take it (StringUtils.parseHeader): flags is the revision id (DefinedNameRecord writes
 * ClassInfo.flags back there), thisIndex the revision type, superIndex the header's flag bits
 * (1 accepted, 2 undo action) and version the 1-based sheet id.
 */
public final class ClassHeader {
    /**
     * Plain fields with no checks; they keep exactly what the parsed header gave.
     */
    public int flags;
    public int thisIndex;
    public int superIndex;
    public int version;
}
