/*
 * Keeps a byte buffer beside a picture decoded from it and a set of numeric layout and sum fields
 * with preset defaults; release and finalize both go through releaseBuffer.
 */
package app.render;

import app.geometry.ImageDecoder;
import app.chart.ChartBase;

public final class ResourceHolder2 implements ChartBase {
    public byte[] buffer;
    /** The picture decoded from buffer, made on first draw (GridLayoutUtils' picture marker) and reused. */
    public app.geometry.ImageDecoder image;
    public ImageDecoder owner = null;
    public double scale = 1.0;
    public boolean flagM = false;
    public boolean released = false;
    public double sumC;
    public double sumG;
    public double sumA;
    public double sumB;
    public double total;
    public int mode = 0;
    public boolean flagY = false;
    public double sumI;
    public double sumJ;
    public double sumH;
    public int wrapWidth = 7;
    public int align = 0;
    public int valign = 0;
    public double ratio = 1.0;

    /**
     * Bounds value to the range min to max: clamp(5, 0, 3) is 3 and clamp(-1, 0, 3) is 0.
     */
    public static double clamp(double value, double min, double max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    @Override
    public final void release() {
        releaseBuffer(true);
    }

    @Override
    public final void finalize() {
        releaseBuffer(false);
    }

    public final void releaseBuffer(boolean clearBuffer) {
        // Runs at most once, guarded by released; only release, passing true, drops the buffer
        // reference, while finalize just marks the holder released.
        if (!this.released) {
            if (!clearBuffer || this.buffer == null) {
                this.released = true;
                return;
            }
            this.buffer = null;
            this.released = true;
        }
    }
}
