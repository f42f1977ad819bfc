package app.render;

import fonts.FontStrategy;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Ordered list of sheet shapes belonging to one drawing container. Each added shape gets a
 * list-local id and a row reserved in the stream index through the counter handle.
 */
public final class SheetShapeList extends BaseList {
    public final Object owner;
    public final Workbook2 sheet;
    public final Worksheet2 cell;
    public final w2.CounterHandle counter;
    public int nextId;
    /**
     * The relationships of the drawing part this list was read from (Relationship), kept so that
     * DrawingWriter gives new relationships ids clear of them; empty while none were kept.
     */
    public final ArrayList relations = new ArrayList();

    /**
     * Registers a new index entry in the stream and moves the index range to the first row past
     * all 1024-row blocks, so each list gets its own block of rows.
     */
    public SheetShapeList(Workbook2 sheet, Worksheet2 cell, SourceStream stream, Object owner) {
        super(0);
        this.owner = owner;
        this.sheet = sheet;
        this.cell = cell;
        StreamIndex index = stream.index;
        index.counter++;
        IndexEntry entry = new IndexEntry();
        // Only the low 16 bits of the counter are kept as the entry id, so the id wraps after
        // 65535 lists.
        entry.id = index.counter & 0xffff;
        entry.count = 1;
        app.chart3.AxisLayout.addAndGetIndex(entry, index.entries);
        IndexTriple range = index.range;
        // With 3 entries registered, rowStart is 3 * 1024 + 1 = 3073.
        int rowStart = index.entries.size() * 1024 + 1;
        int currentRow = index.range.row;
        // When the range has already passed the computed start, the start is moved to the block
        // after the current row. With row 5000 and 3 entries, ceil(4999 / 1024) = 5 > 3, giving
        // (5000 / 1024 + 1) * 1024 + 1 = 5121.
        if (rowStart < currentRow) {
            currentRow--;
            if ((int) Math.ceil(currentRow / 1024.0) > index.entries.size()) {
                rowStart = (index.range.row / 1024 + 1) * 1024 + 1;
            }
        }
        range.row = rowStart;
        IndexTriple range2 = index.range;
        range2.style = 1;
        range2.column = 1;
        // The handle records the row just before the new range start as its base.
        counter =
                new w2.CounterHandle(
                        this, stream, index.counter & 0xffff, range2.row - 1);
        nextId = 0;
    }

    /**
     * Removes resource-cache entry i (one-based). Zero means no entry and returns at once.
     */
    public final void removeAt(int i) {
        if (i == 0) {
            return;
        }
        int j = 0;
        int k = 0;
        int found;
        // Scans every sheet of the workbook, because a resource can be shared by shapes on any
        // sheet.
        while (true) {
            if (k >= sheet.getSheetCount()) {
                found = 0;
                break;
            }
            Worksheet2 ws = sheet.getSheet(k);
            if (ws.drawings != null
                    && ws.getDrawings().size() > 0
                    && ws.getDrawings().containsRow(i)) {
                found = 1;
                break;
            }
            k++;
        }
        // While some shape still refers to row i, the entry stays and only its count drops by one.
        if (found != 0) {
            ResourceCache2 cache = ((SourceStream) counter.stream).getResourceCache();
            int cacheIndex = i - 1;
            if (cacheIndex >= 0) {
                if (cacheIndex < cache.size()) {
                    cache.getEntry(cacheIndex).adjust(-1);
                }
            } else {
                cache.getClass();
            }
            return;
        }
        ((SourceStream) counter.stream).getResourceCache().removeAt(i - 1);
        for (; j < sheet.getSheetCount(); j++) {
            Worksheet2 ws = sheet.getSheet(j);
            if (ws.drawings != null && ws.getDrawings().size() > 0) {
                ws.getDrawings().shiftRows(i);
            }
        }
    }

