package app.render;

import app.util.ByteUtil;
import app.bytes.ByteWriter;
import app.measure.BoundsMath;
import app.util.MathUtil;
import app.util.StringUtil;
import java.util.ArrayList;

public final class PacketWriter {

    public byte[] buffer;
    public DocumentWriter settings;
    public TextDocument context;
    public TaggedWrapper out;

    public PackWriter encoder = new PackWriter();

    public PacketWriter(TextDocument book) {
        context = book;
        settings = book.book.pivotTables;
    }

    public static int stringSize(String value) {
        if (StringUtil.isEmpty(value)) {
            return 0;
        }
        return BoundsMath.measure(value, 2, 3);
    }

    public final int writeValue(CellValue3 cv, int position) {
        switch (cv.type) {
            case 1: { // DOUBLE
                MathUtil.writeDouble(buffer, position, (Double) cv.value);
                position += 8;
                break;
            }
            case 2: { // BOOLEAN
                buffer[position] = (byte) 1;
                buffer[position + 1] = (byte) (((Boolean) cv.value) ? 1 : 0);
                position += 2;
                break;
            }
            case 3: {
                buffer[position] = (byte) 0;
                buffer[position + 1] = (Byte) cv.value;
                position += 2;
                break;
            }
            case 4: {
                encoder.data = buffer;
                encoder.bufferPos = position;
                encoder.writeEntry((SlotBase) cv.value, false, out);
                buffer = encoder.data;
                position = encoder.bufferPos;
                break;
            }
            case 5: {
                byte[] tokens = ((Cell2) cv.value).tokens;
                System.arraycopy(tokens, 0, buffer, position, tokens.length);
                position += tokens.length;
                buffer[position] = 0;
                position++;
                break;
            }
            case 6: { // INTEGER
                MathUtil.writeInt(buffer, position, (Integer) cv.value);
                position += 4;
                break;
            }
        }
        return position;
    }

