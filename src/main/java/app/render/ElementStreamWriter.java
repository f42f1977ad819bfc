/*
 * Serializes a sheet's drawing shapes into binary records on a TaggedWrapper. The constructor
 * first builds one header block that describes element ids and anchored ranges. write then fills
 * each shape's property tables with custom geometry, text margins, fill, line and a compressed
 * description, and emits every top-level shape, group or callout as container, object and text
 * records. writeGroup and writeShape recurse through groups and share the pending list as a stack
 * of group bounds, which places child anchors. The constructor's header block is emitted last,
 * after all shapes, split into 8224-byte pieces when larger.
 */
package app.render;

import app.chart3.AxisLayout;
import app.util.ByteUtil;
import app.fill.ChartWriter;
import app.geometry.IntRect;
import app.io.AbstractByteStream;
import app.io.ByteStream;
import app.render.DeviceUtil;
import app.util.StringUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import zip.stream.SheetWriter;

/**
 * Holds the state shared by the constructor, write, writeShape and writeGroup. header is fixed
 * once the constructor runs. pending grows and shrinks as nested groups are written. embedder is
 * created at most once, on the first chart-like shape, and then reused.
 */
public final class ElementStreamWriter {
    /**
     * The shapes to emit, in order. The constructor and write both walk this list, and positions
     * stored in an element's bounds are read back as indexes into it.
     */
    public SheetShapeList elements;
    public Worksheet2 document;
    public Workbook2 workbook;
    /**
     * Destination for every record this class writes, including the header block emitted at the
     * end of write.
     */
    public TaggedWrapper output;
    /**
     * Passed to every FormulaRecord and to the embedder, so object records share the same stream
     * context.
     */
    public AbstractByteStream context;
    public RenderOptions options;
    /**
     * Header block built by the constructor from the element list. It stays null when no element
     * contributes an entry, and in that case write emits nothing for it.
     */
    public byte[] header;
    /**
     * Stack of IntRect group bounds. writeShape adds a group's bounds and reads the top entry for
     * child anchors, and writeGroup removes the entry once that group's children are written.
     */
    public ArrayList pending;
    /**
     * Chart writer, created lazily in writeShape for shape type 5 and reused for later charts of
     * the same sheet.
     */
    public EmbeddedWriter embedder;