    /**
     * Builds a shape for the record kind and adds it to this list. Returns null, and adds nothing,
     * when the flag bits for that kind are clear.
     */
    public final SheetShape createRecord(int kind, int subType, int flags) {
        SheetShape anchor;
        switch (kind) {
            case 0:
                if (isFlagClear(flags)) {
                    return null;
                }
                anchor = new GroupShape(this);
                break;
            case 1:
                if (isFlagClear(flags)) {
                    return null;
                }
                anchor = new ZeroLayer(this);
                break;
            case 2:
                if (isFlagClear(flags)) {
                    return null;
                }
                anchor = new SecondaryLayer(this);
                break;
            case 3:
                if (isFlagClear(flags)) {
                    return null;
                }
                anchor = new TertiaryLayer(this);
                break;
            case 4:
                if (isFlagClear(flags)) {
                    return null;
                }
                anchor = new DefaultOleObject(this);
                break;
            case 5:
                {
                    // Kind 5 checks bit 0x100 instead of the common flag mask.
                    if ((flags & 0x100) == 0) {
                        return null;
                    }
                    Worksheet2 ws = cell;
                    LayoutSystem layout = new LayoutSystem(ws);
                    anchor = layout.contextFactory;
                    // Shapes built inside a layout system are not also registered in the
                    // worksheet-level lists.
                    if (!(owner instanceof LayoutSystem)) {
                        app.chart3.AxisLayout.addAndGetIndex(layout, cell.cellsRange.entries);
                    }
                    break;
                }
            case 6:
                if (isFlagClear(flags)) {
                    return null;
                }
                anchor = new SessionHandler(this);
                if (!(owner instanceof LayoutSystem)) {
                    Worksheet2 ws = cell;
                    if (ws.pivots == null) {
                        SheetShapeList drawings = ws.getDrawings();
                        ws.pivots = new Timeline(2, drawings);
                    }
                    BaseList pivotList = ws.pivots;
                    app.chart3.AxisLayout.addAndGetIndex(anchor, pivotList.entries);
                    pivotList.size();
                }
                break;
            case 7:
                if (isFlagClear(flags)) {
                    return null;
                }
                anchor = new Rect2(this);
                break;
            case 8:
                // Kind 8 is gated by bit 0x8000000 alone.
                if ((0x8000000 & flags) == 0) {
                    return null;
                }
                anchor = new SegmentReader(this);
                if (!(owner instanceof LayoutSystem)) {
                    BaseList hyperlinks = cell.getHyperlinkList();
                    app.chart3.AxisLayout.addAndGetIndex(anchor, hyperlinks.entries);
                    hyperlinks.size();
                }
                break;
            case 11:
                if (isFlagClear(flags)) {
                    return null;
                }
                anchor = new FormulaCell(this);
                if (!(owner instanceof LayoutSystem)) {
                    Worksheet2 ws = cell;
                    if (ws.defaultZero == null) {
                        ws.getDrawings();
                        ws.defaultZero = new DefaultZeroType();
                    }
                    app.chart3.AxisLayout.addAndGetIndex(anchor, ws.defaultZero.entries);
                }
                break;
            case 12:
                if (isFlagClear(flags)) {
                    return null;
                }
                anchor = new DataChannel(this);
                break;
            case 14:
                if (isFlagClear(flags)) {
                    return null;
                }
                anchor = new AuxLayer(this);
                break;
            case 15:
                if (isFlagClear(flags)) {
                    return null;
                }
                anchor = new SheetRecord15(this);
                break;
            case 16:
                if (isFlagClear(flags)) {
                    return null;
                }
                anchor = new FillLayer(this);
                break;
            case 17:
                if (isFlagClear(flags)) {
                    return null;
                }
                anchor = new SessionConfig(this);
                break;
            case 18:
                if (isFlagClear(flags)) {
                    return null;
                }
                anchor = new IndexedTrack(this);
                break;
            case 19:
                if (isFlagClear(flags)) {
                    return null;
                }
                anchor = new SelectionRecord(this);
                break;
            case 20:
                if (isFlagClear(flags)) {
                    return null;
                }
                anchor = new DropDownShape(this);
                break;
            case 24:
                // Kind 24 is gated by bit 0x10000000 alone. Each such object takes the next
                // workbook-wide shape id from rowLimit.
                if ((0x10000000 & flags) == 0) {
                    return null;
                }
                OleObject ole = new OleObject(this);
                anchor = ole;
                ole.shapeId = ++sheet.rowLimit;
                app.chart3.AxisLayout.addAndGetIndex(anchor, cell.getRowStyles().entries);
                break;
            // For unlisted kinds, subType 1, 3, 19 and 20 map to the layer classes. Any other
            // value gets a generic shape carrying that subType.
            default:
                if (isFlagClear(flags)) {
                    return null;
                }
                if (subType != 1) {
                    if (subType != 3) {
                        if (subType != 19) {
                            if (subType != 20) {
                                anchor = new DefaultShape2(this, subType);
                                break;
                            }
                            anchor = new ZeroLayer(this);
                            break;
                        }
                        anchor = new DefaultOleObject(this);
                        break;
                    }
                    anchor = new TertiaryLayer(this);
                    break;
                }
                anchor = new SecondaryLayer(this);
                break;
        }
        // A new shape starts with no properties, text frame or layout, whatever the constructor
        // set.
        anchor.props = null;
        anchor.textFrame = null;
        anchor.layout = null;
        addRecord(anchor);
        return anchor;
    }