    public final void writeFunction(ClassInfo rule) {
        // The revision header as MethodBodyReader.readClass reads it back (StringUtils.parseHeader):
        // revision id = flags, flag word = superIndex (bits 1 and 2), sheet id = version.
        int sheetId = rule.flags;
        int builtIn = rule.superIndex & 1;
        int property1 = rule.superIndex & 2;
        int property2 = rule.version;
        int flags = 0;
        int dataLen = 0;

        buffer[0] = (byte) 59;
        buffer[1] = (byte) 1;
        System.arraycopy(ByteUtil.toBytes(76), 0, buffer, 4, 4);
        System.arraycopy(ByteUtil.toBytes(sheetId), 0, buffer, 8, 4);
        System.arraycopy(ByteUtil.toBytes(8), 0, buffer, 12, 2);
        System.arraycopy(ByteUtil.toBytes(builtIn | property1), 0, buffer, 14, 2);
        System.arraycopy(ByteUtil.toBytes(property2), 0, buffer, 16, 2);

        if (rule.primaryRecord != null) {
            flags |= AccessFlags.typeBits(rule.primaryRecord.type);
        }
        if (rule.secondaryRecord != null) {
            flags |= (AccessFlags.typeBits(rule.secondaryRecord.type) << 3);
        }

        if (rule.hidden) {
            flags |= (1 << 6);
        }
        if (rule.locked) {
            flags |= (1 << 7);
        }
        if (rule.printed) {
            flags |= (1 << 8);
            if (rule.nameOption == null) {
                flags |= (1 << 9);
            }
        }
        if (rule.expanded) {
            flags |= (1 << 10);
        }
        if (rule.wrapped) {
            flags |= (1 << 11);
        }
        if (rule.filtered) {
            flags |= (1 << 12);
            if (rule.valueOption == null) {
                flags |= (1 << 13);
            }
        }

        System.arraycopy(ByteUtil.toBytes(flags), 0, buffer, 18, 2);
        if (rule.level <= 0 || rule.level > 59) {
            buffer[20] = 0;
        } else {
            buffer[20] = (byte) rule.level;
        }
        int flags4 = 0;
        if (rule.sorted) {
            flags4 |= 1;
        }
        if (rule.grouped) {
            flags4 |= 1 << 1;
        }
        if (rule.shared) {
            flags4 |= 1 << 2;
        }
        buffer[21] = (byte) flags4;
        System.arraycopy(ByteUtil.toBytes(rule.width), 0, buffer, 22, 2);
        System.arraycopy(ByteUtil.toShortBytes(rule.height), 0, buffer, 24, 2);

        if (rule.secondaryRecord != null) {
            CellValue3 cv = rule.secondaryRecord;
            switch (cv.type) {
                case 1:
                    dataLen = 8;
                    break;
                case 3:
                case 2:
                    dataLen = 2;
                    break;
                case 5:
                    dataLen = ((Cell2) cv.value).tokens.length;
                    dataLen = (dataLen < 24 ? 24 : dataLen);
                    break;
                case 4:
                    dataLen = (((SlotBase) cv.value).text.length() + 3) * 2;
                    break;
                case 6:
                    dataLen = 4;
                    break;
            }
        }
        System.arraycopy(ByteUtil.toBytes(dataLen), 0, buffer, 26, 4);
        System.arraycopy(ByteUtil.toBytes(rule.cellNames == null ? 0 : rule.cellNames.length), 0, buffer, 30, 2);

        int position = 32;
        if (rule.nameOption != null) {
            SizedRecord properties = new ParagraphProperties(rule.nameOption);
            System.arraycopy(properties.data, 0, buffer, position, properties.data.length);
            position += properties.data.length;
        }
        if (rule.valueOption != null) {
            SizedRecord properties = new ParagraphProperties(rule.valueOption);
            System.arraycopy(properties.data, 0, buffer, position, properties.data.length);
            position += properties.data.length;
        }
        if (rule.secondaryRecord != null) {
            position = writeValue(rule.secondaryRecord, position);
        }
        if (rule.primaryRecord != null) {
            position = writeValue(rule.primaryRecord, position);
        }

        System.arraycopy(ByteUtil.toBytes(position - 4), 0, buffer, 2, 2);
        out.writeRange(buffer, 0, position);

        if (rule.cellNames != null) {
            for (int h = 0; h < rule.cellNames.length; h++) {
                CellName name = rule.cellNames[h];
                byte[] metadata = new byte[94];
                metadata[0] = (byte) 84;
                metadata[1] = (byte) 1;
                metadata[2] = (byte) 90;
                System.arraycopy(ByteUtil.toBytes(name.index), 0, metadata, 4, 2);
                String t = name.getName();
                if (t.length() > 31) {
                    t = t.substring(0, 31);
                }
                metadata[6] = (byte) t.length();
                metadata[7] = (byte) 1;
                System.arraycopy(ByteCodec.instance().encode(t), 0, metadata, 8, t.length() * 2);
                System.arraycopy(ByteUtil.toBytes(name.offset), 0, metadata, 70, 4);
                int flags2 = 0;
                if (name.isBold()) {
                    flags2 |= 1 << 1;
                }
                if (name.isItalic()) {
                    flags2 |= 1 << 7;
                }
                System.arraycopy(ByteUtil.toBytes(flags2), 0, metadata, 74, 4);
                System.arraycopy(ByteUtil.toBytes(name.resolveIndex(new boolean[1])), 0, metadata, 78, 2);
                metadata[80] = (byte) (name.isSuperscript() ? 2 : name.isSubscript() ? 1 : 0);
                switch (name.getFamily()) {
                    case 0: {
                        metadata[82] = (byte) 0;
                        break;
                    }
                    case 1: {
                        metadata[82] = (byte) 1;
                        break;
                    }
                    case 2: {
                        metadata[82] = (byte) 2;
                        break;
                    }
                    case 3: {
                        metadata[82] = (byte) 33;
                        break;
                    }
                    case 4: {
                        metadata[82] = (byte) 34;
                        break;
                    }
                    default: {
                        metadata[82] = 0;
                    }
                }
                metadata[83] = name.mode;
                metadata[84] = name.kind;
                metadata[86] = (byte) name.getColor().resolveIndex(context.book, 64, true, new boolean[]{false});
                out.writeRange(metadata, 0, 94);
            }
        }
    }

    public final void writeBlock(ColumnRecord segment) {
        int totalSize = 22;
        if (segment.entries != null && segment.entries.size() > 0) {
            totalSize += (8 * segment.entries.size());
        }
        SizedRecord properties = null;
        if (segment.value != null) {
            if ((CellFormat) segment.value.value != null) {
                properties = new ParagraphProperties(segment.value);
                totalSize += properties.length;
            }
        }
        byte[] metadata = new byte[totalSize];
        metadata[0] = (byte) 74;
        metadata[1] = (byte) 1;
        System.arraycopy(ByteUtil.toBytes(totalSize - 4), 0, metadata, 2, 2);
        int sheetId = segment.index;
        System.arraycopy(ByteUtil.toBytes(totalSize + 2), 0, metadata, 4, 4);
        System.arraycopy(ByteUtil.toBytes(0), 0, metadata, 8, 4);
        System.arraycopy(ByteUtil.toBytes(11), 0, metadata, 12, 2);
        System.arraycopy(ByteUtil.toBytes(0), 0, metadata, 14, 2);
        System.arraycopy(ByteUtil.toBytes(sheetId + 1), 0, metadata, 16, 2);
        byte mode = 0;
        if (segment.active) {
            mode = (byte) 1;
            if (properties == null) {
                mode += (byte) 2;
            }
        }
        if (segment.locked) {
            mode += (byte) (1 << 2);
        }
        metadata[18] = mode;
        int position = 22;
        ArrayList<CellArea> links = segment.entries != null ? segment.entries : new ArrayList<>();
        System.arraycopy(ByteUtil.toBytes(links.size()), 0, metadata, 20, 2);
        for (int g = 0; g < links.size(); g++) {
            CellArea link = links.get(g);
            writeBounds(position, link, metadata);
            position += 8;
        }
        out.writeRange(metadata, 0, position);
        if (properties != null) {
            out.writeRange(properties.data, 0, properties.length);
        }
    }

