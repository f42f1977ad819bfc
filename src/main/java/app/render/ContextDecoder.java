/*
 * Rewrites per-cell format indices and shared-string slots while a store is walked one position at
 * a time as a ValueFilter. The constructor reads the render mode and the workbook to decide
 * whether format indices are remapped (remap), whether per-format flag bytes are tracked
 * (bitTable), and whether the StringPool is repacked. test() binds the store and position, and
 * resetState() rebuilds per-reader context whenever the store changes. decodeNext() either
 * resolves a type-4 cell's string slot, encoding its format runs and merging duplicate slots, or
 * falls back to resolveIndex(). contextState carries two-bit flag pairs between positions and is
 * shifted left by two when the reader's capacity follows on from the last one seen.
 */
package app.render;

import java.util.Arrays;

import a3.ByteOps;
import a3.StringUtil;
import app.util.ByteUtil;
import h9.GlyphIndexUtils;
import w3.OrderedMap;

public final class ContextDecoder implements ValueFilter {

    /**
     * Document whose workbook supplies the formats, string pool, font table and defined names used
     * below.
     */
    public final TextDocument owner;
    /**
     * Set only when calcEngine reports empty, otherwise null; decodeNext reads it only while
     * hasTable is true.
     */
    public final StringPool table;
    public final int mode;
    /**
     * Reader position that the next decode works on, set by test before each call.
     */
    public int position;
    public final int lowMask;
    /**
     * Reused buffer passed to setRegion and writeRange, so its contents hold only until the next
     * decode.
     */
    public CellValue3 scratch = new CellValue3();
    /**
     * maxColumn + 1, so 256 in mode 5 and 16384 otherwise; resetState compares it with the
     * reader's column limit.
     */
    public final int windowSize;
    /**
     * Low four bits hold flag pairs; once they read 15, bitTable lookups are skipped.
     */
    public int contextState;
    /**
     * slotMap starts as the identity and records where a merged string slot went; remap gives the
     * new format index for indices above remapLimit.
     */
    public int[] slotMap, remap;
    /**
     * Either one flag byte shared by every format or one byte per format index.
     */
    public byte[] bitTable;
    /**
     * Per final string slot, the number of cells that decodeNext pointed at it.
     */
    public int[] usageCounts;
    /**
     * Cleared by applyFlags once a format carries a matching flag bit and never set again here.
     */
    public boolean pendingFlag1, pendingFlag2;
    public boolean usesRemap, usesMap, hasTable;
    /**
     * Format index resolved for the current cell, -1 until known.
     */
    public int resultIndex;
    /**
     * Capacity last seen by resetState; a value one higher counts as the next row of the same
     * context.
     */
    public int lastCounter;
    public AbstractStore reader;
    public boolean leadingZero;
    /**
     * Result of RowCursor2.getIndex, computed once per reader while slotUnresolved is true.
     */
    public int cachedSlot;
    /**
     * Worksheet whose columnInfo maps a style to a format index when no cached slot exists.
     */
    public Worksheet fallback;
    public AbstractStore cachedReader;
    /**
     * Taken from remap[0]; only indices above it are rewritten.
     */
    public int remapLimit;
    public boolean slotUnresolved = true;
    /**
     * Flag byte used to seed contextState, after the same bit expansion applyFlags uses.
     */
    public int headerBits;
    public final FrameStack parser;

