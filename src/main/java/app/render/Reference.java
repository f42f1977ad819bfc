/*
 * Models the reference operand of a formula as one abstract type with several forms: a marker
 * resolved through the parser's table-name lookup, a defined name, an add-in link, a resolved
 * index into the workbook's extern-sheet list, and pending extern ranges or names. A FormulaParser
 * drives each reference. resolve maps a pending form to the reference to encode, and for the
 * extern forms the result is an ExternIndexRef cached in the parser's namedRanges under its name.
 * writeTo then emits the resolved form into an EncodedBlock. getRevisionData and getUpdateData
 * instead describe the reference as byte arrays wrapped in RevisionExtra, built by the static
 * helpers from book paths, sheet names or sheet ids.
 */
package app.render;

import app.util.ByteOps;
import app.util.StringUtil;
import app.util.StringUtils;
import pdf.EncodedBlock;

public abstract class Reference {

    /** The sheet location a reference points at (kind 4 = a sheet of this workbook), or null. */
    public RefTarget target;

    public RefTarget getTarget() {
        return target;
    }

    /**
     * Forms with no link return a fixed code; the extern forms return the type field of their
     * book-link record.
     */
    public abstract int getSize(FormulaParser parser);

    public abstract void appendTo(StringBuilder sb);

    /**
     * By default this appends the text form and reports success. AddinRef always declines, and
     * ExternIndexRef declines for some links, so callers must check the result before relying on
     * sb.
     */
    public boolean tryAppendTo(FormulaParser p, StringBuilder sb) {
        appendTo(sb);
        return true;
    }

    public abstract Reference resolve(FormulaParser p);

    /**
     * The default resolves first and delegates to the resolved reference. A subclass whose resolve
     * returns itself must override this, as ExternIndexRef and RevisionExtra do, or the call
     * recurses without end.
     */
    public Reference writeTo(FormulaParser p, EncodedBlock blk) {
        return resolve(p).writeTo(p, blk);
    }

    /**
     * Only forms that can name an extern entry override this; every other form yields null, so
     * callers must handle a null entry.
     */
    public Entry resolveEntry(FormulaValue v) {
        return null;
    }

    /**
     * Encodes a sheet range of the current workbook by the sheets' tab ids.
     */
    public static byte[] buildRangeBytes(int firstTab, int lastTab, FormulaParser p) {
        byte[] buf;
        if (StringUtil.isEmpty("")) {
            // A one-sheet range uses a six-byte buffer with the sheet id at offset 3. A
            // multi-sheet range uses eight bytes and also writes the last sheet's id at offset 6.
            if (firstTab == lastTab) {
                buf = new byte[]{1, 2, 0, 0, 0, 2};
            } else {
                buf = new byte[]{1, 2, 0, 0, 0, 0, 0, 0};
                // Tab indexes are mapped to sheet ids through p.context.getSheet, and each id is
                // narrowed to a short.
                ByteOps.writeShort(6, (short) p.context.getSheet(lastTab).sheetId, buf);
            }
            ByteOps.writeShort(3, (short) p.context.getSheet(firstTab).sheetId, buf);
        } else if (firstTab == lastTab) {
            // This layout writes the ids at positions counted back from the end of the StringNode
            // buffer. For one sheet the id sits three bytes from the end, before a final byte of
            // 2.
            buf = StringNode.encode(0, 4, "");
            buf[buf.length - 1] = 2;
            ByteOps.writeShort(buf.length - 3, (short) p.context.getSheet(firstTab).sheetId, buf);
        } else {
            buf = StringNode.encode(0, 6, "");
            // For two sheets the first id sits five bytes from the end and the last id two bytes
            // from the end.
            ByteOps.writeShort(buf.length - 5, (short) p.context.getSheet(firstTab).sheetId, buf);
            ByteOps.writeShort(buf.length - 2, (short) p.context.getSheet(lastTab).sheetId, buf);
        }
        return buf;
    }

    public static byte[] buildNameBytes(final String book, final String sheet) {
        // The second buffer's first res1.length bytes are overwritten with the book bytes, and the
        // next byte with a separator of 1. encode's first argument must therefore leave that much
        // room at the front.
        byte[] res1 = StringNode.encode(0, 0, book);
        String s1 = sheet;
        // A null sheet is encoded as an empty name; ExternIndexRef.getRevisionData passes null
        // when a link has no usable sheet name.
        if (s1 == null) {
            s1 = "";
        }
        byte[] res2 = StringNode.encode(res1.length + 1, 0, s1);
        System.arraycopy(res1, 0, res2, 0, res1.length);
        res2[res1.length] = 1;
        return res2;
    }

