/*
 * Writes the body of one part, chosen by kind. Kind 0 writes the DocumentWriter's trailer chunks,
 * framed by a count record and opening and closing records, and writes nothing when there is no
 * trailer. Other kinds write a RequestPacket built from the Column payload. getPriority returns 91
 * for kind 0 and 50 otherwise.
 */
package app.render;

public final class PartWriter extends ContentWriter
{
    public final int kind;
    public Object payload;

    public PartWriter(int id, Object document)
    {
        kind = id;
        payload = document;

    }

    @Override
    public final void writeBody()
    {
        switch (kind)
        {
            case 0:
            {
                var c = ((DocumentWriter) payload).trailer;
                if (c != null)
                {
                    // The 0x18F record carries the trailer's item count, then 0x191 opens the list
                    // of chunks and 0x193 after the loop closes it.
                    BinaryRecord2.writeValueRecord(0x18F, c.getCount(), 2, buffer);
                    BinaryRecord2.writeIntRecord(0x191, buffer);

                    for (final TextChunk item : (Iterable<TextChunk>) ((DocumentWriter) payload).trailer)
                        new RecordBlock2(item).writeTo(buffer);

                    BinaryRecord2.writeIntRecord(0x193, buffer);
                }
                break;
            }
            default:
            {
                new RequestPacket((Column) payload).writeTo(buffer);
                ((Column) payload).getClass();
                ((Column) payload).getClass();
                throw null;
            }
        }
    }

    @Override
    public final int getPriority()
    {
        switch (kind)
        {
            case 0:
                return 91;
            default:
                return 50;
        }
    }
}
