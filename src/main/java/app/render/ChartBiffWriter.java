/*
 * Writes a chart's guides, chart groups, helper group, labels and 3-D settings as a sequence of
 * binary records into the shared output `out`, with nested blocks enclosed by the integers 4147
 * and 4148. Two writer fields carry state across calls: axisInfoWritten records that the one-time
 * option record (first value 0) has gone out, and seriesOpen records that an option block (first
 * value 4) is open and must be closed with a ShortRecord before the enclosing 4148.
 * formatCache.chartFormatWritten plays the same one-time role for the option record with first
 * value 13, across all writers sharing that cache. writeChartStart, writeSeriesData and
 * writeChartType each emit one whole block and call the smaller helpers for label format, axis
 * references, category line, drop lines, high-low lines, overflow proxy and label records.
 * ensureSecondaryAxis writes nothing; it rearranges the chart's groups and guides in place and
 * reports whether a secondary axis now exists.
 */
package app.render;

import androidx.lifecycle.l0_2;
import app.util.ByteUtil;
import pdf.DefaultDpi;
import java.util.ArrayList;
import java.util.Iterator;
import output.RecordSink;
import app.util.StringUtil;

public final class ChartBiffWriter {
    /**
     * Set to true once an option record with first value 0 has been written, so later blocks skip
     * it. No method here sets it back to false, so it lasts for the writer's lifetime.
     */
    public boolean axisInfoWritten;
    /**
     * True while an option block opened with first value 4 still needs its closing ShortRecord.
     * writeSeriesData and writeChartStart close it at their end and reset it. writeSeriesLabels
     * may open it on their behalf.
     */
    public boolean seriesOpen = false;
    /**
     * Source of the overflow proxy, helper group, group cache and 3-D settings. writePlotArea and
     * ensureSecondaryAxis also change fields on it.
     */
    public LayoutSystem chart;
    /**
     * Destination of every record. writePlotArea also reads its size and uses writeLong to rewrite
     * a pending record at an earlier position.
     */
    public TaggedWrapper out;
    /**
     * Only its chartFormatWritten flag is used here. Because that flag lives on the shared cache,
     * the option record it guards is written at most once across all writers that use the same
     * cache.
     */
    public EmbeddedWriter formatCache;
    /**
     * Supplies the palette from getDataFormats that each LineFormatRecord, TagHeader and
     * PacketHeaderWriter is built with.
     */
    public Workbook2 context;

    /**
     * Only stores the four references. axisInfoWritten and seriesOpen start false, so the first
     * block written takes care of the one-time option records.
     */
    public ChartBiffWriter(LayoutSystem chart, TaggedWrapper out, Workbook2 context, EmbeddedWriter formatCache) {
        this.chart = chart;
        this.formatCache = formatCache;
        this.out = out;
        this.context = context;
    }

    /**
     * Emits one guide block in a fixed order: RecordBuilder(0), opening 4147, series marker,
     * FormatRecord2, label format, a type-dependent alignment part, axis and category references,
     * drop and high-low lines, optional overflow, label records, raw records, option-block close,
     * then closing 4148. A true flag suppresses the overflow part. Otherwise that part appears
     * only for types accepted by l0_2.is3d and only when the chart has a startLimit.
     */
    public final void writeSeriesData(int type, AnchorGuide guide, boolean flag) {
        (new RecordBuilder((byte) 0)).writeTo(this.out);
        // Opens the block that the 4148 at the end of the method closes. Every record in between
        // nests inside it.
        this.out.writeInt(4147);
        this.writeSeriesMarker(guide, type);
        (new FormatRecord2(guide)).writeTo(this.out);
        this.writeTextFont(guide);
        RecordBuilder bar;
        // Types 12, 13, 60 to 64 and 69 to 72 get only an alignment record, and only when the
        // guide is formatted. Every other type goes through the default branch, which may also
        // open an option block.
        switch (type) {
            case 12:
            case 13:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 69:
            case 70:
            case 71:
            case 72:
                bar = new RecordBuilder(5);
                if (guide.formatted) {
                    bar.applyAlignment(guide);
                }

                bar.writeTo(this.out);
                break;
            default:
                TickLabelFormat df = guide.labelFormat;
                this.seriesOpen = false;
                // With no labelFormat the scale counts as 100. Example: labelFormat null, no raw
                // records, kind 1 and inverted false still open the block through the third
                // condition.
                int dz = df == null ? 100 : df.scalePercent;
                if (guide.rawRecords != null || dz != 100 || guide.kind == 1 && !guide.inverted) {
                    this.seriesOpen = true;
                    OptionRecord header = new OptionRecord();
                    // Guarded by the shared cache flag, so the (13,0,0,0) record appears only
                    // before the first such block written through this cache.
                    if (!this.formatCache.chartFormatWritten) {
                        header.setValues(13, 0, 0, 0);
                        header.writeTo(this.out);
                        this.formatCache.chartFormatWritten = true;
                    }

                    // Written once per writer. The third value is 1 when the guide is not visible
                    // and 0 otherwise.
                    if (!this.axisInfoWritten) {
                        header.setValues(0, 0, !guide.isVisible() ? 1 : 0, 0);
                        header.writeTo(this.out);
                        this.axisInfoWritten = true;
                    }

                    // Opens the option block that the ShortRecord initialised with 4 closes near
                    // the end of this method. seriesOpen was set to true just above to track it.
                    header.setValues(4, 0, 0, 0);
                    header.writeTo(this.out);
                    SizedRecord a2 = new HeaderRecord3(4, 0);
                    boolean rh = guide.inverted;
                    a2.data[0] = 86;
                    a2.data[1] = 8;
                    // Only the first two bytes of ByteUtil.intBytes(dz) are kept, at offsets 4 and
                    // 5 of the HeaderRecord3 data.
                    System.arraycopy(ByteUtil.intBytes(dz), 0, a2.data, 4, 2);
                    a2.data[6] = 2;
                    // Byte 8 differs only by guide.inverted: -7 when inverted, -8 otherwise. Byte
                    // 9 is fixed afterwards.
                    if (rh) {
                        a2.data[8] = -7;
                    } else {
                        a2.data[8] = -8;
                    }

                    a2.data[9] = -125;
                    a2.writeTo(this.out);
                }

                // On this path the alignment is applied unconditionally, unlike the first branch,
                // which applies it only for formatted guides.
                bar = new RecordBuilder(5);
                bar.applyAlignment(guide);
                bar.writeTo(this.out);
                break;
        }

        // Each of these four helpers returns without writing when the guide or its relevant part
        // is null, so their order sets the record order but no step depends on another.
        this.writeAxisReferences(guide);
        this.writeCategoryReference(guide);
        this.writeDropLines(guide);
        this.writeHiLoLines(guide);
        // The overflow series reference is written only when the flag is false and the type passes
        // l0_2.is3d. It also needs the chart to have a startLimit.
        boolean flag3 = flag || !l0_2.is3d(type);
        LayoutSystem ex;
        if (!flag3 && (ex = this.chart).startLimit != null) {
            // The overflow part is a Packet(3), a line format filled from the proxy's lineFormat,
            // then the proxy's area and fill through writeSeriesReference.
            OverflowProxy overflowProxy = ex.getOverflowProxy();
            (new Packet((byte) 3)).writeTo(this.out);
            LineFormatRecord siw = new LineFormatRecord(this.context.getDataFormats());
            siw.fillHeader(overflowProxy.lineFormat, false);
            siw.writeTo(this.out);
            this.writeSeriesReference(overflowProxy);
        }

        // Passing false makes any option block opened there carry 0 as its third value.
        // writeChartStart passes true instead.
        this.writeSeriesLabels(guide, false);
        // Each element of rawRecords is cast to byte[] and wrapped in its own Packet(6,0), in list
        // order. An element of any other type throws ClassCastException.
        if (guide.rawRecords != null) {
            for (int ec = 0; ec < guide.rawRecords.size(); ++ec) {
                Packet head = new Packet(6, 0);
                head.setPayload((byte[]) guide.rawRecords.get(ec));
                head.writeTo(this.out);
            }
        }

        ShortRecord eo;
        // Closes the block whether it was opened in the default branch above or by
        // writeSeriesLabels. seriesOpen is reset, so the next block starts closed.
        if (this.seriesOpen) {
            eo = new ShortRecord(1);
            eo.initRecord(4, 0, 0, 0);
            eo.writeTo(this.out);
            this.seriesOpen = false;
        }

        // Matches the 4147 written at the start of the method.
        this.out.writeInt(4148);
    }

    /**
     * A null item writes nothing. Otherwise the TagHeader goes first and the fill follows it.
     */
    public final void writeSeriesReference(ElementState cz) {
        if (cz != null) {
            TagHeader groupBorder = new TagHeader(this.context.getDataFormats());
            groupBorder.fillHeader(cz);
            groupBorder.writeTo(this.out);
            // The header's retry value is passed as the group argument, so when it is true the
            // fill is written even for an inactive item.
            this.writeSeriesText(cz, groupBorder.retry);
        }
    }

