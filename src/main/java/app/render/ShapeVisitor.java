package app.render;

import app.io.AbstractByteStream;
import app.xml.WriterOptions;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Writes XML text: the declaration, elements with their attributes, escaped text and raw markup.
 * The text goes into a string builder; over a byte stream it is encoded and handed on at each
 * flush. A start tag stays open (tagOpen) until content or its end comes; names[d] keeps the name
 * of the open element at depth d and hasContent[d] whether it holds child elements.
 */
public final class ShapeVisitor {
    /**
     * Written before the name in every end tag.
     */
    public static final char[] CLOSE_TAG_START = {'<', '/'};

    /**
     * out and output are the same Output: text is written through out and flushed through output.
     */
    public final Output out;
    public final Output output;
    public int depth;
    public boolean tagOpen;
    /**
     * Both arrays start at 16 levels; startElement doubles them together when depth reaches their
     * length.
     */
    public boolean[] hasContent = new boolean[16];
    public String[] names = new String[16];
    /** Whether the start of the document writes the XML declaration. */
    public boolean xmlDeclaration = true;
    public boolean preserveSpace;
    /** Indentation levels added to the depth when indenting. */
    public int level;
    /** Set by the caller once the whole document has been written. */
    public int state;
    /** Whether child elements go on lines of their own, indented by depth. */
    public boolean indent;

    public ShapeVisitor(StringBuilder builder) {
        // With no stream, Output.flush does nothing, so all text stays in the given builder.
        this.out = this.output = new Output(builder, null, StandardCharsets.UTF_8);
    }

    public ShapeVisitor(AbstractByteStream stream, WriterOptions options) {
        this.out = this.output = new Output(new StringBuilder(), stream, StandardCharsets.UTF_8);
        // Only this constructor takes indenting from options; the others leave it off.
        this.indent = options.indent;
    }

    public ShapeVisitor(AbstractByteStream stream, ByteCodec codec) {
        // The declaration names codec.charset, the same charset flush encodes with.
        this.out = this.output = new Output(new StringBuilder(), stream, codec.charset);
    }

    /** Writes the declaration; standalone adds standalone="yes". */
    public void startDocument(boolean standalone) {
        if (!this.xmlDeclaration) {
            return;
        }
        // Nothing checks the position: callers write the declaration before any element.
        this.out.write("<?xml version=\"1.0\" encoding=\"" + this.out.charset.name() + "\"");
        this.out.write(standalone ? " standalone=\"yes\"?>" : "?>");
    }

    public void startDocument() {
        startDocument(false);
    }

    public void begin() {
        startDocument(false);
    }

    public void begin(boolean standalone) {
        startDocument(standalone);
    }

    public void beginDocument(boolean standalone) {
        startDocument(standalone);
    }

    public void writeDeclaration(boolean standalone) {
        startDocument(standalone);
    }

    public void writeHeader() {
        startDocument(false);
    }

    /** Ends every open element and hands the text on. */
    public void endDocument() {
        // Each endElement lowers depth by one, so elements end innermost first.
        while (this.depth > 0) {
            endElement();
        }
        flush();
    }

    public void end() {
        endDocument();
    }

    public void startElement(String prefix, String name) {
        // A parent start tag that is still open gets its '>' before the child starts.
        closePendingTag();
        if (this.depth > 0) {
            // Marks the parent as having child elements, so its end tag goes on a new line when
            // indenting.
            this.hasContent[this.depth - 1] = true;
            // Indents by the depth before it grows: a child of the root gets level + 1 steps.
            indent();
        }
        String qualified = prefix == null ? name : prefix + ":" + name;
        // Both arrays grow together once full: 16, then 32, then 64 levels.
        if (this.depth == this.names.length) {
            this.names = java.util.Arrays.copyOf(this.names, this.depth * 2);
            this.hasContent = java.util.Arrays.copyOf(this.hasContent, this.depth * 2);
        }
        this.names[this.depth] = qualified;
        this.hasContent[this.depth] = false;
        this.depth++;
        this.out.writeChar('<');
        this.out.writeString(qualified);
        // Attributes may follow until content, a child or endElement closes the tag.
        this.tagOpen = true;
    }

    public void beginElement(String prefix, String name) {
        startElement(prefix, name);
    }

    public void open(String prefix, String name) {
        startElement(prefix, name);
    }

    public void startTag(String prefix, String name) {
        startElement(prefix, name);
    }

    /** The last flag is not read: the element is ended by endElement as any other. */
    public void startPrefixedElement(String prefix, String name, boolean unused) {
        startElement(prefix, name);
    }

    /** Ends the innermost open element; one still without content ends as an empty element. */
    public void endElement() {
        // Needs an open element: at depth 0, d becomes -1 and the array read throws.
        int d = --this.depth;
        // An open tag here can only be this element's, since any child or text would have closed
        // it.
        if (this.tagOpen) {
            this.out.write("/>");
            this.tagOpen = false;
            return;
        }
        if (this.hasContent[d]) {
            // Only an element with child elements gets its end tag on a new line; depth is already
            // lowered, so it lines up with the start tag.
            indent();
            this.hasContent[d] = false;
        }
        this.out.writeChars(CLOSE_TAG_START, 0, 2);
        this.out.writeString(this.names[d]);
        this.out.writeChar('>');
    }

