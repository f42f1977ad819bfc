/*
 * Turns parsed cell, area and name references into formula token nodes, resolves workbook and
 * sheet qualifiers to extern-sheet indices, and parses R1C1 and A1 text into packed 64-bit
 * references. The static helpers build and read one packed layout: row in the low bits, and above
 * it the column with relative, whole-row and whole-column flags. writeColumn and writeRow emit the
 * row and column halves of that layout as token bytes. The nested nodes are driven in two passes:
 * parseWithOptions advances block.offset to reserve the bytes that parseNext later writes at the
 * same positions, while sawError switches to another token layout whose extra data is counted at
 * and copied to block.size. Depending on parser.mode, plain nodes replace themselves with
 * sheet-qualified subclasses during these passes, and lookup and render turn nodes back into
 * evaluation tokens or text.
 */
package app.render;

import app.chart.ChartUtils;
import app.text.StringDecoder;
import app.util.MathUtil;
import app.util.StringUtil;
import app.io.FilePaths;
import app.util.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import pdf.EncodedBlock;

/**
 * Holds only static members: parsing and packing helpers, the two byte writers, and nested node
 * classes that share one packed 64-bit layout. That layout has the row in bits 0-31, the column in
 * bits 32-45, the relative-column bit 46, the relative-row bit 47, the whole-row bit 52
 * (0x10000000000000) and the whole-column bit 53 (0x20000000000000).
 */
public final class FormulaCodec {

    /**
     * Turns a decoded cursor into a node. External cursors are delegated to readPtgWithSheet with
     * a qualifier built from the extern index narrowed to a short. Area cursors become an AreaRef
     * holding two packed corners, and any other cursor becomes a RefPtg for one cell. Nothing here
     * checks row or column ranges.
     */
    public static SegmentNode readPtg(Reference2 cursor) {
        if (cursor.isExternal()) {
            short sheetIndex = (short) cursor.getExternIndex();
            return readPtgWithSheet(new Reference.ExternIndexRef(sheetIndex), cursor);
        }
        if (cursor.isArea()) {
            // First corner: the row fills bits 0-31 and the column field, masked to its low 16
            // bits, fills bits 32-47. The field's top two bits therefore land on the relative-row
            // and relative-column flags. Row 4 with column field 2 packs to 0x0000000200000004.
            long first = cursor.row | (cursor.col & 0xffffL) << 32;
            long lastRow = cursor.getLastRowIndex();
            // Second corner uses the last row and last column field with the same layout, so
            // writeBody and toPtgArea can read both corners alike.
            long second = (0xffffL & cursor.getLastColField()) << 32 | lastRow;
            return new AreaRef(first, second);
        }
        long row = cursor.row;
        long encoded = (0xffffL & cursor.col) << 32 | row;
        return new RefPtg(encoded);
    }

    /**
     * Uses the same packing as readPtg, but the result is a 3-D node that carries sheetRef and
     * therefore writes the extern-sheet token layout instead of the plain one. The cursor's own
     * extern information is not read here; the caller supplies the qualifier.
     */
    public static SegmentNode readPtgWithSheet(Reference sheetRef, Reference2 cursor) {
        if (cursor.isArea()) {
            long row = cursor.row;
            long first = (cursor.col & 0xffffL) << 32 | row;
            long second = cursor.getLastRowIndex() | (0xffffL & cursor.getLastColField()) << 32;
            return new ExternSheetArea3d(sheetRef, first, second);
        }
        long row = cursor.row;
        long encoded = (0xffffL & cursor.col) << 32 | row;
        return new ExternSheetRef3d(sheetRef, encoded);
    }

    /**
     * Resolves a bare or sheet-qualified name in a fixed order: multi-sheet qualifiers, then
     * special names, then defined names in the chosen scope, and finally an unresolved text node.
     * Found names become index-based nodes, stored one-based by NameRef. Unknown but valid names
     * keep their text, so parseNext can create the defined name later.
     */
    public static SegmentNode resolveName(Reference sheetRef, String name, FormulaParser parser) {
        // A qualifier spanning other than exactly one sheet skips every lookup below. The name is
        // kept as text inside an ExternName and resolved when the token is written.
        if (sheetRef != null && sheetRef.getSize(parser) != 1) {
            return new ExternName(sheetRef, name);
        }
        // Pivot and table names take precedence over defined names. A null result means the name
        // is not special, and lookup continues.
        SegmentNode special = resolveSpecialName(name, parser);
        if (special != null) {
            return special;
        }
        int sheetIndex;
        if (sheetRef != null) {
            // The scope is the first sheet of the qualifier's extern entry. The value 65534 in
            // that field is mapped to -1, the same scope used when there is no current sheet, so a
            // book-level qualifier searches like an unqualified name with no sheet.
            sheetIndex = sheetRef.resolveEntry(parser).firstSheet & 0xffff;
            if (sheetIndex == 65534) {
                sheetIndex = -1;
            }
        } else {
            Worksheet2 sheet = parser.sheetRef;
            if (sheet != null) {
                sheetIndex = sheet.index;
            } else {
                sheetIndex = -1;
            }
        }
        // find gets true as its last argument in every call in this file. A result above -1 is the
        // zero-based position in definedNames.
        int index = parser.context.definedNames.find(sheetIndex, name, true);
        if (index > -1) {
            if (sheetRef != null) {
                return new ExternName(sheetRef, index);
            }
            return new NameRef(index);
        }
        // Validation runs only for names that were not found. A non-null message is raised through
        // throwWith; the null return covers the case where throwWith comes back normally.
        String error = NameEntry.validate(parser.context, name);
        if (error != null) {
            parser.throwWith(error);
            return null;
        }
        if (sheetRef != null) {
            return new ExternName(sheetRef, name);
        }
        return new NameRef(name);
    }

    /**
     * Recognises names that are not defined names. In mode 10 the name must be known to the
     * encoder held in parser.parser, or the formula is rejected with a fixed message. Otherwise
     * the upper-cased name is looked up in context.tables, and a hit becomes an unresolved table
     * reference. Null tells resolveName to go on with defined names.
     */
    public static SegmentNode resolveSpecialName(String name, FormulaParser parser) {
        int kind = parser.mode;
        if (kind == 10) {
            int index = ((AbstractEncoder) parser.parser).findIndex(name);
            if (index < 0) {
                parser.throwWith("References, names and arrays are not supported in the PivotTable formulas.");
                return null;
            }
            return new PivotTableRef(index);
        }
        if (kind == 11) {
            ((TokenSink) parser.parser).getClass();
            throw null;
        }
        // Only the upper-cased form of the name is used as the key, and the value found is cast to
        // Column.
        Column column = (Column) parser.context.tables.get(name.toUpperCase());
        if (column != null) {
            return new TableRefNode.UnresolvedRef(column);
        }
        return null;
    }

    /**
     * Maps a book index plus a first and optional last sheet name to a sheet qualifier; a blank
     * first sheet means the whole book. Books of type 1 resolve sheet names through
     * parser.getNameValue, other books through their sheetNames list. With create set, missing
     * sheet names and extern entries are added. Without it, a miss yields a placeholder reference
     * that keeps the original text and names.
     */
    public static Reference resolveExternSheet(FormulaParser parser, String text, int bookIndex, String firstSheet,
            String lastSheet, boolean create) {
        if (StringUtil.isBlank(firstSheet)) {
            // Book-level qualifier: findOrAddTerminal gives the extern-sheet index for this book
            // with no particular sheet, and that index is stored as a short.
            short index = (short) parser.context.externSheets.findOrAddTerminal(bookIndex);
            return new Reference.ExternIndexRef(index);
        }
        RowCell book = parser.context.bookLinks.getEntry(bookIndex);
        // A range whose two names compare equal under collation falls through to the single-sheet
        // path below. 'Data:data' therefore behaves like 'Data' whenever the collation treats the
        // two as equal.
        boolean singleSheet = StringUtil.isBlank(lastSheet);
        int sheet = 0;
        if (!singleSheet && !ChartUtils.equalsCollated(firstSheet, lastSheet)) {
            // Type 1 books: each end of the range must already resolve, via getNameValue, to an
            // ExternIndexRef. Its entry must point into this workbook (link 0 or a self-reference)
            // and cover exactly one sheet, and those two single-sheet positions form the new
            // range. Any failed check returns null, except that a non-index result returns a
            // book-0 placeholder when sawError is set.
            if (book.type == 1) {
                Reference first = parser.getNameValue(firstSheet);
                if (first instanceof Reference.ExternIndexRef) {
                    ExternSheetTable externSheets = parser.context.externSheets;
                    Entry firstEntry = externSheets.getEntry(first.getShortValue());
                    int firstBook = firstEntry.linkIndex & 0xffff;
                    if (firstBook != 0 && !parser.context.bookLinks.getEntry(firstBook).isSelfReference()) {
                        return null;
                    }
                    int firstIndex = firstEntry.firstSheet & 0xffff;
                    // An entry spanning several sheets cannot serve as one end of a range, so
                    // resolution ends with null.
                    if ((firstEntry.lastSheet & 0xffff) != firstIndex) {
                        return null;
                    }
                    Reference last = parser.getNameValue(lastSheet);
                    if (last instanceof Reference.ExternIndexRef) {
                        Entry lastEntry = externSheets.getEntry(last.getShortValue());
                        int lastBook = lastEntry.linkIndex & 0xffff;
                        if (lastBook != 0 && !parser.context.bookLinks.getEntry(lastBook).isSelfReference()) {
                            return null;
                        }
                        int lastIndex = lastEntry.firstSheet & 0xffff;
                        if ((lastEntry.lastSheet & 0xffff) != lastIndex) {
                            return null;
                        }
                        // With create, findEntry is called for (book, first, last) with its flag
                        // set, and its result is used as the index. Without create only an exact
                        // existing entry is used. A miss gives an ExternRangeRef holding the
                        // indices and the text, e.g. book 0, sheets 1 to 3.
                        if (create) {
                            short index = (short) externSheets.findEntry(bookIndex, firstIndex, lastIndex, true);
                            return new Reference.ExternIndexRef(index);
                        }
                        int found = parser.context.externSheets.indexOfExact(bookIndex, firstIndex, lastIndex);
                        if (found < 0) {
                            return new Reference.ExternRangeRef(bookIndex, firstIndex, lastIndex, text);
                        }
                        return new Reference.ExternIndexRef((short) found);
                    }
                    if (parser.sawError) {
                        return new Reference.ExternNameIndexRef(0, text, firstSheet, lastSheet);
                    }
                    return null;
                }
                if (parser.sawError) {
                    return new Reference.ExternNameIndexRef(0, text, firstSheet, lastSheet);
                }
                return null;
            }
            // Other books: one pass over sheetNames looks for both names. Whichever name is met
            // first is recorded, and the method returns as soon as the other one is met. 'B:D'
            // over [A, B, C, D] therefore stops at index 3, with firstIndex 1 and lastIndex 3.
            String[] names = book.sheetNames;
            int firstIndex;
            int lastIndex;
            if (names != null && names.length > 0) {
                int current = 0;
                firstIndex = -1;
                lastIndex = -1;
                while (true) {
                    String[] sheetNames = book.sheetNames;
                    if (current >= sheetNames.length) {
                        break;
                    }
                    if (firstIndex < 0) {
                        if (ChartUtils.equalsCollated(sheetNames[current], firstSheet)) {
                            // The last sheet was found earlier in the list than the first one. The
                            // entry is built from the current position and that earlier position,
                            // in that order.
                            if (lastIndex > -1) {
                                Workbook2 workbook = parser.context;
                                if (create) {
                                    short index = (short) workbook.externSheets.findEntry(bookIndex, current, lastIndex, true);
                                    return new Reference.ExternIndexRef(index);
                                }
                                int found = workbook.externSheets.indexOfExact(bookIndex, current, lastIndex);
                                if (found < 0) {
                                    return new Reference.ExternRangeRef(bookIndex, current, lastIndex, text);
                                }
                                return new Reference.ExternIndexRef((short) found);
                            }
                            firstIndex = current;
                        } else if (lastIndex < 0 && ChartUtils.equalsCollated(book.sheetNames[current], lastSheet)) {
                            lastIndex = current;
                        }
                    } else if (ChartUtils.equalsCollated(sheetNames[current], lastSheet)) {
                        Workbook2 workbook = parser.context;
                        if (create) {
                            short index = (short) workbook.externSheets.findEntry(bookIndex, firstIndex, current, true);
                            return new Reference.ExternIndexRef(index);
                        }
                        int found = workbook.externSheets.indexOfExact(bookIndex, firstIndex, current);
                        if (found < 0) {
                            return new Reference.ExternRangeRef(bookIndex, firstIndex, current, text);
                        }
                        return new Reference.ExternIndexRef((short) found);
                    }
                    current++;
                }
            } else {
                firstIndex = -1;
                lastIndex = -1;
            }
            // Reached when at least one of the two names is missing from the book's list.
            if (create) {
                // In mode 3 a missing sheet is not added; the reference becomes the shared '#REF!'
                // qualifier instead. That qualifier is built from findOrAddSingle(0, true) only
                // while namesLoaded is set, then stored in namedRanges under '#REF!' and the flag
                // cleared, so later misses reuse the cached object.
                if (parser.mode == 3) {
                    Reference ref;
                    if (parser.namesLoaded) {
                        short index = (short) parser.context.externSheets.findOrAddSingle(0, true);
                        ref = new Reference.ExternIndexRef(index);
                        parser.namesLoaded = false;
                        parser.namedRanges.put("#REF!", ref);
                    } else {
                        ref = (Reference) parser.namedRanges.get("#REF!");
                    }
                    return ref;
                }
                // Missing names are appended to the book and take its last slots. With three names
                // stored and neither end found, firstIndex becomes 3 and lastIndex 4, and
                // appendEntry then adds a new extern entry for that pair.
                if (firstIndex < 0) {
                    book.addSheetName(firstSheet);
                    firstIndex = book.sheetNames.length - 1;
                }
                if (lastIndex < 0) {
                    book.addSheetName(lastSheet);
                    lastIndex = book.sheetNames.length - 1;
                }
                short index = (short) parser.context.externSheets.appendEntry(bookIndex, firstIndex, lastIndex);
                return new Reference.ExternIndexRef(index);
            }
            // Without create the unresolved range is kept as text, together with its book index,
            // for later resolution or rendering.
            return new Reference.ExternNameIndexRef(bookIndex, text, firstSheet, lastSheet);
        }
        // Single sheet in a type 1 book: the qualifier is whatever getNameValue returns for the
        // name. Only when sawError is set is a null result replaced by a book-0 placeholder;
        // otherwise null goes back to the caller.
        if (book.type == 1) {
            if (parser.sawError) {
                Reference ref = parser.getNameValue(firstSheet);
                if (ref != null) {
                    return ref;
                }
                return new Reference.ExternNameIndexRef(0, text, firstSheet, lastSheet);
            }
            return parser.getNameValue(firstSheet);
        }
        // Other books: a collated linear search for the single name. A match gives an entry
        // covering just that sheet, through findEntry with create or through an exact lookup
        // without it. An exact-lookup miss keeps the text in an ExternNameIndexRef.
        String[] names = book.sheetNames;
        if (names != null && names.length > 0) {
            while (true) {
                String[] sheetNames = book.sheetNames;
                if (sheet >= sheetNames.length) {
                    break;
                }
                if (ChartUtils.equalsCollated(sheetNames[sheet], firstSheet)) {
                    Workbook2 workbook = parser.context;
                    if (create) {
                        short index = (short) workbook.externSheets.findEntry(bookIndex, sheet, sheet, true);
                        return new Reference.ExternIndexRef(index);
                    }
                    int found = workbook.externSheets.indexOfExact(bookIndex, sheet, sheet);
                    if (found < 0) {
                        return new Reference.ExternNameIndexRef(bookIndex, text, firstSheet, lastSheet);
                    }
                    return new Reference.ExternIndexRef((short) found);
                }
                sheet++;
            }
        }
        // The name is absent. With create it is appended as the book's last sheet and a one-sheet
        // entry is appended for it, e.g. sheet index 5 for a book that had five names.
        if (create) {
            book.addSheetName(firstSheet);
            int last = book.sheetNames.length - 1;
            short index = (short) parser.context.externSheets.appendEntry(bookIndex, last, last);
            return new Reference.ExternIndexRef(index);
        }
        return new Reference.ExternNameIndexRef(bookIndex, text, firstSheet, lastSheet);
    }

