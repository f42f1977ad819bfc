/*
 * Maps formula references while cells are copied from a source sheet or book to a target. mapIndex
 * maps extern-sheet entry indexes, mapSharedString and mapCellRef map defined-name indexes, and
 * addMapping records ref positions per link. mapIndex builds cellMap on its first call, following
 * mode, and then handles each still-unmapped index one at a time. Both mapIndex and buildMappings
 * may add links, refs and extern-sheet entries to the target book as they go. Results are cached
 * in cellMap, nameCache, rowMappings, defaultIndex, rootIndex and flags. So mode, mapStyles and
 * the books must be set before the first mapping call, because a built cellMap is never rebuilt.
 */
package app.render;

import app.util.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class Bounds {
    /**
     * Bit 16 marks that sameStructure has computed its answer, and bit 0 holds that answer.
     */
    public int flags;
    /**
     * Maps a source extern-sheet index to a target extern-sheet index, both as boxed Integers;
     * null until mapIndex or buildMappings first needs it.
     */
    public HashMap cellMap;
    public Worksheet2 sourceSheet;
    public boolean enabled = true;
    public Worksheet2 targetSheet;
    /**
     * Index of sourceSheet in its book, captured at construction; modes 1 and 2 look up the source
     * entries that point at this sheet index.
     */
    public int sourceSheetId;
    public int targetSheetId;
    public TextDocument sourceBook;
    public TextDocument targetBook;
    public ColorValue formulaContext;
    public FormulaHandler owner;
    /**
     * Maps a source defined-name index to the target name index chosen by mapSharedString; only
     * indexes for which a target name was added are stored.
     */
    public HashMap nameCache;
    /**
     * Indexed by source link index; each map takes a ref position in that source link to its
     * position in the matching target link. mapCellRef reads slot 0, where buildMappings stores
     * the local name formulas.
     */
    public HashMap[] rowMappings;
    /**
     * Target extern-sheet entry used for anything that cannot be mapped; -1 until getDefaultIndex
     * creates it.
     */
    public int defaultIndex = -1;
    /**
     * -1 until buildMappings runs while the source definedNames table is non-empty.
     */
    public int rootIndex = -1;
    /**
     * Used only across books in modes 1 and 2. When false, references to sheets other than the
     * copied one are not matched by sheet name, so they fall through to the per-index handling in
     * mapIndex.
     */
    public boolean mapStyles = true;
    /**
     * 0 leaves every index unchanged. 1 and 2 map the entries for the copied sheet and, across
     * books, those for same-named sheets. 3 maps every link and local entry of the source book.
     * Mode 2 also keeps same-book references to the copied sheet as they are and reuses a matching
     * global name.
     */
    public int mode = 0;
    public boolean dirty;
    /**
     * Set when a copy must not carry which line properties the source set explicitly
     * (CellState.copyFrom keeps FormatSettings.dirtyMask only while this is false).
     */
    public boolean ignoreLinks;

    /**
     * Both books come from each sheet's workbook host. The sheet indexes are captured now, so
     * moving a sheet later does not update them.
     */
    public Bounds(Worksheet2 source, Worksheet2 target) {
        new HashMap();
        this.sourceBook = source.workbook.host;
        this.targetBook = target.workbook.host;
        if (!isUnset()) {
            new HashMap();
        }
        this.sourceSheet = source;
        this.sourceSheetId = source.index;
        this.targetSheet = target;
        this.targetSheetId = target.index;
    }

    public Bounds() {
        new HashMap();
    }

    /**
     * Book-level context: sourceSheet and targetSheet stay null, so isSameSheet is false, and
     * modes 1 and 2 need a targetSheet that this constructor does not set.
     */
    public Bounds(TextDocument source, TextDocument target) {
        new HashMap();
        this.sourceBook = source;
        this.targetBook = target;
        if (!isUnset()) {
            new HashMap();
        }
    }

    /**
     * Whether formula tokens may be copied as they are into the target book: within one book, or
     * when this context maps names and links (mode not 0). Otherwise they go through text.
     */
    public final boolean allowsCopy() {
        return this.isSameBook() || !this.isUnset();
    }

    /**
     * Mode 0 turns off all remapping: mapIndex returns indexes unchanged and sameStructure returns
     * true.
     */
    public final boolean isUnset() {
        return this.mode == 0;
    }

    /**
     * Identity comparison: two distinct document objects count as different books, even if they
     * hold the same file.
     */
    public final boolean isSameBook() {
        return this.sourceBook == this.targetBook;
    }

    /**
     * A book-level context, which has a null sourceSheet, never counts as a same-sheet copy.
     */
    public final boolean isSameSheet() {
        return this.sourceSheet != null && this.sourceSheet == this.targetSheet;
    }

    /**
     * Returns the target extern-sheet index for a source one. Example: in mode 2 within one book,
     * a reference to another sheet at index 5 has no cellMap entry, so 5 comes back. Across books,
     * a local entry whose sheet is out of range gets the default index.
     */
    public final int mapIndex(int index) {
        // These identity cases need no cellMap, so it is not built for them.
        if (this.isUnset() || this.isSameSheet()) {
            return index;
        }

        // cellMap is built once, on the first call that gets this far. Later changes to mode or
        // mapStyles do not touch the entries already present.
        if (this.cellMap == null) {
            if (this.mode != 1 && this.mode != 2) {
                // Mode 3 first walks every source link and ties it to the target, then maps the
                // local entries.
                if (this.mode == 3) {
                    this.cellMap = new HashMap();
                    Workbook2 sourceBookX = this.sourceBook.book;
                    sourceBookX.getClass();
                    Workbook2 targetBookX = this.targetBook.book;
                    targetBookX.getClass();
                    RowList sourceExternalBookManager = sourceBookX.bookLinks;
                    RowList targetExternalBookManagerX = targetBookX.bookLinks;
                    for (int ownLinkIdx = 0; ownLinkIdx < sourceExternalBookManager.getCount(); ++ownLinkIdx) {
                        RowCell externalLink = sourceExternalBookManager.getEntry(ownLinkIdx);
                        // Type 1 links and links without a source key are skipped here; their
                        // entries are left to the per-index fallback below.
                        if (externalLink.type == 1 || externalLink.getSourceKey() == null) continue;
                        // When the target already holds an equal link, the refs are merged and the
                        // source entries on this link are pointed at that target link.
                        int i = targetExternalBookManagerX.indexOfEntry(externalLink);
                        if (i != -1) {
                            RowList sourceGroups = this.sourceBook.book.bookLinks;
                            RowList targetGroups = this.targetBook.book.bookLinks;
                            RowCell sourceLink = sourceGroups.getEntry(ownLinkIdx);
                            RowCell externalLink2 = targetGroups.getEntry(i);
                            // Each source ref is matched in the target link, starting at hint j.
                            // If it sits at the same position, nothing is recorded. Otherwise its
                            // new position, or the position it gets when appended, goes into
                            // rowMappings under this source link index. Example: ref 2 found at
                            // target position 4 records 2 to 4.
                            if (sourceLink.refs != null && sourceLink.refs.size() != 0) {
                                if (externalLink2.refs != null) {
                                    for (int j = 0; j < sourceLink.refs.size(); ++j) {
                                        TokenWriter fl = (TokenWriter) sourceLink.refs.get(j);
                                        int wbBounds = externalLink2.indexOfRef(fl, j);
                                        if (wbBounds == j) continue;
                                        if (wbBounds == -1) {
                                            if (externalLink2.refs == null) {
                                                externalLink2.refs = new ArrayList();
                                            }
                                            ListUtil.addAndGetIndex(fl, externalLink2.refs);
                                            wbBounds = externalLink2.refs.size() - 1;
                                        }
                                        this.addMapping(ownLinkIdx, j, wbBounds);
                                    }
                                }
                            } else {
                                // With no source refs, the source link takes the target's refs
                                // list object, so later changes through either link are seen by
                                // both.
                                sourceLink.refs = externalLink2.refs;
                            }
                            ExternSheetTable sourceNameTable = this.sourceBook.book.externSheets;
                            ExternSheetTable targetNameTable = this.targetBook.book.externSheets;
                            for (int j = 0; j < sourceNameTable.getCount(); ++j) {
                                Entry namedRange = sourceNameTable.getEntry(j);
                                // Only entries whose 16-bit link index is this source link are
                                // mapped; each keeps its sheet range and is switched to target
                                // link i.
                                if ((namedRange.linkIndex & 0xFFFF) != ownLinkIdx) continue;
                                this.cellMap.put(j, targetNameTable.findEntry(i, namedRange.firstSheet & 0xFFFF, namedRange.lastSheet & 0xFFFF, true));
                            }
                            continue;
                        }
                        Workbook2 wb = this.sourceBook.book;
                        Workbook2 book = this.targetBook.book;
                        // A link that refers to the source book itself becomes a new target link
                        // describing the target book, by its file path and current sheet names.
                        if (externalLink.isSelfReference()) {
                            RowCell selfLink = new RowCell();
                            targetExternalBookManagerX.entries.size();
                            ListUtil.addAndGetIndex(selfLink, targetExternalBookManagerX.entries);
                            String path = book.host.filePath;
                            // An unsaved target book has no path, so a name built from "Book1" is
                            // used, with an extension chosen by isSpecialMode.
                            if (path == null || "".equals(path)) {
                                path = android.support.v4.media.b_2.i("Book1")
                                        .append(book.host.isSpecialMode() ? ".xlsx" : ".xls").toString();
                            }
                            String[] sheetNames = new String[book.getSheetCount()];
                            for (int k = 0; k < book.getSheetCount(); ++k) {
                                sheetNames[k] = book.getSheet(k).name;
                            }
                            if (path.startsWith("file:///")) {
                                selfLink.path = path.substring(8);
                            } else {
                                selfLink.path = path;
                            }
                            selfLink.pathRef = RowCell.resolvePathRef(path, true);
                            selfLink.sheetNames = sheetNames;
                            continue;
                        }
                        // Any other unmatched link is appended as a copy. Its sheetNames array is
                        // duplicated, but the refs list is shared with the source link.
                        RowCell linkCopy = new RowCell();
                        linkCopy.pathRef = externalLink.pathRef;
                        linkCopy.type = externalLink.type;
                        targetExternalBookManagerX.entries.size();
                        ListUtil.addAndGetIndex(linkCopy, targetExternalBookManagerX.entries);
                        if (externalLink.sheetNames != null) {
                            String[] names = externalLink.sheetNames;
                            String[] names2 = new String[names.length];
                            System.arraycopy(names, 0, names2, 0, names2.length);
                            linkCopy.sheetNames = names2;
                        }
                        linkCopy.refs = externalLink.refs;
                    }
                    ExternSheetTable sourceNameTable = this.sourceBook.book.externSheets;
                    ExternSheetTable targetNameTable = this.targetBook.book.externSheets;
                    for (int i = 0; i < sourceNameTable.getCount(); ++i) {
                        Entry namedRange = sourceNameTable.getEntry(i);
                        // Local entries only, with link index 0.
                        if ((namedRange.linkIndex & 0xFFFF) != 0) continue;
                        int sheet = namedRange.firstSheet & 0xFFFF;
                        int targetIdx;
                        // A first sheet of 65534 goes to findOrAddTerminal instead of being looked
                        // up as a sheet; buildMappings treats the same value as the root entry.
                        if (sheet == 65534) {
                            targetIdx = this.targetBook.book.externSheets.findOrAddTerminal(0);
                        } else if (sheet < this.sourceBook.book.getSheetCount()) {
                            int firstSheet = namedRange.firstSheet;
                            int first = firstSheet & 0xFFFF;
                            if (first >= 0) {
                                int lastSheet = namedRange.lastSheet;
                                // A single-sheet entry keeps its sheet number through
                                // findEntryByPair; a range is appended as a new entry with the
                                // same bounds. Sheet numbers are not translated by name here.
                                targetIdx = firstSheet == lastSheet
                                        ? targetNameTable.findEntryByPair(0, first)
                                        : targetNameTable.appendEntry(0, first, lastSheet & 0xFFFF);
                            } else {
                                targetIdx = this.getDefaultIndex();
                            }
                        } else {
                            // A sheet number beyond the source sheet count cannot be carried over,
                            // so the default entry is used.
                            targetIdx = this.getDefaultIndex();
                        }
                        this.cellMap.put(i, targetIdx);
                    }
                }
            } else if (!this.isSameSheet()) {
                Workbook2 sourceBook = this.sourceBook.book;
                sourceBook.getClass();
                Workbook2 targetBook = this.targetBook.book;
                targetBook.getClass();
                ExternSheetTable sourceNameTable = sourceBook.externSheets;
                ExternSheetTable targetNameTable = targetBook.externSheets;
                // Every local entry pointing at the copied sheet is redirected to the target
                // sheet's entry.
                int[] ranges = sourceNameTable.findAllIndices(0, this.sourceSheetId);
                int scopedIdxOnTarget = targetNameTable.findEntryByPair(0, this.targetSheet.index);
                this.cellMap = new HashMap();
                // Skipped for mode 2 within one book, so those entries miss cellMap and come back
                // unchanged from the fallback.
                if (this.mode != 2 || !this.isSameBook()) {
                    for (int i = 0; i < ranges.length; ++i) {
                        this.cellMap.put(ranges[i], scopedIdxOnTarget);
                    }
                }
                // Across books, references to other sheets are redirected by sheet name to
                // same-named target sheets. A sheet with no namesake gets no entry and goes
                // through the fallback.
                if (!this.isSameBook() && this.mapStyles) {
                    for (int i = 0; i < sourceNameTable.getCount(); ++i) {
                        Entry vr = sourceNameTable.getEntry(i);
                        if ((vr.linkIndex & 0xFFFF) != 0) continue;
                        if (vr.firstSheet == vr.lastSheet) {
                            // Entries whose sheet lies outside the source book are skipped; the
                            // copied sheet itself was already mapped above.
                            if ((vr.firstSheet & 0xFFFF) < 0 || (vr.lastSheet & 0xFFFF) >= this.sourceSheet.workbook.getSheetCount()) continue;
                            Worksheet2 sheet = this.sourceSheet.workbook.getSheet(vr.firstSheet & 0xFFFF);
                            if (sheet == this.sourceSheet) continue;
                            Worksheet2 ws = this.targetSheet.workbook.findSheetByName(sheet.name);
                            if (ws == null) continue;
                            int idx = this.targetSheet.workbook.externSheets.findEntryByPair(0, ws.index);
                            this.cellMap.put(i, idx);
                            continue;
                        }
                        // A sheet range maps only if both ends lie inside the source book and both
                        // end sheets have namesakes in the target.
                        if ((vr.firstSheet & 0xFFFF) < 0 || (vr.lastSheet & 0xFFFF) >= this.sourceSheet.workbook.getSheetCount() || (vr.lastSheet & 0xFFFF) < 0 || (vr.lastSheet & 0xFFFF) >= this.sourceSheet.workbook.getSheetCount()) continue;
                        Worksheet2 startSheet = this.sourceSheet.workbook.getSheet(vr.firstSheet & 0xFFFF);
                        Worksheet2 endSheet = this.sourceSheet.workbook.getSheet(vr.lastSheet & 0xFFFF);
                        Worksheet2 tStart = this.targetSheet.workbook.findSheetByName(startSheet.name);
                        Worksheet2 tEnd = this.targetSheet.workbook.findSheetByName(endSheet.name);
                        if (tStart == null || tEnd == null) continue;
                        this.cellMap.put(i, this.targetSheet.workbook.externSheets.findEntry(0, tStart.index, tEnd.index, true));
                    }
                    // Each entry findAllIndices returns for another same-named sheet is then set
                    // to that sheet's target entry, overwriting any value the loop above stored
                    // for the same key.
                    for (int i = 0; i < this.sourceSheet.workbook.getSheetCount(); ++i) {
                        Worksheet2 sheet = this.sourceSheet.workbook.getSheet(i);
                        if (sheet == this.sourceSheet) continue;
                        Worksheet2 ws = this.targetSheet.workbook.findSheetByName(sheet.name);
                        if (ws == null) continue;
                        int[] idMatch = this.sourceSheet.workbook.externSheets.findAllIndices(0, sheet.index);
                        int idx = this.targetSheet.workbook.externSheets.findEntryByPair(0, ws.index);
                        for (int j = 0; j < idMatch.length; ++j) {
                            this.cellMap.put(idMatch[j], idx);
                        }
                    }
                }
            }
        }
        // The int key autoboxes to Integer, matching the keys put above.
        Object mapped = this.cellMap.get(index);
        // Per-index fallback for entries the bulk pass did not cover.
        if (mapped == null) {
            if (this.isSameBook()) {
                return index;
            }
            Entry nameEntry = this.sourceBook.book.externSheets.getEntry(index);
            int linkIdx = nameEntry.linkIndex & 0xFFFF;
            Workbook2 sourceBookX3 = this.sourceBook.book;
            sourceBookX3.getClass();
            // A local entry with a valid sheet makes buildMappings register the source book as a
            // link in the target and map every unmapped local entry at once, this one included.
            if (linkIdx == 0) {
                int sheet = nameEntry.firstSheet & 0xFFFF;
                if (sheet >= 0 && sheet < sourceBookX3.getSheetCount()) {
                    this.buildMappings();
                } else {
                    // A local entry whose sheet lies outside the source book goes to the default
                    // entry.
                    this.cellMap.put(index, this.getDefaultIndex());
                }
            } else {
                RowCell externalLink = sourceBookX3.bookLinks.getEntry(linkIdx);
                int targetLinkIdx = this.targetBook.book.bookLinks.indexOfEntry(externalLink);
                // The target has no link equal to this entry's source link, so a deep copy of that
                // link is added. The copy gets the path data, a fresh sheetNames array, new ref
                // writers with copied data bytes, and copied record groups.
                if (targetLinkIdx == -1) {
                    int ownLinkIdx = nameEntry.linkIndex & 0xFFFF;
                    RowCell sourceLink = this.sourceBook.book.bookLinks.getEntry(ownLinkIdx);
                    RowCell externalLink2 = new RowCell(this.targetBook);
                    externalLink2.extra = sourceLink.extra;
                    externalLink2.path = sourceLink.path;
                    externalLink2.type = sourceLink.type;
                    externalLink2.pathRef = sourceLink.pathRef;
                    if (sourceLink.sheetNames != null) {
                        externalLink2.sheetNames = new String[sourceLink.sheetNames.length];
                        for (int i = 0; i < sourceLink.sheetNames.length; ++i) {
                            externalLink2.sheetNames[i] = sourceLink.sheetNames[i];
                        }
                    }
                    if (sourceLink.refs != null && sourceLink.refs.size() > 0) {
                        externalLink2.refs = new ArrayList();
                        for (int i = 0; i < sourceLink.refs.size(); ++i) {
                            TokenWriter tokenWriter = (TokenWriter) sourceLink.refs.get(i);
                            TokenWriter writer = new TokenWriter(externalLink2);
                            writer.depth = tokenWriter.depth;
                            writer.writer.length = tokenWriter.writer.length;
                            writer.writer.name = tokenWriter.writer.name;
                            writer.writer.offset = tokenWriter.writer.offset;
                            if (tokenWriter.writer.data != null) {
                                writer.writer.data = new byte[tokenWriter.writer.data.length];
                                System.arraycopy(tokenWriter.writer.data, 0, writer.writer.data, 0, writer.writer.data.length);
                            }
                            ListUtil.addAndGetIndex(writer, externalLink2.refs);
                        }
                    }
                    if (sourceLink.recordLists != null) {
                        externalLink2.recordLists = new ArrayList();
                        for (int i = 0; i < sourceLink.recordLists.size(); ++i) {
                            RecordGroup record = (RecordGroup) sourceLink.recordLists.get(i);
                            RecordGroup target;
                            // A null record group stays null in the copy, so group positions line
                            // up with the source.
                            if (record != null) {
                                target = new RecordGroup();
                                target.dirty = record.dirty;
                                target.records = new ArrayList(record.records.size());
                                for (int t = 0; t < record.records.size(); ++t) {
                                    CellEntry source_record = (CellEntry) record.records.get(t);
                                    CellEntry target_record = new CellEntry(source_record.getKey());
                                    ListUtil.addAndGetIndex(target_record, target.records);
                                    target_record.data = new byte[source_record.data.length];
                                    System.arraycopy(source_record.data, 0, target_record.data, 0, target_record.data.length);
                                }
                            } else {
                                target = null;
                            }
                            ListUtil.addAndGetIndex(target, externalLink2.recordLists);
                        }
                    }
                    // Each still-unmapped source entry on the same link then gets a new target
                    // entry, appended on the added link with its sheet range kept.
                    int addedLinkIdx = this.targetBook.book.bookLinks.addEntry(externalLink2);
                    for (int i = 0; i < this.sourceBook.book.externSheets.getCount(); ++i) {
                        Entry sourceNameEntry = this.sourceBook.book.externSheets.getEntry(i);
                        if ((sourceNameEntry.linkIndex & 0xFFFF) != ownLinkIdx || this.cellMap.get(i) != null) continue;
                        int idx = this.targetBook.book.externSheets.appendEntry(addedLinkIdx & 0xFFFF, sourceNameEntry.firstSheet & 0xFFFF, sourceNameEntry.lastSheet & 0xFFFF);
                        this.cellMap.put(i, idx);
                    }
                } else {
                    // When the target already has an equal link, unmapped entries with the same
                    // link index are looked up on it with findEntry.
                    for (int i = 0; i < this.sourceBook.book.externSheets.getCount(); ++i) {
                        Entry sourceNameEntry = this.sourceBook.book.externSheets.getEntry(i);
                        if (sourceNameEntry.linkIndex != nameEntry.linkIndex || this.cellMap.get(i) != null) continue;
                        int idx = this.targetBook.book.externSheets.findEntry(targetLinkIdx & 0xFFFF, sourceNameEntry.firstSheet & 0xFFFF, sourceNameEntry.lastSheet & 0xFFFF, true);
                        this.cellMap.put(i, idx);
                    }
                }
            }
        }
        // The fallback may have added this entry, so it is read again.
        if (mapped == null) {
            mapped = this.cellMap.get(index);
        }
        if (mapped != null) {
            return (Integer) mapped;
        }
        // An index still unmapped after the fallback gets the default entry.
        index = this.getDefaultIndex();
        return index;
    }

    /**
     * Created on the first call by findOrAddSingle on link 0 in the target, then reused on every
     * later call.
     */
    public final int getDefaultIndex() {
        if (this.defaultIndex == -1) {
            this.defaultIndex = this.targetBook.book.externSheets.findOrAddSingle(0, true);
        }
        return this.defaultIndex;
    }

    /**
     * Records that ref sourceIndex of source link externalBookIndex sits at targetIndex in the
     * matching target link. The array is sized on first use from the source link count and never
     * grows, so externalBookIndex must be below that count.
     */
    public final void addMapping(int externalBookIndex, int sourceIndex, int targetIndex) {
        if (this.rowMappings == null) {
            this.rowMappings = new HashMap[this.sourceBook.book.bookLinks.getCount()];
        }
        if (this.rowMappings[externalBookIndex] == null) {
            this.rowMappings[externalBookIndex] = new HashMap();
        }
        this.rowMappings[externalBookIndex].put(sourceIndex, targetIndex);
    }

    /**
     * Maps a source definedNames entry to a target one with the same name and caches the result.
     * Same-book indexes are returned unchanged and uncached.
     */
    public final int mapSharedString(int index) {
        // A cached index wins over every other rule, the same-book shortcut included.
        if (this.nameCache != null && this.nameCache.get(index) != null) {
            return (Integer) this.nameCache.get(index);
        }
        if (this.isSameBook()) {
            return index;
        }
        NameEntry nameEntry = this.sourceBook.book.definedNames.getEntry(index);
        ExternalSheetTable targetTable = this.targetBook.book.definedNames;
        String name = nameEntry.blob.name;
        // Looks the name up at global scope (-1).
        int targetIndex = targetTable.findIndex(-1, name, false);
        if (targetIndex == -1) {
            // No global name of that name exists, so a global one is added and its definition
            // copied below. Example: a source name "Rate" missing from the target becomes a new
            // global target name, which is cached and then filled by remapInto.
            targetIndex = targetTable.addLocalEntry(name, -1);
            if (this.nameCache == null) {
                this.nameCache = new HashMap();
            }
        } else if (this.mode == 1 || this.mode == 2) {
            int sheetScopedIndex = targetTable.findIndex(this.targetSheet.index, name, false);
            if (sheetScopedIndex != -1) {
                return sheetScopedIndex;
            }
            // Mode 2 settles for the existing global name; mode 1 adds a sheet-scoped copy
            // instead.
            if (this.mode == 2 && targetIndex != -1) {
                return targetIndex;
            }
            targetIndex = targetTable.addLocalEntry(name, this.targetSheet.index);
            if (this.nameCache == null) {
                this.nameCache = new HashMap();
            }
        } else {
            // In other modes an existing global name is reused as it is, and its definition is
            // left untouched.
            return targetIndex;
        }
        // The cache entry is stored before remapInto runs, so any lookup of this source index from
        // then on returns the new name.
        this.nameCache.put(index, targetIndex);
        targetTable.getEntry(targetIndex).remapInto(nameEntry, this);
        return targetIndex;
    }

    /**
     * Returns the pair {root extern-sheet index, ref position} for a source defined name. It
     * returns null when the name has no data, bit 4 of its length field is set, or its text is
     * null or empty.
     */
    public final int[] mapCellRef(int index) {
        NameEntry nameEntry = this.sourceBook.book.definedNames.getEntry(index);
        if (!(nameEntry.blob.data == null || (nameEntry.blob.length & '\uffff' & 4) != 0 || nameEntry.getText() == null || "".equals(nameEntry.getText()))) {
            // buildMappings sets rootIndex only when the source book has defined names, which
            // holds here because the entry came from that table.
            if (this.rootIndex == -1) {
                this.buildMappings();
            }
            int[] result = new int[2];
            if (this.rowMappings != null) {
                this.sourceBook.book.getClass();
                // Slot 0 is filled by buildMappings when it reused an existing link, and then the
                // name's ref position in that link is returned. Otherwise the source name index
                // itself is used as the position.
                if (this.rowMappings[0] != null) {
                    result[0] = this.rootIndex;
                    result[1] = (Integer) this.rowMappings[0].get(index);
                    return result;
                }
            }
            result[0] = this.rootIndex;
            result[1] = index;
            return result;
        }
        return null;
    }

    /**
     * Tells whether the two books' cell style lists agree on fill colour, caching the result in
     * flags after the first computation. A context with mode 0 is always treated as matching.
     */
    public final boolean sameStructure() {
        if (this.isUnset()) {
            return true;
        }
        if ((this.flags >> 16 & 1) != 0) {
            return (this.flags >> 16 & 1) != 0 && (this.flags & 1) != 0;
        }
        boolean same = false;
        Style sourceUndo = this.sourceBook.undoLog;
        Style targetUndo = this.targetBook.undoLog;
        sourceUndo.getClass();
        int i = 0;
        while (true) {
            // The loop covers only the target's length, so extra source styles are not checked,
            // while a shorter source list fails. Example: a target with 3 styles and a source with
            // 4 whose first 3 fill argb values match gives true.
            if (i >= targetUndo.cellStyles.length) {
                same = true;
                break;
            }
            if (i >= sourceUndo.cellStyles.length || sourceUndo.cellStyles[i].fillColor.argb != targetUndo.cellStyles[i].fillColor.argb) break;
            i++;
        }
        // Marks the answer as computed, then sets or clears bit 0 to match it.
        this.flags |= 65536;
        this.flags = same ? (this.flags |= 1) : (this.flags &= -2);
        return same;
    }

    /**
     * Registers the source book as a link in the target, reusing an equal one. A new link gets an
     * appended entry for each unmapped local name. An existing link first has the source
     * definedNames formulas merged into its refs, and the names are then looked up. It also sets
     * rootIndex.
     */
    public final void buildMappings() {
        // A link built from the source book. indexOfEntry finds an equal link already in the
        // target, which is then used in place of this new object.
        RowCell externalLink = new RowCell(this.sourceBook);
        int ownLinkIdx = this.targetBook.book.bookLinks.indexOfEntry(externalLink);
        boolean exists = ownLinkIdx != -1;
        if (ownLinkIdx == -1) {
            ownLinkIdx = this.targetBook.book.bookLinks.addEntry(externalLink);
        } else {
            externalLink = this.targetBook.book.bookLinks.getEntry(ownLinkIdx);
        }
        // This may run before mapIndex has built cellMap, for example when called from mapCellRef.
        if (this.cellMap == null) {
            this.cellMap = new HashMap();
        }
        if (!exists) {
            this.sourceBook.book.getClass();
            for (int i = 0; i < this.sourceBook.book.externSheets.getCount(); ++i) {
                Entry namedRange = this.sourceBook.book.externSheets.getEntry(i);
                // Entries already in cellMap keep the mapping that earlier passes gave them.
                if ((namedRange.linkIndex & 0xFFFF) != 0 || this.cellMap.get(i) != null) continue;
                int idx = this.targetBook.book.externSheets.appendEntry(ownLinkIdx & 0xFFFF, namedRange.firstSheet & 0xFFFF, namedRange.lastSheet & 0xFFFF);
                this.cellMap.put(i, idx);
            }
        } else {
            Workbook2 sourceBook = this.sourceBook.book;
            sourceBook.getClass();
            ExternalSheetTable nameTable = sourceBook.definedNames;
            if (nameTable.getCount() > 0) {
                if (externalLink.refs == null) {
                    externalLink.refs = new ArrayList();
                }
                ArrayList formulas = externalLink.refs;
                for (int i = 0; i < nameTable.getCount(); ++i) {
                    NameEntry source = nameTable.getEntry(i);
                    // Each source name becomes a ref carrying its name and offset, matched in the
                    // link starting at position i.
                    TokenWriter formula = new TokenWriter(externalLink);
                    formula.writer.name = source.blob.name;
                    formula.writer.offset = source.blob.offset;
                    int red = externalLink.indexOfRef(formula, i);
                    if (red == -1) {
                        // The token data is written only when the name's blob does not need a
                        // refresh; otherwise the ref is appended with just its name and offset.
                        if (!source.blob.needsRefresh(this.sourceBook.book)) {
                            ContextAccess context = new ContextAccess(this.sourceBook.book);
                            BlockWriter dest = this.sourceBook.createWriter();
                            dest.loadData(source.blob.data, 0, -1);
                            formula.writeReference(context, dest);
                        }
                        ListUtil.addAndGetIndex(formula, formulas);
                        red = formulas.size() - 1;
                    }
                    // Stored under link key 0, the slot mapCellRef reads, whatever index the link
                    // has in the target.
                    this.addMapping(0, i, red);
                }
            }
            this.sourceBook.book.getClass();
            for (int i = 0; i < this.sourceBook.book.externSheets.getCount(); ++i) {
                Entry namedRange = this.sourceBook.book.externSheets.getEntry(i);
                if ((namedRange.linkIndex & 0xFFFF) != 0 || this.cellMap.get(i) != null) continue;
                int idx = this.targetBook.book.externSheets.findEntry(ownLinkIdx & 0xFFFF, namedRange.firstSheet & 0xFFFF, namedRange.lastSheet & 0xFFFF, true);
                this.cellMap.put(i, idx);
            }
        }
        // rootIndex is the target entry that cellMap holds for the source's 65534/65534 entry.
        // When the source has no such entry, a new one is appended on the source-book link.
        if (this.sourceBook.book.definedNames.getCount() > 0) {
            int rootEntry = this.sourceBook.book.externSheets.indexOfExact(0, 65534, 65534);
            if (rootEntry != -1) {
                this.rootIndex = (Integer) this.cellMap.get(rootEntry);
            } else {
                this.rootIndex = this.targetBook.book.externSheets.appendEntry(ownLinkIdx & 0xFFFF, 65534, 65534);
            }
        }
    }
}
