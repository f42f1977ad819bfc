/*
 * Record of type 215 that writes a list of offsets relative to the writer position at the moment
 * of writing. With offsets, it writes the type, a length of two bytes per offset, the first offset
 * as a four-byte distance back from the start, then differences from the previous offset as
 * unsigned shorts. With none, it writes the type, length 4 and a zero int.
 */
package app.render;

import app.util.ByteUtil;
import java.util.ArrayList;

public final class OffsetTable2 extends SizedRecord
{
    public long baseOffset;
    public ArrayList offsets;

    public void writeTo(TaggedWrapper binarywriter)
    {
        // Captured before anything is written, so the first entry measures from this record's own
        // start.
        baseOffset = binarywriter.size();
        if (offsets.size() > 0)
        {
            // Cast to short, so lists of 16384 or more entries wrap the length negative.
            length = (short)(offsets.size() * 2);
            binarywriter.writeShort(type);
            binarywriter.writeShort(length);
            for (int i = 0; i < offsets.size(); i++)
            {
                long l = ((Long)offsets.get(i)).longValue();
                if (i == 0)
                {
                    // Example: base 1000 and first offset 600 write 400.
                    binarywriter.writeRaw(ByteUtil.intToBytes((int)((baseOffset & 0xffffffffL) - (l & 0xffffffffL))));
                } else
                if (i > 1)
                {
                    binarywriter.writeUnsignedShort((int)((l & 0xffffffffL) - (((Long)offsets.get(i - 1)).longValue() & 0xffffffffL)));
                }
            }

        } else
        {
            binarywriter.writeShort(type);
            binarywriter.writeTruncatedShort(4);
            binarywriter.writeInt(0);
        }
    }

    public OffsetTable2()
    {
        baseOffset = 0L;
        type = 215;
    }
}
