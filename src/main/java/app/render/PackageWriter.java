package app.render;

import app.util.ListUtil;
import app.io.AbstractByteStream;
import app.util.StringUtils;
import app.output.ByteWriter;
import java.util.ArrayList;
import zip.stream.SheetWriter;
import zip.stream.ZipFile2;

/**
 * OOXML 套件寫出的基類。
 * <p>
 * 子類別實作 {@link #writeParts()}、{@link #writeHeader()} 與
 * {@link #writeFooter()} 以定義具體的 ZIP 條目。
 * </p>
 */
public class PackageWriter implements Exportable {

    /**
     * Package writer for the current export.
     */
    public SheetWriter output;

    public ZipFile2 styleSheet;

    /**
     * List of relationships.
     */
    public ArrayList relationships = new ArrayList();

    /**
     * List of Content Types
     */
    public ArrayList contentTypes = new ArrayList();

    /**
     * Document width
     */
    public double pageWidth;

    /**
     * Document height
     */
    public double pageHeight;

    /**
     * Write document content to stream.
     *
     * @param out target stream.
     */
    @Override
    public final void write(final AbstractByteStream out) {
        // Create package writer over the target stream
        this.output = new SheetWriter(out);

        // Register default content types
        this.addDefaultContentTypes();

        // Write document header
        this.writeHeader();

        // Write document body
        this.writeParts();

        // Write any footers before closing the stream
        this.writeFooter();

        // Write out "[Content_Types].xml"
        final ShapeVisitor cte = StringUtils.openEntry("[Content_Types].xml", this.output, true);
        // Content types are written after the header, parts and footer, so types those steps add
        // to the list are included.
        ContentTypesPart.writeTypes(cte, this.contentTypes);
        cte.closeEntry();

        // Flush and finish the package
        this.output.flush();
        this.output.finish();
        // styleSheet must be set before write() is called; otherwise this line throws
        // NullPointerException after the archive is finished.
        this.styleSheet.archive.reset();
    }

    /**
     * Write Document Body; subclasses must override.
     */
    public void writeParts() {
        // throw null raises NullPointerException, so a subclass that does not override this method
        // fails on write().
        throw null;
    }

    /**
     * Write Document Header; subclasses must override.
     */
    public void writeHeader() {
        // Same rule as writeParts: throw null raises NullPointerException unless overridden.
        throw null;
    }

    /**
     * Write Document Footer(s); subclasses must override.
     */
    public void writeFooter() {
        // Same rule as writeParts: throw null raises NullPointerException unless overridden.
        throw null;
    }

    /** 父文件的參考。 */
    public TextDocument owner;

    /**
     * 建構寫出器並記錄父文件物件。
     */
    public PackageWriter(final TextDocument owner) {
        this.owner = owner;
    }

    /** 關閉此寫出器並釋放資源。 */
    @Override
    public void close() { this.release(); }

    /**
     * 釋放寫出器資源（清除 output 與 styleSheet 參考）。
     */
    @Override
    public final void release() {
        // After release, write() would build a new output, but it fails at styleSheet unless
        // styleSheet is assigned again.
        this.output = null;
        this.styleSheet = null;
    }

    /**
     * 寫出只含一筆關聯（rId1）的關聯檔條目。
     */
    public final void writeRelationship(
            final String target, final String rId, final String type) {
        final ShapeVisitor os = StringUtils.openEntry(target, this.output, true);
        final ArrayList c = new ArrayList();
        // The id is always "rId1". The rId parameter becomes the relationship's second constructor
        // argument.
        ListUtil.add(new Relationship("rId1", rId, type, null), c);
        ByteWriter.writeRelationships(os, c);
        os.closeEntry();
    }

    /**
     * Register default Content_Types
     */
    public void addDefaultContentTypes() {
        // Registered once per write() call. Calling write() again on the same object appends
        // duplicate defaults.
        ListUtil.add(new LabeledValue(null, "image/jpeg", "jpeg", true), this.contentTypes);
        ListUtil.add(new LabeledValue(null, "image/emf", "emf", true), this.contentTypes);
        ListUtil.add(new LabeledValue(null, "application/vnd.openxmlformats-package.relationships+xml", "rels", true), this.contentTypes);
        ListUtil.add(new LabeledValue(null, "application/xml", "xml", true), this.contentTypes);
    }
}
