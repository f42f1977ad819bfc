package app.series;

import app.render.ValueSequence;

/** data.ValueList under the name GridCursor builds its row cursors' rows with. */
public final class SecurityUtils extends data.ValueList {
    public SecurityUtils(int kind, ValueSequence[] rows) {
        super(kind, rows);
    }
}
