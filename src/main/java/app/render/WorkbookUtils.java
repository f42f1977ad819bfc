/*
 * Collects static arithmetic and stream helpers, an event listener that does nothing, and a
 * Restorable.Creator that rebuilds a ToggleValue from a Bundle.
 */
package app.render;

import android.os.Bundle;

import app.io.ByteStream;

public final class WorkbookUtils implements media.Restorable.Creator, events.Emitter.Listener {
    /**
     * Takes v in degrees: v 60, d 10, div 2 and off 1 give 0.5 * 10 / 2 + 1 = 3.5.
     */
    public static double cosineScale(double v, double d, double div, double off) {
        return Math.cos(Math.toRadians(v)) * d / div + off;
    }

    /**
     * Stores v under anchor and returns dx unchanged.
     */
    public static Integer writeInteger(int v, collection.ColorTable<Integer, Integer> out, Integer anchor, int dx) {
        out.put(anchor, v);
        return dx;
    }

    public static void appendStrings(ShapeVisitor out, String a, String b, String c, String d) {
        out.writeText(a);
        out.writeText(b);
        out.writeText(c);
        out.writeText(d);
    }

    /**
     * The byte count from BinaryRecord2.writeVarint over src, plus dstLen, sets how many bytes of
     * dst are written, starting at dstOff.
     */
    public static void writeBytes(byte[] src, int srcOff, int len, int dstLen, ByteStream sink, byte[] dst, int dstOff) {
        int count = BinaryRecord2.writeVarint(src, srcOff, len);
        sink.write(dst, dstOff, count + dstLen);
    }

    public static void writeEmptyRecord(byte[] src, int srcOff, int len, int dstLen, ByteStream sink, byte[] dst, int dstOff) {
        writeBytes(src, srcOff, len, dstLen, sink, dst, dstOff);
    }

    public WorkbookUtils(int variant) {}

    public static double parseScaled(String s, double d, double off) {
        double v = NumberParser.parse(s);

        return v * d + off;
    }

    /**
     * Only a is made absolute: a -2, b 3, c 1 and d 1 give 2 * 3 + 1 + 1 = 8.
     */
    public static float absSum(float a, float b, float c, float d) {
        float v = Math.abs(a);
        return (v * b + c) + d;
    }

    @Override
    public void onEvent(events.Event event) {

    }

    @Override
    public media.Restorable createFromBundle(Bundle bundle) {
        // The bundle's type entry, read as -1 when absent, is checked against 3. The on state is
        // read only when the set flag is true; otherwise the no-argument ToggleValue constructor
        // is used.
        androidx.lifecycle.l0_2.checkArgument(bundle.getInt(media.BundledValue.KEY_TYPE, -1) == 3);

        media.ToggleValue value;
        if (bundle.getBoolean(media.ToggleValue.KEY_SET, false)) {
            value = new media.ToggleValue(bundle.getBoolean(media.ToggleValue.KEY_ON, false));
        } else {
            value = new media.ToggleValue();
        }
        return value;
    }
}
