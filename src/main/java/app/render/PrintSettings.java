/*
 * Sets fixed render defaults on construction, including CRLF line endings and an inherited offset
 * of 57.
 */
package app.render;

public final class PrintSettings extends RenderOptions {
    public ByteCodec formatter;
    public boolean autoWrap;
    public int indent;
    public String lineSeparator;

    public PrintSettings() {
        this.formatter = ByteCodec.defaultCodec();
        this.autoWrap = true;
        this.indent = 1;
        this.lineSeparator = "\r\n";
        this.offset = 57;
    }
}
