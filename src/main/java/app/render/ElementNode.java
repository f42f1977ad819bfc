/*
 * Models an XML element whose attributes live in a lazily created LinkList. writeTo serialises the
 * element through a ShapeVisitor: first the start tag, then the attributes, then the children in
 * sibling order, then the end tag. The visitor's depth, tagOpen flag and per-depth hasContent and
 * names arrays are shared state between the nested writeTo calls. The attribute lookups return
 * null when no list exists, without allocating one.
 */
package app.render;

public final class ElementNode extends XmlNode
{
    public LinkList children;
    
    public ElementNode(final XmlNode xmlNode) {
        super(xmlNode, 1);
    }
    
    @Override
    public final void writeTo(final ShapeVisitor shapeVisitor) {
        shapeVisitor.startElement(super.prefix, super.localName);
        // hasChildren tests the attribute list, so attributes are written only when that list
        // exists and has entries.
        if (this.hasChildren()) {
            final LinkList attributeMap = this.getAttributeMap();
            for (int i = 0; i < attributeMap.size(); ++i) {
                attributeMap.getItem(i).writeTo(shapeVisitor);
            }
        }
        // With no child node, the visitor closes the start tag as an empty element and no end tag
        // is written.
        if (super.firstChild == null) {
            shapeVisitor.closeEmptyElement();
        }
        else {
            XmlNode xmlNode = this.getFirstChild();
            while (xmlNode != null) {
                xmlNode.writeTo(shapeVisitor);
                xmlNode = xmlNode.getNextSibling();
            }
            // The depth is stepped back before closing, so the hasContent flag and the tag name
            // read below belong to this element's level.
            final int depth = --shapeVisitor.depth;
            // If the start tag is still open, it is closed with '>' and the end tag follows at
            // once. Otherwise, when this level has content, a line is indented and the flag is
            // cleared.
            if (shapeVisitor.tagOpen) {
                shapeVisitor.out.writeChar('>');
                shapeVisitor.tagOpen = false;
            }
            else if (shapeVisitor.hasContent[depth]) {
                shapeVisitor.indent();
                shapeVisitor.hasContent[shapeVisitor.depth] = false;
            }
            final String s = shapeVisitor.names[shapeVisitor.depth];
            // Writes the first two characters of CLOSE_TAG_START, then the name recorded for this
            // depth, then '>'.
            shapeVisitor.out.writeChars(ShapeVisitor.CLOSE_TAG_START, 0, 2);
            shapeVisitor.out.writeString(s);
            shapeVisitor.out.writeChar('>');
        }
    }
    
    @Override
    public final LinkList getAttributeMap() {
        // Creating the list on demand means an element that never gets attributes holds none.
        if (this.children == null) {
            this.children = new LinkList(this);
        }
        return this.children;
    }
    
    public final String getAttrValue(final String s) {
        // Returns null without allocating the list, unlike getAttributeMap.
        if (this.children == null) {
            return null;
        }
        final XmlNode byTitle = this.getAttributeMap().findByTitle(s);
        if (byTitle != null) {
            return byTitle.value;
        }
        return null;
    }
    
    /**
     * Same as getAttrValue, but the lookup goes through findItem instead of findByTitle.
     */
    public final String getAttrValueAlt(final String s) {
        if (this.children == null) {
            return null;
        }
        final XmlNode item = this.getAttributeMap().findItem(s);
        if (item != null) {
            return item.value;
        }
        return null;
    }
    
    public final boolean hasChildren() {
        return this.children != null && this.children.size() != 0;
    }
    
    @Override
    public final String toString() {
        return this.getQualifiedName();
    }
}
