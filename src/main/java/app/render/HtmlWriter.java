package app.render;

import app.io.AbstractByteStream;
import app.io.ByteStream;
import charset.CharsetSpec;
import java.nio.charset.Charset;

/**
 * Writes the text of an HTML export (WorkbookHtmlWriter, the tab strip) straight through to a
 * stream in the export's charset, one line at a time ("\r\n" ends a line, as Excel's web pages).
 */
public final class HtmlWriter {
    public AbstractByteStream stream;
    public final Charset charset;
    /** The document shows formulas (a one-sheet book with formulas shown), as setBreakMode opened it. */
    public boolean breakMode;
    /** The head is that of a frameset page (the frames' main file), as setIndent wrote it. */
    public boolean indent;

    public HtmlWriter(AbstractByteStream stream, CharsetSpec charset) {
        this.stream = stream;
        // Falls back to the platform's default charset when there is no spec or no charset, and
        // the meta line then names that charset.
        this.charset = charset != null && charset.charset != null ? charset.charset : Charset.defaultCharset();
    }

    /** A writer over a new in-memory stream of the given starting size. */
    public HtmlWriter(int capacity, CharsetSpec charset) {
        // A negative capacity is raised to 0.
        this(new ByteStream(Math.max(capacity, 0)), charset);
    }

    public final void write(String text) {
        // Null or empty text writes nothing, so no empty write reaches the stream.
        if (text == null || text.length() == 0) {
            return;
        }
        // Characters the charset cannot map become its replacement bytes, as
        // String.getBytes(Charset) does.
        byte[] bytes = text.getBytes(this.charset);
        this.stream.write(bytes, 0, bytes.length);
    }

    public final void writeRaw(String text) {
        write(text);
    }

    public final void writeLine(String text) {
        write(text);
        newLine();
    }

    public final void newLine() {
        // Always CRLF, whatever the platform's line separator.
        write("\r\n");
    }

    /**
     * Opens the document after its doctype: the html element with the Office, Excel and HTML 4
     * namespaces Excel's web pages declare. formulas records whether the sheet shows formulas.
     */
    public final void setBreakMode(boolean formulas) {
        this.breakMode = formulas;
        // No line break follows the tag; the caller writes what comes next.
        write("<html xmlns:v=\"urn:schemas-microsoft-com:vml\"\r\n"
                + "xmlns:o=\"urn:schemas-microsoft-com:office:office\"\r\n"
                + "xmlns:x=\"urn:schemas-microsoft-com:office:excel\"\r\n"
                + "xmlns=\"http://www.w3.org/TR/REC-html40\">");
    }

    /**
     * Writes the head's meta lines after &lt;head&gt;: the content type with this writer's charset,
     * the Excel ProgId and generator (as the tab strip page has them); frames records a frameset page.
     */
    public final void setIndent(boolean frames) {
        this.indent = frames;
        // charset.name() gives the canonical Java name, such as "UTF-8" or "windows-1252".
        writeLine("<meta http-equiv=Content-Type content=\"text/html; charset=" + this.charset.name() + "\">");
        writeLine("<meta name=ProgId content=Excel.Sheet>");
        writeLine("<meta name=Generator content=\"Microsoft Excel 11\">");
    }

    /** Writing goes straight to the stream, so there is nothing held back. */
    public final void flush() {
    }

    /** Closes the stream written to; writing after this fails. */
    public final void close() {
        // A writer without a stream closes without touching anything.
        if (this.stream != null) {
            this.stream.close();
        }
    }
}
