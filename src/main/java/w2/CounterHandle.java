// Moved out of the app's own code by the shrinker: a drawing's shape-id counter (the block descriptor of its
// level, starting at the row before the drawing's range) and the stream it belongs to.
package w2;

import app.render.BlockDescriptor;
import app.render.RecordList3;
import app.render.SourceStream;

public final class CounterHandle {
    public final Object descriptor;
    public final Object stream;

    public CounterHandle(RecordList3 list, SourceStream stream, int id, int row) {
        this.descriptor = new BlockDescriptor(id, row);
        this.stream = stream;
    }
}
