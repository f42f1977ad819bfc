/*
 * Writes the document root: the catalog dictionary holding references to the page tree and the
 * outline root, followed by those objects themselves.
 */
package pdf;

import java.util.Set;

/**
 * Root of the document - owns the page tree, the outline and the
 * destination table, and writes them after itself.
 */
public final class DocumentCatalog extends FontElement {

    /** Root of the document page tree. */
    public PagesObject pages;

    /** Document outline tree. */
    public OutlinesObject outlines;

    /** Named destination dictionary. */
    public DestinationMap destinations;

    public DocumentCatalog(final RenderContext document) {
        super(document);
        pages = new PagesObject(document);
        outlines = new OutlinesObject(document);
        destinations = new DestinationMap(document);
    }

    @Override
    public final void accept(final PdfObjectWriter wtr) {
        // Output order is the catalog, the page tree, an outline root dictionary with only its
        // type, each outline entry, then the destinations. The catalog points to the later objects
        // by reference, so they need not come before it.
        wtr.writeObjectHeader(this);
        wtr.beginDict();
        wtr.writeEntry("/Type", "/Catalog");
        wtr.writeEntry("/Pages", pages.reference());
        wtr.writeEntry("/Outlines", outlines.root.reference());
        wtr.endDict();
        wtr.writeEndObj();
        pages.accept(wtr);
        wtr.writeObjectHeader(outlines.root);
        wtr.beginDict();
        wtr.writeEntry("/Type", "/Outlines");
        wtr.endDict();
        wtr.writeEndObj();
        // Entries are written in the key-set order of outlines.entries.
        for (String s : (Set<String>) outlines.entries.keySet()) {
            ((OutlineEntry) outlines.entries.get(s)).write(wtr);
        }
        destinations.write(wtr);
    }
}