    /**
     * Feeds each shape's binary payloads to the strategy. Stops at once when the strategy reports
     * empty after a write.
     */
    public final void write(FontStrategy strategy) {
        if (size() < 1) {
            return;
        }
        boolean unicode = strategy.isUnicode();
        FormulaValue ctx = strategy.getExtra();
        for (SheetShape anchor : (Iterable<SheetShape>) this) {
            // A shape of type 5 only passes its child layout to the strategy, and only in mode 3.
            // Its own byte fields are skipped.
            if (anchor.getShapeType() == 5
                    && strategy.supportsMode(3)) {
                ((ParsedRef) anchor).operand.collectChildren(strategy);
                if (strategy.isEmpty()) {
                    return;
                }
                strategy.supportsMode(6);
                continue;
            }
            if (unicode) {
                ctx.value = anchor;
            }
            BinaryBlock shapeInfo = anchor.shapeInfo;
            if (shapeInfo != null) {
                byte[] data = shapeInfo.data;
                if (data != null) {
                    // The low nibble of byte 10 selects the span written from offset 10. A value
                    // of 3 gives 15 bytes, anything else gives 17.
                    int flags = data[10] & 0xff;
                    int length = 15;
                    if ((flags & 0xf) != 3) {
                        length = 17;
                    }
                    strategy.writeBytes(data, 10, length);
                    strategy.isEmpty();
                }
                if (strategy.isEmpty()) {
                    return;
                }
            }
            byte[] rawData = anchor.rawData;
            if (rawData != null) {
                // A true result means the strategy changed the bytes, so the shape takes the
                // strategy's returned data.
                if (strategy.writeBytes(rawData, 0, rawData.length)) {
                    anchor.rawData = strategy.getData();
                }
                if (strategy.isEmpty()) {
                    return;
                }
            }
            byte[] bytes = anchor.bytes;
            if (bytes != null) {
                if (strategy.writeBytes(bytes, 0, bytes.length)) {
                    anchor.bytes = strategy.getData();
                }
                if (strategy.isEmpty()) {
                    return;
                }
            }
            byte[] imageData = anchor.imageData;
            if (imageData != null) {
                if (strategy.writeBytes(imageData, 0, imageData.length)) {
                    anchor.imageData = strategy.getData();
                }
            }
        }
    }

    /** TextDocument's name for write: passes the shapes' formula bytes through the converter. */
    public final void writeFormulas(FontStrategy converter) {
        write(converter);
    }

