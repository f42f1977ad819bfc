/*
 * Builds and writes a series-values record. The constructor picks the record type, setData3 and
 * reset build the stored payload, and the static writeValues streams a record straight from a
 * formula value. Formula bytes always start 6 bytes into the body.
 */
package app.render;

public final class SeriesValuesRecord extends SizedRecord
{
    public SeriesValuesRecord(int type)
    {
        // Input 2 gives type 10 with zero length; any other input gives 4177 and leaves length as
        // it was.
        switch (type)
        {
            case 2:
                this.type = 10;
                this.length = 0;
                break;
                
            default:
                this.type = 4177;
                break;
        }
    }

    /**
     * Null gives the same 8-byte payload as reset; otherwise byte 1 is 2, the formula is copied
     * from offset 6 and length is the formula size plus 6.
     */
    public final void setData3(byte[] data)
    {
        byte[] data2 = null;
        if (data == null)
        {
            this.length = 8;
            this.data = new byte[8];
            this.data[1] = 1;
            return;
        }
        this.length = (short)(data.length + 6);
        data2 = new byte[this.length];
        this.data = data2;

        data2[1] = 2;
        System.arraycopy(data, 0, data2, 6, data.length);
    }

    public final void reset()
    {
        this.length = 8;
        this.data = new byte[8];
        this.data[1] = 1;
    }

    /**
     * Writes the record id, a length, the value byte, a kind byte and the body. A kind-1 formula
     * writes its bytes, kind 2 and null write an empty 8-byte body, and any other kind throws.
     */
    public static void writeValues(byte value, FormulaValue2 formula, TaggedWrapper s)
    {
        s.writeTruncatedShort(0x1051);
        if (formula == null)
        {
            s.writeTruncatedShort(8);
            s.writeByte(value);
            // With no formula, the second byte is 0 only when value is 2.
            if (value != 2)
            {
	            s.writeByte((byte)1);
            }
            else
            {
	            s.writeByte((byte)0);
            }
            s.writeTruncatedShort(0);
            s.writeInt(0);
        }
        else
        {
            int kind = formula.getKind();
            if (kind != 1)
            {
                if (kind != 2)
                {
                    throw new WorkbookException("Invalid ASeries values/xvalues/bubble sizes.", 6);
                }
                s.writeTruncatedShort(8);
                s.writeByte(value);
                s.writeByte((byte)1);
                s.writeTruncatedShort(0);
                s.writeInt(0);
            }
            else
            {
                byte[] data = formula.formulaBytes;
                // The length counts 6 bytes before the formula.
                s.writeShort((short)(data.length + 6));
                s.writeByte(value);
                s.writeByte((byte)2);
                // Value 1 writes this zero gap as two short writes instead of one int write.
                if (value == 1)
                {
                    s.writeTruncatedShort(0);
                    s.writeShort((short)0);
                }
                else
                {
                    s.writeInt(0);
                }
                s.writeRaw(data);
            }
        }
    }
}
