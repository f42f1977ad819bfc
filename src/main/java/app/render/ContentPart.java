/*
 * Part holding a Workbook with priority 98; both write methods only call getClass on content, so
 * they emit nothing and throw NullPointerException when content is null.
 */
package app.render;

import zip.stream.SheetWriter;

public final class ContentPart extends XmlPart {
    public Workbook content;

    @Override
    public final int getPriority() {
        return 98;
    }

    @Override
    public final void write(final SheetWriter ctx) {
        this.content.getClass();
    }

    @Override
    public final void writeXml(final ShapeVisitor st) {
        this.content.getClass();
    }

    public ContentPart(final Workbook content) {
        this.content = content;
    }
}
