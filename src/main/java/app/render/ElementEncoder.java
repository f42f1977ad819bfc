package app.render;

import app.util.ByteUtil;

/**
 * Writes the metadata list, choosing a writer by each entry's getDefaultSize code and ending the
 * list with record 403.
 */
public final class ElementEncoder extends ContentWriter {
    public Workbook context;
    public ParserState elementList;
    public DocumentWriter options;

    /**
     * Writes 16 bytes at offset: start row, end row, start column, end column, each 4 bytes.
     */
    public static void writeBounds(int offset, CellArea area, byte[] bytes) {
        System.arraycopy(ByteUtil.toBytes(area.startRow), 0, bytes, offset, 4);
        System.arraycopy(ByteUtil.toBytes(area.endRow), 0, bytes, offset + 4, 4);
        System.arraycopy(ByteUtil.toBytes(area.startColumn), 0, bytes, offset + 8, 4);
        System.arraycopy(ByteUtil.toBytes(area.endColumn), 0, bytes, offset + 12, 4);
    }

    /**
     * Writes the header, then the optional text run, then the closing record 420.
     */
    public final void writeGroup(MemberTable group) {
        HeaderPacket packet = new HeaderPacket(group);
        packet.writeTo(this.buffer);

        OptionalValue of = group.value;

        if (of != null) {
            writeTextRun(of);
        }

        BinaryRecord2.writeIntRecord(420, this.buffer);
    }

    /**
     * The name record comes first, then its trailer and header records when present, then header
     * and footer text runs, then record 410.
     */
    public final void writeShape(ClassInfo spf) {
        DefinedNameRecord dnr = new DefinedNameRecord(spf, this.context.document);
        dnr.writeTo(this.buffer);

        BinaryRecord2 br = dnr.trailerRecord;
        if (br != null) {
            br.writeTo(this.buffer);
        }
        br = dnr.headerRecord;
        if (br != null) {
            br.writeTo(this.buffer);
        }
        OptionalValue of = spf.nameOption;
        if (of != null) {
            writeTextRun(of);
        }
        of = spf.valueOption;
        if (of != null) {
            writeTextRun(of);
        }

        BinaryRecord2.writeIntRecord(410, this.buffer);
    }

    /**
     * A text run is wrapped between record 505 and its closing record 506.
     */
    public final void writeTextRun(OptionalValue of) {
        BinaryRecord2.writeValueRecord(505, 1, 4, this.buffer);

        FrameEncoder ti = new FrameEncoder();
        ti.encode((CellFormat) of.value, of.present, this.options.document);

        ti.writeTo(this.buffer);
        BinaryRecord2.writeIntRecord(506, this.buffer);
    }
    @Override
    public final int getPriority() {
        return 91;
    }

    @Override
    public final void writeBody() {
        // Codes 4, 9 and any unknown code write nothing and are skipped.
        for (SizedEntry obj : (Iterable<SizedEntry>) this.elementList.metadata) {
            switch (obj.getDefaultSize()) {
            case 0:
                ByteData boe = (ByteData) obj;

                ByteDataRecord bdr = new ByteDataRecord(boe);
                bdr.writeTo(this.buffer);
                break;

            case 1:
                LoginInfo bdri = (LoginInfo) obj;
                LoginPacket bdrin = new LoginPacket(bdri);
                bdrin.writeTo(this.buffer);
                break;

            case 2:
                writeShape((ClassInfo) obj);
                break;

            case 3:
                FileHeaderRecord _hr = new FileHeaderRecord((ReferenceRecord) obj);
                _hr.writeTo(this.buffer);
                break;

            case 5:
                HeaderRecord br = new HeaderRecord((Source2) obj);
                br.writeTo(this.buffer);
                break;

            case 6:
                writeGroup((MemberTable) obj);
                break;

            case 7:
                HeaderPacketWriter hr = new HeaderPacketWriter((TextRun) obj);
                hr.writeTo(this.buffer);
                break;

            case 8:
                TickStyle ti = (TickStyle) obj;

                HeaderRecord4 br4 = new HeaderRecord4(ti);
                br4.writeTo(this.buffer);
                // Child shapes and groups go between the opening record and closing record 408; in
                // case 11 below, the closing record is 406.
                writeChildren(ti.labelFormat);
                BinaryRecord2.writeIntRecord(408, this.buffer);

                break;

            case 10:
                EmptyRecord er = new EmptyRecord();
                er.writeTo(this.buffer);
                break;

            case 11:
                ElementBase seof = (ElementBase) obj;

                WindowRecord sr = new WindowRecord(seof);
                sr.writeTo(this.buffer);
                writeChildren(seof.format);
                BinaryRecord2.writeIntRecord(406, this.buffer);

                break;

            case 12:
                WindowInfoRecord ir = new WindowInfoRecord((FormField) obj);
                ir.writeTo(this.buffer);
                break;

            default:
                break;
            }
        }
        BinaryRecord2.writeIntRecord(403, this.buffer);
    }


    /**
     * Only shapes (code 2) and groups (code 6) are written for children; a null or empty list
     * writes nothing.
     */
    private void writeChildren(final BaseList children) {
        if (children == null || children.size() <= 0) {
            return;
        }

        for (SizedEntry qic : (Iterable<SizedEntry>) children) {
            switch (qic.getDefaultSize()) {
            case 2:
                writeShape((ClassInfo) qic);
                break;

            case 6:
                writeGroup((MemberTable) qic);
                break;

            default:
                break;
            }
        }
    }

    public ElementEncoder(Workbook ctx, DocumentWriter to, ParserState spm) {
        this.context = ctx;
        this.options = to;
        this.elementList = spm;
    }
}
