package pdf;

import app.geometry.Size;
import common.XmlWriter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The state of one XPS export: the package, the FixedDocument markup that lists the pages, the
 * document and page being written, the page number (from 1), the link targets of the current page,
 * the print ticket part by page size and the size of the first page (the job ticket's).
 */
public final class ExportContext {
    public final DocumentWriter xpsPackage;
    public final DocumentState document;
    public final XmlWriter fixedDocument;
    public PageState page;
    /**
     * Page numbers start at 1, so the first page written is page 1.
     */
    public int pageNumber = 1;
    public ArrayList linkTargets = new ArrayList();
    public final HashMap printTickets = new HashMap();
    public Size jobSize;

    public ExportContext(DocumentWriter xpsPackage) {
        this.xpsPackage = xpsPackage;
        this.document = new DocumentState(xpsPackage);
        // The FixedDocument part is added to the package now, and its writer stays open so that
        // pages can be listed as they are written.
        Part part = new Part("/Documents/1/FixedDocument.fdoc", "application/vnd.ms-package.xps-fixeddocument+xml");
        this.fixedDocument = new XmlWriter(part.stream, true);
        this.fixedDocument.startDocument("FixedDocument");
        this.fixedDocument.attribute("xmlns", "http://schemas.microsoft.com/xps/2005/06");
        xpsPackage.parts.add(part);
    }
}