    public static byte[] buildExternBytes(final String book, final String firstSheet, final String lastSheet) {
        byte[] buf = null;
        byte[] res1;
        // When StringUtil.isEmpty reports the book empty, a fixed two-byte prefix replaces the
        // encoded book name.
        if (StringUtil.isEmpty(book)) {
            res1 = new byte[]{1, 2};
        } else {
            res1 = StringNode.encode(0, 0, book);
        }
        byte[] res2;
        // The single-sheet branch is taken when the names are equal or the last is empty. For
        // example, "A","A" and "A",null both encode "A" once, between a separator of 1 and a
        // trailing 2.
        if (StringUtil.areEqual(firstSheet, lastSheet) || StringUtil.isEmpty(lastSheet)) {
            res2 = StringNode.encode(res1.length + 1, 1, (firstSheet != null) ? firstSheet : "");
            System.arraycopy(res1, 0, res2, 0, res1.length);
            res2[res1.length] = 1;
            res2[res2.length - 1] = 2;
        } else {
            // For a span, the first sheet is framed like the single case but closed with 1. That
            // whole buffer then becomes the prefix of a further encode holding the last sheet's
            // name.
            buf = StringNode.encode(res1.length + 1, 1, firstSheet);
            System.arraycopy(res1, 0, buf, 0, res1.length);
            buf[res1.length] = 1;
            buf[buf.length - 1] = 1;
            res2 = StringNode.encode(buf.length, 0, lastSheet);
            System.arraycopy(buf, 0, res2, 0, buf.length);
        }
        return res2;
    }

    /**
     * This fixed three-byte form is what getRevisionData returns for the marker and add-in forms
     * and for links whose record is internal.
     */
    public static byte[] buildTerminator() {
        return new byte[]{1, 2, 0};
    }

    /**
     * For external links, the revision form encodes the book and at most one sheet through
     * buildNameBytes.
     */
    public abstract RevisionExtra getRevisionData(FormulaParser p);

    /**
     * The update form encodes the whole first-to-last sheet span: through buildExternBytes for
     * external links, or buildRangeBytes when ExternIndexRef or ExternRangeRef point at an
     * internal link.
     */
    public abstract RevisionExtra getUpdateData(FormulaParser p);

    /**
     * Of the forms here, only ExternIndexRef overrides this. On any pending form it throws
     * WorkbookException with code 5, so resolve must run first.
     */
    public short getShortValue() {
        throw new WorkbookException("Internal error: unparsed reference-" + this, 5);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        appendTo(sb);
        return StringUtils.build(sb);
    }

    public static final class SameRef extends Reference {
        @Override
        public int getSize(final FormulaParser p) {
            return 5;
        }

        @Override
        public void appendTo(final StringBuilder sb) {
            sb.append("SAME");
        }

        /**
         * The parser's table-name lookup decides the resolved form; nothing is cached in
         * namedRanges here.
         */
        @Override
        public Reference resolve(final FormulaParser p) {
            return p.resolveTableName(true);
        }

        @Override
        public RevisionExtra getRevisionData(final FormulaParser p) {
            return new RevisionExtra(buildTerminator());
        }

        @Override
        public RevisionExtra getUpdateData(final FormulaParser p) {
            return new RevisionExtra(buildExternBytes("", "", ""));
        }

        @Override
        public String toString() {
            return "SAME";
        }
    }

    public static final class NameRef extends Reference {
        public final String text;

        public NameRef(final String text) {
            this.text = text;
        }

        @Override
        public int getSize(final FormulaParser p) {
            return 3;
        }

        @Override
        public void appendTo(final StringBuilder sb) {
            sb.append(this.text);
        }

        @Override
        public Reference resolve(final FormulaParser p) {
            // A defined name is looked up through the parser, not cached in namedRanges.
            return p.resolveDefinedName(this.text, true);
        }

        @Override
        public RevisionExtra getRevisionData(final FormulaParser p) {
            // The name text is passed as the book argument, with an empty sheet.
            return new RevisionExtra(buildNameBytes(this.text, ""));
        }

        @Override
        public RevisionExtra getUpdateData(final FormulaParser p) {
            return new RevisionExtra(buildExternBytes(this.text, "", ""));
        }

        @Override
        public String toString() {
            return this.text;
        }
    }

    public static final class AddinRef extends Reference {
        @Override
        public int getSize(final FormulaParser p) {
            return 2;
        }