    /**
     * The fill is written when the item is active or when the caller forces it. A nested
     * ChunkRecord follows only for kind-4 sources whose value is a ChartConfig rather than a
     * TileSettings (the picture fill's extra, ShapeProperties.extra).
     */
    public final void writeSeriesText(ElementState item, boolean group) {
        if (item != null) {
            if (item.isActive() || group) {
                GelFrameRecord similarity = new GelFrameRecord();
                similarity.setFill(item.getCurrentState());
                similarity.writeTo(this.out);
                // Only a source of type 4 can add the nested chunk. Every other type stops after
                // the GelFrameRecord.
                int state = item.getCurrentState().getType();
                ChartConfig config = null;
                if (state == 4) {
                    Object ii = item.getCurrentState().getMode4().extra;
                    if (!(ii instanceof TileSettings)) {
                        // This cast assumes that every kind-4 source value that is not a
                        // TileSettings is a ChartConfig. Any other type throws a
                        // ClassCastException.
                        config = (ChartConfig) ii;
                    }
                }

                // The chunk gets its own 4147/4148 pair, nested inside whatever block the caller
                // has open.
                if (config != null) {
                    this.out.writeInt(4147);
                    ChunkRecord header = new ChunkRecord(config);
                    header.writeTo(this.out);
                    this.out.writeInt(4148);
                }
            }

        }
    }

    /**
     * A null guide writes nothing. A guide whose line is defined but has no majorGrid also writes
     * nothing, so a defined line without a grid emits no Packet(0) at all.
     */
    public final void writeCategoryReference(AnchorGuide systemGroup) {
        if (systemGroup != null) {
            // An undefined line still gets a Packet(0) and a line format. That format is not
            // filled from the guide: it only has bytes 4, 8 and 10 set to 5, 8 and 77 on the fresh
            // record.
            if (!systemGroup.lineDefined) {
                (new Packet((byte) 0)).writeTo(this.out);
                SizedRecord header = new LineFormatRecord(this.context.getDataFormats());
                header.data[4] = 5;
                header.data[8] = 8;
                header.data[10] = 77;
                header.writeTo(this.out);
            } else {
                if (systemGroup.majorGrid == null) {
                    return;
                }

                (new Packet((byte) 0)).writeTo(this.out);
                LineFormatRecord header1 = new LineFormatRecord(this.context.getDataFormats());
                // The second argument is true here, while the other line-format fills in this
                // class pass false (writeSeriesEntry passes its caller's flag).
                header1.fillHeader(systemGroup.getGridLine(), true);
                header1.writeTo(this.out);
            }

        }
    }

    /**
     * dataTable becomes the leading RecordBuilder's type. borderStyle is tested with l0_2.is3d for
     * the overflow part. A true helperBytes suppresses that part, just as flag does in
     * writeSeriesData. Unlike that method, the overflow check here reads the chart's endLimit.
     */
    public final void writeChartStart(AnchorGuide general, byte dataTable, int borderStyle, boolean helperBytes) {
        (new RecordBuilder(dataTable)).writeTo(this.out);
        this.out.writeInt(4147);
        ChartRecord type = new ChartRecord(6);
        type.encode(general);
        type.writeTo(this.out);
        RecordBuilder title;
        // The whole legend part, option records included, is skipped when legendType is 0.
        if (general.legendType != 0) {
            if (!this.axisInfoWritten) {
                OptionRecord oo = new OptionRecord();
                oo.setValues(0, 0, !general.isVisible() ? 1 : 0, 0);
                oo.writeTo(this.out);
                this.axisInfoWritten = true;
            }

            // Opens an option block only when none is open. The block is closed at the end of this
            // method.
            if (!this.seriesOpen) {
                OptionRecord oo = new OptionRecord();
                oo.setValues(4, 0, 0, 0);
                oo.writeTo(this.out);
                this.seriesOpen = true;
            }

            // The record's buffer is replaced by a 16-byte array and its length set to match.
            // legendType is narrowed to a byte at offset 4, so only its low 8 bits survive.
            SizedRecord chartFormat = new ChartFormatRecord(2);
            boolean autoTitleDeleted = general.legendAuto;
            int legendData = general.legendType;
            chartFormat.length = (short) 16;
            chartFormat.data = new byte[16];
            chartFormat.data[0] = 87;
            chartFormat.data[1] = 8;
            chartFormat.data[4] = (byte) legendData;
            chartFormat.data[12] = 89;
            chartFormat.data[13] = 64;
            // Byte 14 is 3 when legendAuto is set and 1 otherwise. The same flag later decides how
            // byte 24 of the text format is set.
            if (autoTitleDeleted) {
                chartFormat.data[14] = 3;
            } else {
                chartFormat.data[14] = 1;
            }

            chartFormat.writeTo(this.out);
            DisplayUnitsSection lg = general.legend;
            // The nested text part is written only when the guide has a legend section. Without
            // one, only the format record above is written.
            if (lg != null) {
                ChartRecord2 box = new ChartRecord2(1);
                box.setAxisType(16);
                box.writeTo(this.out);
                title = new RecordBuilder(1);
                FormatRecord2 frt = new FormatRecord2(3);
                frt.data[24] = -111;
                // Maps orientation to byte 0 as follows: 1 to 2, 3 to 7, 6 to 4, 7 to 1, 8 to 3.
                // Any other value leaves byte 0 as FormatRecord2(3) created it.
                int type2 = lg.orientation;
                switch (type2) {
                    case 1:
                        frt.data[0] = 2;
                        break;
                    case 3:
                        frt.data[0] = 7;
                        break;
                    case 6:
                        frt.data[0] = 4;
                        break;
                    case 7:
                        frt.data[0] = 1;
                        break;
                    case 8:
                        frt.data[0] = 3;
                }

                // Maps verticalAlign to byte 1 as follows: 0 to 3, 1 to 2, 3 to 7, 6 to 4, 9 to 1.
                // Other values leave byte 1 untouched.
                type2 = lg.verticalAlign;
                switch (type2) {
                    case 0:
                        frt.data[1] = 3;
                        break;
                    case 1:
                        frt.data[1] = 2;
                        break;
                    case 3:
                        frt.data[1] = 7;
                        break;
                    case 6:
                        frt.data[1] = 4;
                        break;
                    case 9:
                        frt.data[1] = 1;
                }

                // With legendAuto set, bit 16 of byte 24 is cleared only when the legend has text.
                // Without legendAuto the byte is replaced outright by -47. applyOptions then runs
                // on the result.
                if (general.legendAuto) {
                    if (!StringUtil.isEmpty(lg.getText())) {
                        frt.data[24] = (byte) (frt.data[24] & -17);
                    }
                } else {
                    frt.data[24] = -47;
                }

                frt.applyOptions(lg);
                // Byte 30 is -1 for automatic rotation. A non-negative angle is stored directly. A
                // negative one is stored as 90 minus the angle, e.g. -30 becomes 120.
                if (lg.autoRotation) {
                    frt.data[30] = -1;
                } else {
                    type2 = lg.rotation;
                    if (type2 >= 0) {
                        frt.data[30] = (byte) type2;
                    } else {
                        frt.data[30] = (byte) (90 - type2);
                    }
                }

                // Byte 28 starts at 48 and becomes 58 (48 OR 10) unless the legend is both default
                // and collapsed.
                frt.data[28] = 48;
                if (!lg.isDefault() || !lg.collapsed) {
                    frt.data[28] = (byte) (frt.data[28] | 10);
                }

                // Byte 29 is 16 unless readingOrder is 1 (80) or 2 (-112).
                frt.data[29] = 16;
                switch (lg.readingOrder) {
                    case 1:
                        frt.data[29] = 80;
                        break;
                    case 2:
                        frt.data[29] = -112;
                }

                // One RecordBuilder carries every record of this sub-block: each record is set and
                // then written. markBegin at the next step pairs with the markEnd after the flags
                // record, and the frame part has its own markBegin/markEnd pair.
                title.setRecord(frt);
                title.writeTo(this.out);
                title.markBegin();
                title.writeTo(this.out);
                SizedRecord lt = new AnchorRecord(false);
                // Without manual layout in either axis, the raw offsets are stored at bytes 4 to
                // 11. Otherwise both coordinates are computed from positions.
                if (!lg.hasLayoutX() && !lg.hasLayoutY()) {
                    System.arraycopy(ByteUtil.intBytes(lg.offsetX), 0, lt.data, 4, 4);
                    System.arraycopy(ByteUtil.intBytes(lg.offsetY), 0, lt.data, 8, 4);
                } else {
                    // Position relative to the plot area, in thousandths of the chart size.
                    int widthSrc = lg.left - lg.originX;
                    int heightSrc = lg.top - lg.originY;
                    AnchorGuide pt = lg.sourceFormat;
                    // The extents cancel, so the stored value is (left - originX) * 1000 /
                    // maxWidth, rounded. Example: 1000 over 3200 gives 312.5 + 0.5, truncated to
                    // 313. A zero maxWidth makes the float division infinite or NaN, which the int
                    // cast turns into an extreme value or 0.
                    float positionX = pt.chart.contextFactory.getExtent(true) * widthSrc / 4000.0F;
                    float positionY = pt.chart.contextFactory.getExtent(false) * heightSrc / 4000.0F;
                    float width = pt.chart.contextFactory.getExtent(true) * pt.chart.chainFactory.maxWidth / 4000.0F;
                    float height = pt.chart.contextFactory.getExtent(false) * pt.chart.chainFactory.maxHeight / 4000.0F;
                    System.arraycopy(ByteUtil.intBytes((int) (positionX * 1000.0F / width + 0.5)), 0, lt.data, 4, 4);
                    System.arraycopy(ByteUtil.intBytes((int) (positionY * 1000.0F / height + 0.5)), 0, lt.data, 8, 4);
                }

                // right and bottom are stored as they are in both cases, at bytes 12 to 19.
                System.arraycopy(ByteUtil.intBytes(lg.right), 0, lt.data, 12, 4);
                System.arraycopy(ByteUtil.intBytes(lg.bottom), 0, lt.data, 16, 4);
                title.setRecord(lt);
                title.writeTo(this.out);
                // The source range's index overrides lg.index. When there is no range and the
                // index is -1, no reference record is written.
                CellName range = lg.getSourceRange();
                int textCol = lg.index;
                boolean textRow = false;
                if (range != null || textCol != -1) {
                    if (range != null) {
                        textCol = range.index;
                    }

                    if (textCol != -1) {
                        title.setRecord(new HeaderRecord3(textCol));
                        textRow = true;
                    }
                }

                if (textRow) {
                    title.writeTo(this.out);
                }

                // The SeriesValuesRecord is always written. It gets null data when there is no
                // rich text.
                byte[] bytes = null;
                if (lg.richText != null) {
                    bytes = lg.richText.formulaBytes;
                }

                SeriesValuesRecord dv = new SeriesValuesRecord(0);
                dv.setData3(bytes);
                title.setRecord(dv);
                title.writeTo(this.out);
                // The string record is written only for non-null, non-empty text, which is
                // stricter than the StringUtil.isEmpty check used for byte 24.
                if (lg.getText() != null && lg.getText().length() != 0) {
                    title.setString(lg.getText());
                    title.writeTo(this.out);
                }

                boolean flag8 = false;
                // The frame part needs a non-inherited legend with either a custom line format or
                // an image layout whose pattern is not 1.
                if (!lg.inherit && (lg.getLineFormat().isCustom() || lg.getImageLayout().getPattern() != 1)) {
                    flag8 = true;
                }

                if (flag8) {
                    HeaderRecord3 oo2;
                    // The collapsed state selects HeaderRecord3 type 3 over type 2. writeChartType
                    // and writeSeriesEntry make the same choice.
                    if (lg.collapsed) {
                        oo2 = new HeaderRecord3((byte) 3);
                    } else {
                        oo2 = new HeaderRecord3((byte) 2);
                    }

                    oo2.applyHeaderFlag(lg);
                    title.setRecord(oo2);
                    title.writeTo(this.out);
                    title.markBegin();
                    title.writeTo(this.out);
                    ParagraphProps stt = lg.getLineFormat();
                    ColorPalette formats = this.context.getDataFormats();
                    LineFormatRecord sh = new LineFormatRecord(formats);
                    sh.fillHeader(stt, false);
                    title.setRecord(sh);
                    title.writeTo(this.out);
                    ElementState maxSize = lg.getImageLayout();
                    ColorPalette formats1 = this.context.getDataFormats();
                    TagHeader skipElement = new TagHeader(formats1);
                    skipElement.fillHeader(maxSize);
                    title.setRecord(skipElement);
                    title.writeTo(this.out);
                    ElementState paintRange = lg.getImageLayout();
                    this.context.getDataFormats();
                    TaggedWrapper target = this.out;
                    // The fill record is added only for an active image layout whose current fill
                    // type is not 1. The target variable is the same output as out.
                    if (paintRange != null && paintRange.isActive() && paintRange.getCurrentState().getType() != 1) {
                        GelFrameRecord pv = new GelFrameRecord();
                        pv.setFill(paintRange.getCurrentState());
                        title.setRecord(pv);
                        title.writeTo(target);
                    }

                    title.markEnd();
                    title.writeTo(this.out);
                }

                // Closing flags record: byte 0 is 12, and bytes 2 to 5 are zeroed from the first
                // two bytes of intBytes(0).
                SizedRecord data = new ChartFlagsRecord(0);
                data.data[0] = 12;
                System.arraycopy(ByteUtil.intBytes(0), 0, data.data, 2, 2);
                System.arraycopy(ByteUtil.intBytes(0), 0, data.data, 4, 2);
                title.setRecord(data);
                title.writeTo(this.out);
                title.markEnd();
                title.writeTo(this.out);
                // Written after the text sub-block ends, at the level of the chart block itself.
                MarkerRecord frameFormat = new MarkerRecord(3);
                frameFormat.setMode(16);
                frameFormat.writeTo(this.out);
            }
        }

        // From here on the flow matches writeSeriesData. It runs whether or not the legend part
        // was written.
        this.writeTextFont(general);
        if (general.formatted) {
            title = new RecordBuilder(5);
            title.applyAlignment(general);
            title.writeTo(this.out);
        }

        this.writeAxisReferences(general);
        this.writeCategoryReference(general);
        this.writeDropLines(general);
        this.writeHiLoLines(general);
        // A true helperBytes, or a borderStyle rejected by l0_2.is3d, skips the overflow part.
        helperBytes = helperBytes || !l0_2.is3d(borderStyle);
        LayoutSystem mConfig;
        if (!helperBytes && (mConfig = this.chart).endLimit != null) {
            OverflowProxy overflow = mConfig.getOverflowProxy();
            (new Packet((byte) 3)).writeTo(this.out);
            LineFormatRecord header = new LineFormatRecord(this.context.getDataFormats());
            header.fillHeader(overflow.lineFormat, false);
            header.writeTo(this.out);
            this.writeSeriesReference(overflow);
        }

        // true makes any option block opened by the label writer carry 1 as its third value.
        this.writeSeriesLabels(general, true);
        ShortRecord title2;
        if (this.seriesOpen) {
            title2 = new ShortRecord(1);
            title2.initRecord(4, 0, 0, 0);
            title2.writeTo(this.out);
            this.seriesOpen = false;
        }

        // Matches the 4147 written near the start of the method.
        this.out.writeInt(4148);
    }

