package fonts;

import app.io.ByteStream;
import app.render.Bounds;
import app.render.ByteHolder;
import app.render.Color2;
import app.render.FormulaValue;
import pdf.EncodedBlock;
import pdf.FilterStream;
import pdf.PdfObjectWriter;

/**
 * Shared base of many small strategy classes; each subclass passes its kind code and overrides
 * the few methods that apply to it. Calling a method that the subclass does not override is an
 * error.
 */
public abstract class FontStrategy {
    public final int kind;

    public FontStrategy(int kind) {
        // Set once by the subclass and never changed.
        this.kind = kind;
    }

    private static UnsupportedOperationException unsupported() {
        // Returned rather than thrown, so each method can write "throw unsupported()" and still
        // compile where a value must be returned.
        return new UnsupportedOperationException();
    }

    public void attachTo(FontStrategy other, Bounds bounds) {
        throw unsupported();
    }

    public void copyFrom(FontStrategy other) {
        throw unsupported();
    }

    /** The fonts this strategy supplies (ChartPoint: the configured font folders' fonts). */
    public pdf.FontList getCache() {
        throw unsupported();
    }

    public int size2() {
        throw unsupported();
    }

    public int getEncoding() {
        throw unsupported();
    }

    public Color2 resolveEntry(Color2 entry) {
        throw unsupported();
    }

    public int decodeChars(char[] chars, int offset, int end, int from, StringBuilder output, ByteHolder kind) {
        throw unsupported();
    }

    public boolean isWhitespace(char c) {
        throw unsupported();
    }

    public int findCharIndex(char c, String text) {
        throw unsupported();
    }

    public int lookupIndex(String text) {
        throw unsupported();
    }

    public int measureText(String text) {
        throw unsupported();
    }

    public byte[] getData() {
        throw unsupported();
    }

    public FormulaValue getExtra() {
        throw unsupported();
    }

    public boolean isUnicode() {
        throw unsupported();
    }

    /** Whether the strategy wants no more input; none does unless it says so. */
    public boolean isEmpty() {
        // The one method with a working default, so every strategy can be asked.
        return false;
    }

    public boolean supportsMode(int mode) {
        throw unsupported();
    }

    public boolean writeBytes(byte[] bytes, int offset, int length) {
        throw unsupported();
    }

    public void reset4() {
        throw unsupported();
    }

    public Object getTag() {
        throw unsupported();
    }

    public int getTypeCode() {
        throw unsupported();
    }

    public boolean matchesColorKind(int kind) {
        throw unsupported();
    }

    public void render() {
        throw unsupported();
    }

    public String getName() {
        throw unsupported();
    }

    public FilterStream createWriter(ByteStream stream) {
        throw unsupported();
    }

    public boolean hasExtraFonts() {
        throw unsupported();
    }

    public void setSegments(EncodedBlock[] blocks) {
        throw unsupported();
    }

    public int findBoundary(int position, boolean forward) {
        throw unsupported();
    }

    public int countBetween(int start, int end) {
        throw unsupported();
    }

    public int findNext(int start, int end) {
        throw unsupported();
    }

    public boolean moveNext() {
        throw unsupported();
    }

    public int getWidth(int index) {
        throw unsupported();
    }

    /** The position of key between start and end, or -(insertion point) - 1 when absent. */
    public int search(int key, int start, int end) {
        // Like Arrays.binarySearch, an absent key below every entry gives -1.
        throw unsupported();
    }

    /** A stream filter's output: the data written once through createWriter (each write is complete). */
    public ByteStream transform2(ByteStream data) {
        ByteStream filtered = new ByteStream();
        // The whole input goes through in one write, so the filter sees it complete.
        byte[] bytes = data.toByteArray();
        // Needs createWriter overridden; the base throws UnsupportedOperationException.
        this.createWriter(filtered).write(bytes, 0, bytes.length);
        return filtered;
    }

    /** Names a stream filter in its stream's dictionary. */
    public void writeParameters(PdfObjectWriter writer) {
        // Needs getName overridden: a name of "FlateDecode" writes /Filter /FlateDecode.
        writer.writeEntry("/Filter", "/" + this.getName());
    }
}
