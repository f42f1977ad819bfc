package pdf;

import common.XmlWriter;

/**
 * The page being written: its FixedPage markup, the document it belongs to (fonts) and whether a
 * Path element is open that the shape's end must close (resources).
 */
public final class PageState {
    public final DocumentState fonts;
    public final XmlWriter xml;
    /**
     * True while a Path element is open; ending the shape must close that element.
     */
    public boolean resources;

    public PageState(DocumentState document, XmlWriter xml) {
        this.fonts = document;
        this.xml = xml;
    }
}
