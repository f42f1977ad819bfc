/*
 * Writes a list as binary records: a record of type 1115 opens it, then each item is written by a
 * HeaderWriter followed by a 1084 record, and a 1116 record closes it.
 */
package app.render;

public final class ItemListWriter extends ContentWriter {

    public PayloadList items;

    public ItemListWriter(PayloadList list) { this.items = list; }

	@Override
	public final void writeBody() {
        byte[] header = new byte[8];
        WorkbookUtils.writeBytes(header, 0, 1115, 1, this.buffer, header, 0);
        int count = items.getCount();

        for(int index = 0; index < count; ++index) {
            HeaderWriter writer = new HeaderWriter((SimpleOptions)items.items.get(index));
            writer.writeTo(this.buffer);
            byte[] record = new byte[8];
            // Writes the varint record header plus one more byte, taken from the zero-filled
            // array.
            this.buffer.write(record, 0, BinaryRecord2.writeVarint(record, 0, 1084) + 1);
        }

        byte[] footer = new byte[8];
        WorkbookUtils.writeBytes(footer, 0, 1116, 1, this.buffer, footer, 0);
    }
}
