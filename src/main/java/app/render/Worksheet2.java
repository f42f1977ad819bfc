/*
 * Keeps one worksheet's state inside a Workbook2: name, index and id, visibility, style flags, the
 * cell table, and collections that their getters create on first use. View settings live in the
 * StreamSettings at index 0 of columns, and many getters and setters read or flip bits in its
 * flags. setVisibility moves the workbook's active sheet and first visible tab off a sheet being
 * hidden. setFlags marks bits in the host's event sink and applyFlags clears them. getLastRow and
 * getLastColumn advance counters stored on the view, so repeated calls resume where the last one
 * stopped.
 */
package app.render;

import java.util.ArrayList;

import app.chart3.AxisLayout;
import app.util.StringUtils;

public final class Worksheet2 implements base.ChartBase {
    public Header cellStyles;
    public ItemSlot rowFormats;
    public ShapeCollection tables;
    public RangeSpan validations;
    /**
     * 0 means visible. setVisibility treats 1 and 2 as distinct hidden states and reads any other
     * value as 0.
     */
    public byte visibility;
    public ValueHolder3 comments;
    public ValueHolder charts;
    public Timeline pivots;
    public DefaultZeroType defaultZero;
    public TrackList filters;
    public SheetShapeList drawings;
    public ItemSlot rowFormats2;
    public double[] margins;
    public TrackList conditionalFormats;
    public NodeList protection;
    /**
     * When this is 2 and the range list is not empty, getPrintSetup takes the first cellsRange
     * item's print setup.
     */
    public int sheetType = 1;
    public ChildList singleCells = null;
    public Workbook2 workbook;
    public int index;
    public int sheetId;
    public ChildList cellsRange;
    public IndexedCollection hiddenRows;
    /**
     * Bit 0x4000 is read by isProtected; the constructors' value 1217 leaves that bit clear.
     */
    public short styleFlags;
    public LinkList autoFilter;
    public Worksheet cells;
    public ObjectTable mergedAreas;
    public ChildList formatConditions;
    public data.ValueBox options;
    public String name;
    public ColorValue tabColor;
    public String displayName;
    public final FlagSet lock;
    /**
     * Entry 0 is the sheet view (StreamSettings) that both constructors add and getSheetView
     * reads.
     */
    public ArrayList columns;
    /** Page break entries written by the sheet writer; none unless added. */
    public final PageBreakList pageBreaks = new PageBreakList();
    /** The sheet's feature header record (protection features); null when the sheet has none. */
    public HeaderRecord featureHeader;
    /** Chart references of the sheet (ChartRef entries); null when there are none. */
    public BaseList chartRefs;
    /** The data-validation list (CellGroup entries), apart from the autofilter ranges in validations. */
    public ValidationList dataValidations;
    /** The window options the sheet writer reads with the WINDOW2 flags. */
    public final data.ValueBox windowOptions = new data.ValueBox();
    /** The sheet's page link settings, written by the .xlsb sheet writer; null when the sheet has none. */
    public PageLinks pageLinks;
    /** The sheet's cell watches (WatchItem entries); empty unless added. */
    public final ItemList watches = new ItemList(0) { };

    public Worksheet2(Workbook2 workbook) {
        this.workbook = workbook;
        // index is the workbook's sheet count at this moment. sheetId is one above the workbook's
        // previous lastSheetId, which is advanced to match.
        this.index = workbook.count();
        this.sheetId = ++workbook.lastSheetId;
        this.cellsRange = new ChildList(this, 0);
        this.hiddenRows = new IndexedCollection();
        this.styleFlags = 1217;
        this.autoFilter = new LinkList(0, this);
        this.cells = new Worksheet(this);
        this.mergedAreas = new ObjectTable(this);
        this.formatConditions = new ChildList(this, 1);
        this.options = new data.ValueBox();
        this.name = "";
        (this.tabColor = new ColorValue(false)).clearType();
        // generated id wrapped in braces
        this.displayName = "{" + StringUtils.valueOf(app.core.RandomSource.newId()) + "}";
        this.lock = new FlagSet(this);
        this.columns = new ArrayList<>();
        StreamSettings view = new StreamSettings(this);
        this.columns.add(view);
    }

    public final int getFirstColumn() {
        return this.getSheetView().weights[0];
    }

    public final void setGridlinesVisible(boolean visible) {
        // Showing sets bits 0x600 of the view flags. Hiding clears only 0x200 within the low 16
        // bits and leaves 0x400 as it was.
        StreamSettings trackList = this.getSheetView();

        if(visible) {
            trackList.flags |= 0x600;
        } else {
            trackList.flags &= 0xFDFF;
        }
    }