        @Override
        public void appendTo(final StringBuilder sb) {
            sb.append("ADDIN");
        }

        @Override
        public boolean tryAppendTo(FormulaParser p, StringBuilder sb) {
            return false;
        }

        @Override
        public Reference resolve(final FormulaParser p) {
            final RowList refs = p.context.bookLinks;
            // Links are scanned from last to first, so the newest internal record is reused. Its
            // index goes through findOrAddTerminal, so repeated add-in references share one extern
            // entry.
            for (int i = refs.getCount() - 1; i > -1; --i) {
                if (refs.getEntry(i).isInternal()) {
                    final short ix = (short) p.context.externSheets.findOrAddTerminal(i);
                    return new ExternIndexRef(ix);
                }
            }
            // no add-in link yet: append one and register an entry for it
            final RowCell rec = new RowCell();
            // The new record gets type 2, and its extern entry uses 65534 for both sheet slots.
            // getRevisionData treats tab values of 65534 or more as having no sheet name.
            rec.type = 2;
            refs.addEntry(rec);
            // getCount() - 1 is the index of the record just added, so addEntry must run before
            // this call.
            final short ix2 = (short) p.context.externSheets.appendEntry(refs.getCount() - 1, 65534, 65534);
            return new ExternIndexRef(ix2);
        }

        @Override
        public RevisionExtra getRevisionData(final FormulaParser p) {
            return new RevisionExtra(buildTerminator());
        }

        @Override
        public RevisionExtra getUpdateData(final FormulaParser p) {
            return new RevisionExtra(buildExternBytes("", "", ""));
        }

        @Override
        public String toString() {
            return "ADDIN";
        }
    }

    public static final class ExternIndexRef extends Reference {
        public final short index;

        public ExternIndexRef(final short i) {
            this.index = i;
        }

        @Override
        public int getSize(final FormulaParser p) {
            // The stored short is masked to an unsigned link index. Link 0 reports 1; any other
            // link reports its record's type. For example, an entry with linkIndex 3 whose record
            // has type 2 yields 2.
            final int ix = p.context.externSheets.getEntry(this.index).linkIndex & 0xFFFF;
            final Workbook2 book = p.context;
            if (ix == 0) {
                return 1;
            }
            return book.bookLinks.getEntry(ix).type;
        }

        @Override
        public Entry resolveEntry(final FormulaValue v) {
            // The entry is read from the sheets of the value being evaluated, not from the
            // parser's context.
            return v.getSheets().externSheets.getEntry(this.index);
        }

        @Override
        public boolean tryAppendTo(FormulaParser p, StringBuilder sb) {
            final int ix = p.context.externSheets.getEntry(this.index).linkIndex & 0xFFFF;
            final Workbook2 book = p.context;
            // Text is appended only for a link other than 0 whose record type is neither 1 nor 2.
            // In every other case sb is left untouched and false is returned.
            if (ix == 0) {
                return false;
            }
            final int type = book.bookLinks.getEntry(ix).type;
            if (type != 1 && type != 2) {
                this.appendTo(sb);
                return true;
            }
            return false;
        }

        @Override
        public void appendTo(final StringBuilder sb) {
            sb.append("ExternIndex[");
            sb.append(this.index);
            sb.append(']');
        }

        @Override
        public Reference resolve(final FormulaParser p) {
            return this;
        }

        @Override
        public Reference writeTo(final FormulaParser p, final EncodedBlock blk) {
            // The index is written at blk.offset, which advances by 2. RevisionExtra advances
            // blk.size instead, so the two cursors move independently.
            ByteOps.writeShort(blk.offset, this.index, (byte[]) blk.data);
            blk.offset += 2;
            return this;
        }

        @Override
        public RevisionExtra getRevisionData(final FormulaParser p) {
            final Entry xe = p.context.externSheets.getEntry(this.index);
            final RowCell link = p.context.bookLinks.getEntry(xe.linkIndex & 0xFFFF);
            // Internal links get the fixed terminator rather than a path.
            if (link.isInternal()) {
                return new RevisionExtra(buildTerminator());
            }
            final int tab = xe.firstSheet & 0xFFFF;
            // A link without sheet names, or a tab of 65534 or more, encodes the book path with no
            // sheet. For example, firstSheet 2 on a link with names gives the path plus
            // sheetNames[2].
            if (!link.hasSheetNames() || tab >= 65534) {
                return new RevisionExtra(buildNameBytes(link.path, null));
            }
            return new RevisionExtra(buildNameBytes(link.path, link.sheetNames[tab]));
        }