    /**
     * Maps a book path from formula text to a book index, then to a sheet qualifier. On first use
     * it builds parser.bookIndexes, a map from path spellings to link indices. The lookup then
     * tries several spellings of the path, may add a new external link, and hands the index to
     * resolveExternSheet or returns a book-level entry. Index 0 is treated as the workbook being
     * edited.
     */
    public static Reference resolveExternBook(FormulaParser parser, String text, String bookPath, String firstSheet,
            String lastSheet, boolean create) {
        String path = bookPath;
        HashMap map = parser.bookIndexes;
        Integer thisBook = 0;
        // The map is built once per parser, with a null bookIndexes as the signal. Later calls
        // only read it, or add the keys put by the link-creation branch below.
        if (map == null) {
            parser.bookIndexes = new HashMap<>();
            String docPath = parser.binder.filePath;
            parser.baseDir = docPath;
            if (docPath != null) {
                // The document path is normalised to backslashes, and both its file name and its
                // full path map to book 0. baseDir then becomes the path with the file name's
                // length cut from the end, i.e. the directory prefix, or null when nothing is
                // left.
                String fileName = FilePaths.getFileName(parser.baseDir = docPath.replace('/', '\\'));
                if (!StringUtil.equalsNoCase(parser.baseDir, fileName)) {
                    parser.bookIndexes.put(fileName, thisBook);
                    parser.bookIndexes.put(parser.baseDir, thisBook);
                    String dir = parser.baseDir;
                    if ((parser.baseDir = dir.substring(0, dir.length() - fileName.length())).length() == 0) {
                        parser.baseDir = null;
                    }
                } else {
                    parser.bookIndexes.put(fileName, thisBook);
                    parser.baseDir = null;
                }
            } else {
                parser.baseDir = null;
            }
            RowList links = parser.context.bookLinks;
            if (links != null) {
                // Links are visited from the last index down, so when two links give the same key
                // the later put, from the lower index, wins. Keys are the path with backslashes,
                // made relative to baseDir when they start with it.
                for (int index = links.size() - 1; index > -1; index--) {
                    RowCell book = links.getEntry(index);
                    if (book.hasPath()) {
                        String bookFile = book.getPath();
                        if (!StringUtil.isBlank(bookFile)) {
                            String key = bookFile.replace('/', '\\');
                            String dir = parser.baseDir;
                            if (dir != null && key.startsWith(dir)) {
                                key = key.substring(parser.baseDir.length());
                            }
                            parser.bookIndexes.put(key, index);
                        }
                        // In mode 1 each link with a path can also be reached by its bracketed
                        // index, so text such as '[2]' maps to link 2.
                        if (parser.mode == 1) {
                            StringBuilder builder;
                            if (parser.formulaType == 16 && index < 0) {
                                builder = android.support.v4.media.b_2.i("[");
                                builder.append(index + 1);
                            } else {
                                builder = new StringBuilder();
                                builder.append("[");
                                builder.append(index);
                            }
                            parser.bookIndexes.put(builder.append("]").toString(), index);
                        }
                    }
                }
            }
        }
        // Both URL-style prefixes are eight characters long and are stripped before lookup. The
        // original bookPath is still used for any placeholder returned below.
        if (bookPath.startsWith("file:///") || bookPath.startsWith("file:\\\\\\")) {
            path = bookPath.substring(8);
        }
        // Lookup order: the path as given, its backslash form, that form made relative to baseDir,
        // then the encoded form from RowCell.encodePath. The labelled block is left early only by
        // the baseDir hit.
        Object found = parser.bookIndexes.get(path);
        int bookIndex;
        lookup:
        {
            if (found == null) {
                String key = path.replace('/', '\\');
                found = parser.bookIndexes.get(key);
                if (found == null) {
                    String dir = parser.baseDir;
                    if (dir != null && key.startsWith(dir)) {
                        key = key.substring(parser.baseDir.length());
                        found = parser.bookIndexes.get(key);
                        if (found != null) {
                            bookIndex = (Integer) found;
                            break lookup;
                        }
                    }
                    boolean missingPath;
                    // missingPath is set when no sheet was given and the key contains no backslash
                    // (character 92). It changes the encoded key and sets relationType on a newly
                    // created link.
                    if (StringUtil.isBlank(firstSheet) && key.indexOf(92) == -1) {
                        missingPath = true;
                    } else {
                        missingPath = false;
                    }
                    String encodedPath = RowCell.encodePath(key, missingPath);
                    Object existing = parser.bookIndexes.get(encodedPath);
                    if (existing != null) {
                        bookIndex = (Integer) existing;
                    } else if (create && parser.mode != 3) {
                        RowList links = parser.context.bookLinks;
                        if (links == null) {
                            links = new RowList(1);
                            parser.context.bookLinks = links;
                            RowCell self = new RowCell();
                            self.type = 1;
                            links.addEntry(self);
                        }
                        RowCell book = new RowCell();
                        book.type = 0;
                        if (missingPath) {
                            book.relationType = "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlPathMissing";
                        }
                        book.path = encodedPath;
                        bookIndex = links.size();
                        links.addEntry(book);
                        parser.bookIndexes.put(key, bookIndex);
                        parser.bookIndexes.put(encodedPath, bookIndex);
                    } else {
                        // -2 marks a book that is neither known nor allowed to be created.
                        bookIndex = -2;
                    }
                } else {
                    bookIndex = (Integer) found;
                }
            } else {
                bookIndex = (Integer) found;
            }
        }
        // Unknown book: with create, the shared '#REF!' qualifier is returned, built and cached as
        // in resolveExternSheet's mode 3 path. Without create, an ExternNameRef keeps the raw path
        // and the sheet names.
        if (bookIndex == -2) {
            if (create) {
                Reference ref;
                if (parser.namesLoaded) {
                    short index = (short) parser.context.externSheets.findOrAddSingle(0, true);
                    ref = new Reference.ExternIndexRef(index);
                    parser.namesLoaded = false;
                    parser.namedRanges.put("#REF!", ref);
                } else {
                    ref = (Reference) parser.namedRanges.get("#REF!");
                }
                return ref;
            }
            return new Reference.ExternNameRef(text, bookPath, firstSheet, lastSheet);
        }
        // This workbook: a bare book reference becomes the book-level entry for book 0. A
        // 'First:Last' pair is first tried as one key through getNameValue before falling back to
        // resolveExternSheet.
        if (bookIndex == 0) {
            if (StringUtil.isBlank(firstSheet)) {
                short index = (short) parser.context.externSheets.findOrAddTerminal(bookIndex);
                return new Reference.ExternIndexRef(index);
            }
            if (!StringUtil.isBlank(lastSheet)) {
                Reference ref = parser.getNameValue(firstSheet + ":" + lastSheet);
                if (ref != null) {
                    return ref;
                }
            }
            bookIndex = 0;
        } else if (StringUtil.isBlank(firstSheet)) {
            short index = (short) parser.context.externSheets.findOrAddTerminal(bookIndex);
            return new Reference.ExternIndexRef(index);
        }
        return resolveExternSheet(parser, text, bookIndex, firstSheet, lastSheet, create);
    }

    /**
     * Resolves a sheet qualifier before it is written. Outside mode 2, a qualifier whose entry has
     * first sheet 65534 and whose book is type 0 is replaced by an entry for a sheet named after
     * the book's file, so the written token points at a concrete sheet. A matching sheet name is
     * reused when present; otherwise the name is appended together with a new one-sheet entry.
     */
    public static Reference resolveSheetRef(Reference sheetRef, FormulaParser parser) {
        Reference resolved = sheetRef.resolve(parser);
        if (parser.mode != 2) {
            Entry entry = parser.context.externSheets.getEntry(resolved.getShortValue());
            if ((entry.firstSheet & 0xffff) == 65534) {
                RowCell book = parser.context.bookLinks.getEntry(entry.linkIndex & 0xffff);
                if (book.type == 0) {
                    // a book without sheet gets a sheet named after its file
                    String fileName = FilePaths.getFileName(book.getPath());
                    // The name stops at the first '.' (character 46), so 'report.v2.xlsx' gives
                    // 'report'. A result of 32 characters or more is replaced by 'Sheet1'.
                    int indexOf = fileName.indexOf(46);
                    int sheet = 0;
                    if (indexOf != -1) {
                        fileName = fileName.substring(0, indexOf);
                    }
                    if (fileName.length() >= 32) {
                        fileName = "Sheet1";
                    }
                    String[] names = book.sheetNames;
                    if (names != null && names.length > 0) {
                        while (true) {
                            String[] sheetNames = book.sheetNames;
                            if (sheet >= sheetNames.length) {
                                break;
                            }
                            if (ChartUtils.equalsCollated(sheetNames[sheet], fileName)) {
                                // An existing sheet with the derived name is reused through
                                // findEntry for that single sheet, and its index is returned at
                                // once.
                                short index = (short) parser.context.externSheets.findEntry(entry.linkIndex & 0xffff, sheet, sheet, true);
                                return new Reference.ExternIndexRef(index);
                            }
                            sheet++;
                        }
                    }
                    // Otherwise the name is added as the last sheet and a new entry spanning only
                    // that sheet is appended. The returned qualifier holds this new index.
                    book.addSheetName(fileName);
                    int last = book.sheetNames.length - 1;
                    short index = (short) parser.context.externSheets.appendEntry(entry.linkIndex & 0xffff, last, last);
                    resolved = new Reference.ExternIndexRef(index);
                }
            }
        }
        return resolved;
    }

