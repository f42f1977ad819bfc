/*
 * Groups small static helpers for scaling numbers, writing attribute pairs and concatenating
 * strings, and an event whose apply closes whatever Closeable it is handed.
 */
package app.render;

import app.event.ListenerSet;
import app.resource.Closeable;

public final class ExportHelper implements ListenerSet.Event
{

    public ExportHelper(int index, Closeable.Listener listener, boolean flag)
    {
        // the arguments are not used
    }

    @Override
    public void apply(Object closeable)
    {
        ((Closeable)closeable).close();
    }
    /**
     * For example, value 50, scale 2, reference 100 and margin 5 give 6.
     */
    public static double scaleAndOffset(double value, double scale, double referenceSize, double margin)
    {
        return value * scale / referenceSize + margin;
    }

    public static float scaleAndOffsetF(float value, float scale, float referenceSize, float margin)
    {
        return value * scale / referenceSize + margin;
    }

    public static void writePairs(ShapeVisitor v, String name1, String val1, String name2, String val2)
    {
        v.writeAttribute(name1, val1);
        v.writeAttribute(name2, val2);
        v.endElement();
    }

    public static void appendAll(StringBuilder sb, String p1, String p2, String p3, String p4)
    {
        sb.append(p1);
        sb.append(p2);
        sb.append(p3);
        sb.append(p4);
    }
}
