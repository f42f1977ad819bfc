package app.render;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A text codec over one charset. The unicode forms are UTF-16LE, the form BIFF8 and compound
 * files store wide text in; ascii and ansi are the single-byte forms.
 */
public final class ByteCodec {
    public final Charset charset;

    public ByteCodec(Charset charset) {
        this.charset = charset;
    }

    /**
     * Every no-argument factory below except ascii, ansi and defaultCharset returns a new UTF-16LE
     * codec on each call.
     */
    public static ByteCodec unicode() {
        return new ByteCodec(StandardCharsets.UTF_16LE);
    }

    public static ByteCodec utf16() {
        return unicode();
    }

    public static ByteCodec getUnicode() {
        return unicode();
    }

    public static ByteCodec getUnicodeInstance() {
        return unicode();
    }

    public static ByteCodec getInstance() {
        return unicode();
    }

    public static ByteCodec instance() {
        return unicode();
    }

    public static ByteCodec encoder() {
        return unicode();
    }

    public static ByteCodec getEncoder() {
        return unicode();
    }

    public static ByteCodec recordCodec() {
        return unicode();
    }

    public static ByteCodec charset() {
        return unicode();
    }

    /** The platform's default text encoding (UTF-8 on Android), as the HTML export writes its pages in. */
    public static charset.CharsetSpec defaultCharset() {
        // Returns a CharsetSpec, not a ByteCodec, and varies with the platform, unlike the fixed
        // codecs here.
        return new charset.CharsetSpec(Charset.defaultCharset());
    }

    public static ByteCodec getDefault() {
        return unicode();
    }

    public static ByteCodec create() {
        return unicode();
    }

    public static ByteCodec defaultCodec() {
        return unicode();
    }

    public static ByteCodec ascii() {
        return new ByteCodec(StandardCharsets.US_ASCII);
    }

    public static ByteCodec ansi() {
        return new ByteCodec(Charset.forName("windows-1252"));
    }

    /**
     * The codec of a Windows code page (FontSettings.getEncoding); Java names them windows-N,
     * cpN or msN. A code page Java does not know (the Mac ones) gives windows-1252.
     */
    public static ByteCodec forCodePage(int codePage) {
        // Name forms are tried in turn and the first that Charset.forName accepts wins; 1252
        // succeeds at once as windows-1252.
        for (String prefix : new String[]{"windows-", "cp", "ms"}) {
            try {
                return new ByteCodec(Charset.forName(prefix + codePage));
            } catch (IllegalArgumentException e) {
                // not under this name
            }
        }
        return ansi();
    }

    /** The remaining bytes of an encoded buffer. */
    public static byte[] toBytes(java.nio.ByteBuffer buffer) {
        // Reads from position to limit and advances the position, so a second call gives an empty
        // array.
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    public final Charset getCharset() {
        return this.charset;
    }

    public final byte[] encode(String text) {
        // Characters the charset cannot map come out as its replacement bytes; nothing is thrown.
        return text.getBytes(this.charset);
    }

    public final byte[] getBytes(String text) {
        return encode(text);
    }

    public final String decode(byte[] data) {
        return new String(data, this.charset);
    }

    public final String decode(byte[] data, int offset, int length) {
        // offset and length count bytes; for UTF-16LE an odd length leaves a lone last byte that
        // decodes as a replacement char.
        return new String(data, offset, length, this.charset);
    }

    /**
     * The value as 4 bytes, low byte first.
     */
    public static byte[] intToBytes(int value) {
        // 0x01020304 gives 04 03 02 01.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}
