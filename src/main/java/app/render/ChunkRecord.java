/*
 * Builds fixed-layout records, each made of a type code, a length and a data byte array filled
 * from chart settings. Each constructor sets up one record kind. Two-byte and eight-byte values
 * are converted with ByteUtil and copied into the data array at fixed offsets.
 */
package app.render;

import app.util.ByteUtil;

public final class ChunkRecord extends SizedRecord {

    public ChunkRecord(ChartConfig chartConfig) {
        type = (short) 4156;
        length = (short) 14;
        data = new byte[length];
        // Heights 0, 1 and 2 put 1, 2 and 3 in the first byte; any other height leaves it 0, the
        // new array's value.
        switch (chartConfig.height) {
            case 0:
                data[0] = 1;
                break;
            case 1:
                data[0] = 2;
                break;
            case 2:
                data[0] = 3;
                break;
        }
        // Font size and width go in bytes 2-3 and 4-5, and the scale takes bytes 6-13 as an
        // eight-byte double, which ends exactly at the 14-byte length.
        System.arraycopy(ByteUtil.intToShortBytes(chartConfig.fontSize), 0, data, 2, 2);
        System.arraycopy(ByteUtil.intToShortBytes(chartConfig.width), 0, data, 4, 2);
        System.arraycopy(ByteUtil.doubleToBytes(chartConfig.scale), 0, data, 6, 8);
    }

    public ChunkRecord(ChartGroup passes) {
        type = (short) 4193;
        length = (short) 22;
        data = new byte[length];
        switch (passes.type) {
            case 46:
                data[0] = 1;
                break;
            case 49:
                data[0] = 2;
                break;
        }
        // The second byte is 1 only for scale mode 4, and the switch below writes no value bytes
        // for that mode.
        if (passes.scaleMode == 4) {
            data[1] = 1;
        } else {
            data[1] = 0;
        }
        // The mode chooses where the scale value is written. For example, mode 0 with scaleValue
        // 12.7 truncates it to 12 and writes it as two bytes at 4-5. Mode 2 uses bytes 6-7, and
        // mode 1 keeps the full double at bytes 12-19.
        switch (passes.scaleMode) {
            case 0:
                data[2] = 0;
                System.arraycopy(ByteUtil.intToShortBytes((int) passes.scaleValue), 0, data, 4, 2);
                break;
            case 1:
                data[2] = 1;
                System.arraycopy(ByteUtil.doubleToBytes(passes.scaleValue), 0, data, 12, 8);
                break;
            case 2:
                data[2] = 2;
                System.arraycopy(ByteUtil.intToShortBytes((int) passes.scaleValue), 0, data, 6, 2);
                break;
            case 3:
                data[2] = 3;
                break;
        }
        // The label and mark intervals always take bytes 8-9 and 10-11, whatever the mode.
        System.arraycopy(ByteUtil.intToShortBytes(passes.labelInterval), 0, data, 8, 2);
        System.arraycopy(ByteUtil.intToShortBytes(passes.markInterval), 0, data, 10, 2);
    }

    /**
     * Only plotWidth picks the record type; plotHeight is never read. Only width 2 allocates a
     * data array here.
     */
    public ChunkRecord(int plotWidth, int plotHeight) {
        switch (plotWidth) {
            case 2:
                type = (short) 4170;
                length = (short) 2;
                data = new byte[length];
                break;
            case 3:
                type = (short) 2175;
                break;
            case 5:
                type = (short) 426;
                length = (short) 64;
                break;
            default:
                type = (short) 239;
        }
    }

    public ChunkRecord(int internalSift) {
        type = (short) 4157;
        length = (short) 2;
        data = new byte[length];
        // The value is written as two bytes at the start of the data.
        System.arraycopy(ByteUtil.intToShortBytes(internalSift), 0, data, 0, 2);
    }

}
