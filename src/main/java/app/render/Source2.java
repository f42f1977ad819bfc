package app.render;

/**
 * An element-list entry of kind 5 (a revision-log record with a guid), written by ElementEncoder
 * as a HeaderRecord (record 416) and by PacketWriter (record 28): its index, type, position
 * (left, top), secure/hidden/locked flags, a 16-byte guid, a start..end range and a text.
 */
public final class Source2 extends SizedEntry {
    public int index;
    public int type;
    public int left;
    public int top;
    public boolean secure;
    public boolean hidden;
    public boolean locked;
    /**
     * Allocated at 16 bytes, the size of a guid. Callers fill it in place.
     */
    public byte[] guid = new byte[16];
    public int start;
    public int end;
    public String text;

    public final String getText() {
        return this.text;
    }

    @Override
    public final int getDefaultSize() {
        // Returns 5, the element-list kind of this entry.
        return 5;
    }
}
