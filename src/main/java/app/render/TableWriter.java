package app.render;

import app.util.StringUtil;

/**
 * Writes one fixed-layout record of type 2166 to the ByteOutput, between begin and finish. Almost
 * every value is a constant zero; a 2-byte 16 and a 2-byte 3 are the exceptions. The given table
 * is kept in a field, but the bytes written do not depend on its contents. The order of the write
 * calls is the layout, so inserting or moving one shifts every later field.
 */
public final class TableWriter
{
    public ByteOutput output;
    public DataConnection table;
    
    public final void writeTables(final DataConnection table) {
        this.table = table;
        table.getClass();
        // After begin, the record type is also written as a 4-byte value.
        this.output.begin(2166);
        this.output.write(2166, 4);
        this.table.getClass();
        this.output.write(0, 2);
        this.output.write(16, 2);
        final BaseList items = this.table.items;
        if (items != null) {
            items.size();
        }
        this.table.getClass();
        this.output.write(0, 4);
        this.output.write(0, 2);
        this.table.getClass();
        this.output.write(0, 2);
        this.table.getClass();
        this.output.writeByte((byte)0);
        this.table.getClass();
        this.output.writeByte((byte)0);
        this.table.getClass();
        this.output.writeByte((byte)0);
        this.table.getClass();
        this.output.write(0, 2);
        this.table.getClass();
        this.output.write(3, 2);
        this.table.getClass();
        this.output.write(0, 4);
        this.table.getClass();
        this.output.writeByte((byte)0);
        // One byte is skipped after the last single byte, leaving padding before the string
        // fields.
        this.output.skip(1);
        this.table.getClass();
        // Five writeEnd calls follow, each ending in a 4-byte zero.
        this.writeEnd();
        this.table.getClass();
        this.writeEnd();
        this.table.getClass();
        this.writeEnd();
        this.table.getClass();
        this.writeEnd();
        this.table.getClass();
        this.writeEnd();
        this.table.getClass();
        this.table.getClass();
        this.table.getClass();
        // Three optional fields follow. Each one writes a 2-byte marker, plus writeEnd's output
        // when the marker is 1.
        this.writeOptional();
        this.table.getClass();
        this.writeOptional();
        this.table.getClass();
        this.writeOptional();
        // A trailing zero byte precedes finish, which completes the record.
        this.output.writeByte((byte)0);
        this.output.finish();
    }
    
    public TableWriter(final ByteOutput output) {
        this.output = output;
    }
    
    public final void writeEnd() {
        if (!StringUtil.isEmpty(null)) {
            throw null;
        }
        this.output.write(0, 4);
    }
    
    /**
     * When the string test fails, writes a 2-byte 1 followed by writeEnd. Otherwise it writes a
     * 2-byte 0.
     */
    public final void writeOptional() {
        if (!StringUtil.isEmpty(null)) {
            this.output.write(1, 2);
            this.writeEnd();
        }
        else {
            this.output.write(0, 2);
        }
    }
}