    public final void setVisibility(int vis) {
        // The stored value is normalised: 1 and 2 are kept, and anything else counts as 0
        // (visible).
        byte current = this.visibility;
        byte target;
        if(current == 1) {
            target = 1;
        } else if(current != 2) {
            target = 0;
        } else {
            target = 2;
        }

        // A request equal to the normalised state changes nothing. Making the sheet visible also
        // makes it the active sheet.
        if(target != vis) {
            if(vis == 0) {
                this.visibility = (byte)vis;
                this.workbook.setActiveSheet(this.index);
            } else {
                if(current == 0) {
                    // Hiding a visible sheet needs a replacement: first the nearest visible sheet
                    // after it, then the nearest before it. With sheets 0, 1 and 2 and only 0 and
                    // 1 visible, hiding 1 picks 0.
                    int newIndex = -1;
                    for(int i = this.index + 1; i < this.workbook.count(); ++i) {
                        if(this.workbook.getSheet(i).isVisible()) {
                            newIndex = i;
                            break;
                        }
                    }

                    if(newIndex == -1) {
                        for(int j = this.index - 1; j >= 0; --j) {
                            if(this.workbook.getSheet(j).isVisible()) {
                                newIndex = j;
                                break;
                            }
                        }
                    }

                    // Thrown before visibility is changed, so the sheet stays visible when it is
                    // the only visible one.
                    if(newIndex == -1) {
                        throw new WorkbookException("A workbook must contain at least a visible worksheet", 10);
                    }

                    this.visibility = (byte)vis;
                    // Clears bit 0x200 of this sheet's view flags as it is hidden.
                    this.setGridlinesVisible(false);
                    int oldIndex = this.index;
                    // The active sheet and the first visible tab move to the replacement only when
                    // they pointed at this sheet.
                    if(this.workbook.getActiveSheetIndex() == oldIndex) {
                        this.workbook.host.options.getWindow().activeSheet = newIndex;
                    }

                    if(this.workbook.getFirstVisibleTab() == oldIndex) {
                        this.workbook.setFirstVisibleTab(newIndex);
                    }
                } else {
                    // Switching between the two hidden states only stores the value.
                    this.visibility = (byte)vis;
                    return;
                }
            }
        }
    }

    /**
     * Marks flags in the event sink's mask and resets its dirtyFlags before invalidating the
     * cells; applyFlags later clears the same bits from mask.
     */
    public final void setFlags(int flags) {
        Workbook2 workbook2 = this.workbook;
        DrawingState ctx = workbook2.host.eventSink;
        ctx.mask |= flags;
        ctx.dirtyFlags = 0;

        Worksheet worksheet = this.cells;
        worksheet.invalidate(flags);
    }

    /**
     * Scans rows upward from the view's counterA, leaving counterA on the first row that is not
     * hidden (bit 0x20 of the row's first flag byte); returns -1 once the scan passes row 1048575.
     */
    public final int getLastRow() {
        if(this.getSheetView().counterA > 1048575) {
            return -1;
        }

        while(true) {
            Worksheet cells = this.cells;
            int rowIndex = this.getSheetView().counterA;
            AbstractStore mapStore = cells.cellAccess.rows.getItem(rowIndex);
            boolean occupied = false;
            if(mapStore != null) {
                // A row with no store counts as not hidden, so the scan stops on it.
                occupied = CellFormat2.isHiddenIn(mapStore.getByte(0));
            }

            if(!occupied) {
                return this.getSheetView().counterA;
            }

            if(this.getSheetView().counterA >= 1048575) {
                return -1;
            }

            // The view's counter itself moves, so the next call resumes here. Starting from 5 with
            // rows 5 and 6 hidden, the result is 7 and counterA stays at 7.
            this.getSheetView().counterA++;
        }
    }

    public final void applyFlags(int flags) {
        // The cells get the updates first. Each cached effect on the event sink is then released
        // and cleared when flags requests its bit group and the sink's own flags do not share that
        // group.
        this.cells.applyUpdates(flags);

        Workbook2 workbook2 = this.workbook;
        DrawingState ctx = workbook2.host.eventSink;
        if(AxisLayout.sharesLowBits(flags, 2097153) && !AxisLayout.sharesLowBits(ctx.flags, 2097153)) {
            FormulaTextBuilder currentFormat = ctx.layer;
            if(currentFormat != null) {
                currentFormat.release();
                ctx.layer = null;
            }

            FormulaTextBuilder pendingFormat = ctx.pendingLayer;
            if(pendingFormat != null) {
                pendingFormat.release();
                ctx.pendingLayer = null;
            }
        }

        if(AxisLayout.sharesLowBits(flags, 4194305)) {
            int currentFlags = ctx.flags;
        }

        if(AxisLayout.sharesLowBits(flags, 8388609) && !AxisLayout.sharesLowBits(ctx.flags, 8388609)) {
            ScriptCursor fill = ctx.fillEffect;
            if(fill != null) {
                fill.release();
                ctx.fillEffect = null;
            }
        }

        // Line effects are tied to bits 0x3000000: flags must have one of them and ctx.flags none.
        if((flags & ~0xFFFFF & 0x3000000) != 0 && (~0xFFFFF & ctx.flags & 0x3000000) == 0) {
            ScriptCursor line = ctx.lineEffect;
            if(line != null) {
                line.release();
                ctx.lineEffect = null;
            }
        }

        // Clears the handled bits from the mask that setFlags filled.
        ctx.mask &= ~flags;
    }

