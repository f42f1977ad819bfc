/*
 * Abstract base for an item written through an EmfWriter: the constructor keeps a point, a charset
 * name, a rectangle and an int array and sets index to zero, and each subclass writes itself in
 * write.
 */
package app.render;

import app.graphics.Point;
import app.graphics.Rectangle;
import render.emf.EmfWriter;

import java.io.UnsupportedEncodingException;

public abstract class TextWriter {

    public Object obj;

    public String charset;

    public int index;

    public Rectangle rect;

    public Object ns;

    public TextWriter(Point obj, String s, Rectangle rectangle, int[] ai) {
        this.obj = obj;
        charset = s;
        index = 0;
        rect = rectangle;
        ns = ai;
    }

    public abstract void write(EmfWriter writer) throws UnsupportedEncodingException;
}