    // Low 32 bits: row, bits 32+: column; bit 47 marks a relative row, bit 46 a relative column.
    public static long packCellRef(int row, int col, boolean rowRelative, boolean colRelative) {
        // No masking is done, so a column above 0x3fff would spill into the flag bits. Row 9,
        // column 2, row-relative packs to 0x0000800200000009.
        long packed = (long) col << 32 | row;
        if (rowRelative) {
            packed |= 0x800000000000L;
        }
        return colRelative ? packed | 0x400000000000L : packed;
    }

    /**
     * Whole-row reference: the row sits in the low bits and the column bits stay zero. The two
     * constants are 0x10800000000000 and 0x10000000000000, i.e. the whole-row bit with and without
     * the relative-row bit 0x800000000000. These are the bits toArea and appendRef test.
     */
    public static long packRowRef(int row, boolean relative) {
        return row | (relative ? 4644337115725824L : 4503599627370496L);
    }

    // Parses an R1C1 reference; 13510798882111488L marks an invalid reference.
    public static long parseCellRef(FormulaParser ref, char[] cs, int start, int end) {
        // R1C1 parser over cs[start, end). The first letter, lowercased by OR with 0x20, picks the
        // form: 'C' starts a whole-column reference, and 'R' a row reference that may continue
        // with a C part. A bare 'R' or 'C' means the parser's current row or column, relative.
        // Numbers in square brackets are relative offsets; plain numbers are one-based absolute
        // positions.
        char first = (char) (cs[start] | 0x20);
        boolean column;
        if (first == 'c') {
            column = true;
        } else {
            if (first != 'r') {
                return 13510798882111488L;
            }
            column = false;
        }
        int pos = start + 1;
        if (pos == end) {
            return column ? packColumnRef(ref.column, true) : packRowRef(ref.row, true);
        }
        char c = cs[pos];
        boolean relative;
        boolean negative;
        // Bracketed offset: '[' may be followed by '-' or '+' before the digits. Each step checks
        // for the end of input, so '[', '[-' or '[+' alone are invalid. Without a bracket the
        // number is absolute and cannot be signed.
        if (c == '[') {
            if (++pos == end) {
                return 13510798882111488L;
            }
            c = cs[pos];
            if (c != '-') {
                if (c == '+') {
                    if (++pos == end) {
                        return 13510798882111488L;
                    }
                    c = cs[pos];
                }
                negative = false;
                relative = true;
            } else {
                if (++pos == end) {
                    return 13510798882111488L;
                }
                c = cs[pos];
                relative = true;
                negative = relative;
            }
        } else {
            relative = false;
            negative = relative;
        }
        int row;
        // Digit limits: with legacy set outside mode 2, 255 for columns and 65535 for rows;
        // otherwise 16383 and 1048575. Absolute numbers are one-based and get one more, so
        // 'R1048576' is accepted and becomes row 1048575. 'R1048577' is rejected as soon as the
        // value passes the limit.
        if (c >= '0' && c <= '9') {
            int value = c - 48;
            int limit;
            if (ref.legacy && ref.mode != 2) {
                if (column) {
                    limit = 255;
                } else {
                    limit = 65535;
                }
            } else if (column) {
                limit = 16383;
            } else {
                limit = 1048575;
            }
            if (!relative) {
                limit++;
            }
            int digit;
            while (true) {
                // Input ended right after the digits. A relative number needs its ']', so it is
                // invalid here. An absolute one is made zero-based: 'C5' gives column 4, and 'R0'
                // is rejected.
                if (++pos == end) {
                    if (relative) {
                        return 13510798882111488L;
                    }
                    if (--value < 0) {
                        return 13510798882111488L;
                    }
                    return column ? packColumnRef(value, false) : packRowRef(value, false);
                }
                digit = cs[pos];
                // A non-digit ends the number, and digit keeps that character for the ']' check
                // below.
                if (digit < 48 || digit > 57) {
                    break;
                }
                digit -= 48;
                value = value * 10 + digit;
                if (value > limit) {
                    return 13510798882111488L;
                }
            }
            if (relative) {
                if (digit != 93) {
                    return 13510798882111488L;
                }
                pos++;
            }
            // The whole-column form allows nothing after the number.
            if (column) {
                if (pos != end) {
                    return 13510798882111488L;
                }
                int col;
                if (relative) {
                    short baseCol = ref.column;
                    if (negative) {
                        col = baseCol - value;
                    } else {
                        col = baseCol + value;
                    }
                    // Offsets wrap around the sheet. With current column 2, 'C[-5]' gives -3,
                    // which becomes -3 + 1 + maxColumnIndex, i.e. 16381 when maxColumnIndex is
                    // 16383. A result past maxColumnIndex is brought back the same way, so 16385
                    // becomes 1.
                    if (col < 0) {
                        col++;
                        col += ref.maxColumnIndex;
                    } else {
                        int maxCol = ref.maxColumnIndex;
                        if (col > maxCol) {
                            col--;
                            col -= maxCol;
                        }
                    }
                } else {
                    // Absolute 'C0' is invalid; other values become zero-based.
                    if (value == 0) {
                        return 13510798882111488L;
                    }
                    col = value - 1;
                }
                return packColumnRef(col, relative);
            }
            // Rows wrap the same way using maxRowIndex: current row 0 with 'R[-1]' gives
            // maxRowIndex.
            if (relative) {
                int baseRow = ref.row;
                if (negative) {
                    row = baseRow - value;
                } else {
                    row = baseRow + value;
                }
                if (row < 0) {
                    row++;
                    row += ref.maxRowIndex;
                } else {
                    int maxRow = ref.maxRowIndex;
                    if (row > maxRow) {
                        row--;
                        row -= maxRow;
                    }
                }
            } else {
                row = value - 1;
                if (row < 0) {
                    return 13510798882111488L;
                }
            }
        } else {
            // No digits after 'R', as in 'RC3': the row is the current row, relative. 'C' with no
            // digits at this point is invalid.
            if (column) {
                return 13510798882111488L;
            }
            row = ref.row;
            relative = true;
        }
        // Row part only: a whole-row reference, e.g. 'R[2]' at current row 5 gives packRowRef(7,
        // true).
        if (pos == end) {
            return packRowRef(row, relative);
        }
        // After the row part only a C part may follow, compared case-insensitively.
        if ((char) (cs[pos] | 0x20) != 'c') {
            return 13510798882111488L;
        }
        int colPos = pos + 1;
        // A bare trailing 'C' means the current column, relative: 'R2C' gives row 1 and the
        // parser's column.
        if (colPos == end) {
            return packCellRef(row, ref.column, relative, true);
        }
        char colChar = cs[colPos];
        boolean colNegative;
        boolean colRelative;
        if (colChar == '[') {
            if (++colPos == end) {
                return 13510798882111488L;
            }
            colChar = cs[colPos];
            if (colChar == '-') {
                if (++colPos == end) {
                    return 13510798882111488L;
                }
                colChar = cs[colPos];
                colNegative = true;
            } else {
                if (colChar == '+') {
                    if (++colPos == end) {
                        return 13510798882111488L;
                    }
                    colChar = cs[colPos];
                }
                colNegative = false;
            }
            // A bracket closed at once, as in 'R1C[]' or 'R1C[+]', must end the text. It packs the
            // current column with the column-relative flag left clear.
            if (colChar == ']') {
                if (colPos + 1 != end) {
                    return 13510798882111488L;
                }
                return packCellRef(row, ref.column, relative, false);
            }
            colRelative = true;
        } else {
            colNegative = false;
            colRelative = false;
        }
        // Column digits use only the column limits: 255 with legacy outside mode 2, else 16383,
        // plus one for absolute numbers.
        if (colChar >= '0' && colChar <= '9') {
            int value = colChar - 48;
            int limit;
            if (ref.legacy && ref.mode != 2) {
                limit = 255;
            } else {
                limit = 16383;
            }
            if (!colRelative) {
                limit++;
            }
            // Digits accumulate until the end. For a relative column the only accepted non-digit
            // is a ']' in the last position, after which the offset wraps as in the column-only
            // form; any other character is invalid. Example: with current column 4, 'R1C[-2]'
            // gives row 0, absolute, and column 2, relative.
            while (++colPos != end) {
                int digit = cs[colPos];
                if (digit >= 48 && digit <= 57) {
                    digit -= 48;
                    value = value * 10 + digit;
                    if (value > limit) {
                        return 13510798882111488L;
                    }
                    continue;
                }
                if (colRelative && digit == 93 && colPos + 1 == end) {
                    short baseCol = ref.column;
                    int col;
                    if (colNegative) {
                        col = baseCol - value;
                    } else {
                        col = baseCol + value;
                    }
                    if (col < 0) {
                        col++;
                        col += ref.maxColumnIndex;
                    } else {
                        int maxCol = ref.maxColumnIndex;
                        if (col > maxCol) {
                            col--;
                            col -= maxCol;
                        }
                    }
                    return packCellRef(row, col, relative, true);
                }
                return 13510798882111488L;
            }
            // Input ended while a bracket was still open.
            if (colRelative) {
                return 13510798882111488L;
            }
            // An absolute column is one-based: 'R1C1' packs row 0, column 0, and 'R1C0' is
            // invalid.
            if (--value < 0) {
                return 13510798882111488L;
            }
            return packCellRef(row, value, relative, false);
        }
        return 13510798882111488L;
    }

    // Parses an A1 reference; 13510798882111488L marks an invalid reference.
    public static long parseColumnRef(char[] cs, int start, int end, int maxRow, int maxCol) {
        // A1 parser over cs[start, end): optional '$', column letters, optional '$', then row
        // digits. Letters alone give a whole-column reference and digits alone a whole-row one.
        // maxRow and maxCol are one-based bounds checked while the numbers grow, so oversize input
        // is rejected as soon as it passes them.
        char first = cs[start];
        int row = 0;
        boolean colRelative;
        if (first == '$') {
            start++;
            if (start >= end) {
                return 13510798882111488L;
            }
            colRelative = false;
        } else {
            colRelative = true;
        }
        // Letters are lowercased with OR 0x20 before the range check.
        char letter = (char) (cs[start] | 0x20);
        int col = 0;
        for (; letter >= 'a' && letter <= 'z'; letter = (char) (cs[start] | 0x20)) {
            // Column letters count in bijective base 26: 'A' is 1, 'Z' 26 and 'AA' 27. 'AB' is 1 ×
            // 26 + 2 = 28, stored later as zero-based 27.
            col = col * 26 + letter - 97 + 1;
            if (col > maxCol) {
                return 13510798882111488L;
            }
            if (++start >= end) {
                // Letters reaching the end form a whole-column reference. It carries the
                // whole-column bit 0x20000000000000, plus the relative-column bit unless '$' was
                // given.
                long packed = (long) (col - 1) << 32 | 0x20000000000000L;
                return colRelative ? packed | 0x400000000000L : packed;
            }
        }
        boolean rowRelative;
        // No letters were read, so col becomes -1 and the reference is a whole row. A leading '$'
        // then belonged to the row, so its absoluteness moves to rowRelative, and '$5' packs row 4
        // absolute.
        if (--col < 0) {
            rowRelative = colRelative;
            colRelative = false;
        } else if (cs[start] == '$') {
            if (++start >= end) {
                return 13510798882111488L;
            }
            rowRelative = false;
        } else {
            rowRelative = true;
        }
        // Row digits must form a number from 1 to maxRow and run to the end. A non-digit before
        // the end, or no digits at all, gives the invalid value at the bottom.
        char digit = cs[start];
        while (digit >= '0' && digit <= '9') {
            row = row * 10 + digit - 48;
            if (row > maxRow) {
                return 13510798882111488L;
            }
            if (++start < end) {
                digit = cs[start];
                continue;
            }
            if (row < 1) {
                return 13510798882111488L;
            }
            long packedRow = row - 1;
            long packed;
            // Whole row: bit 0x10000000000000 takes the place of a column. Otherwise 'B$3' packs
            // row 2 and column 1 with only the relative-column bit.
            if (col < 0) {
                packed = packedRow | 0x10000000000000L;
            } else {
                packed = packedRow | (long) col << 32;
                if (colRelative) {
                    packed |= 0x400000000000L;
                }
            }
            return rowRelative ? packed | 0x800000000000L : packed;
        }
        return 13510798882111488L;
    }

    /**
     * Dispatches on the node code. The code getters are final in RefPtg, AreaRef and NameRef, so
     * their subclasses report -6, -5 or -8 too, and their own getSheet overrides supply the
     * qualifier. Any other node has no sheet and gets null.
     */
    public static Reference getSheetRef(SegmentNode node) {
        if (node.getCode() == -6) {
            return ((RefPtg) node).getSheet();
        }
        if (node.getCode() == -5) {
            return ((AreaRef) node).getSheet();
        }
        if (node.getCode() == -8) {
            return ((NameRef) node).getSheet();
        }
        return null;
    }