    public final void writeFile(TaggedWrapper w) {
        out = w;
        short filters;
        short s;
        ControlPoint time;
        int i;
        buffer = new byte[8228];
        byte[] header = new byte[54];
        header[0] = (byte) -106;
        header[1] = (byte) 1;
        header[2] = (byte) 50;
        System.arraycopy(ByteUtil.toBytes(settings.level), 0, header, 4, 2);
        short opts = 0;
        if (settings.sorted) {
            opts |= 1 << 0;
        }
        if (settings.autoSize) {
            opts |= 1 << 1;
        }
        if (settings.visible) {
            opts |= 1 << 2;
        }
        if (settings.strict) {
            opts |= 1 << 3;
        }
        if (settings.dirty) {
            opts |= 1 << 4;
        }
        System.arraycopy(ByteUtil.toShortBytes(opts), 0, header, 8, 2);
        System.arraycopy(settings.fileId, 0, header, 10, 16);
        System.arraycopy((settings.ownerKey == null ? settings.fileId : settings.ownerKey),
                0, header, 26, 16);
        System.arraycopy(ByteUtil.toBytes(settings.pageIndex), 0, header, 42, 4);
        System.arraycopy(ByteUtil.toBytes(settings.scale), 0, header, 46, 4);
        filters = (short) (settings.visible ? 0 : 1);
        if (settings.compressed) {
            filters |= (short) (1 << 1);
        }
        System.arraycopy(ByteUtil.toShortBytes(filters), 0, header, 50, 2);
        System.arraycopy(ByteUtil.toBytes(settings.limit), 0, header, 52, 2);
        out.writeRange(header, 0, 54);

        header = new byte[166];
        byte[] signature = null;
        header[0] = (byte) -107;
        header[1] = (byte) 1;
        header[2] = (byte) -94;
        System.arraycopy(ByteUtil.toBytes(settings.revision), 0, header, 4, 2);
        String info = null;
        if (settings.author != null && settings.author.length() > 52) {
            info = settings.author.substring(0, 52);
        } else {
            info = settings.author;
        }
        if (info != null) {
            signature = AttributeReader.encodeString(info);
            AttributeReader.putString(8, info, header, signature);
        }
        out.writeRange(header, 0, 166);

        header = new byte[166];
        signature = null;
        header[0] = (byte) -108;
        header[1] = (byte) 1;
        header[2] = (byte) -94;
        if (settings.hidden) {
            header[4] = (byte) 1;
        }
        if (settings.timestamp != 0) {
            System.arraycopy(ByteUtil.toLongBytes(settings.timestamp), 0, header, 8, 8);
        } else {
            time = ControlPoint.now();
            MathUtil.writeShort(8, (short) (time.getField(0)), header);
            header[10] = (byte) (time.getField(2));
            header[11] = (byte) (time.getField(3));
            header[12] = (byte) (time.getHour());
            header[13] = (byte) (time.getMinute());
            header[14] = (byte) (time.getSecond());
            header[15] = (byte) 0;
        }

        info = null;
        if (settings.producer != null && settings.producer.length() > 54) {
            info = settings.producer.substring(0, 54);
        } else {
            info = settings.producer;
        }
        if (info != null) {
            signature = AttributeReader.encodeString(info);
            AttributeReader.putString(16, info, header, signature);
        }
        out.writeRange(header, 0, 166);


        for (int h = 0; h < settings.size(); h++) {
            ParserState element = (ParserState) settings.items.get(h);

            // element header record
            header = new byte[162];
            header[0] = (byte) 56;
            header[1] = (byte) 1;
            header[2] = (byte) -98;

            System.arraycopy(ByteUtil.toBytes(-1), 0, header, 4, 4);
            System.arraycopy(ByteUtil.toBytes(0), 0, header, 8, 4);
            System.arraycopy(ByteUtil.toBytes(32), 0, header, 12, 2);
            System.arraycopy(ByteUtil.toBytes(0), 0, header, 14, 2);
            System.arraycopy(ByteUtil.toBytes(-1), 0, header, 16, 2);

            DataRecord bytes = element.constants;
            System.arraycopy(bytes.data, 0, header, 18, 16);
            System.arraycopy(ByteUtil.toBytes(bytes.maxSize), 0, header, 34, 2);

            info = null;
            if (bytes.label != null && bytes.label.length() > 54) {
                info = bytes.label.substring(0, 54);
            } else {
                info = bytes.label;
            }
            signature = null;
            signature = AttributeReader.encodeString(info);
            AttributeReader.putString(36, info, header, signature);

            time = bytes.timestamp;
            System.arraycopy(ByteUtil.toBytes(time.getField(0)), 0, header, 152, 2);
            header[154] = (byte) (time.getField(2));
            header[155] = (byte) (time.getField(3));
            header[156] = (byte) (time.getHour());
            header[157] = (byte) (time.getMinute());
            header[158] = (byte) (time.getSecond());
            s = (short) time.getWeekday();
            if (s == 0) {
                s = (short) 7;
            }
            header[159] = (byte) s;
            System.arraycopy(ByteUtil.toBytes(bytes.precision), 0, header, 160, 2);
            out.writeRange(header, 0, 162);

            // offsets record
            i = (element.constants.offsets != null ? ((element.constants.offsets.length * 2) + 4) : 4);
            header = new byte[i];
            header[0] = (byte) 61;
            header[1] = (byte) 1;
            System.arraycopy(ByteUtil.toBytes(i - 4), 0, header, 2, 2);
            i = 4;
            if (element.constants.offsets != null) {
                for (s = 0; s < element.constants.offsets.length; s++) {
                    int value = element.constants.offsets[s];

                    i = ResultHelper.copyBytes(value, 0, header, i, 2, i, 2);
                }
            }

            out.writeRange(header, 0, i);

            for (int g = 0; g < element.metadata.size(); g++) {
                SizedEntry item = (SizedEntry) element.metadata.items.get(g);

                switch (item.getDefaultSize()) {
                    case 0: {
                        GuidReference record = (GuidReference) item;
                        header = new byte[34];
                        int kind = record.kind;
                        int code = kind != 0 ? (kind != 1 ? 0 : 44) : 43;
                        header[0] = (byte) -84;
                        header[1] = (byte) 1;
                        header[2] = (byte) 30;
                        System.arraycopy(ByteUtil.toBytes(38), 0, header, 4, 4);
                        System.arraycopy(ByteUtil.toBytes(0), 0, header, 8, 4);
                        System.arraycopy(ByteUtil.toBytes(code), 0, header, 12, 2);
                        System.arraycopy(ByteUtil.toBytes(0), 0, header, 14, 2);
                        System.arraycopy(ByteUtil.toBytes(-1), 0, header, 16, 2);
                        System.arraycopy(record.guid, 0, header, 18, 16);
                        out.writeRange(header, 0, 34);
                        break;
                    }
                    case 2: {
                        writeFunction((ClassInfo) item);
                        break;
                    }
                    case 10: {
                        BiffRecord10 record = (BiffRecord10) item;
                        i = 34;
                        if (settings.level == 12) {
                            i = 42;
                        }
                        header = new byte[i + 4];
                        header[0] = (byte) 8;
                        header[1] = (byte) 8;
                        header[2] = (byte) i;
                        header[4] = (byte) 8;
                        header[5] = (byte) 8;
                        header[6] = (byte) 1;
                        int position = 16;
                        if (settings.level == 12) {
                            ByteWriter.writeValue(8, record.sheet, header);
                            position = 24;
                        } else {
                            ByteWriter.writeValue(8, record.sheet, header);
                            position = 16;
                        }
                        int index = record.level;
                        int id = record.index;

                        position = ResultHelper.copyBytes(0, 0, header, position, 4, position, 4);
                        position = ResultHelper.copyBytes(id, 0, header, position, 4, position, 4);
                        position = ResultHelper.copyBytes(46, 0, header, position, 2, position, 2);
                        position = ResultHelper.copyBytes(0, 0, header, position, 2, position, 2);
                        position = ResultHelper.copyBytes(index, 0, header, position, 2, position, 2);
                        position = ResultHelper.copyBytes(record.count, 0, header, position, 4, position, 4);
                        out.writeRange(header, 0, position);
                        break;
                    }
                    case 3: {
                        ReferenceRecord record = (ReferenceRecord) item;
                        header = new byte[32];
                        int index = record.index;
                        header[0] = (byte) 8;
                        header[1] = (byte) 8;
                        header[2] = (byte) 28;
                        System.arraycopy(ByteUtil.toBytes(0), 0, header, 4, 4);
                        System.arraycopy(ByteUtil.toBytes(0), 0, header, 8, 4);
                        System.arraycopy(ByteUtil.toBytes(12), 0, header, 12, 2);
                        System.arraycopy(ByteUtil.toBytes(0), 0, header, 14, 2);
                        System.arraycopy(ByteUtil.toBytes(index), 0, header, 16, 2);
                        writeBounds(18, record.target, header);
                        System.arraycopy(ByteUtil.toBytes(record.columnIndex), 0, header, 26, 2);
                        System.arraycopy(ByteUtil.toBytes(record.rowIndex), 0, header, 28, 2);
                        out.writeRange(header, 0, 32);
                        break;
                    }
                    case 8: {
                        ObjectRecord record = (ObjectRecord) item;
                        out.writeRaw(new byte[]{});
                        int objId = record.objId;
                        int mode = record.visible ? 1 : 0;
                        if (record.locked) {
                            mode = mode | 2;
                        }
                        int index = record.index;
                        buffer[0] = (byte) 64;
                        buffer[1] = (byte) 1;
                        System.arraycopy(ByteUtil.toBytes(98), 0, buffer, 4, 4);
                        System.arraycopy(ByteUtil.toBytes(objId), 0, buffer, 8, 4);
                        System.arraycopy(ByteUtil.toBytes(4), 0, buffer, 12, 2);
                        System.arraycopy(ByteUtil.toBytes(mode), 0, buffer, 14, 2);
                        System.arraycopy(ByteUtil.toBytes(index), 0, buffer, 16, 2);
                        writeBounds(18, record.firstArea, buffer);
                        writeBounds(26, record.secondArea, buffer);
                        System.arraycopy(ByteUtil.toBytes(record.shapeType), 0, buffer, 34, 2);
                        ArrayList<InstructionInfo> instructions = new ArrayList();
                        if (record.members != null) {
                            for (SizedEntry e : record.members) {
                                if (e.getDefaultSize() == 9) {
                                    instructions.add((InstructionInfo) e);
                                }
                            }
                        }
                        System.arraycopy(ByteUtil.toBytes(instructions.size()), 0, buffer, 36, 4);
                        i = 40;
                        for (InstructionInfo t : instructions) {
                            i = writeEntry(t, i);
                        }
                        System.arraycopy(ByteUtil.toBytes(i - 4), 0, buffer, 2, 2);
                        out.writeRange(buffer, 0, i);
                        if (record.members != null) {
                            for (SizedEntry e : record.members) {
                                switch (e.getDefaultSize()) {
                                    case 2: {
                                        writeFunction((ClassInfo) e);
                                        break;
                                    }
                                    case 6: {
                                        writeBlock((ColumnRecord) e);
                                        break;
                                    }
                                }
                            }
                        }
                        out.writeRaw(new byte[]{});
                        break;
                    }
                    case 7: {
                        TextRun record = (TextRun) item;
                        header = new byte[280];
                        header[0] = (byte) 77;
                        header[1] = (byte) 1;
                        System.arraycopy(ByteUtil.toBytes(276), 0, header, 2, 2);

                        int id = record.index;
                        boolean italic = record.italic;
                        boolean bold = record.bold;
                        int index = record.level;

                        System.arraycopy(ByteUtil.toBytes(540), 0, header, 4, 4);
                        System.arraycopy(ByteUtil.toBytes(id), 0, header, 8, 4);
                        System.arraycopy(ByteUtil.toBytes(5), 0, header, 12, 2);
                        System.arraycopy(ByteUtil.toBytes(((italic ? 1 : 0)) | ((bold ? 1 : 0)) << 1), 0, header, 14, 2);
                        System.arraycopy(ByteUtil.toBytes(index), 0, header, 16, 2);
                        System.arraycopy(ByteUtil.toBytes(record.size), 0, header, 18, 2);
                        AttributeReader.putData(22, record.text, header);
                        out.writeRange(header, 0, 280);
                        break;
                    }
                    case 11: {
                        ElementBase record = (ElementBase) item;
                        if (record.format != null && record.format.size() != 0) {
                            out.writeRaw(new byte[]{});
                        }
                        int sheetId = record.level;
                        int id = record.index;
                        i = 0;
                        switch (record.index2) {
                            case 2: {
                                record.anchor.endRow = 0xffff;
                                i = 3;
                                break;
                            }
                            case 3: {
                                record.anchor.endColumn = 0xff;
                                i = 2;
                                break;
                            }
                            case 4: {
                                record.anchor.endRow = 0xffff;
                                i = 1;
                                break;
                            }
                            case 5: {
                                record.anchor.endColumn = 0xff;
                                i = 0;
                                break;
                            }
                            default: {
                                i = 0;
                            }
                        }
                        buffer[0] = (byte) 55;
                        buffer[1] = (byte) 1;
                        System.arraycopy(ByteUtil.toBytes(64), 0, buffer, 4, 4);
                        System.arraycopy(ByteUtil.toBytes(id), 0, buffer, 8, 4);
                        System.arraycopy(ByteUtil.toBytes(i), 0, buffer, 12, 2);
                        System.arraycopy(ByteUtil.toBytes(0), 0, buffer, 14, 2);
                        System.arraycopy(ByteUtil.toBytes(sheetId), 0, buffer, 16, 2);
                        buffer[18] = (byte) (record.visible ? 1 : 0);
                        buffer[19] = 0;
                        writeBounds(20, record.anchor, buffer);
                        ArrayList<InstructionInfo> instructions = null;
                        if (record.format != null) {
                            instructions = new ArrayList();
                            for (SizedEntry e : (Iterable<SizedEntry>) record.format) {
                                if (e.getDefaultSize() == 9) {
                                    instructions.add((InstructionInfo) e);
                                }
                            }
                        }
                        System.arraycopy(ByteUtil.toBytes(instructions == null ? 0 : instructions.size()), 0, buffer, 28, 4);
                        i = 32;
                        if (instructions != null) {
                            for (InstructionInfo t : instructions) {
                                i = writeEntry(t, i);
                            }
                        }
                        System.arraycopy(ByteUtil.toBytes(i - 4), 0, buffer, 2, 2);
                        out.writeRange(buffer, 0, i);
                        if (record.format != null) {
                            for (SizedEntry e : (Iterable<SizedEntry>) record.format) {
                                switch (e.getDefaultSize()) {
                                    case 2: {
                                        writeFunction((ClassInfo) e);
                                        break;
                                    }
                                    case 6: {
                                        writeBlock((ColumnRecord) e);
                                        break;
                                    }
                                }
                            }
                        }
                        if (record.format != null && record.format.size() != 0) {
                            out.writeRaw(new byte[]{});
                        }
                        break;
                    }
                    case 12: {
                        FormField record = (FormField) item;
                        header = new byte[532];
                        header[0] = (byte) 62;
                        header[1] = (byte) 1;
                        System.arraycopy(ByteUtil.toBytes(528), 0, header, 2, 2);

                        int id = record.id;
                        boolean visible = record.visible;
                        boolean locked = record.locked;
                        int index = record.index;

                        System.arraycopy(ByteUtil.toBytes(1050), 0, header, 4, 4);
                        System.arraycopy(ByteUtil.toBytes(id), 0, header, 8, 4);
                        System.arraycopy(ByteUtil.toBytes(9), 0, header, 12, 2);
                        System.arraycopy(ByteUtil.toBytes(((visible ? 1 : 0)) | (locked ? 1 : 0) << 1), 0, header, 14, 2);
                        System.arraycopy(ByteUtil.toBytes(index), 0, header, 16, 2);
                        AttributeReader.putData(18, record.name, header);
                        AttributeReader.putData(275, record.value, header);
                        out.writeRange(header, 0, 532);
                        break;
                    }
                    case 6: {
                        ColumnRecord segment = (ColumnRecord) item;
                        writeBlock(segment);
                        break;
                    }
                    case 5: {
                        Source2 record = (Source2) item;
                        byte[] text = AttributeReader.encodeString(record.getText());
                        i = 53 + text.length + 2;
                        header = new byte[i];
                        header[0] = (byte) 28;
                        header[1] = (byte) 0;
                        System.arraycopy(ByteUtil.toBytes(header.length - 4), 0, header, 2, 2);
                        int index = record.index;
                        System.arraycopy(ByteUtil.toBytes(78), 0, header, 4, 4);
                        System.arraycopy(ByteUtil.toBytes(0), 0, header, 8, 4);
                        System.arraycopy(ByteUtil.toBytes(13), 0, header, 12, 2);
                        System.arraycopy(ByteUtil.toBytes(0), 0, header, 14, 2);
                        System.arraycopy(ByteUtil.toBytes(index), 0, header, 16, 2);

                        header[18] = (byte) (record.type == 0 ? 2 : 1);
                        System.arraycopy(ByteUtil.toBytes(record.left), 0, header, 20, 2);
                        System.arraycopy(ByteUtil.toBytes(record.top), 0, header, 22, 2);
                        int req = 0;
                        if (record.secure) {
                            req |= (1 << 1);
                        }
                        if (record.hidden) {
                            req |= (1 << 7);
                        }
                        if (record.locked) {
                            req |= (1 << 8);
                        }
                        System.arraycopy(ByteUtil.toBytes(req), 0, header, 24, 2);
                        System.arraycopy(record.guid, 0, header, 26, 16);
                        System.arraycopy(ByteUtil.toBytes(record.start), 0, header, 42, 4);
                        System.arraycopy(ByteUtil.toBytes(record.end - record.start), 0, header, 46, 4);
                        i = AttributeReader.putString(50, record.getText(), header, text) + 50 + 2;
                        out.writeRange(header, 0, i);
                        break;
                    }
                    case 1: {
                        DataValidation record = (DataValidation) item;
                        int offset = (record.prefix != 0 ? 38 : 35);
                        byte[] titleBytes = AttributeReader.encodeString(record.title);
                        i = ((titleBytes == null ? 0 : titleBytes.length) + 3) + offset;
                        i += (record.firstFormula == null ? 0 : record.firstFormula.length - 2);
                        i += stringSize(record.firstLabel);
                        i += stringSize(record.firstCaption);
                        i += stringSize(record.firstComment);
                        i += stringSize(record.firstHint);
                        i += (record.secondFormula == null ? 0 : record.secondFormula.length - 2);
                        i += stringSize(record.secondLabel);
                        i += stringSize(record.secondCaption);
                        i += stringSize(record.secondComment);
                        i += stringSize(record.secondHint);
                        header = new byte[i];
                        header[0] = (byte) 83;
                        header[1] = (byte) 1;
                        System.arraycopy(ByteUtil.toBytes(i - 4), 0, header, 2, 2);
                        int kind = (record.extended ? 0x22 : 10);
                        int id = record.id;
                        int state = record.active ? 1 : 0;
                        boolean locked = record.locked;
                        System.arraycopy(ByteUtil.toBytes(194), 0, header, 4, 4);
                        System.arraycopy(ByteUtil.toBytes(id), 0, header, 8, 4);
                        System.arraycopy(ByteUtil.toBytes(kind), 0, header, 12, 2);

                        if (locked) {
                            state |= (1 << 1);
                        }
                        System.arraycopy(ByteUtil.toBytes(state), 0, header, 14, 2);
                        System.arraycopy(ByteUtil.toBytes(-1), 0, header, 16, 2);
                        System.arraycopy(ByteUtil.toBytes(record.order), 0, header, 18, 2);

                        if (record.checked) {
                            header[20] = (byte) 1;
                        }
                        if (record.firstFormula != null) {
                            System.arraycopy(record.firstFormula, 0, header, 22, 2);
                        } else {
                            header[22] = (byte) 0;
                            header[23] = (byte) 0;
                        }
                        int bI = (record.firstEnabled ? (int) (1 << 1) : 0) | (int) (byte) ((record.firstType & 0xff) << 2) | ((record.firstStyle & 0xff) << 8);
                        int cI = (record.firstVisible ? 1 : 0);
                        if (!StringUtil.isEmpty(record.firstLabel)) {
                            cI |= (1 << 1);
                            bI |= (1 << 0);
                        }
                        if (!StringUtil.isEmpty(record.firstCaption)) {
                            cI |= (1 << 2);
                            bI |= (1 << 0);
                        }
                        if (!StringUtil.isEmpty(record.firstComment)) {
                            cI |= (1 << 3);
                            bI |= (1 << 0);
                        }
                        if (!StringUtil.isEmpty(record.firstHint)) {
                            cI |= (1 << 4);
                            bI |= (1 << 0);
                        }
                        System.arraycopy(ByteUtil.toBytes(bI), 0, header, 24, 2);
                        System.arraycopy(ByteUtil.toBytes(cI), 0, header, 26, 2);

                        if (record.secondFormula != null) {
                            System.arraycopy(record.secondFormula, 0, header, 28, 2);
                        } else {
                            header[28] = (byte) 0;
                            header[29] = (byte) 0;
                        }
                        bI = (record.secondEnabled ? (int) (1 << 1) : 0) | (int) (byte) ((record.secondType & 0xff) << 2) | ((record.secondStyle & 0xff) << 8);
                        cI = (record.secondVisible ? 1 : 0);
                        if (!StringUtil.isEmpty(record.secondLabel)) {
                            cI |= (1 << 1);
                            bI |= (1 << 0);
                        }
                        if (!StringUtil.isEmpty(record.secondCaption)) {
                            cI |= (1 << 2);
                            bI |= (1 << 0);
                        }
                        if (!StringUtil.isEmpty(record.secondComment)) {
                            cI |= (1 << 3);
                            bI |= (1 << 0);
                        }
                        if (!StringUtil.isEmpty(record.secondHint)) {
                            cI |= (1 << 4);
                            bI |= (1 << 0);
                        }
                        System.arraycopy(ByteUtil.toBytes(bI), 0, header, 30, 2);
                        System.arraycopy(ByteUtil.toBytes(cI), 0, header, 32, 2);
                        header[34] = record.prefix;

                        i = offset + AttributeReader.putString(offset, record.title, header, titleBytes);

                        if (record.firstFormula != null) {
                            System.arraycopy(record.firstFormula, 2, header, i, record.firstFormula.length - 2);
                            i += (record.firstFormula.length - 2);
                        }

                        if (!StringUtil.isEmpty(record.firstLabel)) {
                            i = writeString(i, record.firstLabel, header);
                        }
                        if (!StringUtil.isEmpty(record.firstCaption)) {
                            i = writeString(i, record.firstCaption, header);
                        }
                        if (!StringUtil.isEmpty(record.firstComment)) {
                            i = writeString(i, record.firstComment, header);
                        }
                        if (!StringUtil.isEmpty(record.firstHint)) {
                            i = writeString(i, record.firstHint, header);
                        }

                        if (record.secondFormula != null) {
                            System.arraycopy(record.secondFormula, 2, header, i, record.secondFormula.length - 2);
                            i += (record.secondFormula.length - 2);
                        }

                        if (!StringUtil.isEmpty(record.secondLabel)) {
                            i = writeString(i, record.secondLabel, header);
                        }
                        if (!StringUtil.isEmpty(record.secondCaption)) {
                            i = writeString(i, record.secondCaption, header);
                        }
                        if (!StringUtil.isEmpty(record.secondComment)) {
                            i = writeString(i, record.secondComment, header);
                        }
                        if (!StringUtil.isEmpty(record.secondHint)) {
                            i = writeString(i, record.secondHint, header);
                        }

                        out.writeRange(header, 0, i);
                        break;
                    }
                }
            }
        }
        out.writeRaw(new byte[]{});
    }


