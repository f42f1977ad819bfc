package app.render;

import app.util.AppUtils;
import app.util.StringUtils;
import zip.stream.SheetWriter;

/**
 * Writes the workbook part of a .xlsx package (xl/workbook.xml, with its relationships
 * xl/_rels/workbook.xml.rels) after the shared parts and the sheets: one sheets/sheet entry per
 * sheet part the relations collected, in order, each linked to its part, plus the theme.
 */
public final class SheetBuilder {
    public final Workbook relations;
    public final SheetWriter writer;
    public final ResourceRegistry workbookRelations = new ResourceRegistry();

    public SheetBuilder(Workbook relations, SheetWriter writer) {
        this.relations = relations;
        this.writer = writer;
    }

    public final void build() {
        Workbook2 book = this.relations.document.book;
        ShapeVisitor xml = StringUtils.createWriter("xl/workbook.xml", this.writer, true);
        xml.startDocument(true);
        xml.startTag(null, "workbook");
        xml.attribute("xmlns", this.relations.namespaces.spreadsheetNamespace());
        xml.writeNamespace("xmlns", "r", this.relations.namespaces.relationshipsNamespace());
        xml.startTag(null, "sheets");
        for (int i = 0; i < this.relations.sheets.size(); i++) {
            PriorityNamedItem part = (PriorityNamedItem) this.relations.sheets.get(i);
            // Part names are package paths (xl/worksheets/sheetN.xml); the link is relative to xl/.
            String target = part.name.startsWith("xl/") ? part.name.substring(3) : part.toPath();
            Relationship link = this.workbookRelations.createEntry(this.relations.relTypes.worksheetType(), target, null);
            xml.startTag(null, "sheet");
            xml.attribute("name", i < book.count() ? book.getSheet(i).name : "Sheet" + (i + 1));
            xml.attribute("sheetId", AppUtils.intToString(i + 1));
            xml.attribute("r", "id", link.id);
            xml.endTag();
        }
        xml.endTag();
        xml.endTag();
        xml.endDocument();
        xml.flush();
        this.workbookRelations.createEntry(this.relations.relTypes.themeType(), "theme/theme1.xml", null);
        RelationshipsPart links = new RelationshipsPart(this.workbookRelations);
        links.name = "xl/_rels/workbook.xml.rels";
        links.write(this.writer);
    }
}