    /**
     * Writes the row half of a packed reference; the name notwithstanding, it reads the low 32
     * bits. In relative mode, a relative row is written as its offset from parser.row, wrapped
     * into range. It takes 2 bytes in biff8 and 4 bytes otherwise.
     */
    public static void writeColumn(long l, FormulaParser parser, EncodedBlock block) {
        if (parser.hasValue && (0x800000000000L & l) != 0L) {
            // Example: row 3 written while parser.row is 10 gives -7, stored as -7 + 1 +
            // maxRowIndex, i.e. 65529 with maxRowIndex 65535. The relative flag itself is not
            // written here; writeRow carries it in the column half.
            int offset = (int) (l & 0xffffffffL) - parser.row;
            if (offset < 0) {
                offset++;
                offset += parser.maxRowIndex;
            }
            int pos;
            if (parser.legacy) {
                int start = block.offset;
                MathUtil.writeShort(start, (short) offset, (byte[]) block.data);
                pos = start + 2;
            } else {
                int start = block.offset;
                MathUtil.writeInt((byte[]) block.data, start, offset);
                pos = start + 4;
            }
            block.offset = pos;
        } else {
            int pos;
            // Absolute rows: legacy keeps only the low 16 bits of the row, the other layout the
            // full low 32 bits.
            if (parser.legacy) {
                int start = block.offset;
                MathUtil.writeShort(start, (short) (int) (l & 0xffffL), (byte[]) block.data);
                pos = start + 2;
            } else {
                int start = block.offset;
                MathUtil.writeInt((byte[]) block.data, start, (int) (l & 0xffffffffL));
                pos = start + 4;
            }
            block.offset = pos;
        }
    }

    /**
     * Whole-column reference: the column is in bits 32 and up, and the row bits are zero. The
     * constants are 0x20400000000000 and 0x20000000000000, i.e. the whole-column bit with and
     * without the relative-column bit 0x400000000000.
     */
    public static long packColumnRef(int col, boolean relative) {
        return (long) col << 32 | (relative ? 9077567998918656L : 9007199254740992L);
    }

    /**
     * Writes the column half (bits 32 and up) of a packed reference. The relative path needs both
     * parser.hasValue and the relative-column bit, and it stores the offset from parser.column
     * wrapped into range. Legacy output is one column byte plus one byte holding bits 46 and 47
     * moved to bits 6 and 7. The other layout is a 16-bit value with the offset in its low 14 bits
     * and the flags in 0xc000.
     */
    public static void writeRow(long l, FormulaParser parser, EncodedBlock block) {
        if (parser.hasValue && (0x400000000000L & l) != 0L) {
            long high = l >> 32;
            // Example: column 5 while parser.column is 8 gives -3, wrapped to -3 + 1 +
            // maxColumnIndex. With maxColumnIndex 16383 that is 16381 (0x3ffd), written as 0x7ffd
            // when only the relative-column bit is set.
            int offset = (int) (high & 0x3fffL) - parser.column;
            if (offset < 0) {
                offset++;
                offset += parser.maxColumnIndex;
            }
            if (parser.legacy) {
                byte[] data = (byte[]) block.data;
                int start = block.offset;
                int next = start + 1;
                data[start] = (byte) offset;
                block.offset = next + 1;
                data[next] = (byte) (int) (l >> 40 & 0xc0L);
            } else {
                int start = block.offset;
                MathUtil.writeShort(start, (short) (int) (offset | high & 0xc000L), (byte[]) block.data);
                block.offset = start + 2;
            }
        } else {
            // Absolute columns: modes 3 and 12 write only the 14 column bits and drop the flags.
            // Other modes write all 16 bits, so bits 46 and 47 travel as 0x4000 and 0x8000.
            int kind = parser.mode;
            int start;
            if (kind != 3 && kind != 12) {
                start = block.offset;
                MathUtil.writeShort(start, (short) (int) (l >> 32 & 0xffffL), (byte[]) block.data);
            } else {
                start = block.offset;
                MathUtil.writeShort(start, (short) (int) (l >> 32 & 0x3fffL), (byte[]) block.data);
            }
            start += 2;
            block.offset = start;
        }
    }

    /**
     * A defined-name operand. Its token is one byte followed by a 4-byte one-based name index, 5
     * bytes in all, which is what parseWithOptions reserves. Subclasses add sheet or book
     * qualifiers and different token bytes.
     */
    public static class NameRef implements SegmentNode {
        /**
         * Holds the name text until it is resolved, then an Integer one-based index into
         * definedNames, or into a book's refs list for ExternName. In the sawError layout it holds
         * the encoded bytes from encodeName or encodeExtern. Readers subtract 1 from the Integer.
         */
        public Object value;

        public NameRef(NameRef other) {
            this.value = other.value;
        }

        public NameRef(String str) {
            this.value = str;
        }

        /**
         * Stores index + 1, so position 0 is written as 1.
         */
        public NameRef(int index) {
            this.value = index + 1;
        }

        public Reference getSheet() {
            return null;
        }

        /**
         * Used in mode 3 to turn a workbook name into a qualified ExternName. A text name is first
         * resolved in the current sheet's scope and cached as an index. When the defined name's
         * blob.offset is positive, the name belongs to sheet offset - 1. Its qualifier is then
         * that sheet's reference from namedRanges, looked up by sheet name, or a new one-sheet
         * entry when there is no namedRanges map. All other names get the book-level entry of book
         * 0.
         */
        public final ExternName toExternName(FormulaParser parser) {
            Object current = this.value;
            int index;
            if (current instanceof String) {
                String name = (String) current;
                ExternalSheetTable names = parser.context.definedNames;
                Worksheet2 sheet = parser.sheetRef;
                index = names.find(sheet == null ? -1 : sheet.index, name, true);
                if (index > -1) {
                    this.value = index + 1;
                }
            } else {
                index = ((Integer) current).intValue() - 1;
            }
            if (index > -1) {
                // blob.offset acts as the scope: 0 for the whole workbook, n for sheet n - 1.
                // parseNext uses the same convention when it creates names.
                int scope = parser.context.definedNames.get(index).blob.offset;
                if (scope > 0) {
                    int sheetIndex = scope - 1;
                    HashMap refs = parser.namedRanges;
                    Workbook2 workbook = parser.context;
                    Reference sheetRef;
                    if (refs != null) {
                        sheetRef = (Reference) refs.get(workbook.getSheet(sheetIndex).name);
                    } else {
                        short s = (short) workbook.externSheets.findEntry(0, sheetIndex, sheetIndex, true);
                        sheetRef = new Reference.ExternIndexRef(s);
                    }
                    return new ExternName(sheetRef, this);
                }
            }
            short s = (short) parser.context.externSheets.findOrAddTerminal(0);
            Reference.ExternIndexRef externIndexRef = new Reference.ExternIndexRef(s);
            return new ExternName(externIndexRef, this);
        }

        @Override
        public SegmentNode parseWithOptions(char[] cs, FormulaParser parser, EncodedBlock block) {
            // Measuring pass. Mode 3 swaps this node for its qualified ExternName and measures
            // that instead, returning it so the caller keeps the replacement.
            if (parser.mode == 3) {
                ExternName extern = toExternName(parser);
                extern.parseWithOptions(cs, parser, block);
                return extern;
            }
            // sawError layout: the name is encoded once and cached in value. 5 bytes are reserved
            // in the token stream, and the encoded bytes are counted at block.size, where
            // parseNext copies them.
            if (parser.sawError) {
                Object current = this.value;
                byte[] bs;
                if (current instanceof String) {
                    Worksheet2 sheet = parser.sheetRef;
                    bs = encodeName(parser, sheet != null ? sheet.index : -1, 0);
                    this.value = bs;
                } else {
                    bs = (byte[]) current;
                }
                block.offset += 5;
                block.size += bs.length;
                return this;
            }
            // Normal pass: while no table marker was seen and no class is forced, a found text
            // name is cached as an index and its blob is checked with hasBiffMarker. A hit sets
            // parser.sawTable, which stays set and stops further checks.
            if (!parser.sawTable && parser.forcedClass == -1) {
                Object current = this.value;
                if (current instanceof String) {
                    String name = (String) current;
                    ExternalSheetTable names = parser.context.definedNames;
                    Worksheet2 sheet = parser.sheetRef;
                    int index = names.find(sheet == null ? -1 : sheet.index, name, true);
                    if (index > -1) {
                        if (parser.context.definedNames.get(index).blob.hasBiffMarker(parser.legacy)) {
                            parser.sawTable = true;
                        }
                        this.value = index + 1;
                    }
                } else if (parser.context.definedNames.get(((Integer) current).intValue() - 1).blob.hasBiffMarker(parser.legacy)) {
                    parser.sawTable = true;
                }
            }
            block.offset += 5;
            return this;
        }

        @Override
        public SegmentNode parseNext(char[] cs, FormulaParser parser, EncodedBlock block) {
            // Writing pass. The branches mirror parseWithOptions, so each one writes into the
            // bytes that pass reserved.
            if (parser.mode == 3) {
                ExternName extern = toExternName(parser);
                extern.parseNext(cs, parser, block);
                return extern;
            }
            if (parser.sawError) {
                Object current = this.value;
                byte[] bs;
                if (current instanceof String) {
                    Worksheet2 sheet = parser.sheetRef;
                    bs = encodeName(parser, sheet != null ? sheet.index : -1, 0);
                    this.value = bs;
                } else {
                    bs = (byte[]) current;
                }
                byte[] data = (byte[]) block.data;
                int start = block.offset;
                // sawError layout: token byte 67, then the offset skips 5 more bytes, and the
                // encoded name is appended at block.size.
                data[start] = 67;
                block.offset = start + 1 + 5;
                System.arraycopy(bs, 0, data, block.size, bs.length);
                block.size += bs.length;
                return this;
            }
            // Token byte 3 carries the operand class. A forced class keeps only its 0x60 bits, so
            // forced 0x25 writes 0x23; otherwise parser.flags supplies the class bits.
            byte forced = parser.forcedClass;
            if (forced != -1) {
                ((byte[]) block.data)[block.offset++] = (byte) (forced & 0xff & 0x60 | 3);
            } else {
                ((byte[]) block.data)[block.offset++] = (byte) (3 | parser.flags);
            }
            Object current = this.value;
            if (current instanceof String) {
                String name = (String) current;
                ExternalSheetTable names = parser.context.definedNames;
                Worksheet2 sheet = parser.sheetRef;
                int index = names.find(sheet == null ? -1 : sheet.index, name, true);
                // An unknown text name is added to definedNames. In mode 1 with formula types 7, 9
                // or 10 it is scoped to the first sheet (blob.offset 1); otherwise its offset is
                // left as NameEntry sets it. Either way the written index is position + 1.
                if (index < 0) {
                    NameEntry nameEntry = new NameEntry(parser.context);
                    nameEntry.blob.name = name;
                    if (parser.mode == 1) {
                        int sourceType = parser.formulaType;
                        if (sourceType == 7 || sourceType == 9 || sourceType == 10) {
                            nameEntry.blob.offset = 1;
                        }
                    }
                    index = parser.context.definedNames.addEntry(nameEntry, true);
                } else if (!parser.sawTable && parser.forcedClass == -1
                        && parser.context.definedNames.get(index).blob.hasBiffMarker(parser.legacy)) {
                    parser.sawTable = true;
                }
                int stored = index + 1;
                this.value = stored;
                int start = block.offset;
                MathUtil.writeInt((byte[]) block.data, start, stored);
                block.offset = start + 4;
            } else {
                int intValue = (Integer) current;
                if (!parser.sawTable && parser.forcedClass == -1
                        && parser.context.definedNames.get(intValue - 1).blob.hasBiffMarker(parser.legacy)) {
                    parser.sawTable = true;
                }
                int start = block.offset;
                MathUtil.writeInt((byte[]) block.data, start, intValue);
                block.offset = start + 4;
            }
            return this;
        }

        @Override
        public void render(char[] cs, FormulaParser parser, StringBuilder sb) {
            Object current = this.value;
            if (current instanceof String) {
                sb.append(current);
            } else {
                sb.append(parser.context.definedNames.get(((Integer) current).intValue() - 1).blob.name);
            }
        }

        @Override
        public final int getIndex() {
            return 32;
        }

        @Override
        public final boolean isComplete() {
            return false;
        }

        @Override
        public final boolean isEmpty() {
            return true;
        }

        /**
         * Operands take no children: throwWith reports the error, and false is returned if it
         * comes back.
         */
        @Override
        public final boolean matches(SegmentNode child, FormulaParser parser) {
            parser.throwWith("Simple operand should not have child.");
            return false;
        }

