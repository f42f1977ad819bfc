/*
 * Contract for items with opacity, a settable fill colour and settable bounds held as a
 * ColorValue.
 */
package app.render;

public interface Fillable
{
    public abstract float getOpacity();
    public abstract Color2 getFill();
    public abstract ColorValue getBounds();
    public abstract void setBounds(ColorValue colorvalue);
    public abstract void setFillBrush(Color2 color2);
}
