package app.render;

import app.io.AbstractByteStream;
import app.io.ByteStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The state of one HTML ("web page") export of a book, as WorkbookHtmlWriter and the tab strip
 * (AdsHelper.writeTabStrip) read it: the sheets written, whether they go into a frameset (more
 * than one sheet: one sheet file each under folderName, plus tabstrip.htm), the links the caller
 * fixed for those files (fileLinks) and the extra parts written so far (parts).
 */
public final class HtmlExporter {
    public TextDocument document;
    public Worksheet2[] sheets;
    /** Where the main page goes; null writes it into a new in-memory stream. */
    public AbstractByteStream stream;
    public ExportOptions options;
    public boolean frameMode;
    /** The folder of the page's own files, as Excel names it: "Book1_files" for Book1.htm. */
    public String folderName;
    /** Where the page's own files are written: folderName beside the main page. */
    public String baseDir;
    /** Opens the stream each of the page's own files (tabstrip.htm) is written to. */
    public ImageEmbedder files = new FileStreamProvider();
    /** The main page's file name, which the sheet and tab strip pages link back to. */
    public String mainFile;
    /** Part name (filelist.xml, sheet001.htm, stylesheet.css, tabstrip.htm) -> href the caller gave. */
    public HashMap fileLinks = new HashMap();
    /** Part name -> path it was written to. */
    public HashMap fileMap = new HashMap();
    /** Path -> bytes of each extra part written (openPart). */
    public LinkedHashMap parts = new LinkedHashMap();
    /** The sizes a page buffer starts from: the head, the sheet links, the extra text given. */
    public int prefixLength;
    public int nameLength;
    public int extraLength;
    /** The export was ended (closed or cancelled); nothing more is written or closed. */
    public boolean done;

    public HtmlExporter(TextDocument document, AbstractByteStream stream, String fileName, ExportOptions options) {
        this.document = document;
        this.stream = stream;
        this.options = options;
        Workbook2 book = document.book;
        this.sheets = new Worksheet2[book.getSheetCount()];
        for (int i = 0; i < this.sheets.length; i++) {
            this.sheets[i] = book.getSheet(i);
        }
        // One sheet is written as a single page; two or more sheets use a frameset with one file
        // per sheet.
        this.frameMode = this.sheets.length > 1;
        String base = fileName == null ? "" : fileName;
        // The path is split at the last / or \, whichever comes later, so both separators work.
        int slash = Math.max(base.lastIndexOf('/'), base.lastIndexOf('\\'));
        // dir keeps its trailing separator: "out/Book1.htm" gives dir "out/", folder "Book1_files"
        // and baseDir "out/Book1_files".
        String dir = slash < 0 ? "" : base.substring(0, slash + 1);
        base = base.substring(slash + 1);
        // mainFile holds the bare name without its directory, and is null when no file name was
        // given.
        this.mainFile = fileName == null ? null : base;
        int dot = base.lastIndexOf('.');
        // Only the last extension is dropped: "a.b.htm" gives "a.b_files", and a name with no dot
        // is kept whole.
        this.folderName = (dot < 0 ? base : base.substring(0, dot)) + "_files";
        this.baseDir = dir + this.folderName;
        this.prefixLength = 4096;
        // 256 per sheet for the sheet links, so three sheets start at 768.
        this.nameLength = 256 * this.sheets.length;
        this.extraLength = 0;
    }

    /**
     * Writes the header lines of a part into a writer the caller supplied (the part's name, its
     * location, its type, then padding), ending them with a blank line; empty ones are left out.
     */
    public static void writeHeader(HtmlWriter writer, String header1, String header2, String footer1, String padding) {
        String[] lines = {header1, header2, footer1, padding};
        for (String line : lines) {
            // Null and empty lines are skipped, but the blank line after them is always written,
            // even when all four are empty.
            if (line != null && line.length() != 0) {
                writer.writeLine(line);
            }
        }
        writer.newLine();
    }

    /**
     * Readies a writer the caller supplied for the main page: the page is fileName + fileExt,
     * its header lines (extraInfo, the archive extension zipExt) go first.
     */
    public final void prepareOutput(HtmlWriter writer, String fileName, String extraInfo, String fileExt, String zipExt) {
        // A null name or extension counts as empty; this replaces the mainFile the constructor
        // set.
        this.mainFile = (fileName == null ? "" : fileName) + (fileExt == null ? "" : fileExt);
        this.extraLength = extraInfo == null ? 0 : extraInfo.length();
        // zipExt takes the third header slot, and no padding line is written.
        writeHeader(writer, this.mainFile, extraInfo, zipExt, null);
    }

    /**
     * Opens one extra part of the page (partName in folderName) and returns its writer. Into a
     * writer the caller supplied, the part follows with its header lines; else it goes to a new
     * stream kept under its path in parts (and fileMap), held by scratch while it is written.
     */
    public final HtmlWriter openPart(HtmlWriter writer, String fileName, String partName, String fileExt, String zipExt, ScratchBuffer scratch) {
        // Paths always use "/"; fileMap is keyed by partName, while parts is keyed by this full
        // path.
        String path = this.folderName + "/" + partName;
        // With a writer from the caller, parts and fileMap get no entry and scratch is not
        // touched.
        if (writer != null) {
            writeHeader(writer, path, fileName, zipExt, null);
            return writer;
        }
        // scratch must not be null on this path.
        scratch.path = path;
        scratch.stream = new ByteStream();
        // Registered before anything is written, so parts keeps the order in which parts were
        // opened.
        this.parts.put(path, scratch.stream);
        this.fileMap.put(partName, path);
        return new HtmlWriter(scratch.stream, ByteCodec.defaultCharset());
    }

    public final boolean isDone() {
        return this.done;
    }
}