        @Override
        public Formattable lookup(char[] cs, FormulaParser parser) {
            Object current = this.value;
            if (current instanceof String) {
                String name = (String) current;
                ExternalSheetTable names = parser.context.definedNames;
                Worksheet2 sheet = parser.sheetRef;
                int index = names.find(sheet == null ? -1 : sheet.index, name, true);
                if (index < 0) {
                    return ErrorConstant.NAME;
                }
                this.value = index + 1;
                return new CellRefToken(parser.flags, parser.context.definedNames.get(index), -1);
            }
            return new CellRefToken(parser.flags, parser.context.definedNames.get(((Integer) current).intValue() - 1), -1);
        }

        /**
         * -8 is the code getSheetRef uses to recognise name nodes, including every subclass.
         */
        @Override
        public final byte getCode() {
            return -8;
        }

        @Override
        public void appendTo(StringBuilder sb) {
            // Debug form, e.g. 'Name[3]' for an index or 'Name[Total]' for text.
            sb.append("Name[");
            sb.append(this.value);
            sb.append(']');
        }

        @Override
        public final SegmentNode next(char[] cs, FormulaParser parser) {
            return this;
        }

        /**
         * Encoding for the sawError layout. The first offset bytes are left for the caller's
         * prefix, then comes a 2-byte sheet id (65535 when sheetIndex is negative), and the name
         * string is encoded from offset + 3. A built-in name stores an empty string and puts its
         * position + 1 in the byte at offset + 2.
         */
        public final byte[] encodeName(FormulaParser parser, int sheetIndex, int offset) {
            String name = (String) this.value;
            int builtIn = NameEntry.indexOfName(name);
            byte[] encoded;
            if (builtIn > -1) {
                encoded = StringNode.encode(offset + 3, 0, "");
                builtIn++;
                encoded[offset + 2] = (byte) builtIn;
            } else {
                encoded = StringNode.encode(offset + 3, 0, name);
            }
            MathUtil.writeShort(offset, (short) (sheetIndex < 0 ? 65535 : parser.context.getSheet(sheetIndex).sheetId), encoded);
            return encoded;
        }
    }

    /**
     * A two-corner area operand. Each corner uses the packed layout, and the whole-column or
     * whole-row bit of the first corner decides which halves are written as stored and which are
     * filled with sheet limits.
     */
    public static class AreaRef implements SegmentNode {
        public final long first;
        public final long second;

        public Reference getSheet() {
            return null;
        }

        public AreaRef(long j, long j2) {
            this.first = j;
            this.second = j2;
        }

        @Override
        public SegmentNode parseWithOptions(char[] cs, FormulaParser parser, EncodedBlock block) {
            // Measuring pass. Modes 2, 3 and 12 replace the area with an ExternSheetArea3d that
            // has a sheet qualifier, from resolveTableName(false) in mode 2 and getCellName()
            // otherwise, and measure that instead. Other modes reserve 9 bytes with legacy and 13
            // otherwise: the token, two rows of 2 or 4 bytes, and two 2-byte columns.
            int kind = parser.mode;
            ExternSheetArea3d externSheetArea3d;
            if (kind != 2) {
                if (kind != 3 && kind != 12) {
                    block.offset += parser.legacy ? 9 : 13;
                    return this;
                }
                if (parser.mode == 1 && parser.sheetRef == null) {
                    externSheetArea3d = new ExternSheetArea3d(parser.resolveTableName(false), this.first, this.second);
                } else {
                    externSheetArea3d = new ExternSheetArea3d(parser.getCellName(), this.first, this.second);
                }
            } else {
                externSheetArea3d = new ExternSheetArea3d(parser.resolveTableName(false), this.first, this.second);
            }
            externSheetArea3d.parseWithOptions(cs, parser, block);
            return externSheetArea3d;
        }

        @Override
        public SegmentNode parseNext(char[] cs, FormulaParser parser, EncodedBlock block) {
            // Writing pass. It picks the same replacement as parseWithOptions but passes true to
            // resolveTableName. In plain modes writeBody produces the 9 or 13 reserved bytes.
            int kind = parser.mode;
            ExternSheetArea3d externSheetArea3d;
            if (kind != 2) {
                if (kind != 3 && kind != 12) {
                    writeBody(parser, block);
                    return this;
                }
                if (parser.mode == 1 && parser.sheetRef == null) {
                    externSheetArea3d = new ExternSheetArea3d(parser.resolveTableName(true), this.first, this.second);
                } else {
                    externSheetArea3d = new ExternSheetArea3d(parser.getCellName(), this.first, this.second);
                }
            } else {
                externSheetArea3d = new ExternSheetArea3d(parser.resolveTableName(true), this.first, this.second);
            }
            externSheetArea3d.parseNext(cs, parser, block);
            return externSheetArea3d;
        }

        @Override
        public void render(char[] cs, FormulaParser parser, StringBuilder sb) {
            appendTo(sb);
        }

        @Override
        public final int getIndex() {
            return 32;
        }

        @Override
        public final boolean isComplete() {
            return false;
        }

        @Override
        public final boolean isEmpty() {
            return true;
        }

        @Override
        public final boolean matches(SegmentNode child, FormulaParser parser) {
            parser.throwWith("Simple operand should not have child.");
            return false;
        }

        @Override
        public final Formattable lookup(char[] cs, FormulaParser parser) {
            // Evaluation wraps the area built by toPtg, which the 3-D subclass overrides to attach
            // its extern entry.
            return new BoxNode(parser.flags, toPtg(parser));
        }

        @Override
        public final byte getCode() {
            return -5;
        }

        @Override
        public void appendTo(StringBuilder sb) {
            // A1 text of both corners. Whole-column corners print only letters and whole-row
            // corners only digits, because appendRef drops the missing half.
            RefPtg.appendRef(this.first, sb);
            sb.append(':');
            RefPtg.appendRef(this.second, sb);
        }

        @Override
        public final SegmentNode next(char[] cs, FormulaParser parser) {
            return this;
        }

        public Reference2 toPtg(FormulaParser parser) {
            return toPtgArea(parser);
        }

        /**
         * Builds the area using sheet limits for whole references. Whole column: rows 0 to
         * maxRowIndex, with columns from each corner's high half. Whole row: columns 0 to
         * maxColumnIndex, and each end gets 0x8000 when its corner has the relative-row bit.
         * Otherwise both corners are split into row and column halves as stored.
         */
        public final Reference2 toPtgArea(FormulaParser parser) {
            long j = this.first;
            if ((0x20000000000000L & j) != 0L) {
                int maxRow = parser.maxRowIndex;
                int lastCol = (int) (this.second >> 32);
                return new Reference2.Area(0, (int) (j >> 32), maxRow, lastCol);
            }
            if ((0x10000000000000L & j) != 0L) {
                int row = (int) (j & 0xffffffffL);
                int firstCol = (j & 0x800000000000L) != 0L ? 32768 : 0;
                long last = this.second;
                int maxCol = parser.maxColumnIndex;
                int lastCol = (last & 0x800000000000L) != 0L ? maxCol | 0x8000 : maxCol;
                return new Reference2.Area(row, firstCol, (int) (last & 0xffffffffL), lastCol);
            }
            long last = this.second;
            return new Reference2.Area((int) (j & 0xffffffffL), (int) (j >> 32),
                    (int) (last & 0xffffffffL), (int) (last >> 32));
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            appendTo(sb);
            return StringUtils.toText(sb);
        }

        public final void writeBody(FormulaParser parser, EncodedBlock block) {
            // Token byte: a forced class is kept when its low nibble is 5 or 13. Otherwise the
            // byte is 13 when parser.hasValue is set and 5 when not, ORed with parser.flags.
            byte forced = parser.forcedClass;
            if (forced != -1 && (forced & 0xff & 0xf) == 5 || (forced & 0xff & 0xf) == 13) {
                ((byte[]) block.data)[block.offset++] = forced;
            } else {
                ((byte[]) block.data)[block.offset++] = (byte) ((parser.hasValue ? 13 : 5) | parser.flags);
            }
            long j = this.first;
            // Legacy rows here are 0 and 0xffff. Otherwise the bytes are 00 00 00 00 and FF FF 0F
            // 00, which read low byte first are 0 and 1048575. The columns are then written by
            // writeRow.
            if ((0x20000000000000L & j) != 0L) {
                // whole column: rows 0 to the last row
                if (parser.legacy) {
                    byte[] data = (byte[]) block.data;
                    int pos = block.offset;
                    data[pos++] = 0;
                    data[pos++] = 0;
                    data[pos++] = -1;
                    data[pos++] = -1;
                    block.offset = pos;
                } else {
                    byte[] data = (byte[]) block.data;
                    int pos = block.offset;
                    data[pos++] = 0;
                    data[pos++] = 0;
                    data[pos++] = 0;
                    data[pos++] = 0;
                    data[pos++] = -1;
                    data[pos++] = -1;
                    data[pos++] = 15;
                    data[pos++] = 0;
                    block.offset = pos;
                }
            } else {
                // The rows of both corners go out through writeColumn, the row writer. A whole-row
                // area then writes fixed columns and returns early, skipping the writeRow calls.
                long rowOnly = 0x10000000000000L & j;
                FormulaCodec.writeColumn(j, parser, block);
                FormulaCodec.writeColumn(this.second, parser, block);
                j = this.first;
                if (rowOnly != 0L) {
                    // whole row: columns 0 to the last column
                    byte[] data = (byte[]) block.data;
                    int pos = block.offset;
                    // First column 0, with 0x80 in its high byte when the first corner has the
                    // relative-row bit.
                    if ((j & 0x800000000000L) != 0L) {
                        data[pos++] = 0;
                        data[pos++] = -128;
                    } else {
                        data[pos++] = 0;
                        data[pos++] = 0;
                    }
                    // Last column has low byte 0xff and high byte 0x00 or 0x3f (255 or 16383).
                    // When the second corner has the relative-row bit, 0x80 is added to the high
                    // byte, giving 0x80 or 0xbf.
                    data[pos++] = -1;
                    if ((this.second & 0x800000000000L) != 0L) {
                        if (parser.legacy) {
                            data[pos++] = -128;
                        } else {
                            data[pos++] = -65;
                        }
                    } else if (parser.legacy) {
                        data[pos++] = 0;
                    } else {
                        data[pos++] = 63;
                    }
                    block.offset = pos;
                    return;
                }
            }
            FormulaCodec.writeRow(j, parser, block);
            FormulaCodec.writeRow(this.second, parser, block);
        }
    }

    /**
     * A single-cell operand, also used for whole-row and whole-column references, which it writes
     * in the area token layout. encoded holds the packed reference.
     */
    public static class RefPtg implements SegmentNode {
        public long encoded;

        @Override
        public final int getIndex() {
            return 32;
        }

        @Override
        public final boolean isComplete() {
            return false;
        }

        @Override
        public final boolean isEmpty() {
            return true;
        }

        @Override
        public final boolean matches(SegmentNode child, FormulaParser parser) {
            parser.throwWith("Simple operand should not have child.");
            return false;
        }

        @Override
        public Formattable lookup(char[] cs, FormulaParser parser) {
            return new BoxNode(parser.flags, toPtg(parser));
        }

        @Override
        public final byte getCode() {
            return -6;
        }

        @Override
        public final SegmentNode next(char[] cs, FormulaParser parser) {
            return this;
        }

        public Reference getSheet() {
            return null;
        }

        public RefPtg(long j) {
            this.encoded = j;
        }

        public Reference2 toPtg(FormulaParser parser) {
            return toArea(parser);
        }

        /**
         * Whole column: an area over all rows of that one column. Whole row: an area over all
         * columns of that row, with 0x8000 added to both ends when the relative-row bit is set.
         * Otherwise the result is a one-cell Reference2 built from the two halves.
         */
        public final Reference2 toArea(FormulaParser parser) {
            long j = this.encoded;
            if ((0x20000000000000L & j) != 0L) {
                int col = (int) (j >> 32);
                int maxRow = parser.maxRowIndex;
                return new Reference2.Area(0, col, maxRow, col);
            }
            if ((0x10000000000000L & j) != 0L) {
                int row = (int) (j & 0xffffffffL);
                int maxCol = parser.maxColumnIndex;
                if ((j & 0x800000000000L) != 0L) {
                    return new Reference2.Area(row, 32768, row, maxCol | 0x8000);
                }
                return new Reference2.Area(row, 0, row, maxCol);
            }
            return new Reference2((int) (j & 0xffffffffL), (int) (j >> 32));
        }

