/*
 * Tracks the drawing state of one content writer: a mutable bounds box, a graphics state object
 * and an entry table. The constructor fills that table either with default paint, stroke and font
 * entries or with null placeholders. saveState pushes the bounds and then the graphics state onto
 * savedStates and carries on with copies of both, so edits such as setSize reach only the copies.
 * Whatever pops the stack must take the graphics state first and the bounds second.
 */
package pdf;

import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.Size;
import app.render.Color2;
import tasks.TaskHandle;
import java.util.HashMap;
import java.util.Stack;

/**
 * Holds the current bounds, graphics state and entry table of a content
 * writer, with a stack for saving the bounds and graphics state.
 */
public final class ContentWriter {

    /** Owner passed to the constructor. */
    public final PointF document;

    /** Saved bounds and graphics states, pushed in pairs. */
    public final Stack savedStates;

    /** Current graphics state. */
    public FormulaException graphicsState;

    /** Current bounds; starts at 1024 × 1024. */
    public Bounds bounds;

    /** Paint, stroke and font entries. */
    public final AttributeReader commands;

    /** Map created only for an empty owner; null otherwise. */
    public final HashMap fontMap;

    public FloatPoint lastPoint;

    public TaskHandle task;

    /**
     * An empty owner gets the default paints, strokes and fonts; any other
     * owner gets one null entry per item it counts.
     */
    public ContentWriter(final PointF owner) {
        this.task = null;
        this.document = owner;
        graphicsState = new FormulaException(this);
        bounds = new Bounds(0.0f, 0.0f, 1024.0f, 1024.0f);
        savedStates = new Stack();

        // An empty owner takes the default branch. The return keeps the final fields commands and
        // fontMap from being assigned a second time below.
        if (owner.isEmpty()) {
            commands = new AttributeReader(true);
            addPaint(Color2.white());
            addPaint(Color2.black());
            addPaint(Color2.fromRgb(128, 128, 128));
            addPaint(Color2.fromRgb(64, 64, 64));
            addPaint(Color2.black());
            addPaint(new Color2());
            addStroke(Color2.white());
            addStroke(Color2.black());
            addStroke(new Color2());
            addStroke(new Color2());
            addFont("MS Sans Serif");
            addFont("Courier");
            addFont("MS Sans Serif");
            addFont("Tahoma");
            addFont("MS Sans Serif");
            commands.insert(new GlyphTable());
            addFont("MS Sans Serif");
            addFont("MS Sans Serif");
            commands.insert(new LongObject());
            commands.insert(new LongObject());
            fontMap = new HashMap();
            return;
        }

        fontMap = null;
        commands = new AttributeReader(false);
        // This inserts one null entry per counted item. i is compared as an unsigned 32-bit value,
        // and owner.isEmpty() is already false here, so the bound is always size.count. A count of
        // 3 inserts three nulls; a count of zero or below inserts none.
        long i = 0L;
        while ((i & 4294967295L) < (long) (owner.isEmpty() ? 0 : owner.size.count)) {
            commands.insert(null);
            i++;
        }
    }

    /** Pushes the current bounds and graphics state and continues with copies of them. */
    public final void saveState() {
        savedStates.push(bounds);
        // A new Bounds is made because setSize changes the current box in place; without the copy,
        // that change would also alter the pushed box.
        bounds = new Bounds(bounds.x, bounds.y, bounds.width, bounds.height);
        savedStates.push(graphicsState);
        graphicsState = graphicsState.duplicate();
    }

    /** Adds a paint entry for the given colour. */
    public final void addPaint(final Color2 paintColor) {

        OperatorParser paintCommand = new OperatorParser();
        // An empty colour gives an entry with state 1 and no colour. Any other colour is stored,
        // and state keeps its initial value.
        if (paintColor.empty) {
            paintCommand.state = 1;
        } else {
            paintCommand.color = paintColor;
        }
        commands.insert(paintCommand);
    }

    /** Adds a font entry with the given face name. */
    public final void addFont(final String name) {

        FontSettings font = new FontSettings();
        font.fontName = name;
        commands.insert(font);
    }

    /** Sets the width and height of the current bounds. */
    public final void setSize(final Size pageSize) {
        Bounds box = this.bounds;
        box.width = pageSize.width;
        box.height = pageSize.height;
    }

    /** Adds a stroke entry for the given colour. */
    public final void addStroke(final Color2 strokeColor) {

        ContentMarker stroke = new ContentMarker();
        // An empty colour gives style 5, and update() is called after the style is set. Otherwise
        // only the colour is stored.
        if (strokeColor.empty) {
            stroke.style = 5;
            stroke.update();
        } else {
            stroke.color = strokeColor;
        }
        commands.insert(stroke);
    }
}
