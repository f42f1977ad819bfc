package app.render;

import app.io.AbstractByteStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML reader over a byte stream or a string. parseInto builds the whole input as XmlNode children of
 * parent (elements, their attributes, text); setPosition/prepare/advance walk it as a pull reader
 * for the codecs that read one element's attributes and children themselves.
 */
public final class XmlNodeReader {
    /** Closes the byte stream once it has been read (ShapeGroup.addPicture leaves it open). */
    public boolean closeStream = true;
    /** Keeps text nodes made of white space only. */
    public boolean preserveSpace;
    /** Keeps line breaks in text; otherwise each one becomes a space. */
    public boolean preserveBreaks;
    /** The node the parsed nodes are appended to. */
    public XmlNode parent;
    /** The document the parsed nodes belong to (parseInto's owner). */
    public Tagged owner;
    /** Offset in the text where reading starts. */
    public int position;

    private final AbstractByteStream stream;
    private String text;
    private XmlPullParser parser;

    public XmlNodeReader(AbstractByteStream stream) {
        this.stream = stream;
    }

    public XmlNodeReader(String text) {
        this.stream = null;
        this.text = text;
    }

    /** The whole input as text: the stream is read from its current position, UTF-8 (a BOM is skipped). */
    public final String getText() {
        if (this.text == null) {
            InputStream in = this.stream.openInputStream();
            try {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                this.text = new String(out.toByteArray(), StandardCharsets.UTF_8);
                if (this.text.length() > 0 && this.text.charAt(0) == '\uFEFF') {
                    this.text = this.text.substring(1);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            } finally {
                if (this.closeStream) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return this.text;
    }

    /** Restarts the pull reader at the given offset of the text. */
    public final void setPosition(int position) {
        this.position = position;
        this.parser = null;
    }

    private XmlPullParser parser() {
        if (this.parser == null) {
            try {
                this.parser = android.util.Xml.newPullParser();
                this.parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                this.parser.setInput(new StringReader(getText().substring(this.position)));
            } catch (XmlPullParserException e) {
                throw new IllegalStateException(e);
            }
        }
        return this.parser;
    }

    /** Moves past the prolog onto the root element; false when there is none. */
    public final boolean prepare() {
        XmlPullParser p = parser();
        try {
            return p.getEventType() == XmlPullParser.START_TAG || advance();
        } catch (XmlPullParserException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Moves to the next start tag; false at the end of the input. */
    public final boolean advance() {
        XmlPullParser p = parser();
        try {
            int event;
            do {
                event = p.next();
            } while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT);
            return event == XmlPullParser.START_TAG;
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The current element's name (with its prefix), or null off a start tag. */
    public final String getName() {
        return parser().getName();
    }

    /** The current element's attribute by name, or null. */
    public final String getAttribute(String name) {
        XmlPullParser p = parser();
        for (int i = 0; i < p.getAttributeCount(); i++) {
            if (name.equals(p.getAttributeName(i))) {
                return p.getAttributeValue(i);
            }
        }
        return null;
    }

    public final int getAttributeCount() {
        return parser().getAttributeCount();
    }

    public final String getAttributeName(int i) {
        return parser().getAttributeName(i);
    }

    public final String getAttributeValue(int i) {
        return parser().getAttributeValue(i);
    }

    /** The depth of the current element (the root is 1). */
    public final int getDepth() {
        return parser().getDepth();
    }

    /**
     * Reads the current element's text content up to its end tag (child elements' text included);
     * the reader is left on that end tag.
     */
    public final String readText() {
        XmlPullParser p = parser();
        StringBuilder sb = new StringBuilder();
        int depth = p.getDepth();
        try {
            while (true) {
                int event = p.next();
                if (event == XmlPullParser.TEXT) {
                    sb.append(p.getText());
                } else if (event == XmlPullParser.END_DOCUMENT
                        || (event == XmlPullParser.END_TAG && p.getDepth() == depth)) {
                    return sb.toString();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Parses the whole input and appends its nodes to parent. A fragment may hold several top-level
     * elements and text (it is read inside a wrapper element that is not kept).
     */
    public final void parseInto(Tagged owner, boolean fragment) {
        this.owner = owner;
        String xml = getText().substring(this.position);
        if (fragment) {
            if (xml.startsWith("<?xml")) {
                int end = xml.indexOf("?>");
                xml = end < 0 ? "" : xml.substring(end + 2);
            }
            xml = "<fragment>" + xml + "</fragment>";
        }
        try {
            XmlPullParser p = android.util.Xml.newPullParser();
            p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            p.setInput(new StringReader(xml));
            XmlNode current = this.parent;
            int skipDepth = fragment ? 1 : 0;
            for (int event = p.getEventType(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (p.getDepth() <= skipDepth) {
                            break;
                        }
                        ElementNode element = new ElementNode(current);
                        element.setQualifiedName(p.getName());
                        element.preserveSpace = this.preserveSpace;
                        for (int i = 0; i < p.getAttributeCount(); i++) {
                            TextNode attr = new TextNode(element);
                            attr.setQualifiedName(p.getAttributeName(i));
                            attr.value = p.getAttributeValue(i);
                            element.getAttributeMap().items.add(attr);
                        }
                        current.appendChild(element);
                        current = element;
                        break;
                    case XmlPullParser.END_TAG:
                        if (p.getDepth() > skipDepth) {
                            current = current.parent;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String value = p.getText();
                        if (!this.preserveSpace && value.trim().isEmpty()) {
                            break;
                        }
                        if (!this.preserveBreaks) {
                            value = value.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
                        }
                        NamedText node = new NamedText(current);
                        node.value = value;
                        current.appendChild(node);
                        break;
                    default:
                        break;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