    /**
     * Makes each shape's text styles and layout point at entries in the workbook font table.
     */
    public final void relink() {
        for (SheetShape anchor : (Iterable<SheetShape>) this) {
            BaseList textFrame = anchor.textFrame;
            if (textFrame != null) {
                if (anchor.layout != null) {
                    int count = 0;
                    for (CellNode node : (Iterable<CellNode>) textFrame) {
                        if (node.getLevel() == 1) {
                            count++;
                        }
                    }
                    // The layout id is registered only when the text frame holds more than one
                    // level-1 node.
                    if (count > 1) {
                        this.sheet.fontTable.register(
                                anchor.layout.buildFont());
                    }
                }
                Workbook2 book = this.sheet;
                RichTextBody richText = anchor.getTextFrame();
                if (richText != null) {
                    richText.flushPending();
                    for (CellNode node : (Iterable<CellNode>) richText) {
                        CellName style = node.style;
                        if (style != null) {
                            int styleIndex = node.fontIndex;
                            CellName existing =
                                    book.fontTable.fontById(styleIndex);
                            int missing;
                            // The existing index is reused only when the font table already has an
                            // equal style at that slot. Otherwise the style is registered as a new
                            // entry.
                            if (existing != null && style.matches(existing)) {
                                style.index = node.fontIndex;
                                missing = 0;
                            } else {
                                missing = 1;
                            }
                            if (missing != 0) {
                                book.fontTable.register(style);
                            }
                            continue;
                        }
                        // A node without a style is reset to style index 0.
                        node.fontIndex = 0;
                    }
                }
            }
            if (anchor.getShapeType() == 5) {
                ((ParsedRef) anchor).operand
                        .collectFormats(this.sheet.fontTable);
            }
        }
    }

    /**
     * Re-points the shapes' text styles at the font table once every font index has been assigned
     * (LayoutSystem.collectFormats, as Workbook2 does for a sheet's drawings): relink().
     */
    public final void rebuild() {
        relink();
    }

    /**
     * Offers a chart event to the charts among these shapes (type 5, each a LayoutSystem), in
     * order, until one consumes it (LayoutSystem.dispatchEvent's first phase).
     */
    public final void dispatch(app.event.ChartEvent event) {
        for (SheetShape anchor : (Iterable<SheetShape>) this) {
            if (anchor.getShapeType() == 5 && ((ParsedRef) anchor).operand != null) {
                ((ParsedRef) anchor).operand.dispatchEvent(event);
                if (event.isConsumed()) {
                    return;
                }
            }
        }
    }

    /**
     * Only shapes with index 0 get an id. Shapes that already have one are appended without taking
     * another row.
     */
    public final void addRecord(SheetShape anchor) {
        if (anchor.index == 0) {
            anchor.index = ++nextId;
            w2.CounterHandle handle = counter;
            BlockDescriptor descriptor = (BlockDescriptor) handle.descriptor;
            SourceStream stream = (SourceStream) handle.stream;
            descriptor.refCount++;
            descriptor.limit++;
            int row = stream.index.lookupRow(descriptor.level & 0xffff, 1);
            // When the index already has a row for this level, that row is used. Otherwise the
            // limit that was just incremented is used.
            if (row != -1) {
                descriptor.limit = row;
            }
            anchor.builder.getTable().putEntry(16644, 0,
                    ((BlockDescriptor) handle.descriptor).limit);
        }
        app.chart3.AxisLayout.addAndGetIndex(anchor, entries);
    }