        @Override
        public SegmentNode parseWithOptions(char[] cs, FormulaParser parser, EncodedBlock block) {
            // Measuring pass. Whole rows and columns (either bit in 0x30000000000000) take the
            // area size, 9 or 13 bytes. A cell takes 5 bytes with legacy (token, 2-byte row,
            // 2-byte column) or 7 otherwise (4-byte row). Modes 2, 3 and 12 hand over to
            // ExternSheetRef3d.
            int kind = parser.mode;
            ExternSheetRef3d externSheetRef3d;
            if (kind != 2) {
                if (kind != 3 && kind != 12) {
                    int start;
                    int size;
                    if ((this.encoded & 0x30000000000000L) != 0L) {
                        start = block.offset;
                        size = parser.legacy ? 9 : 13;
                    } else {
                        start = block.offset;
                        size = parser.legacy ? 5 : 7;
                    }
                    block.offset = start + size;
                    return this;
                }
                if (parser.mode == 1 && parser.sheetRef == null) {
                    externSheetRef3d = new ExternSheetRef3d(parser.resolveTableName(false), this.encoded);
                } else {
                    externSheetRef3d = new ExternSheetRef3d(parser.getCellName(), this.encoded);
                }
            } else {
                externSheetRef3d = new ExternSheetRef3d(parser.resolveTableName(false), this.encoded);
            }
            externSheetRef3d.parseWithOptions(cs, parser, block);
            return externSheetRef3d;
        }

        @Override
        public SegmentNode parseNext(char[] cs, FormulaParser parser, EncodedBlock block) {
            int kind = parser.mode;
            ExternSheetRef3d externSheetRef3d;
            if (kind != 2) {
                if (kind != 3) {
                    if (kind != 12) {
                        // Plain modes: whole columns and rows get an area token (class nibble 5 or
                        // 13) and are finished by the tail writers; cells get nibble 4 or 12.
                        long j = this.encoded;
                        if ((0x20000000000000L & j) != 0L) {
                            byte forced = parser.forcedClass;
                            if (forced != -1 && (forced & 0xff & 0xf) == 5 || (forced & 0xff & 0xf) == 13) {
                                ((byte[]) block.data)[block.offset++] = forced;
                            } else {
                                byte[] data = (byte[]) block.data;
                                int at = block.offset++;
                                int type = parser.hasValue ? 13 : 5;
                                data[at] = (byte) (parser.flags | type);
                            }
                            writeColumnTail(parser, block);
                            return this;
                        }
                        if ((0x10000000000000L & j) != 0L) {
                            byte forced = parser.forcedClass;
                            if (forced != -1 && (forced & 0xff & 0xf) == 5 || (forced & 0xff & 0xf) == 13) {
                                ((byte[]) block.data)[block.offset++] = forced;
                            } else {
                                byte[] data = (byte[]) block.data;
                                int at = block.offset++;
                                int type = parser.hasValue ? 13 : 5;
                                data[at] = (byte) (parser.flags | type);
                            }
                            writeRowTail(parser, block);
                            return this;
                        }
                        byte forced = parser.forcedClass;
                        // Cell token: nibble 12 only when parser.hasValue is set and at least one
                        // relative bit (0xc00000000000) is set, so an absolute cell keeps 4 even
                        // in that mode. A forced class is kept when its nibble is 4 or 12.
                        if (forced != -1 && (forced & 0xff & 0xf) == 4 || (forced & 0xff & 0xf) == 12) {
                            ((byte[]) block.data)[block.offset++] = forced;
                        } else {
                            ((byte[]) block.data)[block.offset++] = (byte) ((!parser.hasValue || (j & 0xc00000000000L) == 0L ? 4 : 12)
                                    | parser.flags);
                        }
                        // Row half first, then column half, filling the 5 or 7 bytes reserved.
                        FormulaCodec.writeColumn(this.encoded, parser, block);
                        FormulaCodec.writeRow(this.encoded, parser, block);
                        return this;
                    }
                }
                if (parser.mode == 1 && parser.sheetRef == null) {
                    externSheetRef3d = new ExternSheetRef3d(parser.resolveTableName(true), this.encoded);
                } else {
                    externSheetRef3d = new ExternSheetRef3d(parser.getCellName(), this.encoded);
                }
            } else {
                externSheetRef3d = new ExternSheetRef3d(parser.resolveTableName(true), this.encoded);
            }
            externSheetRef3d.parseNext(cs, parser, block);
            return externSheetRef3d;
        }

        @Override
        public void render(char[] cs, FormulaParser parser, StringBuilder sb) {
            appendRef(this.encoded, sb);
        }

        @Override
        public void appendTo(StringBuilder sb) {
            appendRef(this.encoded, sb);
        }

        /**
         * Prints A1 text. The column is skipped for whole rows and the row for whole columns. A
         * '$' is printed when the relative bit is clear, and the row is shown one-based, so row
         * bits 2 with bit 47 clear print '$3'.
         */
        public static void appendRef(long j, StringBuilder sb) {
            if ((0x10000000000000L & j) == 0L) {
                if ((0x400000000000L & j) == 0L) {
                    sb.append('$');
                }
                AttributeReader.appendColumnName((int) (j >> 32 & 0x3fffL), sb);
            }
            if ((0x20000000000000L & j) == 0L) {
                if ((0x800000000000L & j) == 0L) {
                    sb.append('$');
                }
                sb.append((j & 0xffffffffL) + 1L);
            }
        }

        // Writes a whole column: rows 0 to the last row, then the column twice.
        public final void writeColumnTail(FormulaParser parser, EncodedBlock block) {
            // Byte layout after the already-written token: row 0, then maxRowIndex (2 bytes each
            // with legacy, 4 otherwise), then the column twice. The first row is written as raw
            // zero bytes, and the column only once, by writeRow.
            byte[] data = (byte[]) block.data;
            int start = block.offset;
            int next = start + 1;
            data[start] = 0;
            int pos = next + 1;
            block.offset = pos;
            data[next] = 0;
            if (parser.legacy) {
                MathUtil.writeShort(pos, (short) parser.maxRowIndex, data);
                pos += 2;
            } else {
                int third = pos + 1;
                data[pos] = 0;
                int fourth = third + 1;
                block.offset = fourth;
                data[third] = 0;
                MathUtil.writeInt(data, fourth, parser.maxRowIndex);
                pos = fourth + 4;
            }
            block.offset = pos;
            FormulaCodec.writeRow(this.encoded, parser, block);
            byte[] buffer = (byte[]) block.data;
            int end = block.offset;
            // Copies the bytes writeRow just produced, from pos to the current offset, to directly
            // after them, then advances by the same length so both columns match. Totals: 1 + 2 +
            // 2 + 2 + 2 = 9 with legacy, and 1 + 4 + 4 + 2 + 2 = 13 otherwise.
            System.arraycopy(buffer, pos, buffer, end, end - pos);
            int after = block.offset;
            block.offset = after - pos + after;
        }

        // Writes a whole row: the row twice, then columns 0 to the last column.
        public final void writeRowTail(FormulaParser parser, EncodedBlock block) {
            // The row is written once by writeColumn and copied right after itself. Columns 0 and
            // maxColumnIndex follow, and both column values get 0x8000 when the relative-row bit
            // is set.
            int start = block.offset;
            FormulaCodec.writeColumn(this.encoded, parser, block);
            byte[] data = (byte[]) block.data;
            int end = block.offset;
            System.arraycopy(data, start, data, end, end - start);
            int pos = block.offset;
            int next = pos - start + pos;
            byte[] buffer = (byte[]) block.data;
            int after = next + 1;
            block.offset = after;
            buffer[next] = 0;
            int colPos;
            int maxCol;
            if ((this.encoded & 0x800000000000L) != 0L) {
                colPos = after + 1;
                block.offset = colPos;
                buffer[after] = -128;
                maxCol = parser.maxColumnIndex | 0x8000;
            } else {
                colPos = after + 1;
                block.offset = colPos;
                buffer[after] = 0;
                maxCol = parser.maxColumnIndex;
            }
            MathUtil.writeShort(colPos, (short) maxCol, buffer);
            colPos += 2;
            block.offset = colPos;
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            appendTo(sb);
            return StringUtils.toText(sb);
        }
    }

    /**
     * A cell, whole-row or whole-column operand with a sheet qualifier. sheetRef is replaced as
     * the passes resolve or serialize it, so after parseNext it holds the form that was written.
     */
    public static final class ExternSheetRef3d extends RefPtg {
        public Reference sheetRef;

        @Override
        public final Reference2 toPtg(FormulaParser parser) {
            // Resolves and caches the qualifier, then attaches its extern-sheet entry to the area
            // or cell from toArea.
            Reference2 cell = toArea(parser);
            Reference resolved = this.sheetRef = this.sheetRef.resolve(parser);
            return cell.withExternalSheet(parser.context.externSheets.getEntry(resolved.getShortValue()));
        }

        public ExternSheetRef3d(Reference reference, long j) {
            super(j);
            this.sheetRef = reference;
        }

        @Override
        public final SegmentNode parseWithOptions(char[] cs, FormulaParser parser, EncodedBlock block) {
            // sawError: the qualifier is swapped for its serialized form, and that form's length
            // is counted at block.size.
            if (parser.sawError) {
                Reference.RevisionExtra serialized = this.sheetRef.getUpdateData(parser);
                this.sheetRef = serialized;
                block.size += serialized.length;
            }
            int start;
            int size;
            // Each size is 2 bytes more than the plain RefPtg layout, leaving room for what the
            // qualifier writes after the token byte.
            if ((this.encoded & 0x30000000000000L) != 0L) {
                start = block.offset;
                size = parser.legacy ? 11 : 15;
            } else {
                start = block.offset;
                size = parser.legacy ? 7 : 9;
            }
            block.offset = start + size;
            return this;
        }

        @Override
        public final SegmentNode parseNext(char[] cs, FormulaParser parser, EncodedBlock block) {
            // sawError writes the serialized qualifier first. Otherwise resolveSheetRef may
            // replace a book-level qualifier with a sheet named after the file, before anything is
            // written.
            if (parser.sawError) {
                Reference.RevisionExtra serialized = this.sheetRef.getUpdateData(parser);
                this.sheetRef = serialized;
                serialized.writeTo(parser, block);
            } else {
                this.sheetRef = FormulaCodec.resolveSheetRef(this.sheetRef, parser);
            }
            long j = this.encoded;
            // Whole column and whole row use token 0x1b; in the sawError layout the byte is 91 and
            // 3 bytes are skipped instead of writing the qualifier. Cells use 0x1a, or 90 in the
            // sawError layout. A forced class keeps only its 0x60 bits.
            if ((0x20000000000000L & j) != 0L) {
                if (parser.sawError) {
                    byte[] data = (byte[]) block.data;
                    int start = block.offset;
                    data[start] = 91;
                    block.offset = start + 3;
                } else {
                    byte forced = parser.forcedClass;
                    if (forced != -1) {
                        ((byte[]) block.data)[block.offset++] = (byte) (forced & 0xff & 0x60 | 0x1b);
                    } else {
                        ((byte[]) block.data)[block.offset++] = (byte) (parser.flags | 0x1b);
                    }
                    this.sheetRef = this.sheetRef.writeTo(parser, block);
                }
                writeColumnTail(parser, block);
                return this;
            }
            if ((j & 0x10000000000000L) != 0L) {
                if (parser.sawError) {
                    byte[] data = (byte[]) block.data;
                    int start = block.offset;
                    data[start] = 91;
                    block.offset = start + 3;
                } else {
                    byte forced = parser.forcedClass;
                    if (forced != -1) {
                        ((byte[]) block.data)[block.offset++] = (byte) (forced & 0xff & 0x60 | 0x1b);
                    } else {
                        ((byte[]) block.data)[block.offset++] = (byte) (parser.flags | 0x1b);
                    }
                    this.sheetRef = this.sheetRef.writeTo(parser, block);
                }
                writeRowTail(parser, block);
                return this;
            }
            if (parser.sawError) {
                byte[] data = (byte[]) block.data;
                int start = block.offset;
                data[start] = 90;
                block.offset = start + 3;
            } else {
                byte forced = parser.forcedClass;
                if (forced != -1) {
                    ((byte[]) block.data)[block.offset++] = (byte) (forced & 0xff & 0x60 | 0x1a);
                } else {
                    ((byte[]) block.data)[block.offset++] = (byte) (parser.flags | 0x1a);
                }
                this.sheetRef = this.sheetRef.writeTo(parser, block);
            }
            FormulaCodec.writeColumn(this.encoded, parser, block);
            FormulaCodec.writeRow(this.encoded, parser, block);
            return this;
        }

        @Override
        public final void render(char[] cs, FormulaParser parser, StringBuilder sb) {
            // Qualifier text, then '!', then the A1 reference.
            this.sheetRef.tryAppendTo(parser, sb);
            sb.append('!');
            super.render(cs, parser, sb);
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append("ExternSheet[");
            sb.append(this.sheetRef);
            sb.append("]!");
            super.appendTo(sb);
        }

        @Override
        public final Reference getSheet() {
            return this.sheetRef;
        }
    }

    public static final class ExternSheetArea3d extends AreaRef {
        public Reference sheetRef;

        @Override
        public final Reference getSheet() {
            return this.sheetRef;
        }

        @Override
        public final Reference2 toPtg(FormulaParser parser) {
            Reference2 area = toPtgArea(parser);
            Reference resolved = this.sheetRef = this.sheetRef.resolve(parser);
            return area.withExternalSheet(parser.context.externSheets.getEntry(resolved.getShortValue()));
        }

