/*
 * Rewrites a byte-coded token stream as it moves from a source book to a target book, both
 * described by a Bounds context, and returns a new or resized array. The static rewrite method
 * first copies the bytes, or converts them through a FormulaHandler cached on the context. A first
 * pass with the target's BlockWriter then flags subroutine tokens and counts two extra bytes for
 * each name token that must be widened. A same-sheet context only patches subroutine references in
 * place. Otherwise the buffer is grown, and a second pass remaps index fields, widens name tokens
 * and tracks jump spans whose stored lengths grow with those insertions, while patchReference may
 * queue bytes in pendingData that rewrite appends at the end.
 */
package app.render;

import app.chart3.AxisLayout;
import app.util.ByteUtil;
import java.util.ArrayList;
import java.util.HashMap;

public final class BytecodeRewriter
{
    /**
     * Bytes the first pass reserves for widening name tokens, two per token. Zero means the buffer
     * keeps its size and no jump spans are tracked.
     */
    public int extraBytes;
    /**
     * Cursor over code, created from the target book in the constructor. Each pass reloads it with
     * loadData from position 0.
     */
    public BlockWriter reader;
    public Bounds context;
    /**
     * Token bytes being rewritten. The array is replaced by a larger one when names are widened or
     * pendingData is appended.
     */
    public byte[] code;
    /**
     * The constructor sets this to -1. While it is -1, the passes call loadData with an end of -1,
     * and the size prefix at position 0 is updated when bytes are added.
     */
    public int offset;
    /**
     * Set by the first pass when a tag 24 token has 25 as its second byte, so the same-sheet
     * branch knows a second scan is needed.
     */
    public boolean hasSubroutine;
    /**
     * Bytes that patchReference queues for appending after the rewritten code. It stays null until
     * first needed.
     */
    public GrowableByteArray pendingData;

