package app.render;

import app.chart.ChartUtils;
import java.util.ArrayList;

/**
 * A workbook link: an external book (type 0), this workbook (1), the add-in functions (2), a DDE
 * link (3), an OLE link (4) or the same-book placeholder (5). path holds the book's encoded path:
 * 0x01 and a drive letter start a volume ('@' for a UNC server), 0x02 the root of the volume, 0x03
 * separates directories and 0x04 goes up one; for DDE and OLE links it holds the application or
 * class and the topic or file, split by 0x03, and "\0" for a self-reference. refs are the names
 * (TokenWriter) used from the book, recordLists its cached cells per sheet (RecordList).
 */
public final class RowCell {
    private static final String PATH_MISSING =
            "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlPathMissing";

    public int type;
    public String path;
    public String pathRef;
    /** The link part's relationship target; null when the link was not read from one. */
    public String target;
    public String relationType;
    public Object extra;
    public String[] sheetNames;
    public ArrayList refs = new ArrayList();
    public ArrayList recordLists;

    public RowCell() {
    }

    public RowCell(int type) {
        this.type = type;
    }

    /** A link to the given book: its path and the names of its sheets. */
    public RowCell(TextDocument book) {
        String file = book.filePath == null ? "" : book.filePath;
        this.path = encodePath(file.startsWith("file:///") ? file.substring(8) : file, false);
        this.pathRef = resolvePathRef(file, true);
        Workbook2 sheets = book.book;
        this.sheetNames = new String[sheets.count()];
        for (int i = 0; i < this.sheetNames.length; i++) {
            this.sheetNames[i] = sheets.getSheet(i).name;
        }
    }

    public final void addSheetName(String name) {
        int count = this.sheetNames == null ? 0 : this.sheetNames.length;
        String[] names = new String[count + 1];
        if (count > 0) {
            System.arraycopy(this.sheetNames, 0, names, 0, count);
        }
        names[count] = name;
        this.sheetNames = names;
    }

    public final boolean hasSheetNames() {
        return this.sheetNames != null && this.sheetNames.length > 0;
    }

    /** The sheet name at index, null past the end. */
    public final String sheetAt(int index) {
        return this.sheetNames == null || index >= this.sheetNames.length ? null : this.sheetNames[index];
    }

    public final boolean hasPath() {
        return this.type == 0 && this.path != null;
    }

    /** The book's path, decoded. */
    public final String getPath() {
        return this.path == null ? null : escape(this.path);
    }

    public final String getTarget() {
        return this.target;
    }

    public final String getSourceKey() {
        return this.pathRef;
    }

    /** The book's file name without its directories. */
    public final String shortName() {
        return this.path == null ? "" : extractName(this.path);
    }

    /** The file name shown for the book: the link target, else the decoded path. */
    public final String resolveName(TextDocument binder) {
        return this.target != null ? this.target : getPath();
    }

    /** A DDE or OLE link's two parts: application or class, and topic or file. */
    public final String[] splitTarget() {
        String text = this.path == null ? "" : this.path;
        int split = text.indexOf('\u0003');
        if (split < 0) {
            return new String[] {text, ""};
        }
        return new String[] {text.substring(0, split), text.substring(split + 1)};
    }

    /** An OLE link's class into classes[0] and its file into files[0]. */
    public final void readTargets(String[] classes, String[] files) {
        String[] parts = splitTarget();
        classes[0] = parts[0];
        files[0] = parts[1];
    }

    /**
     * Links that get no external-link part of their own in a saved package (AbstractSheetExporter
     * leaves them out of the link numbering): this workbook (1), the add-in functions (2) and the
     * same-book placeholder or self-reference.
     */
    public final boolean isHidden() {
        return this.type == 1 || this.type == 2 || isSelfReference();
    }

    public final boolean isMissing() {
        return PATH_MISSING.equals(this.relationType);
    }

    public final boolean isInternal() {
        return this.type == 2;
    }

    public final boolean isExternal() {
        return this.type == 0;
    }

    public final boolean isExternalName() {
        return this.type == 0;
    }

    public final boolean isDefinedName() {
        return this.type == 2;
    }

    /** The same-book placeholder, or an external entry that names no book ("\0"). */
    public final boolean isSelfReference() {
        return this.type == 5 || this.type == 0 && this.target == null && "\0".equals(this.path);
    }