    /**
     * Returns the most recent selected cell whose type matches the view's active pane (default 3), or
     * "A1" when nothing matches.
     */
    public final String getActiveCellName() {
        LinkList selectedCells = this.getSheetView().secondNode;

        if(selectedCells != null && selectedCells.getCount() >= 1) {
            // The pane is read from the firstNode of the StreamSettings that the selection list
            // targets.
            ParseState parseState = ((StreamSettings) selectedCells.target).firstNode;

            // The value is narrowed to one unsigned byte, so only the low 8 bits of the active pane
            // are compared.
            int type = (byte)(parseState != null ? parseState.activePane & 0xFF : 3) & 0xFF;

            // Scanning backward makes the most recently added matching selection win.
            for(int i = selectedCells.getCount() - 1; i > -1; i--) {
                RegionTracker selectedCell = (RegionTracker) selectedCells.items.get(i);
                if((selectedCell.flags & 0xFF) == type) {
                    return StreamCopier.toRef(selectedCell.x, selectedCell.y);
                }
            }
        }

        return "A1";
    }

    @Override
    public final String toString() {
        // Wraps the sheet name between "[ " and " ]" after a fixed type prefix.
        return StringUtils.valueOf(android.support.v4.media.b_2.i("Aspose.Cells.Worksheet[ ").append(this.name).append(" ]"));
    }

    /**
     * Same setup as the one-argument constructor, except that the name starts as "Sheet1".
     */
    public Worksheet2(Workbook2 workbook, int variant) {
        this.workbook = workbook;
        this.index = workbook.count();
        this.sheetId = ++workbook.lastSheetId;
        this.cellsRange = new ChildList(this, 0);
        this.hiddenRows = new IndexedCollection();
        this.styleFlags = 1217;
        this.autoFilter = new LinkList(0, this);
        this.cells = new Worksheet(this);
        this.mergedAreas = new ObjectTable(this);
        this.formatConditions = new ChildList(this, 1);
        this.options = new data.ValueBox();
        this.name = "Sheet1";
        (this.tabColor = new ColorValue(false)).clearType();
        // generated id wrapped in braces
        this.displayName = "{" + StringUtils.valueOf(app.core.RandomSource.newId()) + "}";
        this.lock = new FlagSet(this);
        this.columns = new ArrayList<>();
        StreamSettings view = new StreamSettings(this);
        this.columns.add(view);
    }

    /**
     * Created on first call as ValueHolder3(this, 1) and stored in the comments field.
     */
    public final ValueHolder3 getRowOutline() {
        if(this.comments == null) {
            this.comments = new ValueHolder3(this, 1);
        }

        return this.comments;
    }

    public final boolean hasCellComments() {
        RangeSpan validations = this.validations;
        // Unlike getValidations, this never creates the list, so a sheet without one reports
        // false.
        if(validations == null) {
            return false;
        }

        return validations.getSize() != 0;
    }

    public final boolean isProtected() {
        return (this.styleFlags & 0x4000) != 0;
    }

    public final boolean isShowFormulas() {
        // These getters read bits in the low 16 view flags: 0x40 here, 2 for gridlines, 0x10 for
        // zeros and 1 for right-to-left.
        return (this.getSheetView().flags & 0xFFFF & 0x40) != 0;
    }

    public final boolean isShowGridlines() {
        return (this.getSheetView().flags & 0xFFFF & 2) != 0;
    }

    public final boolean isVisible() {
        return this.visibility == 0;
    }

    /**
     * 64 is both the result when no tab colour is set and the default passed to the palette
     * lookup.
     */
    public final int getTabColorIndex() {
        if(this.tabColor.isNone()) {
            return 64;
        }

        boolean[] result = {false};
        return this.tabColor.findPaletteIndex(this.workbook, 64, false, result);
    }

    public final Color2 getGridColor() {
        this.getSheetView();
        return new Color2();
    }

    /** The conditional-format groups of the sheet: the list getConditionalFormats makes. */
    public final TrackList getFormatList() {
        return this.getConditionalFormats();
    }

    public final TrackList getConditionalFormats() {
        if(this.conditionalFormats == null) {
            this.conditionalFormats = new TrackList(0, this);
        }

        return this.conditionalFormats;
    }