    /**
     * Shifts every resource reference above the removed position i down by one, recursing into the
     * nested lists of type-5 shapes.
     */
    public final void shiftRows(int i) {
        for (SheetShape anchor : (Iterable<SheetShape>) this) {
            int shapeType = anchor.getShapeType();
            int chainIndex = 0;
            if (shapeType != 5) {
                if (shapeType != 8
                        && shapeType != 24
                        && shapeType != 30
                        && shapeType != 34) {
                    decrementRow(i, anchor);
                    continue;
                }
                // Value 0 under table key 16644 means no reference. Only references past i move
                // down.
                int anchorRow =
                        anchor.builder.getTable().getInt(16644, 0);
                if (anchorRow != 0 && anchorRow > i) {
                    TableExporter table = anchor.builder.getTable();
                    anchorRow--;
                    table.putEntry(16644, 0, anchorRow);
                }
                decrementRow(i, anchor);
                if (anchor.getShapeType() == 8) {
                    if (!SegmentReader.class.isInstance(anchor)) {
                        anchor = null;
                    }
                    SegmentReader reader = (SegmentReader) anchor;
                    if (reader.isReady()) {
                        LinkInfo info = reader.link;
                        int segmentIndex = info.index;
                        // The segment index is zero-based and i is one-based, so segmentIndex + 1
                        // is compared with i.
                        if (segmentIndex != -1 && segmentIndex + 1 > i) {
                            segmentIndex--;
                            info.index = segmentIndex;
                        }
                    }
                }
                continue;
            }
            LayoutSystem operand = ((ParsedRef) anchor).operand;
            SheetShapeList inner = operand.anchorGroup;
            if (inner != null) {
                inner.shiftRows(i);
            }
            ItemState vertical = operand.verticalChain;
            if (vertical != null) {
                LayoutSystem.decrementLevel(i, vertical.imageLayout);
            }
            LayoutSystem.decrementLevel(i, operand.helperGroup.imageLayout);
            for (; chainIndex < operand.horizontalChain.size(); chainIndex++) {
                MapContext entry = operand.horizontalChain.get(chainIndex);
                LayoutSystem.decrementLevel(i, entry.getState());
                ItemState item = entry.dataItem;
                if (item != null) {
                    LayoutSystem.decrementLevel(i, item.imageLayout);
                }
                RenderState2 state = entry.getRenderState();
                LayoutSystem.decrementLevel(
                        i, state == null ? null : state.imagePart);
                if (entry.owner != null) {
                    for (ChartElementCache cache : (ArrayList<ChartElementCache>)
                            entry.getChildren().entries) {
                        LayoutSystem.decrementLevel(i, cache.getShape());
                        ItemState text = cache.textBody;
                        if (text != null) {
                            LayoutSystem.decrementLevel(i, text.imageLayout);
                        }
                        RenderState2 style = cache.getStyleSheet();
                        LayoutSystem.decrementLevel(
                                i, style == null ? null : style.imagePart);
                    }
                }
            }
        }
    }

