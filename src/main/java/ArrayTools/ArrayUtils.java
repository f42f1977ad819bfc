package ArrayTools;

import app.render.Color2;
import app.render.FormatSettings;
import app.render.ShapeStateHolder;
import app.render.SheetShape;
import app.render.TableExporter;

/**
 * Hooks a shape's fill and line state (CellState.ensureRowState / ensureColState) to the shape's
 * drawing properties (the OPT table of its builder, as read from the file): a new state starts as
 * what that table holds, since ElementStreamWriter rewrites the table's fill (384..447) and line
 * (448..511) entries from the state.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** The fill: 447 bit 4 off = no fill; a solid colour in 385 (fill type 384 = 0), opacity 386. */
    public static void registerRowState(SheetShape shape, ShapeStateHolder fill) {
        TableExporter options = shape.builder == null ? null : shape.builder.firstSection;
        // Only a state still at type 0 is filled in; a type already chosen is kept, and a shape
        // without a builder table is left alone.
        if (options == null || fill.getType() != 0) {
            return;
        }
        // The flag defaults to on, so a table with no 447 entry keeps its fill.
        if (!options.getFlag(447, 4, true)) {
            fill.setType(1);
            return;
        }
        // Only fill type 0 takes a colour; any other type leaves the state at type 0.
        if (options.getInt(384, 0) == 0) {
            Color2 color = options.getColor(385, null);
            if (color != null) {
                fill.setType(2);
                fill.getSolidFill().applyPath(color);
                if (options.getEntry(386) != null) {
                    // The stored value is one minus the opacity: 0.25 in 386 stores 0.75. With no
                    // 386 entry it is not set.
                    fill.getSolidFill().setWidth(1.0 - options.getFloat(386, 1.0F));
                }
            }
        }
    }

    /** The line: 511 bit 3 off = no line; colour 448, opacity 449, width 459 (EMU). */
    public static void registerColState(SheetShape shape, FormatSettings line) {
        TableExporter options = shape.builder == null ? null : shape.builder.firstSection;
        if (options == null || line.getType() != 0) {
            return;
        }
        // The flag defaults to on, so a table with no 511 entry keeps its line.
        if (!options.getFlag(511, 3, true)) {
            line.setType(1);
            return;
        }
        Color2 color = options.getColor(448, null);
        if (color != null) {
            line.setType(2);
            line.getSolidFill().applyPath(color);
            if (options.getEntry(449) != null) {
                line.getSolidFill().setWidth(1.0 - options.getFloat(449, 1.0F));
            }
        }
        if (options.getEntry(459) != null) {
            // 9525 EMU is 0.75 pt at 12700 to the point. The width is read even when no colour was
            // found.
            line.widthEmu = options.getInt(459, 9525);
            line.markModified(0);
        }
    }
}
