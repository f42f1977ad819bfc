/*
 * Contract for a style target that carries text formatting (font face and size, weight and
 * decoration, indent, line width and alignment) plus a label and a disposal step. onRelease
 * defaults to dispose, so implementations that do not override it clean up the same way through
 * either call.
 */
package app.render;

import app.ui.StyleTarget;

public interface TextTarget extends StyleTarget
{
    public abstract void setBold(boolean flag);
    public abstract DataFormat getFont();
    public abstract void setItalic(boolean flag);
    public abstract String getLabel();
    public abstract void setUnderline(boolean flag);
    public abstract void setSize(int i);
    public abstract void setName(String s);
    public abstract void setLineWidth(int i);
    public abstract void setIndent(int i);
    public abstract void setAlignment(int i);
    public abstract Canvas2 getStyle();
    public abstract void dispose();

    /** Releases the element; unless an element says otherwise, the same as dispose. */
    default void onRelease() {
        dispose();
    }
}