    /**
     * Stores the collaborators, then makes two passes over the elements. The first pass sums the
     * size of each contributing entry, and the second fills a byte array of exactly that size.
     * Both passes must accept the same record types under the same conditions, or the second pass
     * writes past the buffer.
     */
    public ElementStreamWriter(Workbook2 workbook, Worksheet2 document, SheetShapeList elements,
            TaggedWrapper output, RenderOptions options, AbstractByteStream context) {

        this.workbook = workbook;
        this.document = document;
        this.elements = elements;
        this.output = output;
        this.context = context;
        this.pending = new ArrayList();
        this.options = options;

        // headerSize is the body length without the 8-byte prefix. index counts the elements that
        // contributed an entry and is packed into the first two prefix bytes.
        int headerSize = 0;
        int index = 0;

        // Record type 19 and the 41..181 list each add 16 bytes, an 8-byte entry header plus two
        // ints. Types 32..40 add 32 bytes, an 8-byte header plus a 24-byte body. Type 20 adds 32
        // only when it has bounds.
        Iterator iterator = this.elements.iterator();
        while (iterator.hasNext()) {
            SheetShape element = (SheetShape) iterator.next();
            int recordType = element.getRecordType();
            switch (recordType) {
                case 19:
                    headerSize += 16;
                    break;
                case 20:
                    // A type-20 element without bounds takes the continue, so it adds no size and
                    // is not counted in index.
                    if (element.bounds != null) {
                        headerSize += 32;
                        break;
                    }
                    continue;
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                    headerSize += 32;
                    break;
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 61:
                case 62:
                case 63:
                case 77:
                case 78:
                case 79:
                case 80:
                case 81:
                case 83:
                case 106:
                case 178:
                case 179:
                case 180:
                case 181:
                    headerSize += 16;
                    break;
                // Unlisted record types also continue past index++, so they neither add bytes nor
                // count.
                default:
                    continue;
            }
            // This is reached only through a break, so index counts exactly the elements that
            // added bytes.
            index++;
        }

        // With no contributing element headerSize stays 0 and header stays null, which write
        // checks before emitting it.
        if (headerSize != 0) {
            byte[] buffer;
            int offset;
            this.header = new byte[headerSize + 8];
            buffer = this.header;
            // The count is split into a low nibble and a high byte. For types 19, 32 and 41,
            // headerSize is 16+32+16 = 64 and index is 3, so header has 72 bytes, byte 0 is
            // (3&15)<<4|15 = 63 and byte 1 is 0. With 20 entries byte 0 would be 79 and byte 1
            // would be 1.
            buffer[0] = (byte) ((index & 15) << 4 | 15);
            buffer[1] = (byte) (index >> 4);
            buffer[2] = 5;
            buffer[3] = -16;
            // The body length, without the 8-byte prefix, is placed in bytes 4..7.
            System.arraycopy(ByteUtil.intBytes(headerSize), 0, this.header, 4, 4);
            // Eight bytes of -1, copied into the last two ints of a ranged entry when its bounds
            // are missing or incomplete.
            byte[] miscData = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1};
            offset = 8;

            // Second pass. offset starts after the 8-byte prefix and advances by the same 16 or 32
            // bytes the first pass added for each record type.
            for (int i = 0; i < this.elements.size(); ++i) {
                SheetShape element = this.elements.getRecord(i);
                int recordType = element.getRecordType();
                switch (recordType) {
                    // Writes a 16-byte entry whose body repeats the element's lowLimit at offsets
                    // 8 and 12 of the entry.
                    case 19:
                        buffer = this.header;
                        buffer[offset + 2] = 20;
                        buffer[offset + 3] = -16;
                        buffer[offset + 4] = 8;
                        System.arraycopy(ByteUtil.intBytes(element.builder.metaInfo.lowLimit), 0, this.header, offset + 8, 4);
                        System.arraycopy(ByteUtil.intBytes(element.builder.metaInfo.lowLimit), 0, this.header, offset + 12, 4);
                        offset += 16;
                        break;
                    case 20:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        // Type 20 reaches this shared branch too, but is written only when it has
                        // bounds, which matches the first pass.
                        if ((element.getRecordType() != 20) || (element.bounds != null)) {
                            buffer = this.header;
                            buffer[offset] = 1;
                            buffer[offset + 2] = 18;
                            buffer[offset + 3] = -16;
                            buffer[offset + 4] = 24;
                            offset += 8;
                            CellSpan area = element.bounds;
                            System.arraycopy(ByteUtil.intBytes(element.builder.metaInfo.lowLimit), 0, this.header, offset, 4);
                            System.arraycopy(ByteUtil.intBytes(element.builder.metaInfo.lowLimit), 0, this.header, offset + 12, 4);
                            int startRow;
                            // A complete area needs startRow and startCol other than -1. Those two
                            // values are treated as element positions, and the lowLimit of those
                            // elements is stored at +4 and +8, while endRow and endCol are copied
                            // unchanged to +16 and +20.
                            if ((area != null) && ((startRow = area.startRow) != -1) && (area.startCol != -1)) {
                                System.arraycopy(ByteUtil.intBytes(this.elements.getRecord(startRow).builder.metaInfo.lowLimit), 0, this.header, offset + 4, 4);
                                System.arraycopy(ByteUtil.intBytes(this.elements.getRecord(area.startCol).builder.metaInfo.lowLimit), 0, this.header, offset + 8, 4);
                                System.arraycopy(ByteUtil.intBytes(area.endRow), 0, this.header, offset + 16, 4);
                                System.arraycopy(ByteUtil.intBytes(area.endCol), 0, this.header, offset + 20, 4);
                            } else {
                                // For a missing or incomplete area, only the element's own
                                // lowLimit is stored at +0 and +12, and the last eight bytes are
                                // filled with -1.
                                System.arraycopy(miscData, 0, this.header, offset + 16, 8);
                            }
                            offset += 24;
                        }
                        break;
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 61:
                    case 62:
                    case 63:
                    case 77:
                    case 78:
                    case 79:
                    case 80:
                    case 81:
                    case 83:
                    case 106:
                    case 178:
                    case 179:
                    case 180:
                    case 181:
                        // Same 16-byte layout as type 19, with a different byte at offset 2 of the
                        // entry header.
                        buffer = this.header;
                        buffer[offset + 2] = 23;
                        buffer[offset + 3] = -16;
                        buffer[offset + 4] = 8;
                        System.arraycopy(ByteUtil.intBytes(element.builder.metaInfo.lowLimit), 0, this.header, offset + 8, 4);
                        System.arraycopy(ByteUtil.intBytes(element.builder.metaInfo.lowLimit), 0, this.header, offset + 12, 4);
                        offset += 16;
                        break;
                    default:
                }
            }
        }
    }

    /**
     * Runs in two phases. The first loop fills each element's property tables, and the second
     * emits the records for top-level shapes. The constructor's header block follows after that.
     * The first phase must finish before any element is emitted, because writeShape serializes the
     * tables it fills.
     */
    public final void write(RenderOptions context) {
        ContentBundle buffer;

        Iterator iterator = this.elements.iterator();
        while (iterator.hasNext()) {
            // Works on each element's ContentBundle, reaching back to the shape through
            // buffer.app, so every property below lands in that shape's own tables.
            buffer = ((SheetShape) iterator.next()).builder;
            SheetShape shape = buffer.app;
            AeadCipher geometry = shape.fill;

            // Custom geometry: vertices and segment information
            if ((shape.getRecordType() == 0) && (geometry != null)) {
                // Custom geometry is written only for record type 0 whose fill supports it and
                // carries a TileMap. recomputeBounds runs first so that maxCol and maxRow, stored
                // in entries 322 and 323, reflect the current tiles.
                if ((geometry.isSupported()) && (((TileMapSource) geometry).tiles != null)) {
                    TileMap map = ((TileMapSource) geometry).tiles;
                    map.recomputeBounds();
                    buffer.getFirstSection().putEntry(320, 0, 0);
                    buffer.getFirstSection().putEntry(321, 0, 0);
                    buffer.getFirstSection().putEntry(322, 0, (int) map.maxCol);
                    buffer.getFirstSection().putEntry(323, 0, (int) map.maxRow);
                    buffer.getFirstSection().putEntry(324, 0, 4);
                    // Collects the point pairs of every command across all tiles, in order, for
                    // the vertex array.
                    PairList pairs = new PairList(1);

                    for (int i = 0; i < map.size(); ++i) {
                        PathPiece tile = map.getTile(i);
                        PathCommand step;
                        ObjectPair pair;
                        for (int j = 0; j < tile.commands.size(); ++j) {
                            step = (PathCommand) tile.commands.items.get(j);
                            switch (step.kind) {
                                // A kind-0 command contributes its point 1, and a kind-1 command
                                // contributes points 1, 2 and 3.
                                case 0:
                                    pair = step.points.get(1);
                                    pairs.add(pair);
                                    break;
                                case 1:
                                    pairs.add(step.points.get(1));
                                    pairs.add(step.points.get(2));
                                    pair = step.points.get(3);
                                    pairs.add(pair);
                                    break;
                                // A kind-2 command contributes its point 0 only when it is the
                                // tile's first command, then falls into the default break. Other
                                // kinds add no point.
                                case 2:
                                    if (j == 0) {
                                        pair = step.points.get(0);
                                        pairs.add(pair);
                                    }
                                default:
                                    break;
                            }
                        }
                    }

                    // The vertex entry is written only when at least one point was collected,
                    // while the segment entry below is written even for an empty map.
                    if (pairs.size() > 0) {
                        byte[] vertexData;
                        // A valid map packs each pair into 4 bytes, two 2-byte coordinates, and
                        // otherwise 8 bytes. Three pairs give 6+12 = 18 or 6+24 = 30 bytes.
                        if (map.valid) {
                            vertexData = new byte[6 + 4 * pairs.size()];
                        } else {
                            vertexData = new byte[6 + 8 * pairs.size()];
                        }
                        // The 6-byte array header stores the pair count twice, followed by a
                        // 2-byte element size marker.
                        System.arraycopy(ByteUtil.intBytes(pairs.size()), 0, vertexData, 0, 2);
                        System.arraycopy(ByteUtil.intBytes(pairs.size()), 0, vertexData, 2, 2);
                        int pairIndex;
                        int pos;
                        // Compact layout: fixed marker bytes at 4 and 5, then each pair as two
                        // 2-byte values starting at 6.
                        if (map.valid) {
                            vertexData[4] = -16;
                            vertexData[5] = -1;
                            pos = 6;

                            for (pairIndex = 0; pairIndex < pairs.size(); ++pairIndex) {
                                ObjectPair pair = pairs.get(pairIndex);
                                System.arraycopy(ByteUtil.intBytes(pair.getFirstInt()), 0, vertexData, pos, 2);
                                pos = android.support.v4.media.d_2.e(pos, 2, ByteUtil.intBytes(pair.getSecondInt()), 0, vertexData, 2, pos, 4);
                            }
                        } else {
                            // Wide layout: 8 is stored as the element size, and each coordinate
                            // then takes 4 bytes.
                            System.arraycopy(ByteUtil.intBytes(8), 0, vertexData, 4, 2);
                            pos = 6;

                            for (pairIndex = 0; pairIndex < pairs.size(); ++pairIndex) {
                                ObjectPair pair = pairs.get(pairIndex);
                                System.arraycopy(ByteUtil.intBytes(pair.getFirstInt()), 0, vertexData, pos, 4);
                                pos = android.support.v4.media.d_2.e(pos, 4, ByteUtil.intBytes(pair.getSecondInt()), 0, vertexData, 4, pos, 8);
                            }
                        }
                        buffer.getFirstSection().putEntry(49477, 5, vertexData);
                    }

                    byte[] flags;
                    int segmentBytes;
                    int segmentTotal;
                    int segmentCount;
                    segmentBytes = 0;

                    // Each command takes one 2-byte segment entry, so segmentBytes is twice the
                    // total command count across all tiles.
                    for (int i = 0; i < map.size(); ++i) {
                        segmentBytes += 2 * map.getTile(i).commands.size();
                    }
                    flags = new byte[6 + segmentBytes];
                    segmentTotal = 0;

                    for (int i = 0; i < map.size(); ++i) {
                        segmentTotal += 2 * map.getTile(i).commands.size();
                    }
                    // segmentTotal is computed exactly like segmentBytes, so segmentCount equals
                    // the number of commands.
                    segmentCount = segmentTotal / 2;
                    System.arraycopy(ByteUtil.intBytes(segmentCount), 0, flags, 0, 2);
                    System.arraycopy(ByteUtil.intBytes(segmentCount), 0, flags, 2, 2);
                    // Segment entries are 2 bytes each, so 2 is recorded as the element size after
                    // the count written twice.
                    System.arraycopy(ByteUtil.intBytes(2), 0, flags, 4, 2);
                    int flagPos = 6;

                    for (int i = 0; i < map.size(); ++i) {
                        PathPiece tile = map.getTile(i);

                        for (int j = 0; j < tile.commands.size(); ++j) {
                            // Segment type in the upper bits, one-segment count in the low bit
                            short flag;
                            boolean b = false;
                            // Kinds 0 to 4 map to flags 0 to 4 and any other kind to 5. Kinds 0, 1
                            // and 3 also set b, which adds 1 in the low bit.
                            switch (((PathCommand) tile.commands.items.get(j)).kind) {
                                case 0:
                                    flag = 0;
                                    b = true;
                                    break;
                                case 1:
                                    flag = 1;
                                    b = true;
                                    break;
                                case 2:
                                    flag = 2;
                                    break;
                                case 3:
                                    flag = 3;
                                    b = true;
                                    break;
                                case 4:
                                    flag = 4;
                                    break;
                                default:
                                    flag = 5;
                            }
                            // Flag 1 with b gives (1<<13)+1 = 8193. Kind 2 gives 2<<13 = 16384.
                            // The value is written as 2 bytes at flagPos.
                            System.arraycopy(ByteUtil.intBytes(((flag << 13) + (b ? 1 : 0))), 0, flags, flagPos, 2);
                            flagPos += 2;
                        }
                    }
                    buffer.getFirstSection().putEntry(49478, 5, flags);
                }
            }

            // Write text margins
            SheetShape shape2 = buffer.app;
            // Only shapes with a text frame get margin entries, and the style tracker's isEnabled
            // state is recorded as a flag either way.
            RichTextBody layout = buffer.app.textFrame;
            if (layout != null) {
                TextBodyProperties layoutState = layout.getStyleTracker();
                boolean enabled = layoutState.isEnabled();
                shape2.builder.getFirstSection().setFlag(191, 3, enabled);
                enabled = layoutState.isEnabled();
                // The four margins are written only when the tracker is not enabled. Left, right,
                // top and bottom go to 129, 131, 130 and 132 respectively.
                if (!enabled) {
                    int margin = layoutState.marginLeft;
                    shape2.builder.getFirstSection().putEntry(129, 0, margin);
                    margin = layoutState.marginRight;
                    shape2.builder.getFirstSection().putEntry(131, 0, margin);
                    margin = layoutState.marginTop;
                    shape2.builder.getFirstSection().putEntry(130, 0, margin);
                    margin = layoutState.marginBottom;
                    shape2.builder.getFirstSection().putEntry(132, 0, margin);
                }
            }

            // Write fill properties
            RichTextBody textLayout = buffer.app.textFrame;
            // Fill entries are written only when there is no text frame or its style tracker has
            // no header.
            if ((textLayout == null) || (textLayout.getStyleTracker().header == null)) {
                ShapeStateHolder fill = buffer.app.getStyleBlock();
                if (fill != null) {
                    TableExporter section = buffer.getFirstSection();
                    // Clears entries 384 through 447 from the first section's map before writing
                    // the new fill, so no value from an earlier fill type survives alongside the
                    // new one.
                    for (int i = 384; (0xffff & i) <= 447; i++) {
                        ((HashMap) section.first).remove(Integer.valueOf(i));
                    }
                    // The ChartWriter is tied to this shape's first section and the sheet's host.
                    // Its setFillType and setColor calls, and the casts of its options below,
                    // record the fill entries.
                    ChartWriter xmlWriter = new ChartWriter(buffer.app, buffer.getFirstSection(), buffer.app.owner.sheet.host);
                    // Type 0 stores a fixed value in 385. For shapes other than types 4, 8 and 24,
                    // a solid fill in the layout's minorPart secondary color is set when the
                    // layout provides one.
                    if (fill.getType() == 0) {
                        buffer.getFirstSection().putEntry(385, 0, 134217793);
                        int shapeType = buffer.app.getShapeType();
                        if ((shapeType != 4) && (shapeType != 8) && (shapeType != 24)) {
                            WorkbookVersion style = buffer.app.layout;
                            if ((style != null) && (style.minorPart != null)) {
                                xmlWriter.setFillType(0);
                                SheetShape styledShape = buffer.app;
                                xmlWriter.setColor(((ColorValue) styledShape.layout.minorPart.secondary).resolveColor(styledShape.owner.sheet.host));
                            }
                        }
                    } else if (fill.getType() == 1) {
                        // Type 1 only stores a fixed value in 447, with no color.
                        buffer.getFirstSection().putEntry(447, 0, 1048576);
                    } else {
                        double opacity;
                        double transparency;
                        // Solid fill: entry 386 gets 1 minus the fill's getTransparency value, so
                        // 0.25 becomes 0.75.
                        if (fill.getType() == 2) {
                            xmlWriter.setFillType(0);
                            xmlWriter.setColor(fill.getSolidFill().getColor());
                            opacity = fill.getSolidFill().getTransparency();
                            transparency = 1.0 - opacity;
                            ((TableExporter) xmlWriter.options).setFloat(386, (float) transparency);
                        } else if (fill.getType() == 5) {
                            // Pattern fill is written only when toPatternBytes yields bytes for
                            // the mode. Entry 16774 is removed and the pattern bytes go to 49542.
                            // The foreground color and opacity follow, then the background color
                            // in 387 and its opacity in 388.
                            byte[] patternBytes = ChartWriter.toPatternBytes(fill.getPatternFill().mode);
                            if (patternBytes != null) {
                                xmlWriter.setFillType(1);
                                ((TableExporter) xmlWriter.options).removeEntry(16774);
                                ((TableExporter) xmlWriter.options).putEntry(49542, 4, patternBytes);
                                xmlWriter.setColor(fill.getPatternFill().resolveTypeface());
                                double foreOpacity = 1.0 - ColorValue.getTransparency(fill.getPatternFill().fontSet);
                                ((TableExporter) xmlWriter.options).setFloat(386, (float) foreOpacity);
                                Color2 backColor = fill.getPatternFill().resolveFallback();
                                ((TableExporter) xmlWriter.options).putEntry(387, 1, backColor);
                                double backOpacity = 1.0 - ColorValue.getTransparency(fill.getPatternFill().fallbackSet);
                                ((TableExporter) xmlWriter.options).setFloat(388, (float) backOpacity);
                            }
                        } else if (fill.getType() != 4) {
                            if (fill.getType() == 3) {
                                // Gradient fill: GraphMetrics supplies the stop bytes, stored in
                                // 49559 only when present. The first keyframe gives the foreground
                                // color and opacity, and the reference series gives the color and
                                // opacity in 387 and 388. The angle goes to 395.
                                MotionState gradient = fill.getGradientFill();
                                TextDocument colorScheme = gradient.owner;
                                GraphMetrics gmetrics = new GraphMetrics(gradient);
                                byte[] stopData = gmetrics.data;
                                if (stopData != null) {
                                    ((TableExporter) xmlWriter.options).putEntry(49559, 4, stopData);
                                }
                                xmlWriter.setFillType(4);
                                Timing firstStop = gmetrics.parent.keyframes.get(0);
                                xmlWriter.setColor(firstStop.attributes.resolveColor(colorScheme));
                                double firstOpacity = 1.0 - ColorValue.getTransparency(firstStop.attributes);
                                ((TableExporter) xmlWriter.options).setFloat(386, (float) firstOpacity);
                                Timing lastStop = gmetrics.getReferenceSeries();
                                Color2 lastColor = lastStop.attributes.resolveColor(colorScheme);
                                ((TableExporter) xmlWriter.options).putEntry(387, 1, lastColor);
                                double lastOpacity = 1.0 - ColorValue.getTransparency(lastStop.attributes);
                                ((TableExporter) xmlWriter.options).setFloat(388, (float) lastOpacity);
                                float angle = (float) gmetrics.getAngle();
                                ((TableExporter) xmlWriter.options).setFloat(395, angle);
                                // The scale percent is divided by 100 and multiplied back with
                                // rounding, so 37.6 becomes 0.376 and then 38.
                                float focus = gmetrics.getScalePercent() / 100.0F;
                                ((TableExporter) xmlWriter.options).putEntry(396, 0, (int) (focus * 100.0F + 0.5));
                                // Each of the four focus edges is written to 397 to 400 only when
                                // it is non-zero.
                                double[] focusRect = gmetrics.getBounds();
                                double left = focusRect[0];
                                if (left != 0.0) {
                                    ((TableExporter) xmlWriter.options).setFloat(397, (float) left);
                                }
                                double top = focusRect[1];
                                if (top != 0.0) {
                                    ((TableExporter) xmlWriter.options).setFloat(398, (float) top);
                                }
                                double right = focusRect[2];
                                if (right != 0.0) {
                                    ((TableExporter) xmlWriter.options).setFloat(399, (float) right);
                                }
                                double bottom = focusRect[3];
                                if (bottom != 0.0) {
                                    ((TableExporter) xmlWriter.options).setFloat(400, (float) bottom);
                                }
                                // A fixed value is stored in 412 only when the metrics report a
                                // shade type.
                                if (gmetrics.shadeTypeSet) {
                                    ((TableExporter) xmlWriter.options).putEntry(412, 0, 1073741827);
                                }
                            }
                        } else {
                            ShapeProperties picture = fill.getShapeProperties();
                            // Picture fill: fill type 3 when picture.fontSize is 24, and 2
                            // otherwise.
                            xmlWriter.setFillType(picture.fontSize == 24 ? 3 : 2);
                            int imageIndex = picture.cachedStyleIndex;
                            // A cached index is stored one-based in 16774, so 0 is written as 1,
                            // and 49542 is removed. Without one, the raw style bytes go to 49542
                            // and 16774 is removed, so exactly one of the two entries is left.
                            if (imageIndex != -1) {
                                imageIndex++;
                                ((TableExporter) xmlWriter.options).removeEntry(49542);
                                ((TableExporter) xmlWriter.options).putEntry(16774, 0, imageIndex);
                            } else if (picture.getStyleBytes() != null) {
                                byte[] imageBytes = picture.getStyleBytes();
                                ((TableExporter) xmlWriter.options).removeEntry(16774);
                                ((TableExporter) xmlWriter.options).putEntry(49542, 4, imageBytes);
                            }
                            // picture.lineWidth (the alpha in thousandths of a percent, as
                            // ShapeStateHolder.getOpacity reads it) is divided by 1000 in integer
                            // arithmetic: 75000 gives 75, so 0.75 is stored in 386 (fill opacity).
                            opacity = DeviceUtil.round((100 - picture.lineWidth / 1000) / 100.0, 2);
                            transparency = 1.0 - opacity;
                            ((TableExporter) xmlWriter.options).setFloat(386, (float) transparency);
                        }
                    }
                }
            }

            // Write line properties
            SheetShape shape3 = buffer.app;
            // The labeled block lets the template check skip every line entry with a single break.
            lineProperties: {
                // A shape that uses a template gets no line entries unless the template has a
                // CellState with a non-null colState.
                if (shape3.usesTemplate) {
                    CellState template = shape3.templateFormat;
                    if ((template == null) || (template.colState == null)) {
                        break lineProperties;
                    }
                }
                ShapeFormatWriter formatWriter = new ShapeFormatWriter(shape3);
                CellState format = shape3.getLayer();
                FormatSettings line;
                if (!((SheetShape) formatWriter.shape).usesTemplate || (line = format.colState) != null || line != null) {
                    FormatSettings fillDef = format.colState;
                    Color2 color1;
                    // The line-visible flag is set true before the type switch. Only line type 1
                    // clears it, and types 4 and unknown types keep it true without writing a
                    // color.
                    formatWriter.getOptions().setFlag(511, 3, true);
                    switch (fillDef.getType()) {
                        case 1:
                            formatWriter.getOptions().setFlag(511, 3, false);
                            break;
                        // Solid line: color in 448, and 449 gets 1 minus getTransparency.
                        case 2:
                            color1 = fillDef.getSolidFill().getColor();
                            formatWriter.getOptions().putEntry(448, 1, color1);
                            formatWriter.getOptions().setFlag(511, 3, true);
                            double solidOpacity = 1.0 - fillDef.getSolidFill().getTransparency();
                            formatWriter.getOptions().setFloat(449, (float) solidOpacity);
                            break;
                        case 3:
                            if (fillDef.getType() != 3) {
                                throw new WorkbookException("Gradient option is not set.", 7);
                            }
                            // Gradient line: the gradient is initialized from its owner first. A
                            // first keyframe with attribute type 0 throws WorkbookException code
                            // 7, and otherwise the interpolated color goes to 448.
                            MotionState gradient = fillDef.getGradientFill();
                            gradient.initConfig(gradient.owner);
                            if (gradient.keyframes.get(0).attributes.type == 0) {
                                throw new WorkbookException("The gradient color 1 is not set.", 7);
                            }
                            color1 = fillDef.getGradientFill().buildInterpolator();
                            formatWriter.getOptions().putEntry(448, 1, color1);
                            formatWriter.getOptions().setFlag(511, 3, true);
                            break;
                        case 4:
                        default:
                            break;
                        // Pattern line: foreground color in 448 with its opacity in 449,
                        // background in 450.
                        case 5:
                            Color2 foreColor = fillDef.getPatternFill().resolveTypeface();
                            formatWriter.getOptions().putEntry(448, 1, foreColor);
                            formatWriter.getOptions().setFlag(511, 3, true);
                            double patternOpacity = 1.0 - ColorValue.getTransparency(fillDef.getPatternFill().fontSet);
                            formatWriter.getOptions().setFloat(449, (float) patternOpacity);
                            Color2 backColor = fillDef.getPatternFill().resolveFallback();
                            formatWriter.getOptions().putEntry(450, 1, backColor);
                    }

                    int lineValue;
                    // Each line attribute below is written only when its isSet bit is present.
                    // Compound types 0 to 4 map to 0, 4, 3, 2 and 1, and any other value maps to
                    // 0.
                    if (fillDef.isSet(1)) {
                        lineValue = fillDef.getCompoundType();
                        switch (lineValue) {
                            case 0:
                                lineValue = 0;
                                break;
                            case 1:
                                lineValue = 4;
                                break;
                            case 2:
                                lineValue = 3;
                                break;
                            case 3:
                                lineValue = 2;
                                break;
                            case 4:
                                lineValue = 1;
                                break;
                            default:
                                lineValue = 0;
                        }
                        // A mapped 0 removes entry 461 instead of storing a zero.
                        if (lineValue == 0) {
                            formatWriter.getOptions().removeEntry(461);
                        } else {
                            formatWriter.getOptions().putEntry(461, 0, lineValue);
                        }
                    }

                    // Width is scaled by 12700 and rounded, so 1.5 gives 19050.5, truncated to
                    // 19050.
                    if (fillDef.isSet(0)) {
                        double width = fillDef.getWidth();
                        formatWriter.getOptions().putEntry(459, 0, (int) (width * 12700.0 + 0.5));
                    }

                    // Dash types 0 to 4 map to 6, 8, 10, 7 and 9. Types 5 and 7 both map to 2, and
                    // type 6 or any unknown value maps to 0, which removes 462.
                    if (fillDef.isSet(2)) {
                        lineValue = fillDef.getDashType();
                        // 471 is removed first so that only dash type 5 leaves it set, to 1.
                        formatWriter.getOptions().removeEntry(471);
                        switch (lineValue) {
                            case 0:
                                lineValue = 6;
                                break;
                            case 1:
                                lineValue = 8;
                                break;
                            case 2:
                                lineValue = 10;
                                break;
                            case 3:
                                lineValue = 7;
                                break;
                            case 4:
                                lineValue = 9;
                                break;
                            case 5:
                                formatWriter.getOptions().putEntry(471, 0, 1);
                                lineValue = 2;
                                break;
                            case 6:
                            default:
                                lineValue = 0;
                                break;
                            case 7:
                                lineValue = 2;
                        }
                        TableExporter lineOptions = formatWriter.getOptions();
                        if (lineValue == 0) {
                            lineOptions.removeEntry(462);
                        } else {
                            lineOptions.putEntry(462, 0, lineValue);
                        }
                    }

                    // Begin arrow type uses bit 5 and entry 464. Bit 6 writes the begin length and
                    // width to 467 and 466. End arrows use bits 8 and 9 with entries 465, 469 and
                    // 468.
                    if (fillDef.isSet(5)) {
                        lineValue = fillDef.getBeginArrowType();
                        formatWriter.getOptions().putEntry(464, 0, lineValue);
                    }

                    if (fillDef.isSet(6)) {
                        lineValue = fillDef.getBeginArrowLength();
                        formatWriter.getOptions().putEntry(467, 0, lineValue);
                        lineValue = fillDef.getBeginArrowWidth();
                        formatWriter.getOptions().putEntry(466, 0, lineValue);
                    }

                    if (fillDef.isSet(8)) {
                        lineValue = fillDef.getEndArrowType();
                        formatWriter.getOptions().putEntry(465, 0, lineValue);
                    }

                    if (fillDef.isSet(9)) {
                        lineValue = fillDef.getEndArrowLength();
                        formatWriter.getOptions().putEntry(469, 0, lineValue);
                        lineValue = fillDef.getEndArrowWidth();
                        formatWriter.getOptions().putEntry(468, 0, lineValue);
                    }
                }
            }

            // Write the compressed shape description into the second property table
            SheetShape shape4 = buffer.app;
            // Template shapes stop here, so they never get the compressed description.
            if (shape4.usesTemplate) {
                continue;
            }
            int shapeType = shape4.getShapeType();
            // Shape types 33 and 34 and themed shapes always qualify. Any other shape qualifies
            // only when its text frame has exactly two runs and the second run is at level 2.
            if ((shapeType != 33) && (shapeType != 34) && (!buffer.app.isThemed())) {
                SheetShape runOwner = buffer.app;
                RichTextBody runs = runOwner.textFrame;
                if (!((runs != null) && (runs.size() == 2) && (runOwner.textFrame.runAt(1).getLevel() == 2))) {
                    continue;
                }
            }

            // Reuses context when it already is ExtendedOptions. Otherwise it wraps context in a
            // new ExtendedOptions, or uses ExtendedOptions(0) when context is null.
            ExtendedOptions compat = (ExtendedOptions) (ExtendedOptions.class.isInstance(context) ? context : null);
            if (compat == null) {
                compat = context == null ? new ExtendedOptions(0) : new ExtendedOptions(context);
            }
            ByteStream bos = new ByteStream();
            shape4 = buffer.app;
            // The Workbook built from the shape supplies the parts. They are sorted first, so the
            // parts are written in their natural order.
            SheetWriter bw = new SheetWriter(bos);
            bw.setLevel(2);
            ArrayList records = new Workbook(shape4, compat).parts;
            Collections.sort(records);

            for (int i = 0; i < records.size(); ++i) {
                ((PriorityNamedItem) records.get(i)).write(bw);
            }
            // flush and finish complete the compressed stream before its bytes are read from bos.
            bw.flush();
            bw.finish();
            byte[] bytes = bos.toByteArray();
            bos.close();
            // The compressed bytes go to 50089 in the second section, which writeShape emits only
            // when that section is non-empty.
            buffer.app.builder.getSecondSection().putEntry(50089, 4, bytes);
        }

        // Write escher records to output stream
        boolean first = true;

        // Emission pass. first is true only for the first element written here, and that one gets
        // the measured 80-byte prefix.
        for (SheetShape element : (Iterable<SheetShape>) this.elements) {
            // Group members are skipped here because writeGroup emits them under their parent
            // group.
            if (element.isGroupMember()) {
                continue;
            }
            if (element.isGroup()) {
                this.writeGroup((GroupShape) element, first);
            } else if (element.isCallout()) {
                // Callouts build their own records with ChunkWriter and FormulaRecord instead of
                // going through writeShape.
                ChunkWriter writer = new ChunkWriter(this);
                int offset;
                // Only the first emitted element measures the whole list and starts its anchor at
                // offset 80, and later ones start at 0.
                if (first) {
                    writer.measure(this.elements, element);
                    offset = 80;
                } else {
                    offset = 0;
                }

                DropDownShape cell = (DropDownShape) element;
                Object anchorSource = cell.tag;
                // A ShapeRecord anchor yields one anchor and one object record for each column run
                // across the area's columns, on the area's start row.
                if (anchorSource instanceof ShapeRecord) {
                    ShapeRecord range = (ShapeRecord) anchorSource;
                    CellArea area = range.area;
                    int row = area.startRow;
                    int column = area.startColumn;
                    FormulaRecord fb = new FormulaRecord(this.context);
                    int id = element.objectId;
                    int splitCol;

                    // One anchor per column run, skipping over merged areas
                    for (; column <= range.area.endColumn; column = splitCol) {
                        // candidate starts at column+1, so without a merged span the run covers
                        // exactly one column.
                        int candidate = column + 1;
                        RowList map = this.document.cells.rowRecords;
                        int index = 0;
                        // Scans the row rules for a span covering this row and column. A match
                        // ends the run just after the span's end, capped at one past the area's
                        // last column. For area columns 2..5 with a merge over 3..4 on this row,
                        // the runs are 2..3, 3..5 and 5..6.
                        while (true) {
                            if (index < map.size()) {
                                CellArea span = map.getRuleAt(index);
                                int unsignedRow = 65535 & row;
                                if ((unsignedRow < span.startRow)
                                        || (unsignedRow > span.endRow)
                                        || (column < span.startColumn)) {
                                    ++index;
                                    continue;
                                }
                                splitCol = span.endColumn;
                                if (column > splitCol) {
                                    ++index;
                                    continue;
                                }
                                // When the span reaches past the area, candidate becomes the area
                                // end plus one, so the run stops at the area's edge.
                                candidate = range.area.endColumn;
                                if (splitCol <= candidate) {
                                    splitCol++;
                                    break;
                                }
                                candidate++;
                            }
                            splitCol = candidate;
                            break;
                        }

                        // Each run takes a new id by incrementing the shape's lowLimit, so
                        // repeated anchors of one shape get distinct ids.
                        int shapeId = ++cell.builder.metaInfo.lowLimit;
                        // After the first run, a buffer of at most 90 bytes is reused and only its
                        // id at byte 16 is patched. Otherwise fillHeader rebuilds the record at
                        // offset 0.
                        if (offset == 0) {
                            if (writer.payloadLength <= 90 && writer.data != null) {
                                System.arraycopy(ByteUtil.intBytes(shapeId), 0, writer.data, 16, 4);
                            } else {
                                offset = 0;
                                writer.fillHeader(offset, cell);
                            }
                        } else {
                            writer.fillHeader(offset, cell);
                        }
                        // The anchor fields sit in the last 24 bytes of the payload. The start
                        // column is stored at pos.
                        int pos = writer.payloadLength - 24;
                        byte[] data = writer.data;
                        data[pos] = (byte) column;
                        // A splitCol above 255 does not fit the byte at pos+8, so byte 9 of the
                        // data is set instead.
                        if (splitCol > 255) {
                            data[9] = 1;
                        } else {
                            data[pos + 8] = (byte) splitCol;
                        }

                        // Start row at pos+4 and the next row at pos+12, each in two bytes, so
                        // every anchor spans one row.
                        System.arraycopy(ByteUtil.intBytes(row), 0, writer.data, pos + 4, 2);
                        byte[] nextRow = ByteUtil.intBytes((65535 & row) + 1);
                        byte[] target = writer.data;
                        pos += 12;
                        System.arraycopy(nextRow, 0, target, pos, 2);
                        // Each run's anchor is followed by a blank object record that carries the
                        // id for that run.
                        writer.writeTo(this.output);
                        int nextId = id + 1;
                        fb.fillBlank(id, element);
                        fb.writeTo(this.output);
                        // A run starting at column 255 ends the loop, since no later column fits
                        // in the byte field.
                        if (column == 255) {
                            break;
                        }
                        id = nextId;
                        offset = 0;
                    }
                } else if (anchorSource instanceof DropDownShapeName) {
                    // A named anchor is parsed into one row and column and written as a
                    // single-cell anchor.
                    String name = ((DropDownShapeName) anchorSource).getName();
                    int[] refs = new int[]{0};
                    int[] col = new int[]{0};
                    StreamCopier.parseCellReference(name, refs, col);

                    int row = refs[0];
                    byte column = (byte) col[0];
                    writer.fillHeader(offset, cell);
                    int pos = writer.payloadLength - 24;
                    byte[] data = writer.data;
                    data[pos] = column;
                    // The end column is the start column plus one, treated as unsigned. Row and
                    // row+1 follow at pos+4 and pos+12.
                    data[pos + 8] = (byte) ((column & 255) + 1);
                    data[pos + 11] = 1;
                    System.arraycopy(ByteUtil.intBytes(row), 0, writer.data, pos + 4, 2);
                    System.arraycopy(ByteUtil.intBytes(row + 1), 0, writer.data, pos + 12, 2);
                    writer.writeTo(this.output);

                    FormulaRecord fb = new FormulaRecord(this.context);
                    fb.fillBlank(element.objectId, element);
                    fb.writeTo(this.output);
                } else if (anchorSource instanceof EmbeddedRecord) {
                    new FormulaRecord(this.context);
                    throw null;
                }
            } else {
                this.writeShape(element, first);
            }
            first = false;
        }

        // The header block is written after all shapes. A block of at most 8224 bytes goes out as
        // one record, prefixed by the unsigned short 60 and its length.
        byte[] header = this.header;
        if (header != null) {
            if (header.length <= 8224) {
                this.output.writeUnsignedShort(60);
                this.output.writeUnsignedShort(header.length);
                this.output.writeRaw(header);
                return;
            }
            // Split an oversized header into continuation chunks
            ChunkWriter writer = new ChunkWriter(this);
            int offset = 0;

            // A larger header is cut into 8224-byte ChunkWriter pieces. A 20000-byte header gives
            // 8224, 8224 and a final 3552.
            while (header.length - offset > 8224) {
                writer.payloadLength = 8224;
                writer.data = new byte[8224];
                System.arraycopy(header, offset, writer.data, 0, 8224);
                writer.writeTo(this.output);
                offset += 8224;
            }
            writer.payloadLength = header.length - offset;
            writer.data = new byte[writer.payloadLength];
            System.arraycopy(header, offset, writer.data, 0, writer.payloadLength);
            writer.writeTo(this.output);
        }
    }

    /**
     * Emits one shape: its container with property tables and anchor, then its object record, and
     * for text-bearing or chart shapes the text or chart records. The shape's anchor state is
     * modified during this method and restored before it returns.
     */
    public final void writeShape(SheetShape shape, boolean first) {
        ChunkWriter writer = new ChunkWriter(this);
        int offset;
        // Only the first element measures the list and starts at offset 80 inside the measured
        // buffer.
        if (first) {
            writer.measure(this.elements, shape);
            offset = 80;
        } else {
            offset = 0;
        }

        ArrayList pendingGroups = this.pending;
        // When no measured buffer exists, a buffer of getRecordSize bytes is allocated, 8 fewer
        // when the shape has a text box, and writing starts at offset 0.
        if (writer.data == null) {
            writer.payloadLength = shape.getRecordSize();
            if (shape.hasTextBox()) {
                writer.payloadLength -= 8;
            }
            writer.data = new byte[writer.payloadLength];
            offset = 0;
        }

        IntRect groupExtents;

        // A group first opens its group container with getGroupLength, then adds its bounds to
        // pending for its children's anchors.
        if (shape.isGroup()) {
            byte[] groupData = writer.data;
            groupData[offset] = 15;
            groupData[offset + 2] = 3;
            groupData[offset + 3] = -16;
            GroupShape container = (GroupShape) shape;
            offset = android.support.v4.media.d_2.e(offset, 4, ByteUtil.intBytes(container.getGroupLength()), 0, writer.data, 4, offset, 8);
            groupExtents = container.groupBounds;

            AxisLayout.add(groupExtents, pendingGroups);
        } else {
            groupExtents = null;
        }

        ContentBundle clientData = shape.builder;
        byte[] data = writer.data;
        // Every shape then gets its own container header carrying getContainerLength. chunkSize
        // tracks the write position from here on.
        data[offset] = 15;
        data[offset + 2] = 4;
        data[offset + 3] = -16;

        int chunkSize = android.support.v4.media.d_2.e(offset, 4, ByteUtil.intBytes(clientData.getContainerLength()), 0, data, 4, offset, 8);

        // A group also stores its bounds as left, top, right and bottom. Left 100 with width 50
        // gives right 150.
        if (clientData.app.isGroup()) {
            data[chunkSize] = 1;
            data[chunkSize + 2] = 9;
            data[chunkSize + 3] = -16;
            data[chunkSize + 4] = 16;
            int pos = chunkSize + 8;

            System.arraycopy(ByteUtil.intBytes(groupExtents.left), 0, data, pos, 4);
            System.arraycopy(ByteUtil.intBytes(groupExtents.top), 0, data, pos + 4, 4);
            System.arraycopy(ByteUtil.intBytes(groupExtents.width + groupExtents.left), 0, data, pos + 8, 4);
            chunkSize = android.support.v4.media.d_2.e(pos, 12, ByteUtil.intBytes(groupExtents.height + groupExtents.top), 0, data, 4, pos, 16);
        }

        StateFlags befContainer = clientData.metaInfo;
        if (befContainer != null) {
            // The record's instance field is the key's shape type (primary) shifted left by 4, with version 2
            // in the low bits. The id and flags follow it as two 4-byte values.
            data[ResultHelper.copyBytes(befContainer.primary << 4 | 2, 0, data, chunkSize, 2, chunkSize, 2)] = 10;
            data[chunkSize + 3] = -16;
            data[chunkSize + 4] = 8;
            int pos = chunkSize + 8;
            System.arraycopy(ByteUtil.intBytes(clientData.metaInfo.lowLimit), 0, data, pos, 4);
            chunkSize = android.support.v4.media.d_2.e(pos, 4, ByteUtil.intBytes(clientData.metaInfo.flags), 0, data, 4, pos, 8);
        }
        // Each section's writeEntries returns the number of bytes it wrote, and chunkSize advances
        // by that count. The second section is written only when its map has entries.
        if (clientData.firstSection != null) {
            chunkSize += clientData.getFirstSection().writeEntries(clientData.app, data, chunkSize, false);
        }
        TableExporter secondSection = clientData.secondSection;
        if ((secondSection != null) && (((HashMap) secondSection.first).size() > 0)) {
            chunkSize += clientData.secondSection.writeEntries(clientData.app, data, chunkSize, true);
        }

        // A group member uses its enclosing group's bounds. A member that is itself a group has
        // just added its own bounds, so its parent's bounds are one below the top of pending.
        if (shape.isGroupMember()) {
            // Child anchor inside the enclosing group
            IntRect extents = (IntRect) pendingGroups.get(shape.isGroup() ? pendingGroups.size() - 2 : pendingGroups.size() - 1);
            LayoutState styleInfo = shape.builder.getIfdSection();

            data[chunkSize + 2] = 15;
            data[chunkSize + 3] = -16;
            data[chunkSize + 4] = 16;
            int pos = chunkSize + 8;

            // The child anchor defaults to the rounded position and size, with the right and
            // bottom edges computed as x+width and y+height.
            int x1 = styleInfo.getRoundedX();
            int y1 = styleInfo.getRoundedY();
            int x2 = styleInfo.getRoundedWidth() + x1;
            int y2 = styleInfo.getRoundedHeight() + y1;

            // When childBounds is present, its four edges replace the computed ones entirely.
            IntBox tracker = styleInfo.childBounds;

            if (tracker != null) {
                x1 = tracker.left;
                y1 = tracker.top;
                x2 = tracker.right;
                y2 = tracker.bottom;
            }

            pos = ResultHelper.copyBytes(x1, 0, data, pos, 4, pos, 4);
            pos = ResultHelper.copyBytes(y1, 0, data, pos, 4, pos, 4);
            pos = ResultHelper.copyBytes(x2, 0, data, pos, 4, pos, 4);
            pos = ResultHelper.copyBytes(y2, 0, data, pos, 4, pos, 4);

            // Header bytes for the record that follows the anchor are started here.
            data[pos + 2] = 17;
            data[pos + 3] = -16;
        } else {
            // Client anchor relative to the sheet cells
            data[chunkSize + 2] = 16;
            data[chunkSize + 3] = -16;
            data[chunkSize + 4] = 18;
            int pos = chunkSize + 8;
            // Placement mode 0 writes 3 and mode 1 writes 2. Any other mode writes 1 when the
            // layout is fixed and leaves 0 otherwise.
            int placement = shape.builder.getIfdSection().mode;
            if (placement != 0) {
                if (placement != 1) {
                    if (shape.builder.getIfdSection().fixed) {
                        data[pos] = 1;
                    }
                } else {
                    data[pos] = 2;
                }
            } else {
                data[pos] = 3;
            }

            // Keep a copy of the current layout so it can be restored
            ContentBundle bundle = shape.builder;
            // The layout section is copied before updateAnchor changes it. The same copy is
            // restored after the anchor fields are written, so emitting a shape does not change
            // its layout.
            LayoutState oldInfo = new LayoutState(bundle);
            oldInfo.copyFrom(bundle.getIfdSection());

            // updateAnchor(2) recomputes the layout fields that are read below.
            shape.updateAnchor(2);

            int fieldPos = pos + 2;
            int end;

            // An absolute anchor stores its four edges as ints, each rounded by adding 0.5 and
            // truncating.
            if (shape.hasAbsoluteAnchor()) {
                shape.updateAbsoluteAnchor();

                double[] layoutsArray = new double[]{
                    shape.builder.getIfdSection().absoluteLeft,
                    shape.builder.getIfdSection().absoluteTop,
                    shape.builder.getIfdSection().absoluteRight,
                    shape.builder.getIfdSection().absoluteBottom
                };

                fieldPos = ResultHelper.copyBytes((int) (layoutsArray[0] + 0.5), 0, data, fieldPos, 4, fieldPos, 4);
                fieldPos = ResultHelper.copyBytes((int) (layoutsArray[1] + 0.5), 0, data, fieldPos, 4, fieldPos, 4);
                fieldPos = ResultHelper.copyBytes((int) (layoutsArray[2] + 0.5), 0, data, fieldPos, 4, fieldPos, 4);
                end = ResultHelper.copyBytes((int) (layoutsArray[3] + 0.5), 0, data, fieldPos, 4, fieldPos, 4);
            } else {
                // A cell anchor stores four 4-byte fields, each a 2-byte cell index followed by a
                // 2-byte offset within that cell.
                int firstColumn = shape.builder.getIfdSection().firstColumn;
                double[] ml6 = shape.getLeftOffset();
                int leftLayout = AxisLayout.scaleForWidth(shape, (int) ml6[0], ml6[1]);

                // A column above 255 is replaced by the fixed bytes -1, 0, 0, 4. The right edge
                // does the same, and it skips computing its offset in that case.
                if (firstColumn > 255) {
                    data[fieldPos] = -1;
                    data[fieldPos + 1] = 0;
                    data[fieldPos + 2] = 0;
                    data[fieldPos + 3] = 4;
                } else {
                    System.arraycopy(ByteUtil.intBytes(firstColumn), 0, data, fieldPos, 2);
                    System.arraycopy(ByteUtil.intBytes(leftLayout), 0, data, fieldPos + 2, 2);
                }
                fieldPos += 4;

                int firstRow = shape.builder.getIfdSection().firstRow;
                double[] mt6 = shape.getTopOffset();
                int topLayout = AxisLayout.toRowFraction(shape, (int) mt6[0], mt6[1]);

                // A row above 65535 is replaced by the fixed bytes -1, -1, 0, 1, for both the top
                // and the bottom row.
                if (firstRow > 65535) {
                    data[fieldPos] = -1;
                    data[fieldPos + 1] = -1;
                    data[fieldPos + 2] = 0;
                    data[fieldPos + 3] = 1;
                } else {
                    System.arraycopy(ByteUtil.intBytes(firstRow), 0, data, fieldPos, 2);
                    System.arraycopy(ByteUtil.intBytes(topLayout), 0, data, fieldPos + 2, 2);
                }
                fieldPos += 4;

                int lastColumn = shape.builder.getIfdSection().lastColumn;
                if (lastColumn > 255) {
                    data[fieldPos] = -1;
                    data[fieldPos + 1] = 0;
                    data[fieldPos + 2] = 0;
                    data[fieldPos + 3] = 4;
                } else {
                    double[] mr6 = shape.getRightOffset();
                    int rightLayout = AxisLayout.scaleForWidth(shape, (int) mr6[0], mr6[1]);
                    System.arraycopy(ByteUtil.intBytes(lastColumn), 0, data, fieldPos, 2);
                    System.arraycopy(ByteUtil.intBytes(rightLayout), 0, data, fieldPos + 2, 2);
                }
                fieldPos += 4;

                int lastRow = shape.builder.getIfdSection().lastRow;
                if (lastRow > 65535) {
                    data[fieldPos] = -1;
                    data[fieldPos + 1] = -1;
                    data[fieldPos + 2] = 0;
                    data[fieldPos + 3] = 1;
                } else {
                    double[] mb6 = shape.getBottomOffset();
                    int botLayout = AxisLayout.toRowFraction(shape, (int) mb6[0], mb6[1]);
                    System.arraycopy(ByteUtil.intBytes(lastRow), 0, data, fieldPos, 2);
                    System.arraycopy(ByteUtil.intBytes(botLayout), 0, data, fieldPos + 2, 2);
                }
                end = fieldPos + 4;
            }

            // Restore old value
            shape.builder.getIfdSection().copyFrom(oldInfo);
            data[end + 2] = 17;
            end += 3;
            data[end] = -16;
        }

        // The container is written before the object record, which is built next in fb.
        writer.writeTo(this.output);
        FormulaRecord fb = new FormulaRecord(this.context);

        int recordType = shape.getShapeType();
        // Each branch sizes fb.data, writes its fields and breaks out of this block. Branches that
        // fall out of it without a break reach the generic 26-byte record below.
        objectRecord: {
            OleObject chart;
            if (recordType != 8) {
                if (recordType == 20) {
                    // A type-20 shape that is not fixed gets 70 bytes, plus formula length + 11
                    // when it has a linked formula and link length + 7 when it has link data. A
                    // fixed one gets a bare 22-byte header.
                    if (!shape.builder.getIfdSection().fixed) {
                        DropDownShape cell = (DropDownShape) shape;
                        fb.length = (short) 70;
                        byte[] formula = cell.linkedFormula;
                        if (formula != null) {
                            fb.length += (short) (formula.length + 11);
                        }
                        byte[] linkData = cell.cellLinkData;
                        int linkIndex;
                        if (linkData != null) {
                            CellLink link;
                            if (linkData != null && (link = cell.getLinkedCell()) != null) {
                                linkIndex = link.getIndex();
                            } else {
                                linkIndex = 0;
                            }
                            fb.length += (short) (linkData.length + 7);
                        } else {
                            linkIndex = 0;
                        }
                        fb.data = new byte[fb.length];
                        fb.writeHeader(cell);
                        fb.writeDimensions(0, 8);
                        // The link data starts at 46, pushed past the formula by the count
                        // writeArrayPtg returns. The selection passed to fillFormula is -1 until
                        // the cell is ready.
                        int pos = formula != null ? fb.writeArrayPtg(formula) + 46 : 46;
                        fb.fillFormula(pos, linkData, linkIndex, !cell.ready ? -1 : cell.rowIndex, cell.isLocked(), (byte) 0, cell.maxLevel, null);
                        break objectRecord;
                    }
                    fb.length = (short) 22;
                    fb.data = new byte[fb.length];
                    fb.writeHeader(shape);
                    break objectRecord;
                }
                if (recordType != 24) {
                    // Type 11 stores its selection at 26. Its trailing part starts at 38, or just
                    // past the formula string, and repeats the selection 4 bytes in.
                    if (recordType == 11) {
                        FormulaCell element = (FormulaCell) shape;
                        short size = fb.length = (short) androidx.appcompat.widget.e_2.i(fb.length, 22, 4, 28);
                        int selection = element.result;
                        byte[] b1 = element.linkedFormula;
                        if (b1 != null) {
                            fb.length = (short) (size + (short) (b1.length + 11));
                        }
                        fb.data = new byte[fb.length];
                        fb.writeHeader(element);
                        byte[] objData = fb.data;
                        objData[22] = 10;
                        objData[24] = 12;
                        byte value = objData[26] = (byte) selection;
                        if (b1 != null) {
                            objData[28] = 12;
                            objData[30] = -55;
                            objData[31] = 1;
                        }

                        int grbitPos = 38;
                        if (b1 != null) {
                            grbitPos = fb.writeFormulaString(38, b1) + 38;
                        }
                        byte[] tail = fb.data;
                        tail[grbitPos] = 18;
                        tail[grbitPos + 2] = 8;
                        grbitPos += 4;
                        tail[grbitPos] = value;

                        // Ten bytes past the start of the trailing part, 2 marks a locked shape
                        // and 3 an unlocked one.
                        if (element.isLocked()) {
                            byte[] flagData = fb.data;
                            grbitPos += 6;
                            flagData[grbitPos] = 2;
                        } else {
                            byte[] flagData = fb.data;
                            grbitPos += 6;
                            flagData[grbitPos] = 3;
                        }
                        break objectRecord;
                    }
                    // Type 12 uses a 72-byte base. dirty sets byte 26 and chooses between the two
                    // fixed byte pairs at 42 and 43.
                    if (recordType == 12) {
                        DataChannel element = (DataChannel) shape;
                        short size = fb.length = (short) 72;
                        byte[] b1 = element.linkedFormula;
                        if (b1 != null) {
                            fb.length = (short) (size + (short) (b1.length + 11));
                        }

                        fb.data = new byte[fb.length];
                        fb.writeHeader(element);

                        byte[] objData = fb.data;
                        objData[22] = 10;
                        objData[24] = 12;
                        boolean checked = element.dirty;
                        if (checked) {
                            objData[26] = 1;
                        }

                        if (b1 != null) {
                            objData[28] = 12;
                            objData[30] = 108;
                            objData[31] = 1;
                        }

                        objData[36] = 3;
                        objData[38] = 11;
                        objData[40] = 6;
                        if (checked) {
                            objData[42] = 88;
                            objData[43] = 14;
                        } else {
                            objData[42] = -16;
                            objData[43] = 37;
                        }

                        objData[44] = -54;
                        objData[45] = 1;
                        objData[46] = 1;
                        int grbitPos = 48;
                        if (b1 != null) {
                            grbitPos = 48 + fb.writeFormulaString(48, b1);
                        }
                        byte[] tail = fb.data;
                        tail[grbitPos] = 18;
                        tail[grbitPos + 2] = 8;
                        grbitPos += 4;
                        if (element.dirty) {
                            tail[grbitPos] = 1;
                        }

                        // The lock byte sits 6 bytes past the dirty byte. A further 8 bytes on, a
                        // closing part is written with 1 at its sixth byte.
                        if (element.isLocked()) {
                            fb.data[grbitPos + 6] = 2;
                        } else {
                            fb.data[grbitPos + 6] = 3;
                        }

                        grbitPos += 8;
                        byte[] endData = fb.data;
                        endData[grbitPos] = 17;
                        endData[grbitPos + 2] = 4;
                        endData[grbitPos + 4 + 2] = 1;
                        break objectRecord;
                    }
                    // Types 16 and 17 use a 50-byte base, plus formula length + 11 and any extra
                    // bytes. The five 2-byte values at 30 to 38 come from the concrete shape
                    // class.
                    switch (recordType) {
                        case 16:
                        case 17: {
                            short size = fb.length = (short) 50;
                            byte[] formula = shape.linkedFormula;
                            if (formula != null) {
                                fb.length = (short) (size + (short) (formula.length + 11));
                            }
                            byte[] extraBytes = shape.objectData.extraBytes;
                            if (extraBytes != null) {
                                fb.length += (short) extraBytes.length;
                            }
                            fb.data = new byte[fb.length];
                            fb.writeHeader(shape);
                            // Type 17 stores retryCount, 0, timeoutSeconds, backoffFactor and
                            // batchSize. Type 16 stores value, 0, maximum, increment and pageSize
                            // in the same slots.
                            if (shape.getShapeType() == 17) {
                                SessionConfig scrollBar = (SessionConfig) shape;
                                byte[] objData = fb.data;
                                objData[22] = 12;
                                objData[24] = 20;
                                System.arraycopy(ByteUtil.intBytes(scrollBar.retryCount), 0, fb.data, 30, 2);
                                System.arraycopy(ByteUtil.intBytes(0), 0, fb.data, 32, 2);
                                System.arraycopy(ByteUtil.intBytes(scrollBar.timeoutSeconds), 0, fb.data, 34, 2);
                                System.arraycopy(ByteUtil.intBytes(scrollBar.backoffFactor), 0, fb.data, 36, 2);
                                System.arraycopy(ByteUtil.intBytes(scrollBar.batchSize), 0, fb.data, 38, 2);
                                fb.data[42] = 16;
                                // Byte 44 is 1 when locked and 9 when unlocked.
                                if (scrollBar.isLocked()) {
                                    fb.data[44] = 1;
                                } else {
                                    fb.data[44] = 9;
                                }
                            } else {
                                FillLayer spinner = (FillLayer) shape;
                                byte[] objData = fb.data;
                                objData[22] = 12;
                                objData[24] = 20;
                                System.arraycopy(ByteUtil.intBytes(spinner.value), 0, fb.data, 30, 2);
                                System.arraycopy(ByteUtil.intBytes(0), 0, fb.data, 32, 2);
                                System.arraycopy(ByteUtil.intBytes(spinner.maximum), 0, fb.data, 34, 2);
                                System.arraycopy(ByteUtil.intBytes(spinner.increment), 0, fb.data, 36, 2);
                                System.arraycopy(ByteUtil.intBytes(spinner.pageSize), 0, fb.data, 38, 2);
                                fb.data[42] = 16;
                                if (spinner.isLocked()) {
                                    fb.data[44] = 1;
                                } else {
                                    fb.data[44] = 9;
                                }
                            }
                            // The extra bytes are appended right after the formula, or at 46 when
                            // there is none.
                            int pos = formula != null ? fb.writeArrayPtg(formula) + 46 : 46;
                            if (extraBytes != null) {
                                System.arraycopy(extraBytes, 0, fb.data, pos, extraBytes.length);
                            }
                            break objectRecord;
                        }
                        // Type 18 uses a 60-byte base, plus formula and link sizes as for type 20.
                        // The first three values are zeros, then increment and pageSize, and the
                        // selected index and list items go through fillFormula.
                        case 18: {
                            ListBoxShape listBox = (ListBoxShape) shape;
                            fb.length = (short) 60;
                            byte[] formula = listBox.linkedFormula;
                            if (formula != null) {
                                fb.length += (short) (formula.length + 11);
                            }
                            byte[] linkData = listBox.cellLinkData;
                            int linkIndex;
                            if (linkData != null) {
                                CellLink link;
                                if (linkData != null && (link = listBox.getLinkedCell()) != null) {
                                    linkIndex = link.getIndex();
                                } else {
                                    linkIndex = 0;
                                }
                                fb.length += (short) (linkData.length + 7);
                            } else {
                                linkIndex = 0;
                            }
                            fb.data = new byte[fb.length];
                            fb.writeHeader(listBox);
                            int increment = listBox.increment;
                            int pageSize = listBox.pageSize;
                            boolean locked = listBox.isLocked();
                            byte[] objData = fb.data;
                            objData[22] = 12;
                            objData[24] = 20;
                            System.arraycopy(ByteUtil.intBytes(0), 0, fb.data, 30, 2);
                            System.arraycopy(ByteUtil.intBytes(0), 0, fb.data, 32, 2);
                            System.arraycopy(ByteUtil.intBytes(0), 0, fb.data, 34, 2);
                            System.arraycopy(ByteUtil.intBytes(increment), 0, fb.data, 36, 2);
                            System.arraycopy(ByteUtil.intBytes(pageSize), 0, fb.data, 38, 2);
                            byte[] flagData = fb.data;
                            flagData[42] = 16;
                            if (locked) {
                                flagData[44] = 1;
                            } else {
                                flagData[44] = 9;
                            }
                            fb.fillFormula(formula != null ? fb.writeArrayPtg(formula) + 46 : 46, linkData, linkIndex, listBox.getSelectedIndex(), listBox.isLocked(), (byte) 0, -1, listBox.listItems);
                            break objectRecord;
                        }
                        default:
                            break;
                    }
                } else {
                    chart = (OleObject) shape;
                    // Format codes 0 and 1 are embeddable. Code 3 is embeddable when not embedded,
                    // or when embedded with the progId "Equation". Any other code qualifies only
                    // when it is 5, 8 or 9.
                    byte objectType = (byte) chart.formatCode;
                    boolean embeddable;
                    if (objectType != 0 && objectType != 1) {
                        if (objectType != 3) {
                            embeddable = objectType == 5 || objectType == 8 || objectType == 9;
                        } else if (!chart.embedded) {
                            embeddable = true;
                        } else {
                            String progId = chart.progId;
                            embeddable = progId != null && "Equation".equals(progId);
                        }
                    } else {
                        embeddable = true;
                    }
                    // An embeddable object record comes from initFromCell. Otherwise the generic
                    // path below handles it, and for type 24 that also ends in initFromCell.
                    if (embeddable) {
                        fb.initFromCell(chart);
                        break objectRecord;
                    }
                }
            } else {
                // Type 8 shapes continue to the generic 26-byte record below.
                SegmentReader element = (SegmentReader) shape;
                if ((fb.extra != null) && ((element.flags & 16) != 0)) {
                    throw null;
                }
            }

            // Generic record: 26 bytes. A group (type 0) grows to 32, and type 19 grows to 36 with
            // byte 30 set to 1 when unlocked. Any other type except 24 copies its extra bytes in
            // at offset 22.
            fb.length = (short) 26;
            int type = shape.getShapeType();
            if (type == 0) {
                GroupShape element2 = (GroupShape) shape;
                fb.data = new byte[fb.length += 6];
                fb.writeHeader(element2);
                byte[] objData = fb.data;
                objData[22] = 6;
                objData[24] = 2;
            } else if (type == 19) {
                SheetShape element3 = (SelectionRecord) shape;
                fb.data = new byte[fb.length += 10];
                fb.writeHeader(element3);
                byte[] objData = fb.data;
                objData[22] = 15;
                objData[24] = 6;
                if (!element3.isLocked()) {
                    fb.data[30] = 1;
                }
            } else if (type != 24) {
                byte[] rawFormula = shape.objectData.extraBytes;
                if (rawFormula != null) {
                    fb.length += (short) rawFormula.length;
                }
                fb.data = new byte[fb.length];
                fb.writeHeader(shape);
                if (rawFormula != null) {
                    System.arraycopy(rawFormula, 0, fb.data, 22, rawFormula.length);
                }
            } else {
                chart = (OleObject) shape;
                fb.initFromCell(chart);
            }
        }
        // The object record is written right after the container, before any text or chart
        // records.
        fb.writeTo(this.output);

        // Text records are written for shapes with a text box. Type 5 is included so that its
        // chart can be handed to the embedder.
        if (shape.hasTextBox() || shape.getShapeType() == 5) {
            SheetShape sourceNode;
            ArrayList targetList = null;
            RichTextBody dataDest;

            // Each case picks the text frame to write. Types 15, 30, 2, 3 and 4 return early
            // without one, and unlisted types return without writing text.
            switch (shape.getShapeType()) {
                case 11:
                    sourceNode = (FormulaCell) shape;
                    dataDest = sourceNode.getTextFrame();
                    break;
                case 12:
                    sourceNode = (DataChannel) shape;
                    dataDest = sourceNode.getTextFrame();
                    break;
                case 14:
                    sourceNode = (AuxLayer) shape;
                    dataDest = sourceNode.getTextFrame();
                    break;
                case 15:
                    if (shape.textFrame == null) {
                        return;
                    }
                    dataDest = shape.getTextFrame();
                    break;
                case 19:
                    sourceNode = (SelectionRecord) shape;
                    dataDest = sourceNode.getTextFrame();
                    break;
                case 25: {
                    ElementWithData element = (ElementWithData) shape;
                    throw null;
                }
                case 30:
                    if (shape.textFrame == null) {
                        return;
                    }
                    sourceNode = (DefaultShape2) shape;
                    dataDest = sourceNode.getTextFrame();
                    break;
                case 2:
                    if (shape.textFrame == null) {
                        return;
                    }
                    sourceNode = (SecondaryLayer) shape;
                    dataDest = sourceNode.getTextFrame();
                    break;
                case 3:
                case 4:
                    if (shape.textFrame == null) {
                        return;
                    }
                    dataDest = shape.getTextFrame();
                    break;
                // The embedder is built once from the sheet's charts and options and reused, and
                // the chart path returns without text records.
                case 5:
                    if (this.embedder == null) {
                        Worksheet2 sheet = this.document;
                        this.embedder = new EmbeddedWriter(this.workbook, sheet.charts,
                                sheet.options, this.output, this.options, this.context);
                    }
                    this.embedder.write(((ParsedRef) shape).operand);
                    return;
                case 6:
                    shape.isThemed();
                    dataDest = shape.getTextFrame();
                    break;
                case 7:
                    sourceNode = (Rect2) shape;
                    dataDest = sourceNode.getTextFrame();
                    break;
                default:
                    return;
            }

            // An 8-byte record header is written ahead of the text-box record.
            ChunkWriter it = new ChunkWriter(this);
            it.payloadLength = 8;
            byte[] textHeader = new byte[8];
            it.data = textHeader;
            textHeader[2] = 13;
            textHeader[3] = -16;
            it.writeTo(this.output);

            ByteRecord3 dest = new ByteRecord3(4, 0);
            int textLength;
            if (!StringUtil.isNullOrEmpty(dataDest.text)) {
                // The character count is kept to 16 bits, so a 70000-character text would be
                // counted as 4464. Null or empty text counts as 0.
                textLength = dataDest.text.length() & 65535;
            } else {
                textLength = 0;
            }
            int actualFormatCount = dataDest.getDefaultFont();
            TextBodyProperties duplicateOptSect = dataDest.getStyleTracker();

            boolean hasOriginalByteStream;
            // The linked formula is embedded only for shape types 1, 2, 3, 4, 6, 9 and 30.
            if (shape.linkedFormula != null) {
                int type = shape.getShapeType();
                hasOriginalByteStream = (type == 1) || (type == 2) || (type == 3) || (type == 4) || (type == 6) || (type == 9) || (type == 30);
            } else {
                hasOriginalByteStream = false;
            }

            if (hasOriginalByteStream) {
                // The block is the formula length plus 6, padded to an even size. A 7-byte formula
                // gives 13 and then 14, and the pad byte is set from the formula's fourth byte.
                int originalByteStreamSize = shape.linkedFormula.length + 6;
                boolean otherwise = originalByteStreamSize % 2 != 0;
                if (otherwise) {
                    originalByteStreamSize++;
                }

                dest.data = new byte[dest.length += (short) originalByteStreamSize];
                System.arraycopy(ByteUtil.intBytes(originalByteStreamSize), 0, dest.data, 16, 2);
                System.arraycopy(ByteUtil.intBytes(shape.linkedFormula.length), 0, dest.data, 18, 2);
                System.arraycopy(ByteUtil.intBytes(174200844), 0, dest.data, 20, 4);

                byte[] b = shape.linkedFormula;
                System.arraycopy(b, 0, dest.data, 24, b.length);

                if (otherwise) {
                    byte[] padded = dest.data;
                    padded[padded.length - 1] = shape.linkedFormula[3];
                }
            }

            // The line-height mode sets low bits of byte 0, with 2 as the default. The horizontal
            // mode below sets bits 4 to 6, with 16 as the default.
            switch (dataDest.findLineHeight()) {
                case 1:
                    dest.data[0] |= 4;
                    break;
                case 3:
                    dest.data[0] |= 14;
                    break;
                case 6:
                    dest.data[0] |= 8;
                    break;
                case 7:
                    dest.data[0] |= 2;
                    break;
                case 8:
                    dest.data[0] |= 6;
                    break;
                default:
                    dest.data[0] |= 2;
            }

            switch (duplicateOptSect.getRightMode()) {
                case 0:
                    dest.data[0] |= 48;
                    break;
                case 1:
                    dest.data[0] |= 32;
                    break;
                case 3:
                    dest.data[0] |= 112;
                    break;
                case 6:
                    dest.data[0] |= 64;
                    break;
                case 9:
                    dest.data[0] |= 16;
                    break;
                default:
                    dest.data[0] |= 16;
                    break;
            }

            // Top modes 0, 1 and 3 set byte 2 to 3, 2 and 1. Other modes leave byte 2 as
            // ByteRecord3 initialized it.
            switch (duplicateOptSect.getTopMode()) {
                case 0:
                    dest.data[2] = 3;
                    break;
                case 1:
                    dest.data[2] = 2;
                    break;
                case 3:
                    dest.data[2] = 1;
                    break;
            }

            // Byte 1 is cleared when flag 2 of the style tracker is off.
            if (!duplicateOptSect.getFlag(2, false)) {
                dest.data[1] = 0;
            }

            int cchText = textLength & 65535;

            // Empty text stores the count 0, a run block size of 0 and the default font index, and
            // builds no run list.
            if (cchText == 0) {
                System.arraycopy(ByteUtil.intBytes(textLength), 0, dest.data, 10, 2);
                System.arraycopy(ByteUtil.intBytes(0), 0, dest.data, 12, 2);
                System.arraycopy(ByteUtil.intBytes(actualFormatCount), 0, dest.data, 14, 2);
            } else {
                targetList = new ArrayList();
                WorkbookVersion style;
                ArrayList runs;
                // For themed shapes with a scheme, pending runs are flushed and copied, with a
                // newline split off so that it gets the layout's own font.
                if (shape.isThemed() && ((style = shape.layout) != null) && (style.scheme != null)) {
                    dataDest.flushPending();
                    runs = new ArrayList(dataDest.size());
                    for (int i = 0; i < dataDest.size(); i++) {
                        CellNode formatInfo = dataDest.runAt(i);

                        // A run ending in a line break is split so the break gets the style font
                        if ((i != 0) && (formatInfo.getLevel() == 1)) {
                            // Splits only when the earlier run is at level 0, has more than one
                            // character, and the character just before the current run is a
                            // newline. A run at 0 of length 6 becomes 0..4 plus a one-character
                            // run at 5.
                            CellNode prevDestFormatInfo = dataDest.runAt(i - 1);
                            if ((prevDestFormatInfo.getLevel() == 0) && (prevDestFormatInfo.column > 1)
                                    && (dataDest.text.charAt(formatInfo.row - 1) == '\n')) {
                                CellNode fi = new CellNode(prevDestFormatInfo.row, prevDestFormatInfo.column - 1, dataDest.workbook, dataDest);
                                fi.style = prevDestFormatInfo.style;
                                fi.fontIndex = prevDestFormatInfo.fontIndex;
                                fi.defaultSize = prevDestFormatInfo.defaultSize;
                                fi.defaultSpan = prevDestFormatInfo.defaultSpan;
                                runs.remove(runs.size() - 1);
                                AxisLayout.add(fi, runs);

                                CellNode lineBreak = new CellNode(prevDestFormatInfo.row + prevDestFormatInfo.column - 1, 1, dataDest.workbook, dataDest);
                                lineBreak.style = shape.layout.buildFont();
                                AxisLayout.add(lineBreak, runs);
                            }
                        }
                        // Zero-length runs are dropped here, so they add no formatting entry.
                        if (formatInfo.column != 0) {
                            AxisLayout.add(formatInfo, runs);
                        }
                    }
                } else {
                    runs = dataDest.collectNonEmptyRuns(false, false);
                }

                IntRange fitem;
                // Turns the runs into (start, font) entries. Gaps get the default font, and styled
                // runs use their style index. For 10 characters with one run at 3 of length 4 and
                // index 7, and default 0, the entries are (0,0), (3,7), (7,0) and (10,0).
                if (runs.size() != 0) {
                    Iterator runIterator = runs.iterator();
                    int start = 0;
                    IntRange fitem2;

                    while (runIterator.hasNext()) {
                        CellNode fi = (CellNode) runIterator.next();
                        int runStart = fi.row;
                        // A run that lies wholly before the covered position is skipped.
                        if (runStart < start) {
                            if ((runStart + fi.column) <= start) {
                                continue;
                            }
                            fitem2 = new IntRange();
                            fitem2.start = start;
                            fitem2.end = actualFormatCount;
                            AxisLayout.add(fitem2, targetList);
                        } else {
                            if (runStart > start) {
                                fitem2 = new IntRange();
                                fitem2.start = start;
                                fitem2.end = actualFormatCount;
                                AxisLayout.add(fitem2, targetList);
                            }
                            IntRange runItem = new IntRange();
                            runItem.start = fi.row;
                            if (fi.style == null) {
                                runItem.end = actualFormatCount;
                            } else {
                                runItem.end = fi.getOrCreateStyle().index;
                            }
                            AxisLayout.add(runItem, targetList);
                        }
                        start = fi.row + fi.column;
                    }
                    // Text left after the last run is given the default font.
                    if (start < cchText) {
                        fitem2 = new IntRange();
                        fitem2.start = start;
                        fitem2.end = actualFormatCount;
                        AxisLayout.add(fitem2, targetList);
                    }
                    fitem = new IntRange();
                } else {
                    IntRange frun = new IntRange();
                    frun.start = 0;
                    frun.end = actualFormatCount;
                    AxisLayout.add(frun, targetList);
                    fitem = new IntRange();
                }
                // Every list ends with an entry at the text length, so even unstyled text has at
                // least two entries.
                fitem.start = cchText;
                fitem.end = actualFormatCount;
                AxisLayout.add(fitem, targetList);

                System.arraycopy(ByteUtil.intBytes(textLength), 0, dest.data, 10, 2);
                // Each entry takes 8 bytes, so four entries store 32 as the run block size.
                System.arraycopy(ByteUtil.intBytes(targetList.size() * 8), 0, dest.data, 12, 2);
            }
            dest.writeTo(this.output);

            // Text and run records follow only for non-empty text. Otherwise the text-box record
            // above is the last one written.
            if (textLength != 0) {
                SizedRecord source2 = new DefaultIndentStyle();
                String var46 = dataDest.text;
                TaggedWrapper out = this.output;

                // The encoded bytes are read two per character, and the second byte of each pair
                // is tested.
                byte[] buf = Charsets.getInstance().encode(var46);

                // Store the text as 8-bit characters when every high byte is zero
                boolean compress = true;
                // When every second byte is zero, only the first byte of each pair is kept, which
                // halves the data.
                for (int i = 0; i < (buf.length / 2); i++) {
                    if (buf[(i * 2) + 1] != 0) {
                        compress = false;
                        break;
                    }
                }
                if (compress) {
                    byte[] b = new byte[var46.length()];
                    for (int i = 0; i < var46.length(); i++) {
                        b[i] = buf[(i * 2)];
                    }
                    buf = b;
                }

                int pos = 0;
                int left;

                // Each chunk starts with a flag byte, 0 for compressed and 1 for two-byte text.
                // Compressed chunks carry 8223 characters. Uncompressed chunks carry 8222 bytes,
                // an even count, so no character is split. Ten thousand compressed characters give
                // 8223 and then 1777.
                while (true) {
                    left = buf.length - pos + 1;
                    if (left <= 8224) {
                        break;
                    }
                    if (compress) {
                        source2.length = 8224;
                        (source2.data = new byte[8224])[0] = 0;
                    } else {
                        (source2.data = new byte[source2.length = (short) 8223])[0] = 1;
                    }
                    System.arraycopy(buf, pos, source2.data, 1, source2.length - 1);
                    pos += source2.length - 1;
                    source2.writeTo(out);
                }

                // The last chunk is the remaining bytes plus the flag byte.
                short size = (short) left;
                source2.length = size;
                byte[] lastChunk = new byte[size];
                source2.data = lastChunk;
                lastChunk[0] = (byte) (compress ? 0 : 1);

                System.arraycopy(buf, pos, lastChunk, 1, size - 1);
                source2.writeTo(this.output);
                // The run record holds 8 bytes per entry, in list order, each starting with its
                // 2-byte start.
                source2.data = new byte[source2.length = (short) (targetList.size() * 8)];

                Iterator it1 = targetList.iterator();
                int runPos = 0;

                while (it1.hasNext()) {
                    IntRange frun = (IntRange) it1.next();

                    System.arraycopy(ByteUtil.intBytes(frun.start), 0, source2.data, runPos, 2);
                    runPos = android.support.v4.media.d_2.e(runPos, 2, ByteUtil.intBytes(frun.end), 0, source2.data, 2, runPos, 8);
                }
                source2.writeTo(this.output);
                return;
            }
        }
    }

    /**
     * Writes the group's own container, which adds its bounds to pending, then its children
     * depth-first. Nested groups recurse, and every child is written with first set to false.
     */
    public final void writeGroup(GroupShape group, boolean first) {
        writeShape(group, first);

        for (SheetShape el : group.getChildren()) {
            if (el.isGroup()) {
                writeGroup((GroupShape) el, false);
            } else {
                writeShape(el, false);
            }
        }

        // Removes this group's bounds after its children are done, so sibling shapes anchor
        // against the enclosing group again.
        ArrayList gbox = this.pending;
        gbox.remove(gbox.size() - 1);
    }
}
