/*
 * Tracks a drawing object's flag bits and the layer and effect objects attached to it. release
 * clears bits and, on the finalize path, releases the attached objects that the given bits select.
 */
package app.render;

import app.chart3.AxisLayout;
import drawing.ChartBase;

public final class DrawingState implements ChartBase {
    public int flags = 0;
    public int mask = 0;
    public final TextDocument owner;
    public FormulaTextBuilder layer;
    public FormulaTextBuilder pendingLayer;
    public int dirtyFlags;
    public ScriptCursor fillEffect;
    public ScriptCursor lineEffect;

    public DrawingState(TextDocument t) {
        this.owner = t;
    }

    @Override
    public final void setFlags(int flags, int flags2) {
        // flags is replaced, but mask ORs in each new set: setFlags(1, x) then setFlags(2, x)
        // leaves flags 2 and mask 3. dirtyFlags becomes 2 on every call.
        this.flags = flags;
        this.mask |= flags;
        this.dirtyFlags = 2;
    }

    @Override
    public final void release(int flags, boolean isFinalize) {
        if (isFinalize) {
            if (AxisLayout.sharesLowBits(flags, 2097153)) {
                if (this.layer != null) {
                    this.layer.release();
                    this.layer = null;
                }

                if (this.pendingLayer != null) {
                    this.pendingLayer.release();
                    this.pendingLayer = null;
                }
            }

            AxisLayout.sharesLowBits(flags, 4194305);
            if (AxisLayout.sharesLowBits(flags, 8388609)) {
                if (this.fillEffect != null) {
                    this.fillEffect.release();
                    this.fillEffect = null;
                }
            }

            // ~0xfffff keeps bits 20 and up, so this tests bits 24 and 25 of flags; e.g. 0x1000000
            // releases lineEffect.
            if ((~0xfffff & flags & 0x3000000) != 0) {
                if (this.lineEffect != null) {
                    this.lineEffect.release();
                    this.lineEffect = null;
                }
            }
        }

        // Runs on both paths: the given bits are cleared from flags and mask is reset to that
        // result, e.g. flags 6 with release(2, false) leaves both at 4.
        this.mask = this.flags = ~flags & this.flags;
    }
}