    /**
     * Types 69 to 72 get byte 6 zeroed before encode. A null guide writes the record with those
     * defaults only.
     */
    public final void writeSeriesMarker(AnchorGuide groupObject, int type) {
        ChartRecord to = new ChartRecord(7);
        switch (type) {
            case 69:
            case 70:
            case 71:
            case 72:
                to.data[6] = 0;
        }

        if (groupObject != null) {
            to.encode(groupObject);
        }

        to.writeTo(this.out);
    }

    /**
     * The range's index overrides id. When range is null and id is -1, nothing is written.
     */
    public final void writeDataReference(CellName range, int id, int length, ArrayList select) {
        if (range != null || id != -1) {
            if (range != null) {
                id = range.index;
            }

            SizedRecord target;
            // With a segment list, the encoder's result decides the output. If encodeSegments
            // returns -1, a HeaderRecord3 for the id is written and the encoder itself follows it.
            // Otherwise only a HeaderRecord3 built from the returned count is written.
            if (select != null) {
                SegmentEncoder di = new SegmentEncoder(1);
                target = di;
                int count = di.encodeSegments(select, length, id);
                if (count == -1) {
                    (new HeaderRecord3(id)).writeTo(this.out);
                } else {
                    target = new HeaderRecord3(count);
                }
            } else {
                target = new HeaderRecord3(id);
            }

            target.writeTo(this.out);
        }
    }

