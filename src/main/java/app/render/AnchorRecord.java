/*
 * Builds fixed-size records whose type code, length and preset bytes are chosen by the
 * constructor, and fills an anchor position into bytes 4 to 19 from a cell layout.
 * writeAnchorPosition writes two ints at bytes 4 and 8. These come from one of three sources: the
 * raw size, the size relative to the page in thousandths, or the layout's offsets. It then writes
 * two extent ints at bytes 12 and 16, laying out the owning system once when an extent is missing.
 */
package app.render;

import app.core.StringUtil;
import app.util.ByteUtil;

public final class AnchorRecord extends SizedRecord {

    public AnchorRecord(int kind) {
        super();
        // Kind 2 is the only case here that allocates data, 20 bytes. Kind 3 and any other kind
        // set only the type code.
        switch(kind) {
            case 2:
                type = 256;
                length = 20;
                data = new byte[length];
                break;
            case 3:
                type = 2169;
                break;
            default:
                type = 2152;
        }

    }

    /**
     * Needs data of at least 20 bytes, as the kind-2 and boolean constructors allocate; a shorter
     * array makes System.arraycopy throw.
     */
    public final void writeAnchorPosition(SizedCellLayout cellLayout) {
        if (cellLayout.layoutType == 3 && (cellLayout.hasStartAnchor() || cellLayout.hasEndAnchor())) {
            int width = cellLayout.right - cellLayout.left;
            int height = cellLayout.bottom - cellLayout.top;
            System.arraycopy(ByteUtil.intToBytes(width), 0, data, 4, 4);
            System.arraycopy(ByteUtil.intToBytes(height), 0, data, 8, 4);
        } else {
            AnchorGuide guide;
            // owner2 is cast before the null test, so for layout type 4 with an anchor it must be
            // an AnchorGuide or null.
            if (cellLayout.layoutType == 4 && (cellLayout.hasStartAnchor() || cellLayout.hasEndAnchor()) && (guide = (AnchorGuide) cellLayout.owner2) != null) {
                int width = cellLayout.right - cellLayout.left;
                int height = cellLayout.bottom - cellLayout.top;
                // Size and page are scaled by the same extent over 4000, so when the extent is
                // non-zero the ratio below is in effect width*1000/maxWidth. For example, width
                // 2000 on a maxWidth of 8000 gives 250 after adding 0.5 and truncating.
                float scaledWidth = (float)width * guide.layout.contextFactory.getExtent(true) / 4000.0F;
                float scaledHeight = (float)height * guide.layout.contextFactory.getExtent(false) / 4000.0F;
                int pageSize = guide.layout.chainFactory.maxWidth;
                float scaledPageWidth = (float)pageSize * guide.layout.contextFactory.getExtent(true) / 4000.0F;
                pageSize = guide.layout.chainFactory.maxHeight;
                float scaledPageHeight = (float)pageSize * guide.layout.contextFactory.getExtent(false) / 4000.0F;
                // Size relative to the page, in thousandths
                int relativeX = (int)(scaledWidth * 1000.0F / scaledPageWidth + 0.5D);
                int relativeY = (int)(scaledHeight * 1000.0F / scaledPageHeight + 0.5D);
                int swap;

                // Rotation 0 maps (x, y) to (-y, x), 1 maps it to (-y, -x), 2 keeps both, 3
                // negates y, and any other value zeroes both. With x 250 and y 100, rotation 0
                // gives x -100 and y 250.
                switch(guide.rotation) {
                    case 0:
                        swap = -relativeY;
                        relativeY = relativeX;
                        relativeX = swap;
                        break;
                    case 1:
                        relativeX = -relativeX;
                        swap = -relativeY;
                        relativeY = relativeX;
                        relativeX = swap;
                        break;
                    case 2:
                        break;
                    case 3:
                        relativeY = -relativeY;
                        break;
                    default:
                        relativeX = 0;
                        relativeY = 0;
                }

                // Unlike the other branches, the Y value goes to byte 4 and the X value to byte 8.
                System.arraycopy(ByteUtil.intToBytes(relativeY), 0, data, 4, 4);
                System.arraycopy(ByteUtil.intToBytes(relativeX), 0, data, 8, 4);
            } else {
                System.arraycopy(ByteUtil.intToBytes(cellLayout.offsetX), 0, data, 4, 4);
                System.arraycopy(ByteUtil.intToBytes(cellLayout.offsetY), 0, data, 8, 4);
            }
        }

        // A zero extentX writes single bytes at 12 and 16 and leaves the rest of bytes 12 to 19 as
        // they were.
        if (cellLayout.extentX == 0) {
            data[12] = 25;
            data[16] = 23;
        } else {
            // With extentX non-zero here, a zero extentY lays out the owning system before the
            // extents are copied. The invalidated flag set afterward stops a second run for the
            // same system.
            if (cellLayout.extentX == 0 || cellLayout.extentY == 0) {
                LayoutSystem system = cellLayout.owner;
                if (!system.invalidated) {
                    // Depth 1 always uses the new format and depth 2 the legacy one; other depths
                    // choose by whether the root widget's host is extended.
                    if (system.depth == 1 || system.depth != 2 && system.rootWidget.host.isExtended()) {
                        StringUtil.layoutNewFormat(system);
                    } else {
                        StringUtil.layoutLegacyFormat(system);
                    }

                    system.invalidated = true;
                }
            }

            System.arraycopy(ByteUtil.intToBytes(cellLayout.extentX), 0, data, 12, 4);
            System.arraycopy(ByteUtil.intToBytes(cellLayout.extentY), 0, data, 16, 4);
        }
    }

    /**
     * Allocates 20 bytes with byte 2 set to 2, and byte 0 set to 5 when flag is true or 2
     * otherwise.
     */
    public AnchorRecord(boolean flag) {
        type = 4175;
        length = 20;
        data = new byte[20];
        if (flag) {
            data[0] = 5;
        } else {
            data[0] = 2;
        }

        data[2] = 2;
    }
}
