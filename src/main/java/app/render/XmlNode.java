/*
 * Builds a node tree whose children form a circular singly linked ring: a parent's firstChild
 * field holds the most recently appended child, whose nextSibling is the earliest child.
 * appendChild inserts after that tail, and getFirstChild reads tail.nextSibling. getNextSibling
 * returns null once it reaches the node the parent holds, so traversal stops after one lap.
 * getText, appendText and removeChildren walk children through these two methods. Names are split
 * at the first colon into prefix and local name, and the joined form is cached in qualifiedName.
 */
package app.render;

import app.model.ChartBase;
import app.util.StringUtils;
import java.util.Iterator;

public abstract class XmlNode
        implements ChartBase, Iterable {
    public XmlNode nextSibling;
    public XmlNode parent;
    public XmlNode firstChild;
    public boolean preserveSpace;
    public int nodeType;
    public String localName;
    public String prefix;
    public String value;
    public String qualifiedName;

    public String toXmlString() {
        final StringBuilder builder = new StringBuilder();
        ShapeVisitor visitor = new ShapeVisitor(builder);
        visitor.preserveSpace = this.preserveSpace;
        visitor.level = 0;
        try {
            // The flush runs in finally, so the visitor's output is flushed even when writeTo
            // throws.
            this.writeTo(visitor);
        } finally {
            visitor.output.flush();
        }
        return StringUtils.builderToString(builder);
    }

    public final void setNameParts(NameParts parts) {
        this.localName = parts.localName;
        this.prefix = parts.prefix;
        this.nodeType = parts.nodeType;
        this.value = parts.value;
        this.qualifiedName = null;
    }

    public XmlNode(final XmlNode parent, final int nodeType) {
        this.parent = parent;
        this.nodeType = nodeType;
    }

    @Override
    public final void clearChildren() {
        // Clears descendants first, then walks the ring from this node's old nextSibling, clearing
        // each sibling's subtree and nulling its link until the walk returns to this node or hits
        // null.
        if (this.firstChild != null) {
            this.firstChild.clearChildren();
        }
        this.firstChild = null;
        XmlNode nextSibling = this.nextSibling;
        this.nextSibling = null;
        while (nextSibling != null && nextSibling != this) {
            if (nextSibling.firstChild != null) {
                nextSibling.firstChild.clearChildren();
                nextSibling.firstChild = null;
            }
            final XmlNode nextSibling2 = nextSibling.nextSibling;
            nextSibling.nextSibling = null;
            nextSibling = nextSibling2;
        }
    }

    public final String getQualifiedName() {
        // The qualified name is cached after the first call. setNameParts resets it.
        if (this.qualifiedName == null) {
            this.qualifiedName = ((this.prefix == null) ? this.localName : (this.prefix + ":" + this.localName));
        }
        return this.qualifiedName;
    }

    public final TextNode newAttribute(final String name) {
        final String s = null;
        // 58 is ':'. Only the first colon splits, e.g. "a:b:c" gives prefix "a" and local name
        // "b:c", and a name with no colon gets a null prefix.
        final int index = name.indexOf(58);
        String substring;
        String prefix;
        if (index != -1) {
            prefix = name.substring(0, index + 0);
            substring = name.substring(index + 1);
        } else {
            prefix = s;
            substring = name;
        }
        return new TextNode(this, prefix, substring);
    }

    public LinkList getAttributeMap() {
        return null;
    }

    public void writeTo(final ShapeVisitor visitor) {
    }


    public final XmlNode getNextSibling() {
        // The node held in parent.firstChild is the last child, so it yields null instead of
        // wrapping back to the first child.
        if (this.parent != null && this.parent.firstChild != this) {
            return this.nextSibling;
        }
        return null;
    }


    public final XmlNode getFirstChild() {
        // firstChild holds the last child, and its nextSibling is the first; appending A then B
        // gives the ring B -> A -> B, so this returns A.
        if (this.firstChild != null) {
            return this.firstChild.nextSibling;
        }
        return null;
    }

    public final void removeChildren() {
        XmlNode next;
        // Each link is nulled after it is read, which ends the ring walk; the children keep their
        // parent field.
        for (XmlNode firstChild = this.getFirstChild(); firstChild != null; firstChild = next) {
            next = firstChild.nextSibling;
            firstChild.nextSibling = null;
        }
        this.firstChild = null;
    }

    public String getText() {
        final XmlNode firstChild;
        if ((firstChild = this.getFirstChild()) == null) {
            return "";
        }
        // A single text child (type 3) returns its value directly; otherwise the text of the whole
        // subtree is concatenated.
        if (firstChild.getNextSibling() == null && firstChild.nodeType == 3) {
            return firstChild.value;
        }
        final StringBuilder sb = new StringBuilder();
        this.appendText(sb);
        return StringUtils.builderToString(sb);
    }

    public final void appendText(final StringBuilder sb) {
        for (XmlNode nextSibling = this.getFirstChild(); nextSibling != null; nextSibling = nextSibling.getNextSibling()) {
            // Nodes with children recurse; childless nodes add getText() only if they are type 3,
            // and other childless nodes add nothing.
            if (nextSibling.getFirstChild() != null) {
                nextSibling.appendText(sb);
            } else if (nextSibling.nodeType == 3) {
                sb.append(nextSibling.getText());
            }
        }
    }

    public final void setQualifiedName(final String qualifiedName) {
        final int index = qualifiedName.indexOf(58);
        // A name without a colon clears any earlier prefix.
        if (index == -1) {
            this.prefix = null;
            this.localName = qualifiedName;
            this.qualifiedName = qualifiedName;
        } else {
            this.prefix = qualifiedName.substring(0, index + 0);
            this.localName = qualifiedName.substring(index + 1);
            this.qualifiedName = qualifiedName;
        }
    }

    public final void appendChild(final XmlNode firstChild) {
        firstChild.parent = this;
        // The new node goes after the current last child and becomes the new last; a first child
        // points to itself, making a one-node ring.
        if (this.firstChild != null) {
            firstChild.nextSibling = this.firstChild.nextSibling;
            this.firstChild.nextSibling = firstChild;
        } else {
            firstChild.nextSibling = firstChild;
        }
        this.firstChild = firstChild;
    }

    @Override
    public final Iterator iterator() {
        return new PathIterator(this);
    }
}