        @Override
        public RevisionExtra getUpdateData(final FormulaParser p) {
            final Entry xe = p.context.externSheets.getEntry(this.index);
            final RowCell link = p.context.bookLinks.getEntry(xe.linkIndex & 0xFFFF);
            if (link.isInternal()) {
                // For an internal link, the tab indexes go to buildRangeBytes, which turns them
                // into sheet ids.
                return new RevisionExtra(buildRangeBytes(xe.firstSheet & 0xFFFF, xe.lastSheet & 0xFFFF, p));
            }
            final int firstIndex = xe.firstSheet & 0xFFFF;
            int lastIndex = xe.lastSheet & 0xFFFF;
            String first = null;
            String last = null;
            if (link.hasSheetNames() && firstIndex < 65534) {
                first = link.sheetNames[firstIndex];
                // The raw shorts are compared here. When first and last match, last stays null and
                // buildExternBytes encodes a single sheet.
                if (xe.lastSheet != xe.firstSheet) {
                    last = link.sheetNames[lastIndex];
                }
            }
            return new RevisionExtra(buildExternBytes(link.path, first, last));
        }

        @Override
        public short getShortValue() {
            return this.index;
        }
    }

    /**
     * This pending form holds a book-link index and a tab span by number, together with the name
     * it is cached under once resolved.
     */
    public static final class ExternRangeRef extends Reference {
        public final String name;
        public final int index;
        public final int first;
        public final int last;

        public ExternRangeRef(final int xi, final int tab0, final int tab1, final String name) {
            this.name = name;
            this.index = xi;
            this.first = tab0;
            this.last = tab1;
        }

        @Override
        public int getSize(final FormulaParser p) {
            final RowCell link = p.context.bookLinks.getEntry(this.index);
            return link.type;
        }

        @Override
        public Entry resolveEntry(final FormulaValue v) {
            // A fresh Entry is built from the stored link and tab indexes instead of being looked
            // up.
            return new Entry(this.index, this.first, this.last);
        }

        @Override
        public void appendTo(final StringBuilder sb) {
            sb.append(this.name);
            sb.append("(ExternIndex[");
            sb.append(this.index);
            sb.append('-');
            sb.append(this.first);
            sb.append(':');
            sb.append(this.last);
            sb.append("])");
        }

        @Override
        public Reference resolve(final FormulaParser p) {
            Reference ref = p.getNameValue(this.name);
            // An ExternIndexRef already cached under this name is reused. A missing entry or one
            // of another kind is replaced by finding or adding the extern entry, and the new
            // reference is cached. Later references with the same name therefore resolve to the
            // same index.
            if (ref == null || !(ref instanceof ExternIndexRef)) {
                final short idx = (short) p.context.externSheets.findEntry(this.index, this.first, this.last, true);
                ref = new ExternIndexRef(idx);
                p.namedRanges.put(this.name, ref);
            }
            return ref;
        }

        @Override
        public RevisionExtra getRevisionData(final FormulaParser p) {
            final RowCell link = p.context.bookLinks.getEntry(this.index);
            if (link.isInternal()) {
                return new RevisionExtra(buildTerminator());
            }
            // Only the first sheet's name is encoded here, while getUpdateData encodes both ends
            // of the span.
            return new RevisionExtra(buildNameBytes(link.path, link.sheetNames[this.first]));
        }

        @Override
        public RevisionExtra getUpdateData(final FormulaParser p) {
            final RowCell link = p.context.bookLinks.getEntry(this.index);
            if (link.isInternal()) {
                return new RevisionExtra(buildRangeBytes(this.first, this.last, p));
            }
            return new RevisionExtra(buildExternBytes(link.path, link.sheetNames[this.first], link.sheetNames[this.last]));
        }
    }

    /**
     * Like ExternRangeRef, but the span is given by sheet names rather than tab indexes, so
     * resolution goes through FormulaCodec.resolveExternSheet.
     */
    public static final class ExternNameIndexRef extends Reference {
        public final String name;
        public final int index;
        public final String firstSheet;
        public final String lastSheet;

        public ExternNameIndexRef(final int xi, final String name, final String startSheet, final String lastSheet) {
            this.name = name;
            this.index = xi;
            this.firstSheet = startSheet;
            this.lastSheet = lastSheet;
        }

        @Override
        public int getSize(final FormulaParser p) {
            final RowCell rec = p.context.bookLinks.getEntry(this.index);
            return rec.type;
        }

