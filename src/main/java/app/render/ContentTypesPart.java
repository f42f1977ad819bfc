/*
 * Writes the package's [Content_Types].xml entry. write creates the zip entry through the
 * SheetWriter and gives it the shared ValueBox comment and the WorkbookDefaults.epoch1980 time. It
 * then streams a Types element built from the workbook's contentEntries through a ShapeVisitor
 * with the XML declaration switched on. In writeTypes, each enabled LabeledValue becomes a Default
 * element and each other one becomes an Override element; the method then closes the document and
 * the visitor.
 */
package app.render;

import java.util.ArrayList;
import app.values.ValueBox;
import app.xml.WriterOptions;
import zip.stream.SheetWriter;
import zip.stream.ZipEntryInfo;

public final class ContentTypesPart extends PriorityNamedItem {
    public Workbook workbook;

    public static void writeTypes(final ShapeVisitor shapeVisitor, final ArrayList list) {
        shapeVisitor.beginDocument(true);
        shapeVisitor.beginElement(null, "Types");
        shapeVisitor.writeAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/content-types");
        // The list is raw, so any element that is not a LabeledValue fails the cast with
        // ClassCastException.
        for (int i = 0; i < list.size(); ++i) {
            final LabeledValue set = (LabeledValue) list.get(i);
            // enabled chooses the element type: Default takes value as the extension, Override
            // takes key as the part name, and both use label as the content type.
            if (set.enabled) {
                final String extension = set.value;
                final String contentType = set.label;
                shapeVisitor.beginElement(null, "Default");
                shapeVisitor.writeAttribute("Extension", extension);
                shapeVisitor.writeAttribute("ContentType", contentType);
                shapeVisitor.endElement();
            } else {
                final String partName = set.key;
                final String contentType = set.label;
                shapeVisitor.beginElement(null, "Override");
                ExportHelper.writePairs(shapeVisitor, "PartName", partName, "ContentType", contentType);
            }
        }
        shapeVisitor.endElement();
        shapeVisitor.endDocument();
        shapeVisitor.close();
    }

    @Override
    public final int getPriority() {
        return 99;
    }

    @Override
    public final void write(final SheetWriter sheetWriter) {
        // Throws NullPointerException if partIndex is null.
        this.workbook.partIndex.getClass();
        final String comment = ValueBox.getComment();
        // The comment and timestamp are set on the entry before the visitor writes any bytes to
        // it.
        final ZipEntryInfo entry = sheetWriter.createEntry("[Content_Types].xml");
        entry.comment = comment;
        entry.source = WorkbookDefaults.epoch1980;
        final ShapeVisitor shapeVisitor = new ShapeVisitor(sheetWriter, new WriterOptions(false));
        shapeVisitor.xmlDeclaration = true;
        writeTypes(shapeVisitor, this.workbook.contentEntries);
        shapeVisitor.close();
    }

    public ContentTypesPart(final Workbook workbook) {
        this.workbook = workbook;
    }
}