    /**
     * True when any shape, including the nested content of type-5 shapes, refers to resource i
     * (one-based).
     */
    public final boolean containsRow(int i) {
        Iterator iterator = iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            int matched = 0;
            if (!hasNext) {
                return false;
            }
            SheetShape anchor = (SheetShape) iterator.next();
            int shapeType = anchor.getShapeType();
            if (shapeType != 5) {
                if (shapeType != 8
                        && shapeType != 24
                        && shapeType != 30
                        && shapeType != 34) {
                    if (matchesRow(i, anchor)) {
                        return true;
                    }
                    continue;
                }
                int anchorRow =
                        anchor.builder.getTable().getInt(16644, 0);
                if (anchorRow != 0 && anchorRow == i) {
                    return true;
                }
                if (matchesRow(i, anchor)) {
                    return true;
                }
                if (anchor.getShapeType() == 8) {
                    if (!SegmentReader.class.isInstance(anchor)) {
                        anchor = null;
                    }
                    SegmentReader reader = (SegmentReader) anchor;
                    if (reader.isReady()) {
                        int segmentIndex = reader.link.index;
                        // Compares the zero-based segment index plus one with the one-based i.
                        if (segmentIndex != -1 && ++segmentIndex == i) {
                            return true;
                        }
                    }
                }
                continue;
            }
            LayoutSystem operand = ((ParsedRef) anchor).operand;
            SheetShapeList inner = operand.anchorGroup;
            // Reaching the end of this block sets matched. A break out of childSearch skips it and
            // the loop moves on to the next shape.
            childSearch:
            {
                if (inner == null || !inner.containsRow(i)) {
                    ItemState vertical = operand.verticalChain;
                    if ((vertical == null
                                    ? true
                                    : !LayoutSystem.isAtLevel(
                                            i, vertical.imageLayout))
                            && !LayoutSystem.isAtLevel(
                                    i, operand.helperGroup.imageLayout)) {
                        int chainIndex = 0;
                        while (true) {
                            if (chainIndex >= operand.horizontalChain.size()) {
                                break childSearch;
                            }
                            MapContext entry = operand.horizontalChain.get(chainIndex);
                            if (LayoutSystem.isAtLevel(i, entry.getState())) {
                                break;
                            }
                            ItemState item = entry.dataItem;
                            if ((item == null
                                            ? false
                                            : LayoutSystem.isAtLevel(
                                                    i, item.imageLayout))) {
                                break;
                            }
                            RenderState2 state = entry.getRenderState();
                            if (LayoutSystem.isAtLevel(
                                    i, state == null ? null : state.imagePart)) {
                                break;
                            }
                            nestedSearch:
                            {
                                if (entry.owner != null) {
                                    Iterator iterator1 =
                                            ((ArrayList)
                                                            entry.getChildren()
                                                                    .entries)
                                                    .iterator();
                                    RenderState2 style;
                                    do {
                                        if (!iterator1.hasNext()) {
                                            break nestedSearch;
                                        }
                                        ChartElementCache cache =
                                                (ChartElementCache)
                                                        iterator1.next();
                                        if (LayoutSystem.isAtLevel(
                                                i, cache.getShape())) {
                                            break;
                                        }
                                        ItemState text = cache.textBody;
                                        if ((text == null
                                                        ? false
                                                        : LayoutSystem.isAtLevel(
                                                                i,
                                                                text.imageLayout))) {
                                            break;
                                        }
                                        style = cache.getStyleSheet();
                                    } while (!LayoutSystem.isAtLevel(
                                            i,
                                            style
                                                    == null
                                                    ? null
                                                    : style.imagePart));
                                    break;
                                }
                            }
                            chainIndex++;
                        }
                    }
                }
                matched = 1;
            }
            if (matched != 0) {
                return true;
            }
        }
    }

    /**
     * Only row states of type 4 carry a cached style index. That index is zero-based and is
     * compared with i - 1.
     */
    public static boolean matchesRow(int i, SheetShape anchor) {
        CellState props = anchor.props;
        if (props != null) {
            ShapeStateHolder state = props.rowState;
            if (state != null && state.getType() == 4) {
                if (anchor.getStyleBlock().getShapeProperties().cachedStyleIndex
                                + 1
                        == i) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void decrementRow(int i, SheetShape anchor) {
        CellState props = anchor.props;
        if (props != null) {
            ShapeStateHolder state = props.rowState;
            if (state != null && state.getType() == 4) {
                ShapeProperties shape =
                        anchor.getStyleBlock().getShapeProperties();
                int index = shape.cachedStyleIndex;
                // An index of -1 means none. An index equal to or above i - 1 is decremented.
                if (index != -1 && index + 1 >= i) {
                    shape.cachedStyleIndex = index - 1;
                }
            }
        }
    }

    /**
     * True when none of bits 0x100, 0x200, 0x8000000 or 0x10000000 is set. The second mask clears
     * bits 0x100 and 0x18000000, so only 0x200 remains tested.
     */
    public static boolean isFlagClear(int i) {
        return (i & 0x18000300 & 0xe7fffeff) == 0;
    }

    /** The number of shapes in the list. */
    public final int getRecordCount() {
        return size();
    }

    public final SheetShape getRecord(int i) {
        return (SheetShape) entries.get(i);
    }
}
