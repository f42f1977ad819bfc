/*
 * Parses a CFF font program from a byte range of the source reader and rewrites it as a subset in
 * which only the glyphs listed in glyphMask keep their charstrings. The constructor walks the
 * header, Name INDEX, Top DICT INDEX, String INDEX and Global Subr INDEX, and records each Top
 * DICT's operands in FontDict fields. toBytes then builds an ordered list of blocks in operators:
 * verbatim copies, placeholder operands, markers and offset or alignment links. A final three-pass
 * layout assigns positions, resolves the links and writes the bytes, so offsets that move in the
 * subset are recomputed rather than copied.
 */
package pdf;

import lookup.GlyphIndexUtils;
import app.util.ListUtil;
import app.util.ErrorCodes;
import h3.AnnotationBuilder;
import app.io.ByteStream;
import math.ArcMath;
import app.util.StringUtils;
import java.util.ArrayList;

public final class CffFontWriter extends CffFont {
    /**
     * Output blocks in write order. toBytes replaces the list on each call, and addHintOps and
     * writeSubrs append to it, so those helpers are only meaningful while toBytes runs.
     */
    public ArrayList operators;
    /**
     * Added first in toBytes, so it marks the start of the output; every top-level offset
     * (charset, Encoding, CharStrings, FDArray, FDSelect, Private) is resolved against it.
     */
    public MarkerBlock indexMarker;
    /**
     * Glyph ids to keep. The first count entries of keys are binary-searched, so they must be
     * sorted ascending.
     */
    public GlyphMaskSource glyphMask;