        @Override
        public void appendTo(final StringBuilder sb) {
            sb.append(this.name);
        }

        @Override
        public Reference resolve(final FormulaParser p) {
            Reference ref = p.getNameValue(this.name);
            if (ref == null || !(ref instanceof ExternIndexRef)) {
                ref = FormulaCodec.resolveExternSheet(p, this.name, this.index, this.firstSheet, this.lastSheet, true);
                p.namedRanges.put(this.name, ref);
            }
            return ref;
        }

        @Override
        public RevisionExtra getRevisionData(final FormulaParser p) {
            final RowCell rec = p.context.bookLinks.getEntry(this.index);
            if (rec.isInternal()) {
                return new RevisionExtra(buildTerminator());
            }
            return new RevisionExtra(buildNameBytes(rec.path, this.firstSheet));
        }

        @Override
        public RevisionExtra getUpdateData(final FormulaParser p) {
            final RowCell rec = p.context.bookLinks.getEntry(this.index);
            if (rec.isInternal()) {
                // For internal links the update form keeps the sheet span but passes an empty
                // book, while the revision form returns the terminator.
                return new RevisionExtra(buildExternBytes("", this.firstSheet, this.lastSheet));
            }
            return new RevisionExtra(buildExternBytes(rec.path, this.firstSheet, this.lastSheet));
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * Carries the book as text instead of a link index. getSize therefore reads no link record,
     * and resolution goes through FormulaCodec.resolveExternBook with that text.
     */
    public static final class ExternNameRef extends Reference {
        public final String name;
        public final String book;
        public final String firstSheet;
        public final String lastSheet;

        public ExternNameRef(final String name, final String book, final String startSheet, final String lastSheet) {
            this.name = name;
            this.book = book;
            this.firstSheet = startSheet;
            this.lastSheet = lastSheet;
        }

        @Override
        public int getSize(final FormulaParser p) {
            return 0;
        }

        @Override
        public void appendTo(final StringBuilder sb) {
            sb.append(this.name);
        }

        @Override
        public Reference resolve(final FormulaParser p) {
            Reference ref = p.getNameValue(this.name);
            if (ref == null || !(ref instanceof ExternIndexRef)) {
                ref = FormulaCodec.resolveExternBook(p, this.name, this.book, this.firstSheet, this.lastSheet, true);
                p.namedRanges.put(this.name, ref);
            }
            return ref;
        }

        @Override
        public RevisionExtra getRevisionData(final FormulaParser p) {
            // The book name is encoded by RowCell before being stored, unlike the other
            // subclasses that use fileName directly.
            return new RevisionExtra(buildNameBytes(RowCell.encodePath(this.book, false), this.firstSheet));
        }

        @Override
        public RevisionExtra getUpdateData(final FormulaParser p) {
            return new RevisionExtra(buildExternBytes(RowCell.encodePath(this.book, false), this.firstSheet, this.lastSheet));
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * Wraps a byte slice. It is the result type of the revision and update methods, and also a
     * Reference that resolves to itself and writes its bytes verbatim.
     */
    public static final class RevisionExtra extends Reference {
        public final byte[] data;
        public final int offset;
        public final int length;

        /**
         * The one-argument form covers the whole array, from offset 0.
         */
        public RevisionExtra(final byte[] data) {
            this.data = data;
            this.offset = 0;
            this.length = data.length;
        }

        public RevisionExtra(final byte[] data, final int off, final int len) {
            this.data = data;
            this.offset = off;
            this.length = len;
        }

        @Override
        public int getSize(final FormulaParser p) {
            return 0;
        }

        @Override
        public void appendTo(final StringBuilder sb) {
            sb.append("RevisionExtraData");
        }

        @Override
        public boolean tryAppendTo(FormulaParser p, StringBuilder sb) {
            sb.append("RevisionExtraData");
            return true;
        }

        @Override
        public Reference resolve(final FormulaParser p) {
            return this;
        }

        @Override
        public Reference writeTo(final FormulaParser p, final EncodedBlock blk) {
            // Copies length bytes into blk.data at blk.size. The target array must have room, or
            // arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(this.data, this.offset, (byte[]) blk.data, blk.size, this.length);
            blk.size += this.length;
            return this;
        }

        @Override
        public RevisionExtra getRevisionData(final FormulaParser p) {
            return this;
        }

        @Override
        public RevisionExtra getUpdateData(final FormulaParser p) {
            return this;
        }

        @Override
        public String toString() {
            return "RevisionExtraData";
        }
    }
}
