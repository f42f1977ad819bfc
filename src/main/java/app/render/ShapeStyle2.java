/*
 * Holds a shape's style values (label, mode, dash list, alpha, flags, two colors, opacity and two
 * cursors) along with the owning document and a tag. copyFrom takes another instance's values and
 * duplicates the list, colors and cursors into new objects; owner and tag are never copied.
 */
package app.render;

import java.util.ArrayList;

public final class ShapeStyle2 {
    public String label;
    public int mode;
    public ArrayList dashes;

    public int alpha;
    public int flags;

    public ColorValue fillPath, strokePath;
    public int opacity;

    public Cursor2 strokePaint, fillPaint;

    public ShapeStyle2(TextDocument doc, Object parent) {
        this.owner = doc;
        this.tag = parent;
        // A new style starts with opacity 14.
        this.opacity = 14;
    }

    public TextDocument owner;

    public Object tag;

    /**
     * A non-null source label is copied and ends the copy at once, leaving every other field as it
     * was. Source fields that are null leave the matching target fields unchanged rather than
     * clearing them.
     */
    public final void copyFrom(ShapeStyle2 vx) {
        if ((this.label = vx.label) != null)
            return;

        this.mode = vx.mode;
        if (vx.dashes != null) {
            this.dashes = new ArrayList<>();
            this.dashes.addAll(vx.dashes);
        }

        this.alpha = vx.alpha;
        this.flags = vx.flags;
        if (vx.fillPath != null) {
            this.fillPath = new ColorValue(true);
            this.fillPath.assign(vx.fillPath);
        }
        if (vx.strokePath != null) {
            this.strokePath = new ColorValue(true);
            this.strokePath.assign(vx.strokePath);
        }
        this.opacity = vx.opacity;

        if (vx.strokePaint != null) {
            this.strokePaint = new Cursor2();
            this.strokePaint.index = vx.strokePaint.index;
            this.strokePaint.end = vx.strokePaint.end;
            this.strokePaint.start = vx.strokePaint.start;
        }
        if (vx.fillPaint != null) {
            this.fillPaint = new Cursor2();
            this.fillPaint.index = vx.fillPaint.index;
            this.fillPaint.end = vx.fillPaint.end;
            this.fillPaint.start = vx.fillPaint.start;
        }
    }
}
