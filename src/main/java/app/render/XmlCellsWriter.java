/*
 * Writes an XML part as either a DataMashup document (mode 1) or singleXmlCells (any other mode).
 * The constructor fixes mode at 2, so writeXml takes the singleXmlCells path, which casts
 * sourceObj to Worksheet2. That path writes the declaration and a root element carrying the
 * workbook's spreadsheet namespace and creates the sheet's singleCells list when it is missing.
 * When the list is empty it closes the root and the document, then flushes.
 */
package app.render;

import app.io.ByteStream;
import common.XmlWriter;
import app.bounds.BoundsMath;
import java.util.Iterator;
import zip.stream.SheetWriter;

/**
 * 写出 singleXmlCells 或 DataMashup 部件
 */
public final class XmlCellsWriter extends XmlPart {
    public Object sourceObj;
    public SheetData sheetRef;
    public final int mode; // 1=DataMashup, 其他=singleXmlCells

    public final void writeNested() {
        ByteStream zipBuffer = new ByteStream();
        // The nested finally blocks close the XML buffer before the zip buffer, the reverse of
        // their opening order.
        try {
            new SheetWriter(zipBuffer);
            ByteStream xmlBuffer = new ByteStream();
            try {
                new XmlWriter(xmlBuffer);
                BoundsMath.protectionOf(sheetRef);
                throw null;
            } finally {
                xmlBuffer.close();
            }
        } finally {
            zipBuffer.close();
        }
    }

    @Override
    public final void writeXml(ShapeVisitor xos) {
        switch (mode) {
            case 1: {
                xos.writeHeader();
                xos.startTag(null, "DataMashup");
                xos.attribute("sqmid",
                        "15113d9b-5965-46a5-acff-1e24907439f0");
                xos.attribute("xmlns", "http://schemas.microsoft.com/DataMashup");
                ByteStream header = new ByteStream();
                try {
                    // Four zero bytes go into the header buffer first, and the buffer is closed on
                    // every exit.
                    header.write(new byte[4], 0, 4);
                    writeNested();
                    throw null;
                } finally {
                    header.close();
                }
            }
            default: {
                xos.writeDeclaration(true);
                xos.startTag(null, "singleXmlCells");
                xos.attribute("xmlns", sheetRef.workbook.namespaces.spreadsheetNamespace());
                Worksheet2 sheet = (Worksheet2) sourceObj;
                // The list is created on first use and stays on the sheet, so the iterator never
                // sees null.
                if (sheet.singleCells == null)
                    sheet.singleCells = new ChildList(sheet, 2);
                Iterator iterator = sheet.singleCells.iterator();
                if (iterator.hasNext()) {
                    EmptyHolder singleXmlCell = (EmptyHolder) iterator.next();
                    xos.startTag(null, "singleXmlCell");
                    xos.attribute("id", NumberText.format(0));
                    throw null;
                } else {
                    // The root element is closed before the document ends, and output is flushed
                    // last.
                    xos.endElement();
                    xos.endDocument();
                    xos.flush();
                }
                break;
            }
        }
    }

    public XmlCellsWriter(SheetData sheetData) {
        this.mode = 2;
        sheetRef = sheetData;
        // sourceObj must be a Worksheet2 for writeXml, which casts it and otherwise throws
        // ClassCastException.
        sourceObj = sheetRef.sheet;
    }
}