        public ExternSheetArea3d(Reference reference, long j, long j2) {
            super(j, j2);
            this.sheetRef = reference;
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append("ExternSheet[");
            sb.append(this.sheetRef);
            sb.append("]!");
            super.appendTo(sb);
        }

        @Override
        public final void render(char[] cs, FormulaParser parser, StringBuilder sb) {
            // As in the cell form: qualifier text, then '!', then both corners.
            this.sheetRef.tryAppendTo(parser, sb);
            sb.append('!');
            super.appendTo(sb);
        }

        @Override
        public final SegmentNode parseWithOptions(char[] cs, FormulaParser parser, EncodedBlock block) {
            if (parser.sawError) {
                Reference.RevisionExtra serialized = this.sheetRef.getUpdateData(parser);
                this.sheetRef = serialized;
                block.size += serialized.length;
            }
            // 2 bytes more than the plain area layout, as in ExternSheetRef3d.
            block.offset += parser.legacy ? 11 : 15;
            return this;
        }

        @Override
        public final SegmentNode parseNext(char[] cs, FormulaParser parser, EncodedBlock block) {
            // sawError: token 91, one skipped byte, then the serialized qualifier.
            if (parser.sawError) {
                byte[] data = (byte[]) block.data;
                int start = block.offset;
                data[start] = 91;
                block.offset = start + 1 + 1;
                Reference.RevisionExtra serialized = this.sheetRef.getUpdateData(parser);
                this.sheetRef = serialized;
                serialized.writeTo(parser, block);
            } else {
                // Normal: resolve the qualifier, write token 0x1b and the qualifier, then step
                // back one byte so that writeBody's own token byte lands on the qualifier's last
                // byte.
                Reference resolved = this.sheetRef = FormulaCodec.resolveSheetRef(this.sheetRef, parser);
                byte forced = parser.forcedClass;
                if (forced != -1) {
                    ((byte[]) block.data)[block.offset++] = (byte) (forced & 0xff & 0x60 | 0x1b);
                } else {
                    ((byte[]) block.data)[block.offset++] = (byte) (parser.flags | 0x1b);
                }
                this.sheetRef = resolved.writeTo(parser, block);
                block.offset--;
            }
            // the area body writes its own token byte here; keep the byte already there
            int start = block.offset;
            // writeBody starts with its token byte, so saving and restoring the byte at start
            // leaves the qualifier intact while the body follows it. With a 2-byte qualifier this
            // gives 1 + 2 - 1 + 9 = 11 bytes in legacy, matching parseWithOptions.
            byte saved = ((byte[]) block.data)[start];
            writeBody(parser, block);
            ((byte[]) block.data)[start] = saved;
            return this;
        }
    }

    /**
     * Sheet-qualified #REF! operand. The packed value is the invalid-reference marker from
     * parseCellRef, and only the token and qualifier are written.
     */
    public static final class ExternErrRef extends RefPtg {
        public Reference externRef;

        public ExternErrRef(Reference reference) {
            super(13510798882111488L);
            this.externRef = reference;
        }

        @Override
        public final SegmentNode parseWithOptions(char[] cs, FormulaParser parser, EncodedBlock block) {
            // Token, qualifier room and error body: 7 bytes with legacy, 9 otherwise.
            block.offset += parser.legacy ? 7 : 9;
            if (parser.sawError) {
                Reference.RevisionExtra serialized = this.externRef.getUpdateData(parser);
                this.externRef = serialized;
                block.size += serialized.length;
            }
            return this;
        }

        @Override
        public final SegmentNode parseNext(char[] cs, FormulaParser parser, EncodedBlock block) {
            // Writes token 92 in the sawError layout, or 0x1c with class bits otherwise, then the
            // qualifier. The body bytes are skipped without being written.
            if (parser.sawError) {
                ((byte[]) block.data)[block.offset++] = 92;
                Reference.RevisionExtra serialized = this.externRef.getUpdateData(parser);
                this.externRef = serialized;
                serialized.writeTo(parser, block);
            } else {
                byte forced = parser.forcedClass;
                if (forced != -1) {
                    ((byte[]) block.data)[block.offset++] = (byte) (forced & 0xff & 0x60 | 0x1c);
                } else {
                    ((byte[]) block.data)[block.offset++] = (byte) (parser.flags | 0x1c);
                }
                this.externRef = this.externRef.writeTo(parser, block);
            }
            block.offset += parser.legacy ? 4 : 6;
            return this;
        }

        @Override
        public final void render(char[] cs, FormulaParser parser, StringBuilder sb) {
            this.externRef.tryAppendTo(parser, sb);
            sb.append("!#REF!");
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append("ExternErrRef[");
            sb.append(this.externRef);
            sb.append("]!#REF!");
        }

        @Override
        public final Reference2 toPtg(FormulaParser parser) {
            // Area conversion is refused: throwIfChecked receives a message ending in 'RefErr3d to
            // range', and null is returned.
            parser.throwIfChecked(new StringBuilder()
                    .append(StringDecoder.decode(new byte[]{-68, -103, -73, -87, -82, 100, -85, -93, -82, -66, -17, -63, -28, -124,
                    -7, 3, -103, -103, -117, 87, -24, -77, 30, -117, 95, 105, 10, 15, -7, -21, -88, -115, 79, -44, -91,
                    28, -82, 46, -17, -68, 88, 17, 58, -40, 31, -115, -17, -115, -113})).append("RefErr3d to range"));
            return null;
        }

        @Override
        public final Formattable lookup(char[] cs, FormulaParser parser) {
            // Evaluates to ErrorConstant.REF without touching the qualifier.
            return ErrorConstant.REF;
        }
    }

    /**
     * A name operand whose lookup returns ErrorConstant.NAME unconditionally. Its writing pass
     * looks names up at workbook scope (-1) only, and a missing name is added with blob.length 14.
     */
    public static final class NameErrRef extends NameRef {
        @Override
        public final SegmentNode parseNext(char[] cs, FormulaParser parser, EncodedBlock block) {
            // The sawError layout is the same as for a plain NameRef.
            if (parser.sawError) {
                return super.parseNext(cs, parser, block);
            }
            byte forced = parser.forcedClass;
            if (forced != -1) {
                ((byte[]) block.data)[block.offset++] = (byte) (forced & 0xff & 0x60 | 3);
            } else {
                ((byte[]) block.data)[block.offset++] = (byte) (parser.flags | 3);
            }
            // A text name resolves to an index, which is cached one-based in value and written as
            // 4 bytes, as in NameRef.
            Object current = this.value;
            int start;
            if (current instanceof String) {
                int index = parser.context.definedNames.find(-1, (String) current, true);
                if (index < 0) {
                    NameEntry nameEntry = new NameEntry(parser.context);
                    EncodedBlob blob = nameEntry.blob;
                    blob.name = (String) this.value;
                    blob.length = 14;
                    index = parser.context.definedNames.addEntry(nameEntry, true);
                }
                int stored = index + 1;
                this.value = stored;
                start = block.offset;
                MathUtil.writeInt((byte[]) block.data, start, stored);
            } else {
                start = block.offset;
                MathUtil.writeInt((byte[]) block.data, start, (Integer) current);
            }
            start += 4;
            block.offset = start;
            return this;
        }

        public NameErrRef(int i) {
            super(i);
        }

        public NameErrRef(String str) {
            super(str);
        }

        @Override
        public final Formattable lookup(char[] cs, FormulaParser parser) {
            return ErrorConstant.NAME;
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append(this.value);
        }
    }

    /**
     * A name qualified by a sheet name that is not known as a book. It is written as an ExternName
     * into an internal link with no path, and that link and its name entry are created on first
     * use.
     */
    public static final class UnresolvedName extends NameRef {
        public String sheetName;

        public UnresolvedName(String str, String str2) {
            super(str2);
            this.sheetName = str;
        }

        @Override
        public final SegmentNode parseWithOptions(char[] cs, FormulaParser parser, EncodedBlock block) {
            if (parser.sawError) {
                ExternName externName = new ExternName(new Reference.AddinRef(), this);
                externName.parseWithOptions(cs, parser, block);
                return externName;
            }
            // 7 bytes, the ExternName size, since parseNext writes the name in that form.
            block.offset += 7;
            return this;
        }

        @Override
        public final Reference getSheet() {
            return new Reference.AddinRef();
        }

        @Override
        public final SegmentNode parseNext(char[] cs, FormulaParser parser, EncodedBlock block) {
            if (parser.sawError) {
                ExternName externName = new ExternName(new Reference.AddinRef(), this);
                externName.parseNext(cs, parser, block);
                return externName;
            }
            String str = (String) this.value;
            // A name already known to the parser under this text takes precedence. The check
            // against this avoids recursing into the same node.
            SegmentNode defined = parser.findDefinedName(str);
            if (defined != null && defined != this) {
                return defined.parseNext(cs, parser, block);
            }
            RowList linkTable = parser.context.bookLinks;
            int index;
            // Searches from the last link for an internal link with a blank path; index ends at -1
            // when there is none.
            for (index = linkTable.size() - 1; index > -1; index--) {
                RowCell candidate = linkTable.getEntry(index);
                if (candidate.isInternal() && StringUtil.isBlank(candidate.path)) {
                    break;
                }
            }
            RowCell book;
            int sheetRefIndex;
            int nameIndex;
            // No such link: append one of type 2 with a book-level extern entry (65534, 65534),
            // and the new name becomes that link's first. Otherwise reuse the link's book-level
            // entry and take the current size of its refs list as the new name's position.
            if (index < 0) {
                book = new RowCell();
                int bookIndex = linkTable.size();
                linkTable.addEntry(book);
                book.type = 2;
                sheetRefIndex = parser.context.externSheets.appendEntry(bookIndex, 65534, 65534);
                nameIndex = 0;
            } else {
                book = linkTable.getEntry(index);
                sheetRefIndex = parser.context.externSheets.findEntry(index, 65534, 65534, true);
                nameIndex = book.refs.size();
            }
            // The name's writer carries the sheet name. The second argument of setSheetName is
            // true outside legacy.
            TokenWriter tokenWriter = new TokenWriter(book);
            tokenWriter.setSheetName(this.sheetName, !parser.legacy);
            app.chart3.AxisLayout.addAndGetIndex(tokenWriter, book.refs);
            ExternName externName = new ExternName(new Reference.ExternIndexRef((short) sheetRefIndex), nameIndex);
            // The ExternName is cached in refCache under the name text, with the map created at
            // capacity 8 on first use, and then writes itself.
            if (parser.refCache == null) {
                parser.refCache = new HashMap<>(8);
            }
            parser.refCache.put(str, externName);
            externName.parseNext(cs, parser, block);
            return externName;
        }

        @Override
        public final Formattable lookup(char[] cs, FormulaParser parser) {
            return ErrorConstant.NAME;
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append(this.value);
        }
    }

    /**
     * A pivot-table field operand: a fixed 6-byte token of 24, 29 and a 4-byte field index.
     * parseNext writes it, and lookup builds it again for evaluation.
     */
    public static final class PivotTableRef implements SegmentNode {
        public int index;

        public PivotTableRef(int i) {
            this.index = i;
        }

        @Override
        public final SegmentNode parseWithOptions(char[] cs, FormulaParser parser, EncodedBlock block) {
            block.offset += 6;
            return this;
        }

        @Override
        public final SegmentNode parseNext(char[] cs, FormulaParser parser, EncodedBlock block) {
            byte[] data = (byte[]) block.data;
            int start = block.offset;
            int next = start + 1;
            data[start] = 24;
            int pos = next + 1;
            block.offset = pos;
            data[next] = 29;
            MathUtil.writeInt(data, pos, this.index);
            block.offset = pos + 4;
            return this;
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append("PivotTableRef[");
            sb.append(this.index);
            sb.append(']');
        }

        @Override
        public final SegmentNode next(char[] cs, FormulaParser parser) {
            return this;
        }

        /**
         * -9 is not one of the codes getSheetRef handles, so pivot fields report no sheet.
         */
        @Override
        public final byte getCode() {
            return -9;
        }

        @Override
        public final int getIndex() {
            return 32;
        }

        @Override
        public final boolean isComplete() {
            return false;
        }

        @Override
        public final boolean isEmpty() {
            return true;
        }

        @Override
        public final boolean matches(SegmentNode child, FormulaParser parser) {
            parser.throwWith("Simple operand should not have child.");
            return false;
        }

        @Override
        public final void render(char[] cs, FormulaParser parser, StringBuilder sb) {
            appendTo(sb);
        }

        @Override
        public final Formattable lookup(char[] cs, FormulaParser parser) {
            byte[] bArr = new byte[6];
            bArr[0] = 24;
            bArr[1] = 29;
            MathUtil.writeInt(bArr, 2, this.index);
            return new CachedValueNode(0, bArr);
        }
    }

