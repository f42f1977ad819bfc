package emfrecords;

import app.graphics.RgbColor;
import render.emf.EmfWriter;

/** A LOGBRUSH: its style (0 solid, 1 null), color and hatch. */
public final class LogBrush {
    public int style;
    public RgbColor color;

    public LogBrush(int style, RgbColor color) {
        this.style = style;
        this.color = color;
    }

    /** The style, the color as red, green, blue and a zero byte, and no hatch. */
    public void write(EmfWriter writer) {
        // The brush takes 12 bytes: the style int, the four color bytes and the hatch int.
        writer.writeInt(this.style);
        writer.write(this.color.red());
        writer.write(this.color.green());
        writer.write(this.color.blue());
        // The fourth byte of the color is reserved and kept zero.
        writer.write(0);
        // The hatch is not used by the solid and null styles.
        writer.writeInt(0);
    }
}
