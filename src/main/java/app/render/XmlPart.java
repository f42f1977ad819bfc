package app.render;

import app.util.StringUtils;
import zip.stream.SheetWriter;

/**
 * A package part written as XML: write opens the part's entry and lets writeXml fill it.
 */
public abstract class XmlPart extends PriorityNamedItem {

    @Override
    public void write(SheetWriter writer) {
        ShapeVisitor xml = StringUtils.createWriter(this.name, writer, true);
        this.writeXml(xml);
        // The flush comes after writeXml, so all of its output reaches the entry; if writeXml
        // throws, no flush happens.
        xml.flush();
    }

    public abstract void writeXml(ShapeVisitor writer);
}
