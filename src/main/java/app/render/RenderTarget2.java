/*
 * Contract for a style target whose state flags, paint font and brush colour can be set, and whose
 * style is read back as a RenderTarget3.
 */
package app.render;

import app.ui.StyleTarget;

public interface RenderTarget2 extends StyleTarget
{
    public abstract void setLocked(boolean flag);
    public abstract void setVisible(boolean flag);
    public abstract RenderTarget3 getStyle();
    public abstract void setEnabled(boolean flag);
    public abstract void setSelected(boolean flag);
    public abstract void setPaintInfo(app.geometry.SizedFont font);
    public abstract void setBrush(Color2 color2);
}
