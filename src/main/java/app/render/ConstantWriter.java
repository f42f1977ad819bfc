/*
 * Writes a preset status into the cell that a store holds at a given index, acting as a
 * ValueFilter whose test answers false when the entry there is not of type 5. Each constructor
 * fixes one mode: a bare status; status 2 plus a trackChange on the cursor's frame when that frame
 * is tracking changes; or status 2 with an Integer stored under value type 6.
 */
package app.render;

public final class ConstantWriter implements ValueFilter {
    public final CellValue3 buffer = new CellValue3();
    public final ScriptCursor context;
    public final Object data;
    public final boolean hasValue;
    public final boolean needsFlush;
    public final int tag;
    public final byte type;

    @Override // app.render.ValueFilter
    public final boolean test(AbstractStore source, int endIndex) {
        // The writer's one buffer is handed to readRange on every call.
        CellValue3 entry = source.readRange(endIndex, this.buffer);
        if (entry.type != 5) {
            return false;
        }
        Cell2 cell = (Cell2) entry.value;
        if (this.hasValue) {
            cell.setStatus(this.type);
            cell.valueType = this.tag;
            cell.value = this.data;
            if (!this.needsFlush) {
                return true;
            }
        } else if (this.needsFlush) {
            cell.setStatus(this.type);
        } else {
            cell.setStatus(this.type);
            return true;
        }
        // Reached only when needsFlush is set, which only the cursor constructor allows and only
        // for a non-null cursor, so context is non-null here.
        ScriptCursor context = this.context;
        context.frame.trackChange(context.baseIndex, cell);
        return true;
    }

    public ConstantWriter(int type) {
        this.type = (byte) type;
        this.hasValue = false;
        this.tag = 0;
        this.data = null;
        this.context = null;
        this.needsFlush = false;
    }

    public ConstantWriter(ScriptCursor ctx) {
        this.type = (byte) 2;
        this.hasValue = false;
        this.tag = 0;
        this.data = null;
        this.context = ctx;
        if (ctx != null && ctx.frame.trackingChanges) {
            this.needsFlush = true;
            return;
        }
        this.needsFlush = false;
    }

    public ConstantWriter(Integer data) {
        this.type = (byte) 2;
        this.hasValue = true;
        this.tag = 6;
        this.data = data;
        this.context = null;
        this.needsFlush = false;
    }
}