    public CffFontWriter(AnnotationBuilder source, int offset, int length, GlyphMaskSource glyphMask) {
        super(source, offset, length);
        this.glyphMask = glyphMask;
        // header: major version, minor version, header size, offset size
        this.seek(0);
        this.reader.readUnsignedByte();
        this.reader.readUnsignedByte();
        // Only the header size is kept: it is where the Name INDEX starts, and toBytes copies the
        // whole header verbatim.
        this.headerSize = this.reader.readUnsignedByte();
        this.reader.readUnsignedByte();
        this.nameOffsets = this.readIndexOffsets(this.headerSize);
        // The last element returned by readIndexOffsets is used as the start of the following
        // INDEX, which chains Name, Top DICT, String and Global Subr INDEX one after another.
        this.topDictOffsets = this.readIndexOffsets(this.nameOffsets[this.nameOffsets.length - 1]);
        this.extraOffset = this.topDictOffsets[this.topDictOffsets.length - 1];
        int[] stringOffsets = this.readIndexOffsets(this.extraOffset);
        // extraOffset is where the String INDEX starts and extraCount is where the INDEX after it
        // starts; toBytes copies both INDEXes from these positions.
        this.extraCount = stringOffsets[stringOffsets.length - 1];
        this.readIndexOffsets(this.extraCount);
        // One FontDict per Name INDEX entry. Each name byte becomes one char.
        this.topDicts = new FontDict[this.nameOffsets.length - 1];

        int dictIndex;
        int pos;
        for(dictIndex = 0; dictIndex < this.topDicts.length; ++dictIndex) {
            this.seek(this.nameOffsets[dictIndex]);
            this.topDicts[dictIndex] = new FontDict();
            StringBuilder nameBuilder = new StringBuilder();

            for(pos = this.nameOffsets[dictIndex]; pos < this.nameOffsets[dictIndex + 1]; ++pos) {
                nameBuilder.append((char)this.reader.readUnsignedByte());
            }

            this.topDicts[dictIndex].name = StringUtils.fromBuilder(nameBuilder);
        }

        if(this.topDicts.length != 1) {
            String firstName = this.topDicts[0].name;
            int errorCode = ErrorCodes.code;
        }

        dictIndex = 0;

        while(dictIndex < this.topDicts.length) {
            this.seek(this.topDictOffsets[dictIndex]);

            while(true) {
                while(this.position() < this.topDictOffsets[dictIndex + 1]) {
                    // The operator name selects the FontDict field, and several fields hold
                    // another operator's operand. For example, encoding gets the charset operand
                    // and subrsOffset gets the CharStrings offset. toBytes reads them back under
                    // exactly this mapping.
                    CffFont.DictEntry entry = this.readDictEntry();
                    if("charset".equals(entry.operator)) {
                        this.topDicts[dictIndex].encoding = (Integer)entry.operands.get(0);
                    } else if("Encoding".equals(entry.operator)) {
                        this.topDicts[dictIndex].encodingOffset = (Integer)entry.operands.get(0);
                        Integer encodingValue = (Integer)entry.operands.get(0);
                        String fontName = this.topDicts[dictIndex].name;
                        int errorCode = ErrorCodes.code;
                    } else if("CharStrings".equals(entry.operator)) {
                        this.topDicts[dictIndex].subrsOffset = (Integer)entry.operands.get(0);
                    } else if("Private".equals(entry.operator)) {
                        // Private has two operands, size first and then offset: charStringsOffset
                        // receives the size and fdSelectOffset receives the offset.
                        this.topDicts[dictIndex].charStringsOffset = (Integer)entry.operands.get(0);
                        this.topDicts[dictIndex].fdSelectOffset = (Integer)entry.operands.get(1);
                    } else if("FDArray".equals(entry.operator)) {
                        this.topDicts[dictIndex].charsetOffset = (Integer)entry.operands.get(0);
                    } else if("FDSelect".equals(entry.operator)) {
                        this.topDicts[dictIndex].fdArrayOffset = (Integer)entry.operands.get(0);
                    } else {
                        if("CharstringType".equals(entry.operator)) {
                            int charstringType = (Integer)entry.operands.get(0);
                            if(charstringType != 2) {
                                String fontName = this.topDicts[dictIndex].name;
                                int errorCode = ErrorCodes.code;
                            }
                        } else if("ROS".equals(entry.operator)) {
                            this.topDicts[dictIndex].isCIDFont = true;
                        }
                    }
                }

                ++dictIndex;
                break;
            }
        }

        for(dictIndex = 0; dictIndex < this.topDicts.length; ++dictIndex) {
            // A CharStrings INDEX starts with its two-byte count, which is the glyph count. It is
            // kept in privateSize and later serves as glyphCount when sizing the charset and
            // FDSelect data.
            this.seek(this.topDicts[dictIndex].subrsOffset);
            this.topDicts[dictIndex].privateSize = this.reader.readUnsignedShort();
        }

    }

    // Writes an INDEX header: the count, the offset size and the first offset.
    public final void addHintOps(int count, int offSize) {
        // The count always takes two bytes. An empty INDEX ends there, so count 0 produces exactly
        // two bytes and no offset slots.
        ListUtil.addAndGetIndex(new Int16Operand(count), this.operators);
        if(count != 0) {
            ListUtil.addAndGetIndex(new Int8Operand(offSize), this.operators);
        }

        if(count > 0) {
            // Only the first offset, always 1, is written here; callers append the remaining
            // offSize-wide offset slots themselves.
            VarIntBlock firstOffset = new VarIntBlock(offSize);
            firstOffset.value = 1;
            ListUtil.addAndGetIndex(firstOffset, this.operators);
        }

    }

