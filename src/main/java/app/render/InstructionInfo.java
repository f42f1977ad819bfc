package app.render;

/**
 * One operand entry of a revision record (default size 9): its record id, kind, the cell or area
 * it refers to, and either a text value or a row and column.
 */
public final class InstructionInfo extends SizedEntry {
    public int recordId;
    public byte kind;
    public boolean hasText;
    public boolean flagged;
    public int row;
    public int column;
    public CellArea area;
    public int count;
    public byte encoding;
    public Object value;
    public int id;
    public byte opcode;
    public boolean isRange;
    public boolean isAbsolute;
    public int first;
    public int second;
    public int third;
    public byte extra;
    public Object data;

    /**
     * Always 9, whatever kind or fields are set; the default size does not depend on the operand.
     */
    @Override
    public final int getDefaultSize() {
        return 9;
    }
}
