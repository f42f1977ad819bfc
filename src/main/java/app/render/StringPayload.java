/*
 * Writes its text through the visitor's writeString and then calls finish.
 */
package app.render;

public final class StringPayload
        extends XmlPart {

    public String text = null;

    @Override
    public final void writeXml(ShapeVisitor writer) {
        writer.writeString(this.text);
        writer.finish();
    }
}
