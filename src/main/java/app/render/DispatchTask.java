package app.render;

import app.chart2.PieChartRenderer;
import java.util.Iterator;

/** Record writer that picks its output by kind: kind 0 builds a ByteBlock
 *  from the source; any other kind writes record 0x0155, then the children
 *  of the ChildList source, then record 0x0156. Building a ByteBlock or a
 *  child writer ends in a NullPointerException. */
public final class DispatchTask extends ContentWriter {

    public final int kind;
    public Object source;

    public DispatchTask(int kind, ChildList source) {
        // Only a ChildList is accepted here, so kind 0 fails with a ClassCastException at the
        // PieChartRenderer cast unless source is reassigned first.
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final void writeBody() {
        switch (this.kind) {
            case 0:
                new ByteBlock((PieChartRenderer) source);
                throw null;
            default:
                BinaryRecord2.writeIntRecord(0x0155, this.buffer);
                Iterator it = ((ChildList) source).iterator();
                // Record 0x0156 is reached only when the list is empty; a first child ends in the
                // NullPointerException.
                if (it.hasNext()) {
                    EmptyHolder packet = (EmptyHolder) it.next();
                    new ChildDispatch(packet);
                    throw null;
                }
                BinaryRecord2.writeIntRecord(0x0156, this.buffer);
        }
    }
}
