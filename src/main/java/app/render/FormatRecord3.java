/*
 * Creates three kinds of binary record: an empty one whose type depends on the begin type, one
 * with a header area followed by raw bytes, and a 20-byte record carrying a 16-byte id.
 */
package app.render;

import app.bytes.ByteWriter;

public final class FormatRecord3 extends BinaryRecord2 {
    public FormatRecord3(int beginType, int epType)
    {


        switch(beginType)
        {
            case 6:
                this.recordType = 39;
                break;
            default:
                this.recordType = 64;
                break;
        }
    }

    public FormatRecord3(FormatEntry record)
    {
        this.recordType = 426;

        // writeArea fills the header from offset 0, and the entry's bytes follow after the first
        // 17.
        this.data = new byte[17 + record.bytes.length];

        ByteWriter.writeArea(0, record.header, this.data);

        System.arraycopy(record.bytes, 0, this.data, 17, record.bytes.length);
    }


    public FormatRecord3(byte[] rid)
    {
        this.recordType = 1146;
        this.data = new byte[20];



        // rid needs at least 16 bytes; bytes 0-3 of the record stay zero.
        System.arraycopy(rid, 0, this.data, 4, 16);




    }

}
