package common;

import app.io.AbstractByteStream;
import app.render.ShapeVisitor;
import app.xml.WriterOptions;

/**
 * Writes one XML part of a package: the declaration and root element, attributes, elements and
 * text, in UTF-8.
 */
public final class XmlWriter {
    public final ShapeVisitor output;

    public XmlWriter(AbstractByteStream stream, boolean indent) {
        // The indent setting goes into WriterOptions; all output passes through this one
        // ShapeVisitor.
        this.output = new ShapeVisitor(stream, new WriterOptions(indent));
    }

    /** A writer without indentation. */
    public XmlWriter(AbstractByteStream stream) {
        this(stream, false);
    }

    /** Writes the XML declaration and starts the root element. */
    public final void startDocument(String rootName) {
        // The declaration must come before the root element, so these two calls keep this order.
        this.output.startDocument();
        this.output.startElement(null, rootName);
    }

    public final void startElement(String name) {
        this.output.startElement(null, name);
    }

    public final void endElement() {
        this.output.endElement();
    }

    public final void emptyElement(String name) {
        // A start followed at once by its end gives an element with no children.
        this.output.startElement(null, name);
        this.output.endElement();
    }

    /** A null value writes no attribute. */
    public final void attribute(String name, String value) {
        this.output.writeAttribute(name, value);
    }

    /** The text with &amp;, &lt; and &gt; escaped; null gives "". */
    public final String escape(String text) {
        if (text == null) {
            return "";
        }
        // The & is replaced first; otherwise the & of &lt; and &gt; would be escaped again. "a<b"
        // gives "a&lt;b". Quotes are left as they are.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Ends every open element and hands the text on. */
    public final void close() {
        this.output.endDocument();
    }
}
