/*
 * Builds small fixed-layout records from the shared SizedRecord fields type, length and data. One
 * constructor writes a 4-byte record from an index and an export flag. Another packs a chart
 * group's pie offsets into a bitmask. A third sets only the type, chosen from a geometry code.
 * toCode maps type numbers to codes, and writeString appends a length-prefixed string at a
 * caller-held offset.
 */
package app.render;

import java.util.ArrayList;
import java.util.Iterator;
import app.util.ByteUtil;
import app.util.ListUtil;

public final class SimpleRecord extends SizedRecord {
    /**
     * Offsets 0-1 take i. Byte 2 becomes 1 when noExport is set and 2 otherwise.
     */
    public SimpleRecord(int i, boolean noExport) {
        this.type = (short) 4163;
        this.length = (short) 4;
        this.data = new byte[4];
        if (noExport) {
            byte[] bArr2 = this.data;
            bArr2[2] = (byte) (bArr2[2] | 1);
        } else {
            this.data[2] = 2;
        }
        byte[] bb4 = ByteUtil.intToBytes(i);
        System.arraycopy(bb4, 0, this.data, 0, 2);
    }

    public SimpleRecord(ChartGroup properties) {
        this.type = (short) 4199;
        MapContext lsb = null;
        // The group must appear in its owner's horizontalChain, because lsb is read without a null
        // check.
        Iterator it = ((LayoutSystem) properties.container.owner).horizontalChain.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            MapContext temp = (MapContext) it.next();
            if (temp.group == properties) {
                lsb = temp;
                break;
            }
        }
        int maxLevel = lsb.getSize();
        // One bit is used per level, rounded up to whole bytes, plus 6 more bytes. For maxLevel
        // 10, len is 2 and the record is 8 bytes long.
        int len = (int) Math.ceil(((double) maxLevel) / 8.0d);
        this.length = (short) (len + 6);
        this.data = new byte[this.length];
        byte[] bb0 = ByteUtil.intToBytes(maxLevel);
        System.arraycopy(bb0, 0, this.data, 0, 2);
        int levelIndex = properties.pieOffsets.length - 1;
        int flag = 8;
        // bit masks are filled from the last byte backwards
        for (int j = len + 2 - 1; j > 1; j--) {
            ArrayList al = new ArrayList();
            while (levelIndex >= 0) {
                int bit = (maxLevel - properties.pieOffsets[levelIndex]) - 1;
                if (bit >= flag) {
                    break;
                }
                int t = bit % 8;
                ListUtil.addAndGetIndex((int) Math.pow(2.0d, t), al);
                levelIndex--;
            }
            int bytev = 0;
            for (int i = 0; i < al.size(); i++) {
                bytev |= ((Integer) al.get(i)).intValue();
            }
            byte[] onebyte = ByteUtil.intToBytes(bytev);
            System.arraycopy(onebyte, 0, this.data, j, 1);
            flag += 8;
        }
    }

    /**
     * Maps types 0-5, 7 and 8 to the codes shown; type 6 and any other value give 0.
     */
    public static byte toCode(int type) {
        switch (type) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
                return 5;
            case 3:
                return 7;
            case 4:
                return 6;
            case 5:
                return 8;
            case 7:
                return 2;
            case 8:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * index[0] is an in/out cursor. The method writes a 2-byte length, a byte 1 and the two-byte
     * characters, then moves the cursor on through BoundsMath.computeLength. data must already
     * have room for all of it.
     */
    public final void writeString(String text, int[] index) {
        byte[] len = ByteUtil.intToBytes(text.length());
        System.arraycopy(len, 0, this.data, index[0], 2);
        int i = index[0] + 2;
        index[0] = i;
        byte[] bArr = this.data;
        index[0] = i + 1;
        bArr[i] = 1;
        System.arraycopy(ByteCodec.unicode().encode(text), 0, this.data, index[0], text.length() * 2);
        int[] iArr = index;
        iArr[0] = measure.BoundsMath.computeLength(text, 2, iArr[0]);
    }

    /**
     * Only the type is set; length and data are left for the caller to fill.
     */
    public SimpleRecord(int geoType) {
        this.type = (short) 2204;
        if (geoType == 3) {
            this.type = (short) 2151;
        } else if (geoType == 5) {
            this.type = (short) 433;
        }
    }
}