    public final boolean isShowZeros() {
        return (this.getSheetView().flags & 0xFFFF & 0x10) != 0;
    }

    public final int getLastColumn() {
        // Works like getLastRow but on counterB, advancing while cells.isRowActive holds for the
        // counter. It returns -1 past 16383, or at 16383 while still active. From 3 with 3 and 4
        // active, the result is 5.
        if(this.getSheetView().counterB > 16383) {
            return -1;
        }

        while(this.cells.isRowActive(this.getSheetView().counterB)) {
            if(this.getSheetView().counterB >= 16383) {
                return -1;
            }

            this.getSheetView().counterB++;
        }

        return this.getSheetView().counterB;
    }

    public final TextDocument getWorkbookDocument() {
        return this.workbook.host;
    }

    public final ShapeCollection getTables() {
        if(this.tables == null) {
            this.tables = new ShapeCollection(this);
        }

        return this.tables;
    }

    public final StreamSettings getSheetView() {
        // Both constructors put the view at index 0 of columns.
        return (StreamSettings) this.columns.get(0);
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isSelected() {
        return this.getSheetView().hasFlag8();
    }

    public final void setSelected(boolean selected) {
        StreamSettings view = this.getSheetView();
        // Only bit 8 changes; the other view flags are kept.
        if(selected) {
            view.flags |= 8;
        } else {
            view.flags &= ~8;
        }
    }

    public final TrackList getRowStyles() {
        // Creating this list also creates the drawings list, since the new list is built from
        // getDrawings().
        if(this.filters == null) {
            this.filters = new TrackList(1, this.getDrawings());
        }

        return this.filters;
    }

    public final PrintSetup getPrintSetup() {
        // Sheets of type 2 take their print setup from the first cellsRange item. Otherwise, or
        // with an empty range list, the cell table's page setup is used.
        if(this.sheetType == 2 && this.cellsRange.getCount() > 0) {
            return this.cellsRange.getItem(0).getPrintSetup();
        }

        return this.cells.pageSetup;
    }

    public final ValueHolder getHyperlinkList() {
        if(this.charts == null) {
            // Like getRowStyles, building this list forces the drawings list to exist.
            this.charts = new ValueHolder(0, this.getDrawings());
        }

        return this.charts;
    }

    public final ItemSlot getFormats() {
        if(this.rowFormats == null) {
            this.rowFormats = new ItemSlot(0, this);
        }

        return this.rowFormats;
    }

    public final RangeSpan getValidations() {
        if(this.validations == null) {
            // Lazily built with this sheet passed for both constructor arguments.
            this.validations = new RangeSpan(this, this);
        }

        return this.validations;
    }

    public final Header getCharts() {
        if(this.cellStyles == null) {
            this.cellStyles = new Header();
        }

        return this.cellStyles;
    }

    public final Worksheet getCellTable() {
        return this.cells;
    }

    public final SheetShapeList getDrawings() {
        if(this.drawings == null) {
            Workbook2 workbook = this.workbook;
            // Built once from the workbook, its chart data and this sheet, then reused on later
            // calls.
            this.drawings = new SheetShapeList(workbook, this, workbook.getChartData(), this);
        }

        return this.drawings;
    }

    public final boolean isRightToLeft() {
        return (this.getSheetView().flags & 0xFFFF & 1) != 0;
    }

    public final NodeList getPivotTables() {
        if(this.protection == null) {
            // Created on first call and kept in the protection field.
            this.protection = new NodeList(0);
        }

        return this.protection;
    }

    public final ItemSlot getSparklines() {
        if(this.rowFormats2 == null) {
            // Built with first argument 1, separate from the slot with argument 0 that getFormats
            // keeps in rowFormats.
            this.rowFormats2 = new ItemSlot(1, this);
        }

        return this.rowFormats2;
    }

    /** The feature information behind featureHeader. */
    public final Object getFeatureInfo() {
        return this.featureHeader == null ? null : this.featureHeader.source;
    }

    /** A list of page breaks. */
    public static final class PageBreakList extends BaseList {
        public final PageBreak getEntry(int index) {
            // Items are cast on read, so an entry of another type fails with ClassCastException.
            return (PageBreak) this.items.get(index);
        }
    }

    /** A list of data validations. */
    public static final class ValidationList extends BaseList {
        public final CellGroup getValidation(int index) {
            // Same cast on read as getEntry.
            return (CellGroup) this.items.get(index);
        }
    }

    /** The ext list items of the sheet (written by SheetWriter in the 1058/1059 block); empty by default. */
    public final BaseList extItems = new BaseList();

    /**
     * Returns the extItems list itself, not a copy.
     */
    public BaseList getExtItems() {
        return extItems;
    }
}
