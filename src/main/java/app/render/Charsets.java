package app.render;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * A text codec over one charset: the 16-bit little-endian form that BIFF8 and compound files use
 * for wide text, and the single-byte forms used for compressed strings and file names.
 */
public final class Charsets {
    public final Charset charset;

    public Charsets(Charset charset) {
        this.charset = charset;
    }

    public static Charsets getDefault() {
        // getDefault, getInstance, defaultCharset, wideCodec and doubleByte all give UTF-16LE, and
        // each call builds a new instance.
        return utf16();
    }

    public static Charsets getInstance() {
        return utf16();
    }

    public static Charsets defaultCharset() {
        return utf16();
    }

    public static Charsets utf16() {
        // UTF-16LE writes no byte-order mark and uses two bytes for each BMP character: "A"
        // becomes 0x41 0x00.
        return new Charsets(Charset.forName("UTF-16LE"));
    }

    public static Charsets wideCodec() {
        return utf16();
    }

    public static Charsets doubleByte() {
        return utf16();
    }

    public static Charsets singleByte() {
        // ISO-8859-1 maps bytes 0 to 255 one-to-one onto characters, so any byte sequence decodes
        // and characters above 255 encode as '?'.
        return new Charsets(Charset.forName("ISO-8859-1"));
    }

    public static Charsets narrowCodec() {
        return singleByte();
    }

    public static Charsets getFallback() {
        // windows-1252 differs from ISO-8859-1 only in bytes 0x80 to 0x9F.
        return new Charsets(Charset.forName("windows-1252"));
    }

    public final byte[] encode(String text) {
        // Unmappable characters become the charset's replacement bytes instead of throwing.
        return text.getBytes(this.charset);
    }

    public final byte[] encode(char[] chars, int start, int length) {
        // The buffer's backing array can be longer than the encoded data, so only the remaining
        // bytes are copied out.
        ByteBuffer buffer = this.charset.encode(CharBuffer.wrap(chars, start, length));
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    public final String decode(byte[] data) {
        // Malformed input decodes to replacement characters; an odd byte count in UTF-16LE leaves
        // one at the end.
        return new String(data, this.charset);
    }

    public final String decode(byte[] data, int offset, int length) {
        // offset and length must lie within data, or the call throws IndexOutOfBoundsException.
        return new String(data, offset, length, this.charset);
    }

    /**
     * Returns the bytes the name takes in this charset, or null for a null name.
     */
    public final byte[] lookup(String name) {
        return name == null ? null : encode(name);
    }
}