    /**
     * Emits one chart group. The order is: group record, opening 4147, one type record, 3-D
     * settings (only after a groupRecord), an optional frame, the helper-group block when the
     * legend is shown and supload is true, up/down bars, line formats, and for some types an
     * attribute block. Unknown types throw WorkbookException with code 0.
     */
    public final void writeChartType(ChartGroup vcl, boolean supload) {
        int sic = vcl.type;
        ChartGroupRecord b2 = new ChartGroupRecord(3, 0);
        // The drawing order takes the first two bytes of intBytes at offsets 18 and 19. Byte 16 is
        // 1 only for varied colors.
        System.arraycopy(ByteUtil.intBytes(vcl.getDrawingOrder()), 0, b2.data, 18, 2);
        if (vcl.variedColors) {
            b2.data[16] = 1;
        }

        b2.writeTo(this.out);
        this.out.writeInt(4147);
        // Type records of the first kind are followed by the 3-D settings, the others are written alone.
        SizedRecord groupRecord = null;
        SizedRecord typeRecord = null;
        // Each case sets exactly one of groupRecord or typeRecord. Cases 46 and 49 may set
        // neither, in which case only the ChunkRecord they write directly is emitted.
        switch (sic) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // Types 0 to 5 share a BarRecord. Byte 0 is 1 for types 1 and 4, and 3 for types 2
                // and 5.
                groupRecord = new BarRecord(2, 0);
                switch (sic) {
                    case 1:
                    case 4:
                        groupRecord.data[0] = 1;
                        break;
                    case 2:
                    case 5:
                        groupRecord.data[0] = 3;
                }
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                // These types use the group's own gapWidth. The cases at 21 to 34 and 50 to 56
                // below take the gapWidth of group 0 in the cache instead.
                ChartRecord2 barFormat = new ChartRecord2(vcl.overlap, vcl.gapWidth);
                barFormat.setChartType(sic, vcl.hasShadow);
                groupRecord = barFormat;
                break;
            case 12:
            case 13:
                typeRecord = new PacketHeader(vcl);
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
                // Reads group 0 from the cache, so at least one group must exist there or this
                // call fails.
                ChartRecord2 sharedFormat = new ChartRecord2(vcl.overlap, this.chart.groupCache.getGroup(0).gapWidth);
                sharedFormat.setChartType(sic, vcl.hasShadow);
                groupRecord = sharedFormat;
                break;
            case 35:
            case 36:
                typeRecord = new ChartRecord(1, vcl);
                break;
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
                // Types 37 to 43 store the raw type value in a ShortRecord(0).
                ShortRecord shortRecord = new ShortRecord(0);
                shortRecord.setValue(vcl.type);
                groupRecord = shortRecord;
                break;
            case 44:
            case 47:
                typeRecord = new ChartRecord(1, vcl);
                break;
            case 45:
            case 48:
                groupRecord = new ChartRecord(1, vcl);
                break;
            // The ChunkRecord is written immediately. A SimpleRecord follows only when pieOffsets
            // is non-empty, and these types never get 3-D settings.
            case 46:
            case 49:
                ChunkRecord ajb1 = new ChunkRecord(vcl);
                ajb1.writeTo(this.out);
                if (vcl.pieOffsets != null && vcl.pieOffsets.length > 0) {
                    typeRecord = new SimpleRecord(vcl);
                }
                break;
            case 57:
            case 58:
                typeRecord = new OptionRecord(vcl);
                break;
            case 59:
                typeRecord = new ChartRecord(2, vcl);
                break;
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                typeRecord = new PacketHeader(vcl);
                break;
            case 69:
            case 70:
            case 71:
            case 72:
                // Types 70 and 72 clear byte 0. hasShadow then ORs in 2, e.g. type 70 with a
                // shadow ends with byte 0 = 2.
                groupRecord = new ChartFlagsRecord(3);
                if (sic == 70 || sic == 72) {
                    groupRecord.data[0] = 0;
                }

                if (vcl.hasShadow) {
                    groupRecord.data[0] = (byte) (groupRecord.data[0] | 2);
                }
                break;
            default:
                throw new WorkbookException("Invalid chart type.", 0);
        }

        // Only a groupRecord is followed by writeChartSettings, which itself writes nothing unless
        // the chart's layout type passes l0_2.is3d.
        if (groupRecord != null) {
            groupRecord.writeTo(this.out);
            this.writeChartSettings();
        } else if (typeRecord != null) {
            typeRecord.writeTo(this.out);
        }

        // Depends on the chart's endGuide, not on this group.
        if (this.chart.endGuide.legendType != 0) {
            PacketFrame frame = new PacketFrame(7);
            frame.initBuffer();
            frame.writeTo(this.out);
        }

        // Both conditions must hold. The helper group is taken from the field and falls back to
        // getHelperGroup when the field is null.
        if (this.chart.showLegend && supload) {
            ItemState paConfig = this.chart.helperGroup;
            if (paConfig == null) {
                paConfig = this.chart.getHelperGroup();
            }

            SizedRecord sd = new ShapeData(0);
            if (paConfig != null) {
                ChartNode ho = this.chart.helperGroup;
                System.arraycopy(ByteUtil.intBytes(ho.left), 0, sd.data, 0, 4);
                System.arraycopy(ByteUtil.intBytes(ho.top), 0, sd.data, 4, 4);
                // A zero width becomes 532 for a collapsed item and stays 0 otherwise. Height uses
                // 323 the same way.
                int size = ho.right;
                if (size == 0) {
                    if (ho.collapsed) {
                        size = 532;
                    } else {
                        size = 0;
                    }
                }

                System.arraycopy(ByteUtil.intBytes(size), 0, sd.data, 8, 4);
                size = ho.bottom;
                if (size == 0) {
                    if (ho.collapsed) {
                        size = 323;
                    } else {
                        size = 0;
                    }
                }

                System.arraycopy(ByteUtil.intBytes(size), 0, sd.data, 12, 4);
                // For a non-default item, byte 18 starts at 2, or 6 with layoutX, and ORs in 8
                // with layoutY. autoScale then ORs in 16, so both layouts plus autoScale give 30.
                if (!ho.isDefault()) {
                    sd.data[18] = 2;
                    sd.data[16] = 7;
                    if (ho.layoutX) {
                        sd.data[18] = 6;
                    }

                    if (ho.layoutY) {
                        sd.data[18] = (byte) (sd.data[18] | 8);
                    }
                }

                if (ho.autoScale) {
                    sd.data[18] = (byte) (sd.data[18] | 16);
                }
            }

            // Byte 16 is overwritten by anchorType, replacing the 7 set above. Anchors 0 and 2
            // clear bit 16 of byte 18, e.g. 30 becomes 14.
            byte anchor = (byte) this.chart.getHelperGroup().anchorType;
            sd.data[16] = anchor;
            if (anchor == 0 || anchor == 2) {
                sd.data[18] = (byte) (sd.data[18] & -17);
            }

            sd.writeTo(this.out);
            this.out.writeInt(4147);
            int[] ints;
            // For an inherited, collapsed helper, no anchor record is written and ints stays null,
            // which later zeroes the trailer's scaled size.
            if (this.chart.helperGroup.inherit && this.chart.helperGroup.collapsed) {
                ints = null;
            } else {
                SizedRecord sd1 = new AnchorRecord(true);
                ItemState ho = this.chart.getHelperGroup();
                ints = new int[2];
                System.arraycopy(ByteUtil.intBytes(ho.left), 0, sd1.data, 4, 4);
                System.arraycopy(ByteUtil.intBytes(ho.top), 0, sd1.data, 8, 4);
                // Only a non-collapsed item gets a size: owner size times right/4000, e.g. 8000 *
                // 2000/4000 = 4000. For a collapsed item, ints stays {0, 0} and bytes 12 to 19
                // keep their initial values.
                if (!ho.collapsed) {
                    double scaleX = ho.right / 4000.0F;
                    ints[0] = (int) (ho.owner.contextFactory.getSize(true) * scaleX);
                    double scaleY = ho.bottom / 4000.0F;
                    ints[1] = (int) (ho.owner.contextFactory.getSize(false) * scaleY);
                    System.arraycopy(ByteUtil.intBytes(ints[0]), 0, sd1.data, 12, 4);
                    System.arraycopy(ByteUtil.intBytes(ints[1]), 0, sd1.data, 16, 4);
                    sd1.data[2] = 1;
                }

                sd1.writeTo(this.out);
            }

            // The clip rectangle from clipBounds is preferred. Without one, the item's own edges
            // fill bytes 8 to 23.
            FormatRecord2 options = new FormatRecord2(3);
            ItemState base = this.chart.getHelperGroup();
            LayoutRect rect = clipBounds(base);
            if (rect != null) {
                System.arraycopy(ByteUtil.intBytes(rect.left), 0, options.data, 8, 4);
                System.arraycopy(ByteUtil.intBytes(rect.top), 0, options.data, 12, 4);
                System.arraycopy(ByteUtil.intBytes(rect.right), 0, options.data, 16, 4);
                System.arraycopy(ByteUtil.intBytes(rect.bottom), 0, options.data, 20, 4);
            } else {
                System.arraycopy(ByteUtil.intBytes(base.left), 0, options.data, 8, 4);
                System.arraycopy(ByteUtil.intBytes(base.top), 0, options.data, 12, 4);
                System.arraycopy(ByteUtil.intBytes(base.right), 0, options.data, 16, 4);
                System.arraycopy(ByteUtil.intBytes(base.bottom), 0, options.data, 20, 4);
            }

            options.applyOptions(base);
            // These five values are read after applyOptions and feed encodeRange later. The first
            // is 525 when byte 2 is 1 and 269 otherwise. The last keeps the top two bits of byte
            // 29 shifted right by 4, e.g. 0xC0 becomes 12.
            int[] byteOptions = new int[5];
            byte[] optionData = options.data;
            if (optionData[2] == 1) {
                byteOptions[0] = 525;
            } else {
                byteOptions[0] = 269;
            }

            byteOptions[1] = optionData[30] & 255;
            byteOptions[2] = optionData[0] & 255;
            byteOptions[3] = optionData[1] & 255;
            byteOptions[4] = (byte) ((optionData[29] & 255 & 192) >> 4) & 255;
            options.writeTo(this.out);
            this.out.writeInt(4147);
            (new AnchorRecord(false)).writeTo(this.out);
            CellName range = this.chart.getHelperGroup().getSourceRange();
            this.writeDataReference(range, this.chart.getHelperGroup().index, 0, null);
            SeriesValuesRecord backg = new SeriesValuesRecord(0);
            backg.reset();
            backg.writeTo(this.out);
            this.out.writeInt(4148);
            boolean flag;
            // flag ends up true only when this frame part opened the option blocks with first
            // values 5 and 9. Those must then be closed below.
            if (!this.chart.helperGroup.inherit) {
                HeaderRecord3 header3;
                if (paConfig.collapsed) {
                    header3 = new HeaderRecord3((byte) 3);
                } else {
                    header3 = new HeaderRecord3((byte) 2);
                }

                header3.applyHeaderFlag(paConfig);
                header3.writeTo(this.out);
                this.out.writeInt(4147);
                LineFormatRecord header = new LineFormatRecord(this.context.getDataFormats());
                header.fillHeader(paConfig.getLineFormat(), false);
                header.writeTo(this.out);
                this.writeSeriesReference(paConfig.getImageLayout());
                // The body-bytes path opens option blocks 5 and 9/1, then wraps the body in an
                // option block 7 that it closes immediately. Blocks 5 and 9 stay open.
                if (paConfig.bodyBytes != null) {
                    if (!this.axisInfoWritten) {
                        OptionRecord oo = new OptionRecord();
                        oo.setValues(0, 0, 0, 0);
                        oo.writeTo(this.out);
                        this.axisInfoWritten = true;
                    }

                    OptionRecord oo = new OptionRecord();
                    oo.setValues(5, 0, 0, 0);
                    oo.writeTo(this.out);
                    oo = new OptionRecord();
                    oo.setValues(9, 1, 0, 0);
                    oo.writeTo(this.out);
                    oo = new OptionRecord();
                    oo.setValues(7, 0, 0, 0);
                    oo.writeTo(this.out);
                    BinaryRecord to = new BinaryRecord(4);
                    to.setData2(paConfig.bodyBytes);
                    to.writeTo(this.out);
                    ShortRecord eo = new ShortRecord(1);
                    eo.initRecord(7, 0, 0, 0);
                    eo.writeTo(this.out);
                    flag = true;
                } else {
                    flag = false;
                }

                this.out.writeInt(4148);
            } else {
                flag = false;
            }

            // Re-read because getHelperGroup may return a different item from the field used for
            // the frame part.
            base = this.chart.getHelperGroup();
            // Any one of the three byte arrays opens blocks 5 and 9, unless the frame part already
            // did.
            if (base.trailerBytes != null || base.headerBytes != null || base.tailBytes != null) {
                if (!this.axisInfoWritten) {
                    OptionRecord oo = new OptionRecord();
                    oo.setValues(0, 0, 0, 0);
                    oo.writeTo(this.out);
                    this.axisInfoWritten = true;
                }

                if (!flag) {
                    OptionRecord oo = new OptionRecord();
                    oo.setValues(5, 0, 0, 0);
                    oo.writeTo(this.out);
                    oo = new OptionRecord();
                    oo.setValues(9, 1, 0, 0);
                    oo.writeTo(this.out);
                    flag = true;
                }

                if (base.trailerBytes != null) {
                    // The trailer carries a checksum over position, size and layout flags.
                    int position = base.left ^ base.top;
                    int scaledWidth;
                    int scaledHeight;
                    if (ints != null) {
                        // The DPI is truncated to int before scaling points to pixels, e.g. 720 at
                        // 96 DPI gives 960.
                        scaledWidth = (int) (ints[0] * (int) DefaultDpi.getDpi() / 72.0F + 0.5);
                        scaledHeight = (int) (ints[1] * (int) DefaultDpi.getDpi() / 72.0F + 0.5);
                    } else {
                        scaledWidth = 0;
                        scaledHeight = 0;
                    }

                    // The result is written into the helper's own trailerBytes array at offsets 12
                    // to 15, so the array must hold at least 16 bytes. Every call overwrites the
                    // same four bytes.
                    System.arraycopy(ByteUtil.intBytes(scaledWidth ^ position ^ scaledHeight ^ (base.originX != 0 ? 1 : 0) ^ (base.originY != 0 ? 1 : 0) ^ (base.collapsed ? 1 : 0)), 0, base.trailerBytes, 12, 4);
                    // Each raw record is two fixed bytes, then the first two bytes of
                    // intBytes(length), then the payload. The buffer is 4 bytes longer than the
                    // payload.
                    int length = base.trailerBytes.length;
                    byte[] record = new byte[length + 4];
                    record[0] = -99;
                    record[1] = 8;
                    System.arraycopy(ByteUtil.intBytes(length), 0, record, 2, 2);
                    System.arraycopy(base.trailerBytes, 0, record, 4, length);
                    this.out.writeRaw(record);
                }

                // The header bytes are written only when the helper has a source range. Without
                // one they are silently skipped.
                if (base.headerBytes != null && range != null) {
                    (new RecordSink()).write(EmbeddedWriter.encodeRange(range, byteOptions[0], byteOptions[1], byteOptions[2], byteOptions[3], byteOptions[4]));
                    int length = base.headerBytes.length;
                    byte[] record = new byte[length + 4];
                    record[0] = -91;
                    record[1] = 8;
                    System.arraycopy(ByteUtil.intBytes(length), 0, record, 2, 2);
                    System.arraycopy(base.headerBytes, 0, record, 4, length);
                    this.out.writeRaw(record);
                }

                // The tail bytes need no range. They are always last of the three.
                byte[] tail = base.tailBytes;
                if (tail != null) {
                    int length = tail.length;
                    byte[] record = new byte[length + 4];
                    record[0] = -98;
                    record[1] = 8;
                    System.arraycopy(ByteUtil.intBytes(length), 0, record, 2, 2);
                    System.arraycopy(base.tailBytes, 0, record, 4, length);
                    this.out.writeRaw(record);
                }
            }

            // The order matters: option block 9 closes inside the helper block, before its 4148,
            // and block 5 closes after it.
            ShortRecord end;
            if (flag) {
                end = new ShortRecord(1);
                end.initRecord(9, 0, 0, 0);
                end.writeTo(this.out);
            }

            this.out.writeInt(4148);
            if (flag) {
                end = new ShortRecord(1);
                end.initRecord(5, 0, 0, 0);
                end.writeTo(this.out);
            }
        }