    /**
     * Returns null for null code. It also returns null when the context is disabled during either
     * pass, or when accept reports true in the second pass. Otherwise it returns the rewritten
     * bytes.
     */
    public static byte[] rewrite(byte[] code, Bounds context)
    {
        if (code == null) return null;
        // isUnset() is tested again below. An unset context that has a source book still goes
        // through conversion but skips the token passes.
        if (context == null || context.isUnset() && context.sourceBook == null) {
            byte[] copy = new byte[((int) code.length)];
            System.arraycopy(code, 0, copy, 0, code.length);
            return copy;
        }
        FormulaHandler handler = null;
        TextDocument source = context.sourceBook;
        TextDocument target = context.targetBook;
        // Conversion is needed only when the source and target modes differ. The handler is built
        // once and kept in context.owner for later calls with the same context.
        if (source.mode != target.mode) {
            if (context.owner == null) {
                // The parser reads the source book and writes in the target's save format. Its
                // last flag is true when the target is not in special mode.
                FormulaParser parser = new FormulaParser(context.sourceBook, target.saveFormat, !target.isSpecialMode());
                context.owner = new FormulaHandler(source.createWriter(), parser);
            }
            handler = context.owner;
        }
        byte[] intermediate = null;
        // With no handler the passes work on a copy, so in-place patches never reach the caller's
        // array.
        if (handler == null) {
            byte[] copy = new byte[((int) code.length)];
            app.util.MathUtil.copyBytes(0, (int) code.length, code, copy);
            intermediate = copy;
        } else if (handler.writeBytes(code, 0, -1)) {
            intermediate = handler.result;
        }
        if (context.isUnset()) return intermediate;

        BytecodeRewriter rw = new BytecodeRewriter(context, intermediate);
        // First pass: detect subroutine tokens and count the bytes needed for expanded name tokens.
        rw.reader.loadData(rw.code, 0, rw.offset != -1 ? (int) rw.code.length - 1 : -1);
        while (rw.reader.hasMore()) {
            // A tag 24 token whose second byte is 25 is 14 bytes long. A tag 24 token with any
            // other second byte is 6 bytes long.
            int step = 14;
            byte opcode = rw.reader.peekByte();
            if (opcode == 24) {
                if (rw.code[rw.reader.offset + 1] == 25) {
                    rw.hasSubroutine = true;
                } else {
                    step = 6;
                }
                rw.reader.advance(step);
                continue;
            }
            if (opcode == 35 || opcode == 67 || opcode == 99) {
                if (!rw.context.isSameSheet()) {
                    // The stored index is one-based: a stored 5 gives table index 4.
                    int args = (ByteUtil.readUnsignedShort(rw.reader.offset + 1, rw.code) & 0xFFFF) - 1;
                    // A token is counted for widening only when mapSharedString finds no match and
                    // mapCellRef returns a pair. Three such tokens reserve 6 bytes.
                    if (rw.context.mapSharedString(args) < 0 && rw.context.mapCellRef(args) != null) {
                        rw.extraBytes += 2;
                    }
                }
                rw.reader.advance(5);
                continue;
            }
            // Any other token is handed to accept, and a true result ends this scan early.
            if (rw.reader.accept(rw.reader)) break;
        }
        // A lookup in the first pass may clear enabled, and a disabled context yields null rather
        // than partly rewritten code.
        if (!rw.context.enabled) return null;
        // Within the same sheet no names are widened, so only subroutine references are patched in
        // place and the buffer keeps its size.
        if (rw.context.isSameSheet()) {
            if (rw.hasSubroutine) {
                rw.reader.loadData(rw.code, 0, rw.offset != -1 ? (int) rw.code.length - 1 : -1);
                while (rw.reader.hasMore()) {
                    // Mirrors the first pass: a tag 24 token followed by 25 is patched by
                    // patchReference and skipped as 14 bytes, while any other tag 24 token skips 6
                    // bytes.
                    if (rw.reader.peekByte() == 24) {
                        int pos = rw.reader.offset;
                        if (rw.code[pos + 1] == 25) {
                            rw.patchReference(rw.context, rw.code, pos);
                            rw.reader.advance(14);
                            continue;
                        }
                        rw.reader.advance(6);
                        continue;
                    }
                    if (rw.reader.accept(rw.reader)) break;
                }
            }
            // The array that was scanned is returned unchanged in size.
            return rw.code;
        }
        // The tail of the grown array stays zero until widening shifts the following bytes into
        // it.
        if (rw.extraBytes > 0) {
            byte[] buffer = rw.code;
            byte[] expanded = new byte[buffer.length + rw.extraBytes];
            System.arraycopy(buffer, 0, expanded, 0, buffer.length);
            // While offset is -1 the buffer starts with a size field. It is four bytes, read with
            // readInt, for a special-mode target, and two bytes, read with readShort, otherwise.
            // The field is increased by extraBytes, so a stored size of 40 with two widened names
            // becomes 44.
            if (rw.offset == -1) {
                if (rw.context.targetBook.isSpecialMode()) {
                    int currentSize = ByteUtil.readInt(0, rw.code);
                    System.arraycopy(ByteUtil.toBytes(currentSize + rw.extraBytes), 0, expanded, 0, 4);
                } else {
                    int currentSize = ByteUtil.readShort(0, rw.code);
                    System.arraycopy(ByteUtil.toBytes(currentSize + rw.extraBytes), 0, expanded, 0, 2);
                }
            }
            rw.code = expanded;
        }
        // Entries are {start, end, patch position, extra bytes inserted in between}.
        java.util.ArrayList pendingInserts = new java.util.ArrayList();
        // Second pass over the possibly grown buffer. Each case patches rw.code in place at pos.
        rw.reader.loadData(rw.code, 0, rw.offset != -1 ? (int) rw.code.length - 1 : -1);
        while (rw.reader.hasMore()) {
            int pos = rw.reader.offset;
            byte tag = rw.code[pos];
                switch (tag)
            {
                // For these tags, the two bytes at pos + 1 are overwritten with the context's
                // default index, whatever the old value was.
                case 60:
                case 61:
                case 92:
                case 93:
                case 124:
                case 125: {
                    int sheet = rw.context.getDefaultIndex();
                    byte[] bytes = ByteUtil.toBytes(sheet);
                    System.arraycopy(bytes, 0, rw.code, pos + 1, 2);
                    break;
                }
                // For these tags, the index at pos + 1 is translated through mapIndex. A result of
                // -1 disables the context, and the check after the switch then returns null.
                case 58:
                case 59:
                case 90:
                case 91:
                case 122:
                case 123: {
                    int mapped = rw.context.mapIndex(ByteUtil.readShort(pos + 1, rw.code));
                    if (mapped == -1) {
                        rw.context.enabled = false;
                        break;
                    }
                    System.arraycopy(ByteUtil.toBytes(mapped), 0, rw.code, pos + 1, 2);
                    break;
                }
                // Name tokens. A mapping from mapSharedString is written back one-based, so a
                // mapped 6 is stored as 7.
                case 35:
                case 67:
                case 99: {
                    int idx = (ByteUtil.readUnsignedShort(pos + 1, rw.code) & 0xFFFF) - 1;
                    int mapped = rw.context.mapSharedString(idx);
                    if (mapped >= 0) {
                        // In mode 2 within the same book, an unchanged name is marked used
                        // only when its name is found in the source table under context.targetSheetId.
                        if (mapped == idx && rw.context.isSameBook() && rw.context.mode == 2) {
                            NameEntry nameEntry = rw.context.sourceBook.book.definedNames.getNameEntry(mapped);
                            EncodedBlob nameData = nameEntry.blob;
                            if (nameData.offset != 0) {
                                ExternalSheetTable nameTable = rw.context.sourceBook.book.definedNames;
                                int matchIndex = nameTable.findIndex(rw.context.targetSheetId, nameData.name, false);
                                if (matchIndex != -1) {
                                    nameEntry.addRef(1);
                                }
                            }
                        }
                        System.arraycopy(ByteUtil.toBytes(mapped + 1), 0, rw.code, pos + 1, 2);
                        break;
                    }
                    // No shared mapping: a null pair means the name is resolved in the target's
                    // defined names, and a non-null pair means the token is widened below.
                    int[] refPair = rw.context.mapCellRef(idx);
                    if (refPair == null) {
                        Bounds ctx = rw.context;
                        NameEntry nameEntry = ctx.sourceBook.book.definedNames.getNameEntry(idx);
                        ExternalSheetTable targetNames = ctx.targetBook.book.definedNames;
                        String entryName = nameEntry.blob.name;
                        Worksheet2 sheet = ctx.targetSheet;
                        // The name is looked up in the target with the current sheet's scope, or
                        // -1 when there is no sheet. It is added if missing, and nameCache remembers
                        // the choice.
                        int targetIdx = targetNames.findIndex(sheet == null ? -1 : sheet.index, entryName, true);
                        if (targetIdx == -1) {
                            Worksheet2 currentSheet = ctx.targetSheet;
                            int sheetIndex = currentSheet == null ? -1 : currentSheet.index;
                            targetIdx = ctx.targetBook.book.definedNames.addLocalEntry(nameEntry.blob.name, sheetIndex);
                        }
                        // nameCache is created on first use and is keyed by the source index.
                        if (ctx.nameCache == null) {
                            ctx.nameCache = new HashMap<>();
                        }
                        ctx.nameCache.put(idx, targetIdx);
                        System.arraycopy(ByteUtil.toBytes(targetIdx + 1), 0, rw.code, pos + 1, 2);
                        break;
                    }
                    // Before widening at pos, the pending spans are updated. A span containing pos
                    // gains two extra bytes. A span whose end is at or before pos is complete: its
                    // length field becomes end - start + extra, and it is removed. For example,
                    // start 10, end 30 and one widening inside store 22.
                    if (pendingInserts.size() != 0) {
                        for (int i = 0; i < pendingInserts.size(); i++) {
                            int[] insert = (int[]) pendingInserts.get(i);
                            int start = insert[0];
                            if (pos >= start) {
                                int end = insert[1];
                                if (pos >= end) {
                                    int extra = insert[3];
                                    if (extra != 0) {
                                        System.arraycopy(ByteUtil.toBytes(end - start + extra), 0, rw.code,
                                                insert[2], 2);
                                    }
                                    pendingInserts.remove(i);
                                    // This keeps the index on the element that moved into the
                                    // removed slot.
                                    i--;
                                } else {
                                    insert[3] += 2;
                                }
                            }
                        }
                    }
                    // Widen the name token into an external name token (opcode + 22) with two extra bytes.
                    int tail = pos + 3;
                    // Shifts everything from pos + 1 right by two bytes, and bytes pushed past the
                    // end of the array are dropped.
                    System.arraycopy(rw.code, pos + 1, rw.code, tail, rw.code.length - tail);
                    // Opcodes 35, 67 and 99 become 57, 89 and 121, the tags the external reference
                    // case handles.
                    rw.code[pos] = (byte) ((rw.code[pos] & 0xFF) + 22);
                    System.arraycopy(ByteUtil.toBytes(refPair[0]), 0, rw.code, pos + 1, 2);
                    // The original index, now at pos + 3, is overwritten with refPair[1] + 1. The
                    // rest of the original token follows it.
                    System.arraycopy(ByteUtil.toBytes(refPair[1] + 1), 0, rw.code, tail, 2);
                    break;
                }
                // Tag 25 tokens matter only when bytes are inserted, because their stored
                // distances must grow with any widened names they span.
                case 25: {
                    if (rw.extraBytes > 0) {
                        byte attrType = rw.code[pos + 1];
                        if (attrType == 4) {
                            // Jump table: every target offset may need to grow.
                            int jumpTableStart = pos + 4;
                            // tableEnd is the stored value at jumpTableStart plus 4. For entry i,
                            // the span end is the two-byte value at pos + 6 + 2i added to
                            // jumpTableStart, and the patch position counts back from pos +
                            // tableEnd. For example, count 3 and i 0 give pos + tableEnd - 6.
                            int tableEnd = (ByteUtil.readUnsignedShort(jumpTableStart, rw.code) & 0xFFFF) + 4;
                            int count = ByteUtil.readUnsignedShort(pos + 2, rw.code) & 0xFFFF;
                            for (int i = 0; i < count; i++) {
                                // Each span starts with zero extra bytes in insert[3].
                                int[] insert = new int[4];
                                insert[0] = jumpTableStart;
                                insert[1] = (ByteUtil.readUnsignedShort(i * 2 + (pos + 6), rw.code) & 0xFFFF)
                                        + jumpTableStart;
                                insert[2] = pos + tableEnd - (count - i) * 2;
                                AxisLayout.addAndGetIndex(insert, pendingInserts);
                            }
                        } else if (attrType == 2 || attrType == 8) {
                            // For example, pos 20 with a distance of 12 records the span from 20
                            // to 32, patched at 22.
                            int distance = ByteUtil.readUnsignedShort(pos + 2, rw.code) & 0xFFFF;
                            // Each span runs from this token to pos plus its stored distance. The
                            // patch position is pos + 2.
                            int[] insert = new int[4];
                            insert[0] = pos;
                            insert[1] = distance + pos;
                            insert[2] = pos + 2;
                            AxisLayout.addAndGetIndex(insert, pendingInserts);
                        }
                    }
                    break;
                }
                // External reference tokens: pos + 1 holds an extern-sheet entry index and pos + 3
                // holds a one-based name index, which becomes sheetRef after subtracting one.
                case 57:
                case 89:
                case 121: {
                    Bounds ctx = rw.context;
                    Workbook2 srcBook = ctx.sourceBook.book;
                    Workbook2 dstBook = ctx.targetBook.book;
                    int sheetRef = (ByteUtil.readUnsignedShort(pos + 3, rw.code) & 0xFFFF) - 1;
                    int readValue = (ByteUtil.readUnsignedShort(pos + 1, rw.code) & 0xFFFF);
                    Entry entry = srcBook.externSheets.getEntry(readValue);
                    if (ctx.isSameBook()) {
                        // Within the same book, only references in mode 1 whose entry points at
                        // sourceSheetId are remapped. All other references stay as they are.
                        if (ctx.mode == 1 && (entry.firstSheet & 0xFFFF) == ctx.sourceSheetId) {
                            int mapped = ctx.mapSharedString(sheetRef);
                            if (mapped >= 0) {
                                System.arraycopy(ByteUtil.toBytes(mapped + 1), 0, rw.code, pos + 3, 2);
                                System.arraycopy(ByteUtil.toBytes(ctx.mapIndex(readValue)), 0, rw.code, pos + 1, 2);
                            }
                        }
                        break;
                    }
                    // In a different book, entries whose getFirstValue is 0 get three special
                    // cases first. Mode 1 with sourceSheetId works as above. Mode 3 applies to any
                    // entry. Other modes handle only entries whose firstSheet is 65534, and these
                    // point at findOrAddTerminal(0) in the target. Each success writes both fields
                    // and leaves the case.
                    if (srcBook.externSheets.getFirstValue(readValue) == 0) {
                        if (ctx.mode == 1 && (entry.firstSheet & 0xFFFF) == ctx.sourceSheetId) {
                            int mapped = ctx.mapSharedString(sheetRef);
                            if (mapped >= 0) {
                                System.arraycopy(ByteUtil.toBytes(mapped + 1), 0, rw.code, pos + 3, 2);
                                System.arraycopy(ByteUtil.toBytes(ctx.mapIndex(readValue)), 0, rw.code, pos + 1, 2);
                                break;
                            }
                        }
                        if (ctx.mode == 3) {
                            int nameIdx = ctx.mapSharedString(sheetRef);
                            if (nameIdx >= 0) {
                                System.arraycopy(ByteUtil.toBytes(nameIdx + 1), 0, rw.code, pos + 3, 2);
                                System.arraycopy(ByteUtil.toBytes(ctx.mapIndex(readValue)), 0, rw.code, pos + 1, 2);
                                break;
                            }
                        } else {
                            if ((entry.firstSheet & 0xFFFF) == 65534) {
                                int nameIdx = ctx.mapSharedString(sheetRef);
                                if (nameIdx >= 0) {
                                    System.arraycopy(ByteUtil.toBytes(nameIdx + 1), 0, rw.code, pos + 3, 2);
                                    System.arraycopy(ByteUtil.toBytes(dstBook.externSheets.findOrAddTerminal(0)), 0, rw.code, pos + 1, 2);
                                    break;
                                }
                            }
                        }
                    }

                    // Fallback: the entry index goes through mapIndex, where -1 disables the
                    // context, and the name index is resolved below.
                    int mapped = ctx.mapIndex(ByteUtil.readShort(pos + 1, rw.code));
                    if (mapped == -1) {
                        ctx.enabled = false;
                    } else {
                        System.arraycopy(ByteUtil.toBytes(mapped), 0, rw.code, pos + 1, 2);
                    }
                    Entry entry1 = ctx.sourceBook.book.externSheets.getEntry(readValue);
                    int resolvedSheetIndex = sheetRef;
                    // rowMappings is indexed by the entry's linkIndex and maps a source name index
                    // to a local index. A hit is used directly.
                    HashMap[] refMap = ctx.rowMappings;
                    HashMap typeMap;
                    Object local;
                    if (refMap != null && (typeMap = refMap[entry1.linkIndex & 0xFFFF]) != null
                            && (local = typeMap.get(sheetRef)) != null) {
                        resolvedSheetIndex = ((Integer) local).intValue();
                    } else {
                        // On a miss, only entries with linkIndex 0 that have a cellMap value for
                        // readValue get a RowCell for the source book in the target's bookLinks.
                        // An equal RowCell found by indexOfEntry is reused.
                        if ((entry1.linkIndex & 0xFFFF) == 0 && ctx.cellMap.get(readValue) != null) {
                            RowCell dstRow = new RowCell(ctx.sourceBook);
                            int rowIdx = ctx.targetBook.book.bookLinks.indexOfEntry(dstRow);
                            if (rowIdx == -1) {
                                ctx.targetBook.book.bookLinks.addEntry(dstRow);
                            } else {
                                dstRow = ctx.targetBook.book.bookLinks.getEntry(rowIdx);
                            }
                            int sheetUi = entry1.linkIndex & 0xFFFF;
                            ExternalSheetTable dstNames = ctx.sourceBook.book.definedNames;
                            // A token is appended to the row only if the row has none equal to it.
                            // Its list position becomes the local index recorded through
                            // addMapping.
                            if (dstNames.getCount() > 0) {
                                if (dstRow.refs == null) {
                                    dstRow.refs = new ArrayList();
                                }
                                ArrayList dstList = dstRow.refs;
                                NameEntry dstEntry = dstNames.getNameEntry(sheetRef);
                                TokenWriter tokenWriter = new TokenWriter(dstRow);
                                EncodedBlob blob = dstEntry.blob;
                                tokenWriter.writer.name = blob.name;
                                tokenWriter.writer.offset = blob.offset;
                                int localIdx = dstRow.findToken(tokenWriter, sheetRef);
                                if (localIdx == -1) {
                                    // The reference bytes are written from the blob's data only
                                    // when needsRefresh returns false, but the token is appended
                                    // either way.
                                    if (!dstEntry.blob.needsRefresh(ctx.sourceBook.book)) {
                                        ContextAccess ctxAccess = new ContextAccess(ctx.sourceBook.book);
                                        BlockWriter reader = ctx.sourceBook.createWriter();
                                        reader.loadData(dstEntry.blob.data, 0, -1);
                                        tokenWriter.writeReference(ctxAccess, reader);
                                    }
                                    AxisLayout.addAndGetIndex(tokenWriter, dstList);
                                    // The appended token is last in the list, so its index is size
                                    // - 1.
                                    localIdx = dstList.size() - 1;
                                }
                                ctx.addMapping(sheetUi, sheetRef, localIdx);
                            }
                        }
                        // The lookup is repeated after addMapping. If nothing is found, the
                        // original sheetRef is kept.
                        refMap = ctx.rowMappings;
                        if (refMap != null) {
                            typeMap = refMap[entry1.linkIndex & 0xFFFF];
                            if (typeMap != null) {
                                local = typeMap.get(sheetRef);
                                if (local != null) {
                                    resolvedSheetIndex = ((Integer) local).intValue();
                                }
                            }
                        }
                    }
                    // Written back one-based: local index 2 is stored as 3.
                    System.arraycopy(ByteUtil.toBytes(resolvedSheetIndex + 1), 0, rw.code, pos + 3, 2);
                    break;
                }
                case 24: {
                    if (rw.code[pos + 1] == 25) {
                        // patchReference runs only when neither bit 16 nor bit 32 is set in the
                        // byte at pos + 5. These are the bits patchReference itself sets after its
                        // cell lookup.
                        int flags = rw.code[pos + 5] & 255;
                        if ((flags & 48) == 0) {
                            rw.patchReference(rw.context, rw.code, pos);
                            if (!rw.context.enabled) return null;
                        }
                        // Skipped as 14 bytes like in the first pass, and continue bypasses
                        // accept.
                        rw.reader.advance(14);
                        continue;
                    }
                    break;
                }
            }
            // Checked after every token, so a failed mapping stops the pass at once.
            if (!rw.context.enabled) return null;
            // Unlike the first pass, a true result from accept here makes the whole rewrite return
            // null.
            if (rw.reader.accept(rw.reader)) return null;
        }

        // Spans still open at the end of the stream are written out now, each with extra bytes
        // getting end - start + extra.
        if (rw.extraBytes > 0 && pendingInserts.size() != 0) {
            for (int i = 0; i < pendingInserts.size(); i++) {
                int[] entry = (int[]) pendingInserts.get(i);
                if (entry[3] != 0) {
                    System.arraycopy(ByteUtil.toBytes(entry[1] - entry[0] + entry[3]), 0, rw.code, entry[2], 2);
                }
            }
        }
        // Bytes queued by patchReference are appended after the code.
        GrowableByteArray buffer = rw.pendingData;
        if (buffer != null && buffer.length > 0) {
            byte[] newCode = new byte[rw.code.length + buffer.length];
            System.arraycopy(rw.code, 0, newCode, 0, rw.code.length);

            GrowableByteArray data = rw.pendingData;
            System.arraycopy(data.buffer, 0, newCode, rw.code.length, data.length);
            rw.code = newCode;
            // For a special-mode target with offset -1, the four-byte size at 0 locates a
            // four-byte field at size + 4, which grows by the appended length. A size of 40 means
            // the field at 44.
            if (rw.context.targetBook.isSpecialMode() && rw.offset == -1) {
                int size = ByteUtil.readInt(0, rw.code);
                int lengthPos = size + 4;
                System.arraycopy(ByteUtil.toBytes(ByteUtil.readInt(lengthPos, rw.code) + rw.pendingData.length),
                        0, rw.code, lengthPos, 4);
            }
        }
        return rw.code;
    }