    public final byte[] toBytes() {
        // Only the first font of the set is written; any further Top DICTs are ignored.
        CffFont.FontDict topDict = this.topDicts[0];
        this.operators = new ArrayList();
        ListUtil.addAndGetIndex(this.indexMarker = new MarkerBlock(), this.operators);
        ListUtil.addAndGetIndex(new ReadBlock(this.reader, 0, this.headerSize), this.operators);
        // Writes a Name INDEX with one entry and one-byte offsets. nameIndexEnd is its second
        // offset slot, tied to the name bytes by the AlignBlock added after them.
        this.addHintOps(1, 1);
        VarIntBlock nameIndexEnd = new VarIntBlock(1);
        ListUtil.addAndGetIndex(nameIndexEnd, this.operators);
        MarkerBlock nameDataStart = new MarkerBlock();
        ListUtil.addAndGetIndex(nameDataStart, this.operators);
        ListUtil.addAndGetIndex(new ReadBlock(this.reader, this.nameOffsets[0], this.nameOffsets[1] - this.nameOffsets[0]), this.operators);
        ListUtil.addAndGetIndex(new AlignBlock(nameIndexEnd, nameDataStart), this.operators);
        // The Top DICT INDEX uses two-byte offsets, which leaves room for a rewritten dict longer
        // than a one-byte offset could address.
        this.addHintOps(1, 2);
        VarIntBlock topDictEnd = new VarIntBlock(2);
        ListUtil.addAndGetIndex(topDictEnd, this.operators);
        MarkerBlock topDictStart = new MarkerBlock();
        ListUtil.addAndGetIndex(topDictStart, this.operators);
        // Rewinds to the original Top DICT. Each entry is either copied verbatim or replaced by a
        // placeholder operand followed by its operator bytes.
        this.seek(this.topDictOffsets[0]);

        // Entries pointing at data that moves get a placeholder operand resolved later.
        IntOperand encodingRef = null;
        IntOperand fdSelectRef = null;
        IntOperand charStringsRef = null;
        IntOperand fdArrayRef = null;
        IntOperand privateRef = null;
        IntOperand charsetRef = null;
        while(this.position() < this.topDictOffsets[1]) {
            int entryStart = this.position();
            CffFont.DictEntry entry = this.readDictEntry();
            int entryEnd = this.position();
            if("charset".equals(entry.operator)) {
                // In CFF, charset values 0 to 2 name predefined charsets and are copied unchanged.
                // Larger values are offsets to data that moves, so they become a reference
                // followed by operator 15.
                if(((Integer)entry.operands.get(0)).intValue() > 2) {
                    charsetRef = new IntOperand();
                    ListUtil.addAndGetIndex(charsetRef, this.operators);
                    ListUtil.addAndGetIndex(new Int8Operand(15), this.operators);
                    continue;
                }

                ListUtil.addAndGetIndex(new ReadBlock(this.reader, entryStart, entryEnd - entryStart), this.operators);
            } else if("Encoding".equals(entry.operator)) {
                // Encoding values 0 and 1 are predefined; only larger values are offsets that need
                // a reference with operator 16.
                if(((Integer)entry.operands.get(0)).intValue() > 1) {
                    encodingRef = new IntOperand();
                    ListUtil.addAndGetIndex(encodingRef, this.operators);
                    ListUtil.addAndGetIndex(new Int8Operand(16), this.operators);
                    continue;
                }

                ListUtil.addAndGetIndex(new ReadBlock(this.reader, entryStart, entryEnd - entryStart), this.operators);
            } else if("CharStrings".equals(entry.operator)) {
                charStringsRef = new IntOperand();
                ListUtil.addAndGetIndex(charStringsRef, this.operators);
                ListUtil.addAndGetIndex(new Int8Operand(17), this.operators);
            } else if("Private".equals(entry.operator)) {
                // The new Private size accounts for the Subrs operand growing to five bytes.
                // computeSubrBytes moves the reader, so seek(entryEnd) is needed or the loop would
                // continue parsing inside the Private DICT.
                int privateDictSize = this.computeSubrBytes(topDict.fdSelectOffset, topDict.charStringsOffset);
                ListUtil.addAndGetIndex(new FixedIntOperand(privateDictSize), this.operators);
                this.seek(entryEnd);
                privateRef = new IntOperand();
                ListUtil.addAndGetIndex(privateRef, this.operators);
                ListUtil.addAndGetIndex(new Int8Operand(18), this.operators);
            } else if("FDArray".equals(entry.operator)) {
                // FDArray and FDSelect are two-byte operators (12 36 and 12 37). Their operands
                // are always replaced because that data is relocated.
                fdArrayRef = new IntOperand();
                ListUtil.addAndGetIndex(fdArrayRef, this.operators);
                ListUtil.addAndGetIndex(new Int8Operand(12), this.operators);
                ListUtil.addAndGetIndex(new Int8Operand(36), this.operators);
            } else if("FDSelect".equals(entry.operator)) {
                fdSelectRef = new IntOperand();
                ListUtil.addAndGetIndex(fdSelectRef, this.operators);
                ListUtil.addAndGetIndex(new Int8Operand(12), this.operators);
                ListUtil.addAndGetIndex(new Int8Operand(37), this.operators);
            } else {
                ListUtil.addAndGetIndex(new ReadBlock(this.reader, entryStart, entryEnd - entryStart), this.operators);
            }
        }

        ListUtil.addAndGetIndex(new AlignBlock(topDictEnd, topDictStart), this.operators);
        // The String INDEX and Global Subr INDEX are copied unchanged, and indexEnd's result is
        // used as the byte count of each copy.
        ListUtil.addAndGetIndex(new ReadBlock(this.reader, this.extraOffset, this.indexEnd(this.extraOffset)), this.operators);
        ListUtil.addAndGetIndex(new ReadBlock(this.reader, this.extraCount, this.indexEnd(this.extraCount)), this.operators);
        if(encodingRef != null) {
            // The data is appended right after its OffsetBlock, so the Top DICT placeholder is
            // resolved against indexMarker to where this data lands.
            ListUtil.addAndGetIndex(new OffsetBlock(encodingRef, this.indexMarker), this.operators);
            int encodingStart = topDict.encodingOffset;
            this.seek(encodingStart);
            short encodingFormat = this.reader.readUnsignedByte();
            int encodingDataSize;
            // The format byte and the count byte precede the data, hence the +2 below. Format 0
            // has one byte per code and format 1 has two bytes per range; for example, format 1
            // with 3 ranges copies 3*2+2 = 8 bytes.
            if(encodingFormat == 0) {
                encodingDataSize = this.reader.readUnsignedByte();
            } else if(encodingFormat == 1) {
                encodingDataSize = this.reader.readUnsignedByte() * 2;
            } else {
                int errorCode = ErrorCodes.code;
                encodingDataSize = this.reader.readUnsignedByte() * 3;
            }

            ListUtil.addAndGetIndex(new ReadBlock(this.reader, encodingStart, encodingDataSize + 2), this.operators);
        }

        if(charsetRef != null) {
            ListUtil.addAndGetIndex(new OffsetBlock(charsetRef, this.indexMarker), this.operators);
            int charsetStart = topDict.encoding;
            // glyphCount is the CharStrings count read in the constructor. .notdef has no charset
            // entry, so every format covers glyphCount-1 glyphs.
            int glyphCount = topDict.privateSize;
            this.seek(charsetStart);
            short charsetFormat = this.reader.readUnsignedByte();
            int charsetSize = 1;
            if(charsetFormat == 0) {
                // One two-byte SID per glyph after .notdef, plus the format byte: 10 glyphs give
                // 9*2+1 = 19 bytes.
                charsetSize = (glyphCount - 1) * 2 + 1;
            } else if(charsetFormat == 1) {
                int covered = 0;

                // Each range is a two-byte first SID and a one-byte nLeft covering nLeft+1 glyphs;
                // reading stops once glyphCount-1 glyphs are covered. With 10 glyphs and nLeft
                // values 3 then 4, covered becomes 4 and then 9, and the size is 1+3+3 = 7.
                while(covered < glyphCount - 1) {
                    this.reader.readUnsignedShort();
                    charsetSize += 2;
                    short rangeLeft = this.reader.readUnsignedByte();
                    ++charsetSize;
                    covered += rangeLeft + 1;
                }

                if(covered != glyphCount - 1) {
                    int errorCode = ErrorCodes.code;
                }
            } else if(charsetFormat == 2) {
                charsetSize = 1;
                int covered = 0;

                // Same walk as format 1, but nLeft takes two bytes, so each range costs four
                // bytes.
                while(covered < glyphCount - 1) {
                    this.reader.readUnsignedShort();
                    charsetSize += 2;
                    int rangeLeft = this.reader.readUnsignedShort() & 0xffff;
                    charsetSize += 2;
                    covered += rangeLeft + 1;
                }

                if(covered != glyphCount - 1) {
                    int errorCode = ErrorCodes.code;
                }
            } else {
                charsetSize = 1;
            }

            ListUtil.addAndGetIndex(new ReadBlock(this.reader, charsetStart, charsetSize), this.operators);
        }

        if(fdSelectRef != null) {
            ListUtil.addAndGetIndex(new OffsetBlock(fdSelectRef, this.indexMarker), this.operators);
            // fdArrayOffset holds the FDSelect operand that the constructor stored there.
            int fdSelectStart = topDict.fdArrayOffset;
            int glyphCount = topDict.privateSize;
            this.seek(fdSelectStart);
            short fdSelectFormat = this.reader.readUnsignedByte();
            int fdSelectSize;
            if(fdSelectFormat == 0) {
                // One FD index byte per glyph after the format byte.
                fdSelectSize = glyphCount * 1 + 1;
            } else if(fdSelectFormat == 3) {
                // The format 3 size is derived by ArcMath.advance from the range count read next.
                fdSelectSize = ArcMath.advance(this.reader.readUnsignedShort() & 0xffff, 3, 2, 3);
            } else {
                fdSelectSize = 1;
            }

            ListUtil.addAndGetIndex(new ReadBlock(this.reader, fdSelectStart, fdSelectSize), this.operators);
        }

        if(charStringsRef != null) {
            ListUtil.addAndGetIndex(new OffsetBlock(charStringsRef, this.indexMarker), this.operators);
            // The CharStrings INDEX is rebuilt rather than copied. Every glyph id keeps its slot,
            // so the glyph count stays the same, but only glyphs in the mask keep their charstring
            // bytes.
            int[] charStringOffsets = this.readIndexOffsets(topDict.subrsOffset);
            int[] newOffsets = new int[charStringOffsets.length];
            ArrayList glyphData = new ArrayList();
            // CFF INDEX offsets are 1-based, so the first glyph starts at 1.
            int nextOffset = 1;

            int glyph;
            for(glyph = 0; glyph < charStringOffsets.length - 1; ++glyph) {
                newOffsets[glyph] = nextOffset;
                // binarySearch gives a negative value for an id that is absent; any negative value
                // is folded to -1, which means the glyph is dropped.
                int found = GlyphIndexUtils.binarySearch((int[])this.glyphMask.keys, this.glyphMask.count, glyph);
                if(found < 0) {
                    found = -1;
                }

                if(found >= 0) {
                    int glyphEnd = charStringOffsets[glyph + 1];
                    int glyphStart = charStringOffsets[glyph];
                    this.seek(glyphStart);
                    // Copies exactly the original charstring bytes, and nextOffset grows by that
                    // same length.
                    ListUtil.addAndGetIndex(this.reader.data.readBytes(charStringOffsets[glyph + 1] - charStringOffsets[glyph]), glyphData);
                    nextOffset += glyphEnd - glyphStart;
                } else {
                    // glyphs that are not kept become a bare endchar
                    ++nextOffset;
                    ListUtil.addAndGetIndex(new byte[]{14}, glyphData);
                }
            }

            // Example: three glyphs of 10, 20 and 5 bytes with mask {0, 2} give offsets 1, 11 and
            // 12, and a final offset of 17.
            newOffsets[newOffsets.length - 1] = nextOffset;
            ByteStream indexStream = new ByteStream();
            // The count is written big-endian in two bytes and is one less than the number of
            // offsets.
            indexStream.writeByte((byte)(newOffsets.length - 1 >> 8 & 255));
            indexStream.writeByte((byte)(newOffsets.length - 1 & 255));
            int offSize = 1;
            // offSize is the smallest width that holds the final offset: up to 255 fits in one
            // byte, up to 65535 in two, and up to 16777215 in three.
            if(nextOffset > 255) {
                offSize = 2;
                if(nextOffset > '\uffff') {
                    offSize = 3;
                    if(nextOffset > 16777215) {
                        offSize = 4;
                    }
                }
            }

            indexStream.writeByte((byte)offSize);

            for(glyph = 0; glyph < newOffsets.length; ++glyph) {
                for(int byteIndex = 0; byteIndex < offSize; ++byteIndex) {
                    // Each offset is written big-endian in offSize bytes, most significant byte
                    // first.
                    indexStream.writeByte((byte)(newOffsets[glyph] >> (offSize - 1 - byteIndex) * 8 & 255));
                }
            }

            for(glyph = 0; glyph < glyphData.size(); ++glyph) {
                byte[] data = (byte[])glyphData.get(glyph);
                indexStream.write(data, 0, data.length);
            }

            byte[] indexBytes = indexStream.toByteArray();
            ListUtil.addAndGetIndex(new BytesBlock(indexBytes), this.operators);
        }

        if(fdArrayRef != null) {
            ListUtil.addAndGetIndex(new OffsetBlock(fdArrayRef, this.indexMarker), this.operators);
            // charsetOffset holds the FDArray operand.
            int[] fontDictOffsets = this.readIndexOffsets(topDict.charsetOffset);
            int fontDictCount = fontDictOffsets.length - 1;
            // Every offset slot of the FDArray INDEX is four bytes wide. addHintOps writes the
            // first slot, and fontDictEnds supplies one slot for the end of each Font DICT.
            this.addHintOps(fontDictCount, 4);
            VarIntBlock[] fontDictEnds = new VarIntBlock[fontDictCount];

            int fd;
            for(fd = 0; fd < fontDictCount; ++fd) {
                fontDictEnds[fd] = new VarIntBlock(4);
                ListUtil.addAndGetIndex(fontDictEnds[fd], this.operators);
            }

            MarkerBlock fontDictStart = new MarkerBlock();
            ListUtil.addAndGetIndex(fontDictStart, this.operators);
            IntOperand[] privateRefs = new IntOperand[fontDictCount];
            int[] privateSizes = new int[fontDictCount];
            int[] privateOffsets = new int[fontDictCount];

            // Each Font DICT is copied entry by entry, with its Private entry rewritten as in the
            // Top DICT. privateSizes and privateOffsets keep the original operands, size first and
            // offset second, for the Private DICT copy made below.
            for(fd = 0; fd < fontDictCount; ++fd) {
                this.seek(fontDictOffsets[fd]);

                while(this.position() < fontDictOffsets[fd + 1]) {
                    int entryStart = this.position();
                    CffFont.DictEntry entry = this.readDictEntry();
                    int entryEnd = this.position();
                    if("Private".equals(entry.operator)) {
                        privateSizes[fd] = (Integer)entry.operands.get(0);
                        privateOffsets[fd] = (Integer)entry.operands.get(1);
                        int privateDictSize = this.computeSubrBytes(privateOffsets[fd], privateSizes[fd]);
                        ListUtil.addAndGetIndex(new FixedIntOperand(privateDictSize), this.operators);
                        this.seek(entryEnd);
                        ListUtil.addAndGetIndex(privateRefs[fd] = new IntOperand(), this.operators);
                        ListUtil.addAndGetIndex(new Int8Operand(18), this.operators);
                    } else {
                        ListUtil.addAndGetIndex(new ReadBlock(this.reader, entryStart, entryEnd - entryStart), this.operators);
                    }
                }

                // Once a dict's entries are queued, its end slot is linked to fontDictStart.
                ListUtil.addAndGetIndex(new AlignBlock(fontDictEnds[fd], fontDictStart), this.operators);
            }

            // Private DICTs are emitted only after the whole FDArray INDEX, each preceded by its
            // OffsetBlock. A Font DICT without a Private entry leaves privateRefs[fd] null and
            // gets nothing.
            for(fd = 0; fd < fontDictCount; ++fd) {
                if(privateRefs[fd] != null) {
                    ListUtil.addAndGetIndex(new OffsetBlock(privateRefs[fd], this.indexMarker), this.operators);
                    this.writeSubrs(privateOffsets[fd], privateSizes[fd]);
                }
            }
        }

        if(privateRef != null) {
            ListUtil.addAndGetIndex(new OffsetBlock(privateRef, this.indexMarker), this.operators);
            // The top-level Private DICT goes last; fdSelectOffset and charStringsOffset hold its
            // offset and size.
            this.writeSubrs(topDict.fdSelectOffset, topDict.charStringsOffset);
        }

        // Lay out all blocks, resolve the references between them, then write them out.
        int[] totalSize = new int[]{0};

        int blockIndex;
        for(blockIndex = 0; blockIndex < this.operators.size(); ++blockIndex) {
            ((Block)this.operators.get(blockIndex)).advance(totalSize);
        }

        // Resolution runs only after every block has been advanced, so a reference can point
        // forward to data laid out later in the list.
        for(blockIndex = 0; blockIndex < this.operators.size(); ++blockIndex) {
            ((Block)this.operators.get(blockIndex)).resolve();
        }

        byte[] output = new byte[totalSize[0]];

        for(blockIndex = 0; blockIndex < this.operators.size(); ++blockIndex) {
            ((Block)this.operators.get(blockIndex)).write(output);
        }

        return output;
    }