        // Writes an up-bar block and then a down-bar block, each of them even when the bar object
        // is null, in which case the line and area records keep their defaults.
        if (vcl.hasUpDownBars()) {
            (new ChunkRecord(vcl.gapWidth)).writeTo(this.out);
            this.out.writeInt(4147);
            TitleNode title = vcl.upBar;
            LineFormatRecord border = new LineFormatRecord(this.context.getDataFormats());
            // The up bar's border is filled only when its line is non-null. The down bar below
            // fills whenever the bar exists.
            if (title != null && title.line != null) {
                border.fillHeader(title.getBorder(), false);
            }

            border.writeTo(this.out);
            TagHeader tagH = new TagHeader(this.context.getDataFormats());
            if (title != null) {
                tagH.fillHeader(title.getArea());
            }

            tagH.writeTo(this.out);
            if (title != null) {
                this.writeSeriesText(title.getArea(), tagH.retry);
            }

            this.out.writeInt(4148);
            (new ChunkRecord(vcl.gapWidth)).writeTo(this.out);
            this.out.writeInt(4147);
            title = vcl.downBar;
            border = new LineFormatRecord(this.context.getDataFormats());
            if (title != null) {
                border.fillHeader(title.getBorder(), false);
            }

            border.writeTo(this.out);
            tagH = new TagHeader(this.context.getDataFormats());
            if (title != null) {
                tagH.fillHeader(title.getArea());
            }

            tagH.writeTo(this.out);
            if (title != null) {
                this.writeSeriesText(title.getArea(), tagH.retry);
            }

            this.out.writeInt(4148);
        }

        // The leader-line format is written only for types accepted by l0_2.isPie. The codes are 3
        // for leader lines, 2 for series lines, 0 for drop lines and 1 for high-low lines.
        if (vcl.showLeaderLines && l0_2.isPie(sic)) {
            this.writeTitleText((byte) 3, vcl.getLeaderLines());
        }

        if (vcl.hasSeriesLines()) {
            this.writeTitleText((byte) 2, vcl.getSeriesLines());
        }

        if (vcl.hasDropLines()) {
            this.writeTitleText((byte) 0, vcl.getDropLines());
        }

        if (vcl.hasHighLowLines()) {
            this.writeTitleText((byte) 1, vcl.getHighLowLines());
        }

        // Types 13, 64, 47 and 48, and the listed cases, continue to the attribute block. Every
        // other type closes the group block here and returns.
        if (sic != 13 && sic != 64 && sic != 47 && sic != 48) {
            switch (sic) {
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 36:
                case 37:
                case 38:
                case 39:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 60:
                case 61:
                case 62:
                    break;
                default:
                    this.out.writeInt(4148);
                    return;
            }
        }

        // Bytes 4 and 5 are set below. The attribute block then holds a typed marker and the
        // series format records.
        SizedRecord textRecord = new AttributeRecord();
        switch (vcl.type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 69:
            case 70:
            case 71:
            case 72:
                throw new WorkbookException("Invalid chart type.", 6);
            default:
                break;
        }