    public static int writeString(int position, String text, byte[] buffer) {
        if (StringUtil.isEmpty(text)) {
            position += 3;
        } else {
            System.arraycopy(ByteUtil.toBytes(text.length()), 0, buffer, position, 2);
            position += 2;

            byte[] data = ByteCodec.instance().encode(text);
            byte unicode = (byte) ((data.length == text.length()) ? 1 : 0); // 1 when every character encoded to a single byte
            buffer[position++] = (byte) (unicode == 1 ? 0 : 1);
            System.arraycopy(data, 0, buffer, position, data.length);
            position += data.length;
        }
        return position;
    }

    public static void writeBounds(int offset, CellArea bounds, byte[] data) {
        System.arraycopy(ByteUtil.toBytes(bounds.startRow), 0, data, offset, 2);
        System.arraycopy(ByteUtil.toBytes(bounds.endRow), 0, data, offset + 2, 2);
        System.arraycopy(ByteUtil.toBytes(bounds.startColumn), 0, data, offset + 4, 2);
        System.arraycopy(ByteUtil.toBytes(bounds.endColumn), 0, data, offset + 6, 2);
    }

    public final int writeEntry(InstructionInfo info, int position) {
        buffer[position] = (byte) (0);
        buffer[position + 1] = (byte) (0);
        buffer[position + 2] = (byte) (0);
        buffer[position + 3] = (byte) (0);
        position += 4;
        System.arraycopy(ByteUtil.toBytes(info.id), 0, buffer, position, 2);
        position += 2;
        buffer[position] = info.opcode;
        position += 1;
        buffer[position] = (byte) ((info.isRange ? 1 : 0) | ((info.isAbsolute ? 1 : 0) << 1));
        position += 1;
        if (info.opcode == (byte) 24) {
            position += 5;
        }
        switch (info.opcode & 0xff & 0x1f) {
            case 4: {
                System.arraycopy(ByteUtil.toBytes(info.area.startRow), 0, buffer, position, 2);
                System.arraycopy(ByteUtil.toBytes(info.area.startColumn), 0, buffer, position + 2, 2);
                break;
            }
            case 5: {
                writeBounds(position, info.area, buffer);
                break;
            }
            case 26: {
                System.arraycopy(ByteUtil.toBytes(info.area.startRow), 0, buffer, position, 2);
                System.arraycopy(ByteUtil.toBytes(info.area.startColumn), 0, buffer, position + 2, 2);
                break;
            }
            case 27: {
                writeBounds(position, info.area, buffer);
                break;
            }
        }
        position += 8;
        if (info.isRange) {
            System.arraycopy(ByteUtil.toBytes(info.first), 0, buffer, position, 2);
            position += 2;
            System.arraycopy(ByteUtil.toBytes(info.second), 0, buffer, position, 2);
            position += 2;
            System.arraycopy(ByteUtil.toBytes(info.third), 0, buffer, position, 2);
            position += 2;
        } else {
            System.arraycopy(ByteUtil.toBytes(info.first), 0, buffer, position, 2);
            position += 2;
            buffer[position] = info.extra;
            position++;
            if (buffer[position - 1] != (byte) 0) {
                buffer[position] = (byte) 0;
                buffer[position + 1] = (byte) 0;
                buffer[position + 2] = (byte) 0;
                position += 3;
            }
            position = AttributeReader.putData(position, (String) info.data, buffer);
        }
        return position;
    }
}
