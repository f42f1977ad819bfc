package app.render;

import app.io.ByteStream;

/**
 * The .xlsb sheet background picture record (BrtBkHim, 553) for a picture linked by address: its
 * body is the address as a wide string (char count, then UTF-16LE chars).
 */
public final class LinkRecord extends BinaryRecord2 {

    public LinkRecord(PageLinks pageLinks) {
        super(553);
        String address = pageLinks.link.address;
        // 4 bytes of char count plus 2 per char, so a 10-char address needs 24 bytes.
        this.data = new byte[4 + address.length() * 2];
        this.writeString(address, 0);
    }
}
