package app.draw;

import app.geometry.FloatPoint;
import app.geometry.IntSize;
import app.geometry.Size;
import app.geometry.TextOptions;
import app.render.AbstractCanvas;
import app.render.Color2;

import java.util.ArrayList;

/**
 * The column width conversions of units.ChartDrawUtils, under the name these callers use, and
 * colour copies.
 */
public final class ChartDrawUtils extends units.ChartDrawUtils {

    /** A copy of the colour, which is held by value. */
    public static Color2 cloneValue(Color2 color) {
        return color.copy();
    }

    /** Adds a plotted point to points and its category index to indexes, at the same position. */
    public static void addPoint(FloatPoint point, ArrayList points, ArrayList indexes, int index) {
        points.add(point);
        indexes.add(Integer.valueOf(index));
    }

    /** The size of text in the font, on one line and unrotated, rounded to whole units. */
    public static IntSize measureText(app.geometry.Color2 font, AbstractCanvas canvas, String text) {
        Size size = canvas.measureText(text, font);
        return new IntSize((int) (size.width + 0.5F), (int) (size.height + 0.5F));
    }

    /**
     * The box a label takes: the text laid out in the font within max (align and justify as in
     * TextOptions, 1 centred), then turned by rotation degrees, which gives the bounding box of the
     * turned rectangle. For example a 40 by 10 label at 90 degrees takes 10 by 40.
     */
    public static IntSize measureText(AbstractCanvas canvas, String text, int rotation, app.geometry.Color2 font, Size max,
            int align, int justify) {
        TextOptions options = new TextOptions(TextOptions.defaults());
        options.align = align;
        options.justify = justify;
        Size size = canvas.getTextBoundsIn(text, font, max, options);
        double angle = Math.toRadians(rotation);
        double cos = Math.abs(Math.cos(angle));
        double sin = Math.abs(Math.sin(angle));
        return new IntSize((int) (size.width * cos + size.height * sin + 0.5), (int) (size.width * sin + size.height * cos + 0.5));
    }
}