        byte[] dataArray = textRecord.data;
        dataArray[4] = -3;
        dataArray[5] = -1;
        textRecord.writeTo(this.out);
        this.out.writeInt(4147);
        MarkerRecord marker = new MarkerRecord(5);
        marker.setTypeCode(vcl.type);
        marker.writeTo(this.out);
        // Each ensure call runs before its field is read, and again before the field is passed on.
        // A missing fill, border, stroke or text only skips its own record.
        ElementState2 format = vcl.seriesFormat;
        if (format != null) {
            format.ensureFill();
            if (format.fill != null) {
                LineFormatRecord header = new LineFormatRecord(this.context.getDataFormats());
                format.ensureFill();
                header.fillHeader(format.fill, false);
                header.writeTo(this.out);
            }

            format.ensureBorder();
            if (format.border != null) {
                TagHeader tagH = new TagHeader(this.context.getDataFormats());
                format.ensureBorder();
                tagH.fillHeader(format.border);
                tagH.writeTo(this.out);
            }

            if (format.getStroke() != null) {
                SizedRecord header1 = new PacketHeader3(0);
                System.arraycopy(ByteUtil.intBytes(format.getStroke().index), 0, header1.data, 0, 2);
                header1.writeTo(this.out);
            }

            // A PacketFrame is written only when strikethrough or bold is set.
            boolean strikethrough = format.strikethrough;
            if (strikethrough || format.bold) {
                (new PacketFrame(strikethrough, false, format.bold)).writeTo(this.out);
            }

            format.ensureText();
            if (format.text != null) {
                PacketHeaderWriter writer1 = new PacketHeaderWriter(this.context.getDataFormats());
                format.ensureText();
                writer1.writeHeader(format.text, 0);
                writer1.writeTo(this.out);
            }
        }

