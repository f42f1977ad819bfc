package app.render;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull reader over one XML part of a package: current is the element the reader stands on (its
 * name and attributes). enterElement makes the current element's children the ones nextChild
 * walks; skipElement moves past the current element's subtree.
 */
public final class XmlReader {

    /** An element start: name (local name, prefix kept off) and attributes by local name. */
    public static final class Element {
        public String name;
        /**
         * Keyed by local name: two attributes sharing one local name in different namespaces keep
         * only the later value.
         */
        public HashMap attributes = new HashMap();
        /**
         * The parser's depth at the start tag; the document element is at depth 1.
         */
        public int depth;

        public final String get(String attribute) {
            // Null when the element has no such attribute.
            return (String) this.attributes.get(attribute);
        }
    }

    public Element current;
    private final XmlPullParser parser;
    private int level;
    private boolean consumed;

    public XmlReader(byte[] data) {
        try {
            this.parser = android.util.Xml.newPullParser();
            // With namespace processing on, getName and getAttributeName give local names without
            // their prefixes.
            this.parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            // A null encoding lets the parser take the encoding from the document itself.
            this.parser.setInput(new ByteArrayInputStream(data), null);
        } catch (XmlPullParserException e) {
            // Parser errors surface as an unchecked IllegalStateException, here and in every move
            // below.
            throw new IllegalStateException(e);
        }
    }

    /** Moves onto the document element. */
    public final boolean moveToRoot() {
        try {
            int event = this.parser.getEventType();
            // Passes over the prolog (declaration, comments, processing instructions, doctype) up
            // to the first start tag.
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = this.parser.next();
            }
            // The document has no element, and current is left as it was.
            if (event != XmlPullParser.START_TAG) return false;
            this.readCurrent();
            return true;
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The current element has no children (an empty tag or only an end tag follows). */
    public final boolean isEmpty() {
        try {
            // Also true before any element was read. Off a start tag the parser throws, which
            // reads as not empty.
            return this.current == null || this.parser.isEmptyElementTag();
        } catch (XmlPullParserException e) {
            return false;
        }
    }

    public final void enterElement() {
        // Call this while standing on the element's start tag; its children are then at this depth
        // plus one.
        this.level = this.parser.getDepth();
        // Marks the entered element as used, so the next nextChild steps into it instead of
        // skipping it.
        this.consumed = true;
    }

    /**
     * Moves to the next child element of the entered element; false once its end tag is reached.
     */
    public final boolean nextChild() {
        try {
            if (!this.consumed) {
                // A child returned earlier but neither entered nor skipped has its subtree passed
                // over first, so grandchildren never show up as children.
                this.skipElement();
            }
            while (true) {
                int event = this.parser.next();
                if (event == XmlPullParser.END_DOCUMENT) return false;
                // An end tag has the depth of its start tag, so a depth at or below level means
                // the entered element has closed.
                if (event == XmlPullParser.END_TAG && this.parser.getDepth() <= this.level) return false;
                // Only direct children count; deeper start tags are passed over.
                if (event == XmlPullParser.START_TAG && this.parser.getDepth() == this.level + 1) {
                    this.readCurrent();
                    this.consumed = false;
                    return true;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Moves to the end tag of the current element. */
    public final void skipElement() {
        try {
            // Does nothing unless on a start tag, and then leaves consumed as it was.
            if (this.parser.getEventType() != XmlPullParser.START_TAG) return;
            int depth = this.parser.getDepth();
            while (true) {
                int event = this.parser.next();
                if (event == XmlPullParser.END_DOCUMENT) break;
                // Nested end tags are deeper, so the first one at this depth belongs to this
                // element. An empty tag like <a/> ends at once.
                if (event == XmlPullParser.END_TAG && this.parser.getDepth() == depth) break;
            }
            this.consumed = true;
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void close() {
        // Only forgets the current element; the parser keeps its place.
        this.current = null;
    }

    private void readCurrent() {
        Element element = new Element();
        element.name = this.parser.getName();
        element.depth = this.parser.getDepth();
        for (int i = 0; i < this.parser.getAttributeCount(); i++) {
            element.attributes.put(this.parser.getAttributeName(i), this.parser.getAttributeValue(i));
        }
        this.current = element;
    }
}
