/*
 * Builds a record whose type, and for two constructor codes a fixed length and zeroed buffer,
 * depend on a constructor code. encodeSegments walks sorted cell runs once, turning them into
 * start/value pairs in which gaps and overlaps get a fill value. It then either returns one value
 * or writes the pairs into data.
 */
package app.render;

import app.util.ByteUtil;
import android.support.v4.media.d_2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class SegmentEncoder extends SizedRecord {
    public SegmentEncoder(int pType) {
        // Codes 1 and 3 set only the type and keep the inherited length and data; code 4 gets an
        // 8-byte buffer and any other code a 28-byte one.
        if (pType == 1) {
            type = (short) 4176;
            return;
        }
        if (pType != 3) {
            if (pType != 4) {
                type = (short) 4171;
                length = (short) 28;
                data = new byte[28];
                return;
            }
            type = (short) 517;
            length = (short) 8;
            data = new byte[8];
            return;
        }
        type = (short) 425;
    }

    public final int encodeSegments(ArrayList pUseAb, int pX, int pFillValue) {
        Collections.sort(pUseAb, new OrderComparator(1));
        ArrayList scintilla = new ArrayList();
        Collections.sort(pUseAb, new OrderComparator(1));
        // posHold is the end (row + column) of the text covered so far.
        int posHold = 0;
        for (Object element : pUseAb) {
            CellNode cellNode = (CellNode) element;
            // Example with fill 0 and pX 10: runs (row 0, column 3, style index 7) and (row 5,
            // column 2, no style) give (0,7), (3,0), (5,0), (7,0) and finally (10,0).
            if (cellNode.row >= posHold) {
                if (cellNode.row > posHold) {
                    IntRange irange = new IntRange();
                    irange.start = posHold;
                    irange.end = pFillValue;
                    app.chart3.AxisLayout.addAndGetIndex(irange, scintilla);
                }
                IntRange irange2 = new IntRange();
                irange2.start = cellNode.row;
                if (cellNode.style != null) {
                    irange2.end = cellNode.getOrCreateStyle().index;
                } else {
                    irange2.end = pFillValue;
                }
                app.chart3.AxisLayout.addAndGetIndex(irange2, scintilla);
            } else if (cellNode.row + cellNode.column > posHold) {
                IntRange irange = new IntRange();
                irange.start = posHold;
                irange.end = pFillValue;
                app.chart3.AxisLayout.addAndGetIndex(irange, scintilla);
            } else {
                continue;
            }
            posHold = cellNode.row + cellNode.column;
        }
        if (posHold < pX) {
            IntRange irange = new IntRange();
            irange.start = posHold;
            irange.end = pFillValue;
            app.chart3.AxisLayout.addAndGetIndex(irange, scintilla);
        }
        IntRange irange = new IntRange();
        irange.start = pX;
        irange.end = pFillValue;
        app.chart3.AxisLayout.addAndGetIndex(irange, scintilla);
        int mSize = scintilla.size();
        // Two entries mean one value spans everything up to pX, so that value is returned and data
        // is left unchanged.
        if (mSize == 2) {
            return ((IntRange) scintilla.get(0)).end;
        }
        // Two bytes of count plus four per entry, so the example's five entries give 22 bytes;
        // count, starts and ends are cast to short, so values beyond that range do not survive.
        this.length = (short) ((mSize * 4) + 2);
        this.data = new byte[this.length];
        System.arraycopy(ByteUtil.shortToBytes((short) mSize), 0, this.data, 0, 2);
        int csr = 2;
        Iterator it = scintilla.iterator();
        while (true) {
            int csr2 = csr;
            if (!it.hasNext()) {
                // -1 tells the caller that the table was written into data instead of being
                // reduced to one value.
                return -1;
            }
            IntRange irange3 = (IntRange) it.next();
            System.arraycopy(ByteUtil.shortToBytes((short) irange3.start), 0, this.data, csr2, 2);
            csr = d_2.e(csr2, 2, ByteUtil.shortToBytes((short) irange3.end), 0, this.data, 2, csr2, 4);
        }
    }
}
