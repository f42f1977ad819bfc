package app.render;

/**
 * The down-revision part of a single shape's package (drs/downrev.xml, DrsDownRev): the shape once
 * more as a plain spreadsheet drawing (xdr:wsDr with one absolute anchor), for readers that do
 * not take the drs/ shape part itself.
 */
public final class DownRev extends XmlPart {
    public final HyperlinkBuilder shape;

    public DownRev(HyperlinkBuilder shape) {
        this.shape = shape;
    }

    @Override
    public void writeXml(ShapeVisitor writer) {
        // Builds a new drawing around this shape alone, so the down-revision part holds only this
        // shape.
        new DrawingPart(this.shape.context, new HyperlinkBuilder[]{this.shape}).writeXml(writer);
    }
}