    /**
     * A name operand with an extern-sheet qualifier. Depending on the entry's book, the number
     * stored in value indexes either definedNames or that book's refs list.
     */
    public static final class ExternName extends NameRef {
        public Reference externRef;

        public ExternName(Reference reference, int i) {
            super(i);
            this.externRef = reference;
        }

        @Override
        public final Reference getSheet() {
            return this.externRef;
        }

        public ExternName(Reference reference, String str) {
            super(str);
            this.externRef = reference;
        }

        public ExternName(Reference reference, NameRef nameRef) {
            super(nameRef);
            this.externRef = reference;
        }

        /**
         * sawError encoding. A one-sheet qualifier uses encodeName with a 3-byte prefix starting
         * 1, 2. Its sheet comes from the extern entry when the qualifier is an ExternIndexRef, and
         * is -1 otherwise. Other qualifiers are replaced by their revision data, which is written
         * at the start of a buffer whose string part begins after it.
         */
        public final byte[] encodeExtern(FormulaParser parser) {
            String str = (String) this.value;
            if (this.externRef.getSize(parser) == 1) {
                Reference reference = this.externRef;
                byte[] encoded = encodeName(parser, !(reference instanceof Reference.ExternIndexRef)
                        ? -1 : parser.context.externSheets.getEntry(this.externRef.getShortValue()).firstSheet & 0xffff, 3);
                encoded[0] = 1;
                encoded[1] = 2;
                return encoded;
            }
            Reference.RevisionExtra serialized = this.externRef.getRevisionData(parser);
            this.externRef = serialized;
            EncodedBlock block = new EncodedBlock();
            block.data = StringNode.encode((block.size += serialized.length) + 1, 0, str);
            block.size = 0;
            this.externRef.writeTo(parser, block);
            return (byte[]) block.data;
        }

        @Override
        public final SegmentNode parseWithOptions(char[] cs, FormulaParser parser, EncodedBlock block) {
            if (parser.sawError) {
                Object current = this.value;
                byte[] bs;
                if (current instanceof String) {
                    bs = encodeExtern(parser);
                    this.value = bs;
                } else {
                    bs = (byte[]) current;
                }
                block.offset += 7;
                block.size += bs.length;
                return this;
            }
            // The same table-marker check as in NameRef, but applied only to qualifiers that point
            // into this workbook, with the name searched in the entry's first sheet.
            if (!parser.sawTable) {
                Reference reference = this.externRef;
                if (reference instanceof Reference.ExternIndexRef && parser.forcedClass == -1) {
                    Entry entry = parser.context.externSheets.getEntry(this.externRef.getShortValue());
                    int bookIndex = entry.linkIndex & 0xffff;
                    // Names are looked up in this workbook only when the book is this one (0) or a
                    // link that names this book.
                    if (bookIndex == 0 || parser.context.bookLinks.getEntry(bookIndex).isSelfReference()) {
                        Object current = this.value;
                        if (current instanceof String) {
                            String str = (String) current;
                            int index = parser.context.definedNames.find(entry.firstSheet & 0xffff, str, true);
                            if (index > -1) {
                                if (parser.context.definedNames.get(index).blob.hasBiffMarker(parser.legacy)) {
                                    parser.sawTable = true;
                                }
                                this.value = index + 1;
                            }
                        } else if (parser.context.definedNames.get(((Integer) current).intValue() - 1).blob.hasBiffMarker(parser.legacy)) {
                            parser.sawTable = true;
                        }
                    }
                }
            }
            block.offset += 7;
            return this;
        }

        @Override
        public final SegmentNode parseNext(char[] cs, FormulaParser parser, EncodedBlock block) {
            int nameIndex = 0;
            // sawError: token 89, 7 further bytes skipped, and the encoded name appended at
            // block.size.
            if (parser.sawError) {
                Object current = this.value;
                byte[] bs;
                if (current instanceof String) {
                    bs = encodeExtern(parser);
                    this.value = bs;
                } else {
                    bs = (byte[]) current;
                }
                byte[] data = (byte[]) block.data;
                int start = block.offset;
                data[start] = 89;
                block.offset = start + 1 + 7;
                System.arraycopy(bs, 0, data, block.size, bs.length);
                block.size += bs.length;
                return this;
            }
            byte forced = parser.forcedClass;
            int found = -1;
            if (forced != -1) {
                ((byte[]) block.data)[block.offset++] = (byte) (forced & 0xff & 0x60 | 0x19);
            } else {
                ((byte[]) block.data)[block.offset++] = (byte) (parser.flags | 0x19);
            }
            // Token 0x19 with class bits, then the qualifier, which is replaced by what writeTo
            // returns. The 4-byte index comes last.
            Reference resolved = this.externRef = this.externRef.writeTo(parser, block);
            Object current = this.value;
            if (current instanceof String) {
                Entry entry = parser.context.externSheets.getEntry(resolved.getShortValue());
                int bookIndex = entry.linkIndex & 0xffff;
                int index;
                // Books outside this workbook. Types 3 and 4 keep names in refs, matched
                // case-insensitively from the end. An empty list gets the name followed by
                // 'StdDocumentName'. Otherwise a new name goes before a trailing
                // 'StdDocumentName', or is appended: refs [X, StdDocumentName] plus Y becomes [X,
                // Y, StdDocumentName], and Y's position 1 is used.
                if (bookIndex != 0 && !parser.context.bookLinks.getEntry(bookIndex).isSelfReference()) {
                    RowCell book = parser.context.bookLinks.getEntry(entry.linkIndex & 0xffff);
                    int kind = book.type;
                    if (kind == 3 || kind == 4) {
                        String name = (String) this.value;
                        ArrayList refs = book.refs;
                        for (int i = refs.size() - 1; i > -1; i--) {
                            if (StringUtil.equalsNoCase(((TokenWriter) refs.get(i)).writer.name, name)) {
                                found = i;
                                break;
                            }
                        }
                        if (found < 0) {
                            if (refs.size() == 0) {
                                TokenWriter tokenWriter = new TokenWriter(book);
                                tokenWriter.writer.name = name;
                                app.chart3.AxisLayout.addAndGetIndex(tokenWriter, refs);
                                TokenWriter documentName = new TokenWriter(book);
                                documentName.writer.name = "StdDocumentName";
                                app.chart3.AxisLayout.addAndGetIndex(documentName, refs);
                            } else {
                                TokenWriter tokenWriter = new TokenWriter(book);
                                tokenWriter.writer.name = name;
                                // keep the document name entry last
                                if ("StdDocumentName".equals(((TokenWriter) ListAccess.fromEnd(refs, 1)).writer.name)) {
                                    nameIndex = refs.size() - 1;
                                    refs.add(nameIndex, tokenWriter);
                                } else {
                                    app.chart3.AxisLayout.addAndGetIndex(tokenWriter, refs);
                                    nameIndex = refs.size() - 1;
                                }
                            }
                        } else {
                            nameIndex = found;
                        }
                        index = nameIndex;
                    } else {
                        // Other external books: sheetIndexOf searches the names for the entry's
                        // first sheet. A miss adds a writer scoped to sheet + 1, or to 0 for a
                        // book-level entry, since nameIndex is still 0 here.
                        String name = (String) this.value;
                        index = book.sheetIndexOf(entry.firstSheet & 0xffff, name);
                        if (index < 0) {
                            TokenWriter tokenWriter = new TokenWriter(parser.context.bookLinks.getEntry(entry.linkIndex & 0xffff));
                            String writerName = (String) this.value;
                            EncodedBlob blob = tokenWriter.writer;
                            blob.name = writerName;
                            int sheet = entry.firstSheet & 0xffff;
                            blob.offset = sheet != 65534 ? sheet + 1 : nameIndex;
                            index = app.chart3.AxisLayout.addAndGetIndex(tokenWriter, parser.context.bookLinks.getEntry(entry.linkIndex & 0xffff).refs);
                        }
                    }
                } else {
                    // This workbook: find the name in the entry's first sheet, or add it. A new
                    // name is scoped to that sheet when the entry covers one sheet below 65534;
                    // otherwise NameEntry's own scope is kept.
                    String name = (String) this.value;
                    index = parser.context.definedNames.find(entry.firstSheet & 0xffff, name, true);
                    if (index < 0) {
                        NameEntry nameEntry = new NameEntry(parser.context);
                        EncodedBlob blob = nameEntry.blob;
                        blob.name = name;
                        int firstSheet = entry.firstSheet;
                        if (firstSheet == entry.lastSheet) {
                            int sheet = firstSheet & 0xffff;
                            if (sheet > -1 && sheet < 65534) {
                                blob.offset = sheet + 1;
                            }
                        }
                        index = parser.context.definedNames.addEntry(nameEntry, true);
                    } else if (!parser.sawTable && parser.forcedClass == -1
                            && parser.context.definedNames.get(index).blob.hasBiffMarker(parser.legacy)) {
                        parser.sawTable = true;
                    }
                }
                int stored = index + 1;
                this.value = stored;
                int start = block.offset;
                MathUtil.writeInt((byte[]) block.data, start, stored);
                block.offset = start + 4;
            } else {
                // Index already known: the table-marker check applies only when the book is this
                // workbook.
                int intValue = (Integer) current;
                if (!parser.sawTable && parser.forcedClass == -1) {
                    int bookIndex = parser.context.externSheets.getEntry(this.externRef.getShortValue()).linkIndex & 0xffff;
                    if ((bookIndex == 0 || parser.context.bookLinks.getEntry(bookIndex).isSelfReference())
                            && parser.context.definedNames.get(intValue - 1).blob.hasBiffMarker(parser.legacy)) {
                        parser.sawTable = true;
                    }
                }
                int start = block.offset;
                MathUtil.writeInt((byte[]) block.data, start, intValue);
                block.offset = start + 4;
            }
            return this;
        }

        @Override
        public final void render(char[] cs, FormulaParser parser, StringBuilder sb) {
            // '!' follows only when the qualifier printed something.
            if (this.externRef.tryAppendTo(parser, sb)) {
                sb.append('!');
            }
            Object current = this.value;
            if (!(current instanceof String)) {
                // Indexed names: book 0 and type 1 books read the name from definedNames; other
                // books read it from their refs list.
                Reference resolved = this.externRef = this.externRef.resolve(parser);
                int bookIndex = parser.context.externSheets.getEntry(resolved.getShortValue()).linkIndex & 0xffff;
                Workbook2 workbook = parser.context;
                ExternalSheetTable names;
                if (bookIndex == 0) {
                    names = workbook.definedNames;
                } else {
                    RowCell book = workbook.bookLinks.getEntry(bookIndex);
                    if (book.type != 1) {
                        sb.append(((TokenWriter) book.refs.get(((Integer) this.value).intValue() - 1)).writer.name);
                        return;
                    }
                    names = parser.context.definedNames;
                }
                sb.append(names.get(((Integer) this.value).intValue() - 1).blob.name);
                return;
            }
            sb.append(current);
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append("ExternName[");
            sb.append(this.externRef);
            sb.append("]!");
            sb.append(this.value);
        }

        @Override
        public final Formattable lookup(char[] cs, FormulaParser parser) {
            // Evaluation. In external books, text names in type 3 or 4 books give
            // ErrorConstant.REF, and other books look the name up with sheetIndexOf or give
            // ErrorConstant.NAME. This workbook resolves the name through definedNames in the
            // entry's first sheet. Every token carries the extern index of the resolved qualifier.
            Reference resolved = this.externRef = this.externRef.resolve(parser);
            Entry entry = parser.context.externSheets.getEntry(resolved.getShortValue());
            int bookIndex = entry.linkIndex & 0xffff;
            if (bookIndex != 0 && !parser.context.bookLinks.getEntry(bookIndex).isSelfReference()) {
                RowCell book = parser.context.bookLinks.getEntry(entry.linkIndex & 0xffff);
                Object current = this.value;
                if (current instanceof String) {
                    int kind = book.type;
                    if (kind != 3 && kind != 4) {
                        String name = (String) current;
                        int index = book.sheetIndexOf(entry.firstSheet & 0xffff, name);
                        if (index < 0) {
                            return ErrorConstant.NAME;
                        }
                        return new CellRefToken(parser.flags, (TokenWriter) book.refs.get(index), this.externRef.getShortValue());
                    }
                    return ErrorConstant.REF;
                }
                return new CellRefToken(parser.flags, (TokenWriter) book.refs.get(((Integer) current).intValue() - 1),
                        this.externRef.getShortValue());
            }
            Object current = this.value;
            if (current instanceof String) {
                ExternalSheetTable names = parser.context.definedNames;
                String name = (String) current;
                int index = names.find(entry.firstSheet & 0xffff, name, true);
                if (index < 0) {
                    return ErrorConstant.NAME;
                }
                return new CellRefToken(parser.flags, parser.context.definedNames.get(index), this.externRef.getShortValue());
            }
            return new CellRefToken(parser.flags, parser.context.definedNames.get(((Integer) current).intValue() - 1),
                    this.externRef.getShortValue());
        }
    }
}