    /**
     * Rewrites the entry index at pos + 2 through mapIndex, using the default index when the
     * result is negative, and writes it only when it changed. A same-book context returns right
     * after the index checks. Other contexts go on to the source and target extern-sheet entries.
     */
    public final void patchReference(Bounds context, byte[] bytes, int pos) {
        Workbook2 srcBook = context.sourceBook.book;
        Workbook2 dstBook = context.targetBook.book;

        int firstIdx = ByteUtil.readShort(pos + 2, bytes);
        int mapped = context.mapIndex(firstIdx);
        if (mapped < 0) {
            mapped = context.getDefaultIndex();
        }
        if (mapped != firstIdx) {
            System.arraycopy(ByteUtil.toBytes(mapped), 0, bytes, pos + 2, 2);
        }

        // rawIdx is the four-byte value at pos + 6.
        int rawIdx = ByteUtil.readInt(pos + 6, bytes);
        // Same-book contexts keep the raw index and return before any cell lookup.
        int localIdx = context.isSameBook() ? rawIdx : -1;
        if (localIdx != -1) {
            if (localIdx != rawIdx) {
                System.arraycopy(ByteUtil.toBytes(localIdx), 0, bytes, pos + 6, 2);
            }
            return;
        }

        if (context.isSameBook()) return;
        Entry srcEntry = srcBook.externSheets.getEntry(firstIdx);
        Entry dstEntry = dstBook.externSheets.getEntry(mapped);

        if ((srcEntry.linkIndex & 0xFFFF) == 0) {
            int sheetRef = srcEntry.firstSheet & 0xFFFF;
            // Nothing more is done when the sheet index is outside the source book's sheets, or
            // when the target entry's linkIndex is 0.
            if (sheetRef < 0 || sheetRef >= srcBook.getSheetCount() || (dstEntry.linkIndex & 0xFFFF) == 0) return;

            if (srcBook.getSheet(srcEntry.firstSheet & 0xFFFF).getTables().findFirst(rawIdx) == null) {
                // Referenced cell is missing in the source.
                bytes[pos + 5] = (byte) ((bytes[pos + 5] & 255) | 16);
                return;
            }
            // Bit 32 marks that the referenced cell was found in the source sheet's tables.
            bytes[pos + 5] = (byte) ((bytes[pos + 5] & 255) | 32);

            // The low two bits of the byte at pos + 4 become a 0/1 flag, and the remaining six
            // bits become a value. For example, 0x0D gives flag 1 and value 3.
            boolean flag = ((bytes[pos + 4] & 255) & 3) != 0;
            int val = (bytes[pos + 4] & 255) >> 2;
            ByteUtil.readUnsignedShort(pos + 10, bytes);
            ByteUtil.readUnsignedShort(pos + 12, bytes);
            // pendingData is created on first use.
            if (pendingData == null) pendingData = new GrowableByteArray();
            pendingData.writeByte(flag ? (byte) 1 : 0);
            pendingData.writeByte((byte) val);
            pendingData.writeByte((byte) 0);
            throw null;
        }
    }

    /**
     * The reader comes from context.targetBook, so the context must have a target book.
     */
    public BytecodeRewriter(Bounds context, byte[] bytes) {
        this.extraBytes = 0;
        this.reader = null;
        this.pendingData = null;

        this.code = bytes;
        this.offset = -1;
        this.context = context;
        this.hasSubroutine = false;
        this.reader = context.targetBook.createWriter();
    }

}