        // The first 4148 closes the attribute block and the second closes the group block opened
        // after the group record.
        this.out.writeInt(4148);
        this.out.writeInt(4148);
    }

    /**
     * Writes a frame block. The second argument is passed to fillHeader and, when there are body
     * bytes, adds an option (2,4) first. Returns true only when body bytes were written. With
     * second true, the (2,4) block is then left open for the caller to close.
     */
    public final boolean writeSeriesEntry(ItemState layoutItem, boolean second) {
        HeaderRecord3 header;
        if (layoutItem.collapsed) {
            header = new HeaderRecord3((byte) 3);
        } else {
            header = new HeaderRecord3((byte) 2);
        }

        header.applyHeaderFlag(layoutItem);
        header.writeTo(this.out);
        this.out.writeInt(4147);
        LineFormatRecord siw = new LineFormatRecord(this.context.getDataFormats());
        siw.fillHeader(layoutItem.getLineFormat(), second);
        siw.writeTo(this.out);
        this.writeSeriesReference(layoutItem.getImageLayout());
        boolean flag = true;
        // The option block 7 is opened and closed around the body, so only the optional (2,4)
        // block outlives this method.
        if (layoutItem.bodyBytes != null) {
            if (second) {
                OptionRecord oo = new OptionRecord();
                oo.setValues(2, 4, 0, 0);
                oo.writeTo(this.out);
            }

            OptionRecord oo = new OptionRecord();
            oo.setValues(7, 1, 0, 0);
            oo.writeTo(this.out);
            BinaryRecord to = new BinaryRecord(4);
            to.setData2(layoutItem.bodyBytes);
            to.writeTo(this.out);
            ShortRecord eo = new ShortRecord(1);
            eo.initRecord(7, 0, 0, 0);
            eo.writeTo(this.out);
        } else {
            flag = false;
        }

        this.out.writeInt(4148);
        // writeTrendLines uses the result to avoid opening a second (2,4) block and to decide on
        // its closing record.
        return flag;
    }

    /**
     * The header declares 18 bytes, which is the short ec (2) plus the four ints at the end (16).
     */
    public final void writePlotArea(int ec) {
        this.out.writeTruncatedShort(4161);
        this.out.writeTruncatedShort(18);
        this.out.writeShort((short) ec);
        SizedStyle li = this.chart.chainFactory;
        // A plot area with both maximum sizes at 0 is reset to zero origin, not inherited and not
        // highlighted before its sizes are written.
        if (li.maxWidth + li.maxHeight == 0) {
            li.originX = 0;
            li.originY = 0;
            li.setInherited(false);
            ItemState layoutItem = this.chart.chainFactory;
            layoutItem.inherit = false;
            layoutItem.setHighlighted(false);
            if (this.chart.dimensionGroup != null) {
                // Rewrite the pending record at its stored position, then return to the current one.
                long offsetPos = this.out.size();
                this.out.writeLong(this.chart.dimensionGroup.size);
                LayoutSystem gc2 = this.chart;
                SizedRecord record = gc2.dimensionGroup;
                record.data = new byte[4];
                // inherit was just cleared on this same item, so 24 is always ORed in here.
                // Example: displayFlags 0 with two groups gives 25. The result is also stored back
                // in displayFlags.
                int flag = gc2.displayFlags & 255;
                if (!gc2.chainFactory.inherit || !gc2.chainFactory.collapsed) {
                    flag |= 24;
                }

                if (gc2.groupCache.groupCount() > 1) {
                    flag |= 1;
                }

                System.arraycopy(ByteUtil.intBytes(flag), 0, record.data, 0, 2);
                gc2.displayFlags = (byte) flag;
                // Byte 2 is 1 or 2 for those displayBlanks values and stays 0 otherwise.
                switch (gc2.displayBlanks) {
                    case 1:
                        record.data[2] = 1;
                        break;
                    case 2:
                        record.data[2] = 2;
                }

                this.chart.dimensionGroup.writeTo(this.out);
                this.out.writeLong(offsetPos);
                // Cleared so the pending record is rewritten only once.
                this.chart.dimensionGroup = null;
            }
        }

        // These are written after any rewrite above, so they follow ec directly within the
        // declared 18 bytes.
        this.out.writeInt(this.chart.chainFactory.minWidth);
        this.out.writeInt(this.chart.chainFactory.minHeight);
        this.out.writeInt(this.chart.chainFactory.maxWidth);
        this.out.writeInt(this.chart.chainFactory.maxHeight);
    }

    /**
     * Returns without output when there is no trend line, or when it has no text and is invisible.
     * Otherwise writes a FormatRecord2 and then a block with anchor, reference, values, text,
     * frame, style flags and optional raw records.
     */
    public final void writeTrendLines(AnchorGuide cz) {
        SizedCellLayout dd = cz.trendLine;
        if (dd == null) {
            return;
        }

        // ha controls the text record and the length passed to writeDataReference, e.g. text "abc"
        // passes 3.
        boolean ha = !StringUtil.isEmpty(dd.getText());
        if (!ha && !dd.isVisible()) {
            return;
        }

        FormatRecord2 es = new FormatRecord2(3);
        int[] attr = es.buildFlags(dd);
        es.writeTo(this.out);
        this.out.writeInt(4147);
        // The anchor is written for a nonzero offset, or for a nonzero position with a nonzero
        // origin and an owner2.
        if (dd.offsetX != 0 || dd.offsetY != 0 || (dd.left != 0 || dd.top != 0) && (dd.originX != 0 || dd.originY != 0) && dd.owner2 != null) {
            AnchorRecord description = new AnchorRecord(false);
            description.writeAnchorPosition(dd);
            description.writeTo(this.out);
        }

        this.writeDataReference(dd.getSourceRange(), dd.index, ha ? dd.getText().length() : 0, dd.extraFormats);
        SeriesValuesRecord page = new SeriesValuesRecord(0);
        page.reset();
        page.writeTo(this.out);
        if (ha) {
            (new AttributeRecord(dd.getText())).writeTo(this.out);
        }

        // i is true when writeSeriesEntry wrote body bytes and left a (2,4) option block open.
        boolean i = false;
        if (dd.getLineFormat().isCustom() || dd.getImageLayout().getPattern() != 1) {
            i = this.writeSeriesEntry(dd, true);
        }

        boolean hasTrailerBytes = dd.trailerBytes != null;
        // Any of the trailer, the header bytes or an open block from writeSeriesEntry requires the
        // closing ShortRecord(2) below.
        boolean hasTrailer = hasTrailerBytes || dd.headerBytes != null || i;
        SizedRecord oo2 = new ChartFlagsRecord(0);
        // trendStyle 0, 1 and 2 map to 3, 2 and 7. Other values leave byte 0 at its initial value.
        switch (cz.trendStyle) {
            case 0:
                oo2.data[0] = 3;
                break;
            case 1:
                oo2.data[0] = 2;
                break;
            case 2:
                oo2.data[0] = 7;
        }

        oo2.writeTo(this.out);
        // Opens the (2,4) block only when writeSeriesEntry did not already, so exactly one is open
        // whenever hasTrailer is true.
        if (hasTrailer && !i) {
            OptionRecord option = new OptionRecord();
            option.setValues(2, 4, 0, 0);
            option.writeTo(this.out);
        }

        byte[] data;
        int length;
        if (hasTrailerBytes) {
            // A non-default item stores offsetX ^ offsetY ^ 1 into the trailer, and a default one
            // stores 0. Example: offsets 5 and 3 give 6 ^ 1 = 7.
            System.arraycopy(ByteUtil.intBytes(!dd.isDefault() ? dd.offsetX ^ dd.offsetY ^ 1 : 0), 0, dd.trailerBytes, 12, 4);
            data = dd.trailerBytes;
            length = data.length;
            byte[] header2 = new byte[length + 4];
            header2[0] = -99;
            header2[1] = 8;
            System.arraycopy(ByteUtil.intBytes(length), 0, header2, 2, 2);
            System.arraycopy(data, 0, header2, 4, length);
            this.out.writeRaw(header2);
        }

        // The header bytes need a source range, as in the helper-group path of writeChartType.
        CellName range = dd.getSourceRange();
        if (dd.headerBytes != null && range != null) {
            (new RecordSink()).write(EmbeddedWriter.encodeRange(range, attr[0], attr[1], attr[2], attr[3], attr[4]));
            data = dd.headerBytes;
            length = data.length;
            byte[] header3 = new byte[length + 4];
            header3[0] = -91;
            header3[1] = 8;
            System.arraycopy(ByteUtil.intBytes(length), 0, header3, 2, 2);
            System.arraycopy(data, 0, header3, 4, length);
            this.out.writeRaw(header3);
        }

        if (dd.tailBytes != null) {
            data = dd.tailBytes;
            length = data.length;
            byte[] header4 = new byte[length + 4];
            header4[0] = -98;
            header4[1] = 8;
            System.arraycopy(ByteUtil.intBytes(length), 0, header4, 2, 2);
            System.arraycopy(dd.tailBytes, 0, header4, 4, length);
            this.out.writeRaw(header4);
        }

        ShortRecord dataRecord;
        // Closes the (2,4) block, whichever of the two places opened it.
        if (hasTrailer) {
            dataRecord = new ShortRecord(1);
            dataRecord.initRecord(2, 0, 0, 0);
            dataRecord.writeTo(this.out);
        }

        this.out.writeInt(4148);
    }

    /**
     * Writes Packet(1) and a line format only when drop-line data exists and its format is custom.
     */
    public final void writeDropLines(AnchorGuide groupObject) {
        if (groupObject != null) {
            if (groupObject.dropLineData != null) {
                if (groupObject.getDropLineFormat().isCustom()) {
                    (new Packet((byte) 1)).writeTo(this.out);
                    LineFormatRecord siw = new LineFormatRecord(this.context.getDataFormats());
                    siw.fillHeader(groupObject.getDropLineFormat(), false);
                    siw.writeTo(this.out);
                }
            }
        }

    }

    /**
     * Returns whether the chart has, or now has, a secondary-axis group, and changes the chart in
     * place as needed. Charts with one series or fewer return false, as do charts whose topGuide
     * line is not defined. Any existing secondary group returns true without changes.
     */
    public final boolean ensureSecondaryAxis() {
        // With at most one series there is nothing to split, so no group is created.
        if (this.chart.horizontalChain.seriesCount() <= 1) {
            return false;
        }

        Iterator groups = this.chart.groupCache.iterator();
        boolean hasSecondary = false;
        while (groups.hasNext()) {
            if (((ChartGroup) groups.next()).secondary) {
                hasSecondary = true;
                break;
            }
        }

        // Any secondary group already present ends the search with no changes.
        if (hasSecondary) {
            return true;
        } else if (this.chart.topGuide.lineDefined) {
            MapContext pc = this.chart.horizontalChain.getSeries(0);
            if (pc.group.secondary) {
                return true;
            } else if (l0_2.is3d(pc.group.type)) {
                throw new WorkbookException("If the chart type is 3-D chart type, you could not plot the series to the second axis ", 0);
            } else {
                ChainFactory iy = pc.chain;
                LayoutSystem chart = (LayoutSystem) iy.parent;
                int count = 0;
                // Counts the primary series in the first series' chain. With at most one, the
                // series may join an existing secondary group.
                if (!pc.group.secondary) {
                    Iterator pn = iy.iterator();

                    while (pn.hasNext()) {
                        if (!((MapContext) pn.next()).group.secondary) {
                            ++count;
                        }
                    }

                    // When no series in the chain is secondary, the method returns true with no
                    // changes.
                    if (count <= 1) {
                        Iterator chartIt = pc.chain.iterator();
                        int secondAxis = 0;

                        while (chartIt.hasNext()) {
                            if (((MapContext) chartIt.next()).group.secondary) {
                                ++secondAxis;
                            }
                        }

                        // Reached only when count is at most 1. From here the series is merged
                        // into the group found by findGroup(true).
                        if (secondAxis == 0) {
                            return true;
                        }

                        // Throws when l0_2.canShareChart rejects the pair. Otherwise the series'
                        // old group is removed, the found group is made primary, and the guide
                        // settings are copied across before both guide lines are undefined.
                        ChartGroup vt3 = chart.groupCache.findGroup(true);
                        if (!l0_2.canShareChart(vt3.type, pc.group.type)) {
                            throw new WorkbookException("Some chart types could not be combined with other chart types", 0);
                        }

                        // The removal happens before reassignment, so the series' old group leaves
                        // the cache even if other series still use it.
                        chart.groupCache.groups.remove(pc.group);
                        if (vt3.secondary) {
                            vt3.setSecondary(false);
                        }

                        pc.group = vt3;
                        Bounds ac3 = new Bounds();
                        chart.startGuide.applyTo(chart.bottomGuide, ac3);
                        chart.endGuide.applyTo(chart.topGuide, ac3);
                        chart.bottomGuide.lineDefined = false;
                        chart.topGuide.lineDefined = false;
                        return true;
                    }
                }

                // Counts how many series in the owner's horizontal chain use the same group. A
                // group used only by this series is removed before the series moves.
                ChartGroup vt3 = pc.group;
                Iterator chart1 = ((LayoutSystem) vt3.container.owner).horizontalChain.iterator();
                count = 0;

                while (chart1.hasNext()) {
                    if (((MapContext) chart1.next()).group == vt3) {
                        ++count;
                    }
                }

                // Removing the group only when this series is its sole user keeps other series'
                // group intact.
                if (count == 1) {
                    chart.groupCache.groups.remove(pc.group);
                }

                // When a group is found, the series joins a matching secondary group. When none is
                // found, a new secondary group is created.
                vt3 = chart.groupCache.findGroup(true);
                if (vt3 != null) {
                    if (!l0_2.canShareChart(vt3.type, pc.group.type)) {
                        throw new WorkbookException("Some chart types could not be combined with other chart types", 0);
                    }

                    // The first secondary group that matches, either by type or by family,
                    // receives the series.
                    Iterator aa = chart.groupCache.iterator();

                    while (aa.hasNext()) {
                        ChartGroup cd2 = (ChartGroup) aa.next();
                        if (cd2.secondary) {
                            int type = cd2.type;
                            int type2 = pc.group.type;
                            // Equal types join directly. Differing types go through the family
                            // check in the switch that follows.
                            if (type != type2) {
                                // Only a type from the same family may replace the group's type.
                                boolean axisCategoryType = false;
                                switch (type) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                        switch (type2) {
                                            case 0:
                                            case 1:
                                            case 2:
                                            case 3:
                                            case 4:
                                            case 5:
                                                axisCategoryType = true;
                                        }
                                        break;
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                        switch (type2) {
                                            case 6:
                                            case 7:
                                            case 8:
                                            case 9:
                                            case 10:
                                            case 11:
                                                axisCategoryType = true;
                                        }
                                        break;
                                    case 12:
                                    case 13:
                                        if (type2 == 12 || type2 == 13) {
                                            axisCategoryType = true;
                                        }
                                        break;
                                    case 14:
                                    case 15:
                                    case 16:
                                    case 17:
                                    case 18:
                                    case 19:
                                    case 20:
                                        switch (type2) {
                                            case 14:
                                            case 15:
                                            case 16:
                                            case 17:
                                            case 18:
                                            case 19:
                                            case 20:
                                                axisCategoryType = true;
                                        }
                                        break;
                                    case 21:
                                    case 22:
                                    case 23:
                                    case 24:
                                    case 25:
                                    case 26:
                                    case 27:
                                        switch (type2) {
                                            case 21:
                                            case 22:
                                            case 23:
                                            case 24:
                                            case 25:
                                            case 26:
                                            case 27:
                                                axisCategoryType = true;
                                        }
                                        break;
                                    case 28:
                                    case 29:
                                    case 30:
                                    case 31:
                                    case 32:
                                    case 33:
                                    case 34:
                                        switch (type2) {
                                            case 28:
                                            case 29:
                                            case 30:
                                            case 31:
                                            case 32:
                                            case 33:
                                            case 34:
                                                axisCategoryType = true;
                                        }
                                        break;
                                    case 35:
                                    case 36:
                                        if (type2 == 35 || type2 == 36) {
                                            axisCategoryType = true;
                                        }
                                        break;
                                    case 37:
                                    case 38:
                                    case 39:
                                    case 40:
                                    case 41:
                                    case 42:
                                    case 43:
                                        switch (type2) {
                                            case 37:
                                            case 38:
                                            case 39:
                                            case 40:
                                            case 41:
                                            case 42:
                                            case 43:
                                                axisCategoryType = true;
                                        }
                                        break;
                                    case 44:
                                    case 45:
                                    case 46:
                                    case 47:
                                    case 48:
                                    case 49:
                                        switch (type2) {
                                            case 44:
                                            case 45:
                                            case 46:
                                            case 47:
                                            case 48:
                                            case 49:
                                                axisCategoryType = true;
                                        }
                                        break;
                                    case 50:
                                    case 51:
                                    case 52:
                                    case 53:
                                    case 54:
                                    case 55:
                                    case 56:
                                        switch (type2) {
                                            case 50:
                                            case 51:
                                            case 52:
                                            case 53:
                                            case 54:
                                            case 55:
                                            case 56:
                                                axisCategoryType = true;
                                        }
                                        break;
                                    case 57:
                                    case 58:
                                    case 59:
                                        switch (type2) {
                                            case 57:
                                            case 58:
                                            case 59:
                                                axisCategoryType = true;
                                        }
                                        break;
                                    case 60:
                                    case 61:
                                    case 62:
                                    case 63:
                                    case 64:
                                        switch (type2) {
                                            case 60:
                                            case 61:
                                            case 62:
                                            case 63:
                                            case 64:
                                                axisCategoryType = true;
                                        }
                                        break;
                                    case 65:
                                    case 66:
                                    case 67:
                                    case 68:
                                        switch (type2) {
                                            case 65:
                                            case 66:
                                            case 67:
                                            case 68:
                                                axisCategoryType = true;
                                        }
                                        break;
                                    case 69:
                                    case 70:
                                    case 71:
                                    case 72:
                                        switch (type2) {
                                            case 69:
                                            case 70:
                                            case 71:
                                            case 72:
                                                axisCategoryType = true;
                                        }
                                }

                                if (!axisCategoryType) {
                                    continue;
                                }

                                // The group takes the series' type, e.g. a secondary group of type
                                // 2 with a series of type 4 becomes type 4. A series of type 7
                                // would skip that group.
                                cd2.setType(type2);
                            }

                            // The series joins the group and the search stops.
                            pc.group = cd2;
                            return true;
                        }
                    }

                    // When no secondary group matches, a copy of the series' group is added as a
                    // new secondary group.
                    ChartGroup ss = new ChartGroup(chart.groupCache);
                    ss.copyFrom(pc.group);
                    ss.setSecondary(true);
                    pc.group = ss;
                    chart.groupCache.addGroup(ss);
                    return true;
                } else {
                    // Same as the case above, but the bottom guide's crossing is also set to 1
                    // when all three guides allow it.
                    ChartGroup vt4 = new ChartGroup(chart.groupCache);
                    vt4.copyFrom(pc.group);
                    vt4.setSecondary(true);
                    pc.group = vt4;
                    chart.groupCache.addGroup(vt4);
                    // The crossing changes only when neither guide is hidden and the top guide's
                    // crossing is 0.
                    if (!chart.startGuide.hidden && !chart.bottomGuide.hidden && chart.topGuide.crossing == 0) {
                        chart.bottomGuide.crossing = 1;
                    }

                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Writes Packet(2) and a line format only when high-low data exists and its format is custom.
     */
    public final void writeHiLoLines(AnchorGuide hi) {
        if (hi != null) {
            if (hi.hiLoData != null) {
                if (hi.getHiLoFormat().isCustom()) {
                    (new Packet((byte) 2)).writeTo(this.out);
                    LineFormatRecord siw = new LineFormatRecord(this.context.getDataFormats());
                    siw.fillHeader(hi.getHiLoFormat(), false);
                    siw.writeTo(this.out);
                }
            }
        }
    }

    /**
     * Uses the label format's range and rangeIndex with no segment list, so at most one
     * HeaderRecord3 is written.
     */
    public final void writeAxisReferences(AnchorGuide axisGuide) {
        if (axisGuide != null) {
            if (axisGuide.labelFormat != null) {
                this.writeDataReference(axisGuide.labelFormat.getRange(), axisGuide.labelFormat.rangeIndex, 0, null);
            }
        }
    }

    /**
     * Writes the 3-D settings. This applies only to layout types accepted by l0_2.is3d.
     */
    public final void writeChartSettings() {
        if (!l0_2.is3d(this.chart.layoutType)) {
            return;
        }
        SizedRecord output = new PacketHeader2(2);
        // Rotation, depth and gap width keep only the first two bytes of intBytes. Elevation and
        // height are narrowed to short.
        System.arraycopy(ByteUtil.intBytes(this.chart.rotation), 0, output.data, 0, 2);
        System.arraycopy(ByteUtil.shortBytes((short) this.chart.elevation), 0, output.data, 2, 2);
        // The perspective is stored doubled, e.g. 30 becomes 60.
        System.arraycopy(ByteUtil.shortBytes((short) (this.chart.perspective * 2)), 0, output.data, 4, 2);
        System.arraycopy(ByteUtil.shortBytes((short) this.chart.heightPercent), 0, output.data, 6, 2);
        System.arraycopy(ByteUtil.intBytes(this.chart.depthPercent), 0, output.data, 8, 2);
        System.arraycopy(ByteUtil.intBytes(this.chart.gapWidth), 0, output.data, 10, 2);
        // flags is 20, or 16 without autoHeight. Without rightAngles, 1 is ORed in, and the listed
        // layout types OR in 2. Example: no autoHeight, no right angles, type 9 gives 19.
        byte flags = 20;
        if (!this.chart.autoHeight) {
            flags = 16;
        }

        if (!this.chart.rightAngles) {
            flags = (byte) (flags | 1);
        }

        int layoutType = this.chart.layoutType;
        // Only these eight layout type values set bit 2.
        if (layoutType == 9 || layoutType == 18 || layoutType == 21 || layoutType == 24 || layoutType == 28 || layoutType == 31 || layoutType == 50 || layoutType == 53) {
            flags = (byte) (flags | 2);
        }

        output.data[12] = flags;
        output.writeTo(this.out);
    }

    /**
     * Writes record 4174 with a 2-byte body holding a format id, and nothing for a guide without
     * labelFormat.
     */
    public final void writeTextFont(AnchorGuide p) {
        if (p != null) {
            TickLabelFormat book = p.labelFormat;
            if (book != null) {
                int formatId;
                // A non-empty pattern uses formatIndex. Otherwise getFormatId is used.
                if (!StringUtil.isEmpty(book.pattern)) {
                    formatId = book.formatIndex;
                    this.out.writeTruncatedShort(4174);
                    this.out.writeTruncatedShort(2);
                } else {
                    // A linked format with id 0 is skipped. An unlinked id 0 is still written.
                    if (book.getFormatId() == 0 && book.linked) {
                        return;
                    }

                    this.out.writeTruncatedShort(4174);
                    this.out.writeTruncatedShort(2);
                    formatId = book.getFormatId();
                }

                this.out.writeUnsignedShort(formatId);
            }

        }
    }

    /**
     * dv is the line kind code passed by writeChartType. It is followed directly by the line
     * format, with no enclosing block.
     */
    public final void writeTitleText(byte dv, ParagraphProps brdr) {
        PacketHeader3 head = new PacketHeader3(dv);
        head.writeTo(this.out);
        LineFormatRecord siw = new LineFormatRecord(this.context.getDataFormats());
        siw.fillHeader(brdr, false);
        siw.writeTo(this.out);
    }

    /**
     * Writes label records only when the list is non-empty or labelExtra exists. Any option block
     * it opens stays open for the caller to close.
     */
    public final void writeSeriesLabels(AnchorGuide groupObject, boolean hasData) {
        ArrayList ho = groupObject.labelRecords;
        // The guide must be non-null, since its fields are read before any check.
        if (ho != null && ho.size() > 0 || groupObject.labelExtra != null) {
            OptionRecord header;
            if (!this.axisInfoWritten) {
                header = new OptionRecord();
                header.setValues(0, 0, 0, 0);
                header.writeTo(this.out);
                this.axisInfoWritten = true;
            }

            // Opens a block only when none is open. The third value is 1 when hasData is true.
            if (!this.seriesOpen) {
                header = new OptionRecord();
                header.setValues(4, 0, hasData ? 1 : 0, 0);
                header.writeTo(this.out);
                this.seriesOpen = true;
            }

            BinaryRecord sw;
            // Each list element is cast to byte[] and written as BinaryRecord(4), in list order.
            if (groupObject.labelRecords != null && groupObject.labelRecords.size() > 0) {
                for (int sic = 0; sic < groupObject.labelRecords.size(); ++sic) {
                    sw = new BinaryRecord(4);
                    sw.setData2((byte[]) groupObject.labelRecords.get(sic));
                    sw.writeTo(this.out);
                }
            }

            // labelExtra, if any, is always written last, as BinaryRecord(7).
            if (groupObject.labelExtra != null) {
                sw = new BinaryRecord(7);
                sw.setData2(groupObject.labelExtra);
                sw.writeTo(this.out);
            }

        }
    }

    /** The item's clip (inner) rectangle set by ItemState.setClip, or null while none is set. */
    private static LayoutRect clipBounds(ItemState item) {
        if (!item.invalidated) {
            return null;
        }
        // A new rectangle is built on each call from the four clip fields.
        LayoutRect rect = new LayoutRect();
        rect.left = item.clipLeft;
        rect.top = item.clipTop;
        rect.right = item.clipRight;
        rect.bottom = item.clipBottom;
        return rect;
    }
}