    public ContextDecoder(TextDocument context, RenderOptions style) {
        this.owner = context;

        // The format list is taken as a FrameStack only when isEmpty() returns true; otherwise map
        // and remap stay off.
        boolean hasEntries = context.book.cellFormats.isEmpty();
        if (hasEntries) {
            this.parser = (FrameStack) context.book.cellFormats;
        } else {
            this.parser = null;
            this.usesMap = false;
            this.usesRemap = false;
        }

        if (context.book.calcEngine.isEmpty()) {
            this.hasTable = true;
            this.table = (StringPool) context.book.calcEngine;
        } else {
            this.hasTable = false;
            this.table = null;
        }

        // 1048575 is 2^20 - 1 and 16383 is 2^14 - 1; mode 5 narrows them to 65535 and 255.
        int rowMask = 1048575;
        int maxColumn = 16383;
        this.mode = style.offset;
        // The first group of modes drops the string table and all format rewriting; modes 5, 6-9
        // and 16 enable flags and remap only if compact reports changes; 12 and 17 compact with 0
        // and skip flags; any other mode always remaps.
        switch (this.mode) {
            case 1:
            case 11:
            case 13:
            case 20:
            case 21:
            case 22:
            case 30:
                this.hasTable = false;
                if (hasEntries) {
                    this.usesMap = false;
                    this.usesRemap = false;
                }
                break;
            case 5:
                rowMask = 65535;
                if (hasEntries) {
                    this.usesMap = true;
                    this.usesRemap = this.parser.compact(style.getLimit(), 1) > 0;
                }
                maxColumn = 255;
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 16:
                if (hasEntries) {
                    this.usesMap = true;
                    this.usesRemap = this.parser.compact(style.getLimit(), 1) > 0;
                }
                // Replaces char 21 with an underscore in every defined name.
                for (NameEntry item : (Iterable<NameEntry>) context.book.definedNames) {
                    String text = item.blob.name.replace((char) 21, '_');
                    item.blob.name = text;
                }
                break;
            case 12:
            case 17:
                if (hasEntries) {
                    this.usesMap = false;
                    this.usesRemap = this.parser.compact(style.getLimit(), 0) > 0;
                }
                break;
            default:
                if (hasEntries) {
                    this.usesMap = false;
                    this.usesRemap = true;
                }
                break;
        }
        this.lowMask = rowMask;
        this.windowSize = maxColumn + 1;

        if (this.hasTable) {
            // The table is only kept when it has free slots to pack or text runs still to encode
            boolean tableNeeded = false;
            StringPool map = this.table;
            // With no used slots the pool is never kept.
            if (map.slotCount >= 1) {
                IndexList freeSlots = map.freeSlots;
                if (freeSlots.count > 1) {
                    tableNeeded = true;
                } else {
                    // A single free slot below slotCount is a hole inside the used range.
                    if (freeSlots.count == 1) {
                        int freeSlot = freeSlots.values[0];
                        if (freeSlot < map.slotCount) {
                            tableNeeded = true;
                        } else {
                            // A free slot at or past slotCount still needs packing if any slot
                            // after it is occupied.
                            for (int next = freeSlot + 1; next < map.slots.length; next++) {
                                if (map.slots[next] != null) {
                                    tableNeeded = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!tableNeeded) {
                        // Stops at the first empty slot, keeping the table if that hole is below
                        // slotCount, e.g. slotCount 3 with slots [A, null, B]; a bounded run
                        // without encoded properties also keeps it.
                        for (int slot = 0; slot < map.slots.length; slot++) {
                            SlotBase slotEntry = map.slots[slot];
                            if (slotEntry == null) {
                                tableNeeded = slot < map.slotCount;
                                break;
                            }
                            if (slotEntry.isBounded() && ((TextRunTable) slotEntry).string_properties == null) {
                                tableNeeded = true;
                                break;
                            }
                        }
                    }
                }
            }

            if (!tableNeeded) {
                this.hasTable = false;
                for (int itemIndex = context.book.getSheetCount() - 1; itemIndex > -1; itemIndex--) {
                    context.book.getSheet(itemIndex).cells.getClass();
                }
            }

            if (this.hasTable) {
                // Both arrays are sized to the slot array, so any slot index from decodeNext can
                // be counted and redirected.
                int length = this.table.slots.length;
                this.usageCounts = new int[length];
                this.slotMap = new int[length];
                for (int slot = 0; slot < this.slotMap.length; slot++) {
                    this.slotMap[slot] = slot;
                }
            }
        }

        if (this.usesRemap) {
            int[] indices = this.parser.remapIndices();
            this.remap = indices;
            // A null result turns remapping off; otherwise remap[0] holds the limit.
            if (indices == null) {
                this.usesRemap = false;
            } else {
                this.remapLimit = indices[0];
            }
        }

        this.leadingZero = false;
        if (this.usesMap) {
            byte[] flagTable = null;
            FrameStack frameStack = this.parser;
            // Flags are built only when there are at least 16 formats, so index 15 below always
            // exists.
            if (frameStack.items.size() >= 16) {
                // The last format's flags act as the default.
                byte defaultFlag = FrameStack.computeFlags((CellFormat) ListAccess.getFromEnd(frameStack.items, 1));
                boolean mapChanged = false;
                byte[] changedFlags = null;
                // Walks from the second-to-last entry down to index 15; the first differing flag
                // allocates a full-size table filled with the default above it, and entries 0 to
                // 14 stay 0.
                for (int index = frameStack.items.size() - 2; index > 14; index--) {
                    byte flags = FrameStack.computeFlags((CellFormat) frameStack.items.get(index));
                    if (mapChanged) {
                        changedFlags[index] = flags;
                    } else if (flags != defaultFlag) {
                        int size = frameStack.items.size();
                        changedFlags = new byte[size];
                        Arrays.fill(changedFlags, index + 1, size, defaultFlag);
                        changedFlags[index] = flags;
                        mapChanged = true;
                    }
                }

                // If every flag matches and the default is nonzero, a one-byte table serves every
                // index; an all-zero result disables flags.
                if (mapChanged) {
                    flagTable = changedFlags;
                } else if (defaultFlag != 0) {
                    flagTable = new byte[]{defaultFlag};
                }
            }

            this.bitTable = flagTable;
            if (flagTable == null) {
                this.usesMap = false;
            } else {
                // A full table always has 0 at entry 0, so it sets leadingZero and takes the seed
                // from entry 15 instead.
                this.headerBits = flagTable[0] & 0xFF;
                if (this.headerBits == 0) {
                    this.leadingZero = true;
                    this.headerBits = flagTable[15] & 0xFF;
                }

                // Bit 1 implies bits 4 and 8, and otherwise bit 4 implies bits 1 and 2: 1 becomes
                // 13 and 4 becomes 7.
                int bits = this.headerBits;
                if ((bits & 1) != 0) {
                    bits |= 12;
                } else if ((bits & 4) != 0) {
                    bits |= 3;
                }
                this.headerBits = bits;
            }
        }
    }

    /**
     * Remaps the cell's format index in place, then expands its flag byte and clears each pending
     * flag once a matching bit is present.
     */
    public final void applyFlags(CellValue cellValue) {
        int index = cellValue.formatIndex;
        if (this.usesRemap && index > this.remapLimit) {
            index = this.remap[index];
            cellValue.formatIndex = index;
        }

        if (this.usesMap && index > -1) {
            // A one-byte table applies to every index.
            int attrFlag = this.bitTable[this.bitTable.length == 1 ? 0 : index] & 0xFF;
            if ((attrFlag & 1) != 0) {
                attrFlag |= 12;
            } else if ((attrFlag & 4) != 0) {
                attrFlag |= 3;
            }

            if (this.pendingFlag1) {
                // Bits 1 or 4 clear the first flag, and bits 2 or 8 clear the second.
                this.pendingFlag1 = (attrFlag & 5) == 0;
            }
            if (this.pendingFlag2) {
                this.pendingFlag2 = (attrFlag & 10) == 0;
            }
        }
    }

    public final void decodeNext() {
        // Stays -1 unless the cell read or run encoding below fills it.
        this.resultIndex = -1;
        if (this.hasTable) {
            int type = this.reader.getIndex(this.position);
            // Only type-4 positions carry a string slot; every other case goes to resolveIndex.
            if (type == 4) {
                int slotIndex;
                CellValue3 cell;
                boolean remapped;
                // Without remap or flags the slot is read directly and no cell is materialised.
                if (!this.usesRemap && !this.leadingZero) {
                    slotIndex = this.reader.getStart(this.position);
                    cell = null;
                    remapped = false;
                } else {
                    // Reads region 7 into scratch; cell.index is the format index.
                    cell = this.reader.setRegion(this.position, 7, this.scratch);
                    int index = cell.index;
                    this.resultIndex = index;
                    if (this.usesRemap && index > this.remapLimit) {
                        cell.index = this.resultIndex = this.remap[index];
                        remapped = true;
                    } else {
                        remapped = false;
                    }

                    // A negative index is resolved first so that bitTable is indexed by a valid
                    // format.
                    if (this.leadingZero && (this.contextState & 15) != 15) {
                        if (this.resultIndex < 0) {
                            this.resolveSlot(cell.style);
                        }
                        this.contextState = this.bitTable[this.resultIndex] | this.contextState;
                    }

                    Object value = cell.value;
                    // A slot object on the cell wins over the reader's start value.
                    slotIndex = value == null ? this.reader.getStart(this.position) : ((SlotBase) value).index;
                }

                // slotMap sends a slot that was merged earlier straight to the surviving entry.
                SlotBase entry = this.table.slots[this.slotMap[slotIndex]];
                shared:
                {
                    // Only bounded runs without encoded properties still need encoding; any other
                    // entry is used as it is.
                    if (entry.isBounded()) {
                        TextRunTable run = (TextRunTable) entry;
                        if (run.string_properties == null) {
                            if (cell == null) {
                                this.resultIndex = this.reader.getOffset(this.position);
                            }

                            // Fallback order is the cached row slot, then the column's style
                            // index, then 15.
                            if (this.resultIndex < 0) {
                                if (this.slotUnresolved) {
                                    this.cachedSlot = RowCursor2.getIndex(this.reader);
                                    this.slotUnresolved = false;
                                }

                                if (this.cachedSlot < 0) {
                                    this.resultIndex = this.fallback.columnInfo.getStyleIndex(cell == null ? this.reader.getStyleAt(this.position) : cell.style);
                                    if (this.resultIndex < 0) {
                                        this.resultIndex = 15;
                                    }
                                } else {
                                    this.resultIndex = this.cachedSlot;
                                }
                            }

                            StringPool map = this.table;
                            // Font of the cell's format, used for text not covered by a run.
                            int fontIndex = ((CellFormat) this.parser.items.get(this.resultIndex)).getFont().index;
                            map.getClass();
                            // Normalizes the runs against the text length and the cell's default
                            // font before boundaries are built.
                            GlyphIndexUtils.normalizeRuns(run.string_format_runs, run.text.length(), this.owner.book.fontTable.fontById(fontIndex));
                            int runCount = run.string_format_runs.size();
                            CellNode[] glyphRuns = new CellNode[runCount];
                            for (int i = 0; i < runCount; i++) {
                                glyphRuns[i] = (CellNode) run.string_format_runs.get(i);
                            }

                            String text = run.text;
                            int slot = run.index;
                            // Run boundaries: text position -> font index
                            OrderedMap glyphReplacements = new OrderedMap<>();
                            // Each styled run registers its font and adds a boundary at its start;
                            // a run reaching the text end drops every later boundary.
                            nextRun:
                            for (int glyphRunIndex = 0; glyphRunIndex < runCount; glyphRunIndex++) {
                                CellNode glyphRun = glyphRuns[glyphRunIndex];
                                if (glyphRun.style != null) {
                                    this.owner.book.fontTable.register(glyphRun.style);
                                    if (glyphRun.row + glyphRun.column >= text.length()) {
                                        glyphReplacements.put(glyphRun.row, glyphRun.fontIndex);
                                        int found = glyphReplacements.indexOf(glyphRun.row);
                                        while (true) {
                                            int last = glyphReplacements.size - 1;
                                            if (last <= found) {
                                                break;
                                            }
                                            glyphReplacements.removeAt(last);
                                        }
                                    } else {
                                        glyphReplacements.put(glyphRun.row, glyphRun.fontIndex);
                                        int found = glyphReplacements.indexOf(glyphRun.row);
                                        Integer endKey;
                                        Integer endValue;
                                        if (found != glyphReplacements.size - 1) {
                                            while (true) {
                                                found++;
                                                if (found >= glyphReplacements.size - 1) {
                                                    continue nextRun;
                                                }

                                                int key = (Integer) glyphReplacements.keyAt(found);
                                                int runEnd = glyphRun.row + glyphRun.column;
                                                if (key < runEnd) {
                                                    int nextKey = (Integer) glyphReplacements.keyAt(found + 1);
                                                    int end = glyphRun.row + glyphRun.column;
                                                    if (nextKey <= end) {
                                                        glyphReplacements.removeAt(found);
                                                        found--;
                                                    } else if (nextKey > end) {
                                                        // The boundary straddling the run end is moved to
                                                        // the end, so its font resumes there.
                                                        endKey = end;
                                                        endValue = (Integer) glyphReplacements.valueAt(found);
                                                        glyphReplacements.removeAt(found);
                                                        break;
                                                    }
                                                } else {
                                                    if (key <= runEnd) {
                                                        continue nextRun;
                                                    }
                                                    // A boundary beyond the run end means the default
                                                    // font is restored at the run end.
                                                    glyphReplacements.put(runEnd, fontIndex);
                                                }
                                            }
                                        } else {
                                            endKey = glyphRun.row + glyphRun.column;
                                            endValue = fontIndex;
                                        }
                                        glyphReplacements.put(endKey, endValue);
                                    }
                                }
                            }

                            // Encode each boundary as two 16-bit values, skipping repeated fonts
                            int lastValue = -10;
                            int byteLength = glyphReplacements.size * 4;
                            byte[] data = new byte[byteLength];
                            int written = 0;
                            for (int i = 0; i < glyphReplacements.size; i++) {
                                int key = (Integer) glyphReplacements.keyAt(i);
                                int value = (Integer) glyphReplacements.valueAt(i);
                                if (value != lastValue || key == text.length()) {
                                    System.arraycopy(ByteUtil.toShortBytes(key), 0, data, written, 2);
                                    written = android.support.v4.media.d_2.e(written, 2, ByteUtil.toShortBytes(value), 0, data, 2, written, 4);
                                    lastValue = value;
                                }
                            }

                            // Shrinks the buffer when boundaries were skipped, e.g. {0:3, 4:3,
                            // 6:1} keeps two pairs, 8 bytes of 12.
                            if (written != byteLength) {
                                byte[] truncated = new byte[written];
                                ByteOps.copy(0, written, data, truncated);
                                data = truncated;
                            }

                            // Reuse an existing slot holding the same text and encoding
                            for (int candidateIndex = 0; candidateIndex < slot; candidateIndex++) {
                                SlotBase runObj = map.slots[candidateIndex];
                                if (runObj != null && runObj.isBounded()) {
                                    TextRunTable existing = (TextRunTable) runObj;
                                    boolean equal = false;
                                    if (StringUtil.textEquals(existing.text, text)) {
                                        byte[] existingData = existing.string_properties;
                                        if (existingData != null && existingData.length == data.length) {
                                            int vi = 0;
                                            while (vi < data.length && existingData[vi] == data[vi]) {
                                                vi++;
                                            }
                                            equal = vi >= data.length;
                                        }
                                    }

                                    // On a match the shared entry gains a reference and this run's
                                    // slot is freed and counted out of the pool.
                                    if (equal) {
                                        runObj.refCount++;
                                        map.freeSlots.add(slot);
                                        map.slots[slot] = null;
                                        map.slotCount--;
                                        entry = existing;
                                        break shared;
                                    }
                                }
                            }

                            // No duplicate: the encoded bytes replace the run list.
                            run.string_properties = data;
                            run.string_format_runs = null;
                            entry = run;
                        }
                    }
                }

                // When the slot changed it is written back in the reader's form: a remapped cell
                // as block 6, a plain reader on the cell or through scratch, otherwise as an
                // index.
                if (entry.index != slotIndex) {
                    if (remapped) {
                        cell.value = entry;
                        this.reader.writeBlock(this.position, 6, cell);
                        remapped = false;
                    } else if (this.reader.isPlain()) {
                        if (cell != null) {
                            cell.value = entry;
                        } else {
                            CellValue3 value = this.scratch;
                            value.type = 4;
                            value.value = entry;
                            this.reader.writeRange(this.position, value);
                        }
                    } else {
                        this.reader.setAt(this.position, entry.index);
                    }

                    // Later cells with the same original slot go straight to the surviving entry.
                    this.slotMap[slotIndex] = entry.index;
                }

                // writeBlock already stored the remapped format index; otherwise it is written
                // here.
                if (remapped) {
                    this.reader.setPair(this.position, cell.index);
                }

                this.usageCounts[entry.index]++;
                return;
            }
        }

        this.resolveIndex();
    }

    /**
     * Resolves the format index for positions without a string slot, remapping it and folding its
     * flag into contextState.
     */
    public final void resolveIndex() {
        if (this.leadingZero) {
            CellValue3 cell = this.reader.setRegion(this.position, 3, this.scratch);
            int index = cell.index;
            this.resultIndex = index;
            // A negative index is resolved through resolveSlot and is not remapped.
            if (index < 0) {
                this.resolveSlot(cell.style);
            } else if (this.usesRemap && index > this.remapLimit) {
                this.resultIndex = this.remap[index];
                this.reader.setPair(this.position, this.resultIndex);
            }

            this.contextState = this.bitTable[this.resultIndex] | this.contextState;
        } else if (this.usesRemap) {
            int offset = this.reader.getOffset(this.position);
            this.resultIndex = offset;
            if (offset > this.remapLimit) {
                this.resultIndex = this.remap[offset];
                this.reader.setPair(this.position, this.resultIndex);
            }
        }
    }

    /**
     * Sets resultIndex to the cached row slot, else the fallback column's index for the given
     * style, else 15.
     */
    public final void resolveSlot(int slot) {
        if (this.slotUnresolved) {
            this.cachedSlot = RowCursor2.getIndex(this.reader);
            this.slotUnresolved = false;
        }

        if (this.cachedSlot >= 0) {
            this.resultIndex = this.cachedSlot;
        } else {
            slot = this.fallback.columnInfo.getStyleIndex(slot);
            if (slot < 0) {
                slot = 15;
            }

            this.resultIndex = slot;
        }
    }

    @Override
    public final boolean test(AbstractStore store, int index) {
        // A different store, compared by identity, needs fresh per-reader state before decoding.
        if (this.reader != store) {
            this.reader = store;
            this.resetState();
        }

        this.position = index;
        this.decodeNext();
        // Always false; the filter works through its side effects on the reader.
        return false;
    }

    public final void resetState() {
        // -1 means no row slot until RowCursor2 is consulted.
        this.cachedSlot = -1;
        this.slotUnresolved = true;
        // With remapping, the reader's end value becomes the cached slot and is written back
        // through setLength when remapped.
        if (this.usesRemap) {
            int end = this.reader.getEnd();
            this.cachedSlot = end;
            this.slotUnresolved = false;
            if (end > this.remapLimit) {
                this.cachedSlot = this.remap[end];
                this.reader.setLength(this.cachedSlot);
            }
        }

        if (this.leadingZero) {
            int width = this.reader.getCapacity();
            int next = this.lastCounter + 1;
            // A capacity that does not follow on from the last one restarts contextState from
            // headerBits; a following one shifts the earlier pairs up by two bits.
            if (width != next) {
                this.lastCounter = this.reader.getCapacity();
                this.cachedReader = null;
                if (this.headerBits == 0 || this.reader.getColumnLimit() == this.windowSize) {
                    this.contextState = 0;
                } else {
                    int bits = this.headerBits;
                    this.contextState = bits & 12;
                    // e.g. headerBits 13 with lastCounter above 0 starts contextState at 12.
                    if ((bits & 4) == 0 && this.lastCounter > 0 && (bits & 1) != 0) {
                        this.contextState |= 12;
                    }
                }
            } else {
                this.lastCounter = next;
                this.contextState = this.contextState << 2;
            }

            // Unless all four bits are set, the row slot's flag, or entry 15's, is folded in.
            if ((this.contextState & 15) != 15) {
                if (this.slotUnresolved) {
                    this.cachedSlot = RowCursor2.getIndex(this.reader);
                    this.slotUnresolved = false;
                }

                int slot = this.cachedSlot >= 0 ? this.cachedSlot : 15;
                this.contextState |= this.bitTable[slot];
            }
        }
    }
}
