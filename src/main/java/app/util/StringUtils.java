package app.util;

import app.render.ShapeVisitor;
import app.xml.WriterOptions;
import zip.stream.SheetWriter;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * String helpers. The many one-argument forms (asString, toText, valueOf ...) all give the text of
 * a value, a builder's text mostly.
 */
public class StringUtils implements app.render.OnEventCallback {

    /** Throws a NullPointerException when value is null. */
    public static void validate(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static String asString(Object value) {
        return String.valueOf(value);
    }

    public static String toText(Object value) {
        return String.valueOf(value);
    }

    public static String valueOf(Object value) {
        return String.valueOf(value);
    }

    public static String build(Object value) {
        return String.valueOf(value);
    }

    public static String fromBuilder(Object value) {
        return String.valueOf(value);
    }

    public static String finish(Object value) {
        return String.valueOf(value);
    }

    public static String stringOf(Object value) {
        return String.valueOf(value);
    }

    public static String toStringValue(Object value) {
        return String.valueOf(value);
    }

    public static String builderToString(Object value) {
        return String.valueOf(value);
    }

    public static String toStr(Object value) {
        return String.valueOf(value);
    }

    public static String contentOf(Object value) {
        return String.valueOf(value);
    }

    /** The bytes as a list of numbers. */
    public static String describe(byte[] bytes) {
        return java.util.Arrays.toString(bytes);
    }

    /** Whether the two names are the same but for case. */
    public static boolean matchesPattern(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /** The value's text (a document property's, say), "" for null or no text. */
    public static String orEmpty(Object value) {
        String text = value == null ? null : value.toString();
        return text == null ? "" : text;
    }

    /** The text as written into a record: null as the empty string (as orEmpty). */
    public static String format(String value) {
        return orEmpty(value);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() != 0;
    }

    public static String replace(String text, String target, String replacement) {
        return text.replace(target, replacement);
    }

    /** Splits at each of the separators, keeping empty parts. */
    public static String[] split(String text, char[] separators) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (new String(separators).indexOf(text.charAt(i)) >= 0) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }

    /** Puts length bytes of input xor key into output. */
    public static void xorInto(ByteBuffer output, ByteBuffer input, ByteBuffer key, int length) {
        if (length < 0 || input.remaining() < length || key.remaining() < length || output.remaining() < length) {
            throw new IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }
        for (int i = 0; i < length; i++) {
            output.put((byte) (input.get() ^ key.get()));
        }
    }

    /** Compares in constant time. */
    public static boolean bytesEqual(byte[] a, byte[] b) {
        return MessageDigest.isEqual(a, b);
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /**
     * Starts the package entry of the given name and returns an XML writer over it, unindented,
     * that writes the XML declaration when asked.
     */
    public static ShapeVisitor createWriter(String name, SheetWriter output, boolean declaration) {
        output.createEntry(name);
        ShapeVisitor writer = new ShapeVisitor(output, new WriterOptions(false));
        writer.xmlDeclaration = declaration;
        return writer;
    }

    public static ShapeVisitor openEntry(String name, SheetWriter output, boolean declaration) {
        return createWriter(name, output, declaration);
    }

    /**
     * A date of a chart's category or value cells as text (AxisLayout): M/d/yyyy, with H:mm:ss
     * after it when the date has a time of day (1/2/2020, 1/2/2020 13:05:00).
     */
    public static String toDisplayString(app.render.ControlPoint date) {
        java.time.LocalDateTime t = date.toLocal();
        String day = t.getMonthValue() + "/" + t.getDayOfMonth() + "/" + t.getYear();
        if (t.getHour() == 0 && t.getMinute() == 0 && t.getSecond() == 0) {
            return day;
        }
        return day + " " + t.getHour() + ":" + (t.getMinute() < 10 ? "0" : "") + t.getMinute()
                + ":" + (t.getSecond() < 10 ? "0" : "") + t.getSecond();
    }

    /**
     * Readies the plot layer before the series are laid out in it (every chart but the pies):
     * drops any clip left on the canvas and rebuilds the layer's bounds from its base bounds and
     * offsets, so the plot frame read next is the current one.
     */
    public static void clearState(app.render.AbstractCanvas canvas, app.render.TextBoxLayout layer) {
        canvas.resetClip();
        layer.applyConstraints();
    }

    /**
     * Reads the revision log record header at offset (DocumentReader.readHeader's fields, under
     * ClassHeader's names).
     */
    public static app.render.ClassHeader parseHeader(int offset, byte[] data) {
        app.render.RecordHeader header = app.records.DocumentReader.readHeader(offset, data);
        app.render.ClassHeader result = new app.render.ClassHeader();
        result.flags = header.key;
        result.thisIndex = header.type;
        result.superIndex = (header.visible ? 1 : 0) | (header.hidden ? 2 : 0);
        result.version = header.level;
        return result;
    }

    /**
     * The default loader of linked pictures (DocumentOptions.style, SegmentReader.decodeImage): a
     * TagRequest's tag is the linked file's path, and its bytes come back as the result. A missing
     * or unreadable file leaves the result null (no picture).
     */
    @Override
    public void onEvent(app.render.EventArgs eventArgs) {
        if (!(eventArgs instanceof app.render.TagRequest)) {
            return;
        }
        app.render.TagRequest request = (app.render.TagRequest) eventArgs;
        if (isEmpty(request.tag)) {
            return;
        }
        java.io.File file = new java.io.File(request.tag);
        if (!file.isFile()) {
            return;
        }
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            request.result = new app.io.ByteStream(out.toByteArray(), false);
        } catch (java.io.IOException e) {
            request.result = null;
        }
    }

    /** The text, when it is neither null nor empty; otherwise IllegalArgumentException. */
    public static String notEmpty(String text) {
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return text;
    }

    public static <T> T notNull(T value) {
        return checkNotNull(value);
    }
}