    /** True when the link names this workbook, so its names are the local ones. */
    public final boolean isEmpty() {
        return isSelfReference();
    }

    public final boolean isUnavailable() {
        return isSelfReference();
    }

    /** The index in refs of a name equal to ref's (name and scope), or -1. */
    public final int indexOfRef(TokenWriter ref, int hint) {
        if (hint >= 0 && hint < this.refs.size() && sameName((TokenWriter) this.refs.get(hint), ref)) {
            return hint;
        }
        for (int i = 0; i < this.refs.size(); i++) {
            if (sameName((TokenWriter) this.refs.get(i), ref)) {
                return i;
            }
        }
        return -1;
    }

    public final int findToken(TokenWriter ref, int hint) {
        return indexOfRef(ref, hint);
    }

    /** The index in refs of the name scoped to sheet (65534 for the whole book), or -1. */
    public final int sheetIndexOf(int sheet, String name) {
        int scope = sheet != 65534 ? sheet + 1 : 0;
        for (int i = 0; i < this.refs.size(); i++) {
            EncodedBlob blob = ((TokenWriter) this.refs.get(i)).writer;
            if (blob.offset == scope && ChartUtils.equalsCollated(blob.name, name)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean sameName(TokenWriter a, TokenWriter b) {
        return a.writer.offset == b.writer.offset && ChartUtils.equalsCollated(a.writer.name, b.writer.name);
    }

    /** A cursor over the cached cells of the given sheet and range, or null when none are held. */
    public final TextLineCursor cursorFor(int sheet, int row, int column, int lastRow, int lastColumn) {
        if (this.recordLists == null || sheet >= this.recordLists.size()) {
            return null;
        }
        RecordList cells = (RecordList) this.recordLists.get(sheet);
        return cells == null ? null : new TextLineCursor(cells, row, column, lastRow, lastColumn, true);
    }

    /** Encodes a file path; a bare name (one missing its path) is kept as it is. */
    public static String encodePath(String file, boolean bare) {
        if (bare || file == null) {
            return file;
        }
        String p = file.replace('/', '\\');
        StringBuilder sb = new StringBuilder(p.length() + 2);
        int i = 0;
        if (p.startsWith("\\\\")) {
            sb.append('\u0001').append('@');
            i = 2;
        } else if (p.length() > 2 && p.charAt(1) == ':' && p.charAt(2) == '\\') {
            sb.append('\u0001').append(p.charAt(0));
            i = 3;
        } else if (p.startsWith("\\")) {
            sb.append('\u0002');
            i = 1;
        }
        while (p.startsWith("..\\", i)) {
            sb.append('\u0004');
            i += 3;
        }
        for (; i < p.length(); i++) {
            char c = p.charAt(i);
            sb.append(c == '\\' ? '\u0003' : c);
        }
        return sb.toString();
    }

    /** The key a book is known by: its path without a file URL prefix, encoded when absolute. */
    public static String resolvePathRef(String file, boolean absolute) {
        String p = file.startsWith("file:///") ? file.substring(8) : file;
        return encodePath(p, !absolute);
    }

    /** Decodes an encoded path into a file path; text without codes comes back as it is. */
    public static String escape(String encoded) {
        StringBuilder sb = new StringBuilder(encoded.length() + 8);
        for (int i = 0; i < encoded.length(); i++) {
            char c = encoded.charAt(i);
            switch (c) {
                case '\u0001':
                    if (i + 1 < encoded.length()) {
                        char volume = encoded.charAt(++i);
                        sb.append(volume == '@' ? "\\\\" : volume + ":\\");
                    }
                    break;
                case '\u0002':
                case '\u0003':
                    sb.append('\\');
                    break;
                case '\u0004':
                    sb.append("..\\");
                    break;
                case '\u0005':
                    if (i + 1 < encoded.length()) {
                        int length = encoded.charAt(++i);
                        int end = Math.min(encoded.length(), i + 1 + length);
                        sb.append(encoded, i + 1, end);
                        i = end - 1;
                    }
                    break;
                case '\u0006':
                case '\u0007':
                case '\u0008':
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String decodeSheetName(String encoded) {
        return escape(encoded);
    }

    /** The file name of an encoded path, without its directories. */
    public static String extractName(String encoded) {
        String p = escape(encoded);
        return p.substring(p.lastIndexOf('\\') + 1);
    }
}