    public void endTag() {
        endElement();
    }

    public void closeEmptyElement() {
        // Meant only for an element whose start tag is still open; it writes "/>" whatever tagOpen
        // says.
        this.depth--;
        this.out.write("/>");
        this.tagOpen = false;
    }

    /** Ends the innermost open element, or with none open hands the text on. */
    public void close() {
        // Each call ends just one element; at depth 0 it flushes.
        if (this.depth > 0) {
            endElement();
        } else {
            flush();
        }
    }

    /** A null value writes no attribute. */
    public void writeAttribute(String name, String value) {
        // Attributes belong while the start tag is open; nothing here checks tagOpen.
        if (value == null) {
            return;
        }
        this.out.writeChar(' ');
        this.out.writeString(name);
        this.out.write("=\"");
        // Double quotes are escaped too, since the value sits in double quotes.
        this.out.write(escape(value, true));
        this.out.writeChar('"');
    }

    public void attribute(String name, String value) {
        writeAttribute(name, value);
    }

    public void attr(String name, String value) {
        writeAttribute(name, value);
    }

    public void addAttribute(String name, String value) {
        writeAttribute(name, value);
    }

    public void writeDefaultNamespace(String name, String uri) {
        writeAttribute(name, uri);
    }

    public void attribute(String prefix, String name, String value) {
        // A null prefix writes the bare name.
        writeAttribute(prefix == null ? name : prefix + ":" + name, value);
    }

    public void addAttribute(String prefix, String name, String value) {
        attribute(prefix, name, value);
    }

    public void attributeNs(String prefix, String name, String value) {
        attribute(prefix, name, value);
    }

    public void prefixedAttribute(String prefix, String name, String value) {
        attribute(prefix, name, value);
    }

    public void writeNamespace(String prefix, String name, String uri) {
        attribute(prefix, name, uri);
    }

    public void emit(String prefix, String name, String value) {
        attribute(prefix, name, value);
    }

    /** Writes an element holding only the given text. */
    public void writeElementString(String name, String text) {
        // Even null text closes the start tag, so the result is <name></name>, never <name/>.
        startElement(null, name);
        writeText(text);
        endElement();
    }

    public void writeText(String text) {
        // The start tag is closed even when text is null.
        closePendingTag();
        if (text != null) {
            this.out.write(escape(text, false));
        }
    }

    public void writeString(String text) {
        writeText(text);
    }

    public void visitText(String text) {
        writeText(text);
    }

    /** Writes markup as given, after closing an open start tag. */
    public void writeRaw(String markup) {
        closePendingTag();
        // Written unescaped, so the markup has to be well-formed on its own.
        this.out.write(markup);
    }

    public void closePendingTag() {
        if (this.tagOpen) {
            this.out.writeChar('>');
            this.tagOpen = false;
        }
    }

    /** With indenting on, starts a new line indented by level and depth. */
    public void indent() {
        if (!this.indent) {
            return;
        }
        this.out.writeChar('\n');
        // Two spaces per step: level 1 at depth 2 gives six spaces.
        for (int i = 0; i < this.level + this.depth; i++) {
            this.out.write("  ");
        }
    }

    public void newLine() {
        // Writes the newline whether indenting is on or off.
        this.out.writeChar('\n');
    }

    public void flush() {
        this.output.flush();
    }

    public void finish() {
        flush();
    }

    /** Hands the entry's text on; the package starts its next entry when one is created. */
    public void closeEntry() {
        flush();
    }

    private static String escape(String text, boolean attribute) {
        StringBuilder sb = null;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Apostrophes are never escaped, so attribute values stay in double quotes, as
            // writeAttribute writes them.
            String rep = c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;"
                    : attribute && c == '"' ? "&quot;" : null;
            if (rep != null && sb == null) {
                // The first escaped character starts the copy with all text before it: "a&b"
                // becomes "a&amp;b".
                sb = new StringBuilder(text.length() + 16).append(text, 0, i);
            }
            if (sb != null) {
                if (rep != null) {
                    sb.append(rep);
                } else {
                    sb.append(c);
                }
            }
        }
        // Text with nothing to escape comes back as the same string, unchanged.
        return sb == null ? text : sb.toString();
    }

    /**
     * The text written so far; over a stream, flush encodes it, writes it and starts over.
     */
    public static final class Output {
        public final StringBuilder text;
        public final AbstractByteStream stream;
        public final Charset charset;

        public Output(StringBuilder text, AbstractByteStream stream, Charset charset) {
            this.text = text;
            this.stream = stream;
            this.charset = charset;
        }

        public void writeChar(char c) {
            this.text.append(c);
        }

        public void writeChars(char[] chars, int offset, int count) {
            this.text.append(chars, offset, count);
        }

        public void writeString(String s) {
            this.text.append(s);
        }

        public void write(String s) {
            this.text.append(s);
        }

        public void flush() {
            // A builder-only writer, or empty text, writes nothing.
            if (this.stream == null || this.text.length() == 0) {
                return;
            }
            // The whole buffer is encoded and emptied, so each flush writes only the text since
            // the last one.
            byte[] bytes = this.text.toString().getBytes(this.charset);
            this.text.setLength(0);
            this.stream.write(bytes, 0, bytes.length);
            this.stream.flush();
        }
    }
}
