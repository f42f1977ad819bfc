/*
 * Base record: a tag id that EmfWriter checks and writes, and a write method that emits an empty
 * body by default.
 */
package render.emf;

import java.io.IOException;
import java.util.logging.Logger;

public abstract class EmfRecord {
    public int tagId;

    static {
        Logger.getLogger("Render.Rendering.Emf");
    }

    public EmfRecord(int tagId) {
        this.tagId = tagId;
    }

    public int getTagId() {
        return this.tagId;
    }

    public void write(EmfWriter writer) throws IOException {
    }
}