    /**
     * Returns the size the Private DICT at offset (size bytes long) will have after writeSubrs
     * re-encodes it. Only the Subrs entry changes: its operand bytes (entry length minus the
     * one-byte operator) are replaced by five, so a 3-byte entry grows by 5-2 = 3. It leaves the
     * reader at offset+size, so callers must seek back.
     */
    public final int computeSubrBytes(int offset, int size) {
        this.seek(offset);

        int result = size;
        while(this.position() < offset + size) {
            int entryStart = this.position();
            CffFont.DictEntry entry = this.readDictEntry();
            int entryEnd = this.position();
            if("Subrs".equals(entry.operator)) {
                // the Subrs operand is rewritten as a five-byte integer
                result += 5 - (entryEnd - entryStart - 1);
            }
        }

        return result;
    }

    /**
     * Queues a Private DICT and, if it has one, its local Subrs INDEX. The Subrs operand is
     * relative to the Private DICT's start, so it is resolved against privateStart rather than
     * indexMarker.
     */
    public final void writeSubrs(int offset, int size) {
        MarkerBlock privateStart = new MarkerBlock();
        ListUtil.addAndGetIndex(privateStart, this.operators);
        this.seek(offset);
        int subrsStart = -1;
        IntOperand subrsRef = null;

        while(this.position() < offset + size) {
            int entryStart = this.position();
            CffFont.DictEntry entry = this.readDictEntry();
            int entryEnd = this.position();
            if("Subrs".equals(entry.operator)) {
                subrsRef = new IntOperand();
                ListUtil.addAndGetIndex(subrsRef, this.operators);
                ListUtil.addAndGetIndex(new Int8Operand(19), this.operators);
                // Adding offset turns the relative Subrs operand into its position in the source.
                subrsStart = (Integer)entry.operands.get(0) + offset;
            } else {
                ListUtil.addAndGetIndex(new ReadBlock(this.reader, entryStart, entryEnd - entryStart), this.operators);
            }
        }

        if(subrsRef != null) {
            ListUtil.addAndGetIndex(new OffsetBlock(subrsRef, privateStart), this.operators);
            // The local Subrs INDEX is copied verbatim, right after the Private DICT.
            ListUtil.addAndGetIndex(new ReadBlock(this.reader, subrsStart, this.indexEnd(subrsStart)), this.operators);
        }

    }
}
