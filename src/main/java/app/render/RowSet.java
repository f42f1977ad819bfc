/*
 * Gives row and cell access over a worksheet's cell store and builds a width transform from the
 * widths that store holds. The constructor picks a cursor from the worksheet and store, then
 * installs a FontLayoutSource as rows and a RowFilter as filter. Rows come from rows when it has
 * data, otherwise from the cursor through locateRow, and getCell fills in styles a cell does not
 * carry itself. buildFilter later replaces filter with a table-based transform, and resetRows
 * swaps rows for a reader the store creates.
 */
package app.render;

import java.util.Arrays;
import java.util.Iterator;

import app.ads.di.IntTable;
import app.cursor.PatternBase;
import app.filter.RowFilter;

public final class RowSet implements Iterable {
    public Grid rows;
    public Transform2 filter;
    public Worksheet config;
    public AbstractStore cells;
    public PatternBase cursor;

    public RowSet(Worksheet worksheet, AbstractStore store) {
        config = worksheet;
        cells = store;
        // A worksheet with recalcOnLoad gets a CellRowIterator whatever the store holds; only
        // otherwise does the store's plainness choose between the other two cursors. The cursor is
        // set before initRows and initFilter, which both hand this RowSet to new objects.
        cursor = worksheet.recalcOnLoad ? new CellRowIterator(worksheet, this) :
                store.isPlain() ? new StoreRowCursor(config, this) :
                        new EphemerisCache(config, this);
        initRows();
        initFilter();
    }

    /**
     * Returns null when locateRow gives no row; the column lookup reuses the create flag, so a
     * null cell can also come back and is returned as is.
     */
    public final CellRange getCell(int rowIndex, int column, boolean create) {
        RowCursor2 row = locateRow(rowIndex, create, true, true);
        if (row == null) {
            return null;
        }
        CellRange cell = row.rowIterator.find(column, create, true);
        // A cell without its own style inherits the row style or the column style.
        if (!(cell == null || cell.ref.index != -1)) {
            boolean styled = true;
            // Row style wins over column style: a flagged row hands its currentIndex to the cell
            // and the column runs are never consulted.
            if (row.hasFlag()) {
                cell.setStyle(row.currentIndex());
                return cell;
            }
            int style;
            RunList runList = config.columnInfo;
            // The column runs are searched with cell.ref.style as the key; a matching run without
            // a format returns the cell untouched, with no setStyle call, rather than trying the
            // first run.
            int index = runList.indexOf(cell.ref.style);
            if (index > -1) {
                CellValue info = runList.getRun(index);
                if (!info.hasFormat()) {
                    styled = false;
                }
                if (!styled) {
                    return cell;
                }
                style = info.formatIndex;
            } else {
                // No run matched, so only the first run is considered, compared against the same
                // cell.ref.style key.
                short cellColumn = cell.ref.style;
                CellValue fallback = runList.first;
                // The fallback run applies only from its start column onward; columns before it, or
                // an unstyled fallback, leave style -1.
                if (fallback == null || fallback.styleIndex > cellColumn || !fallback.hasFormat()) {
                    style = -1;
                } else {
                    style = runList.first.formatIndex;
                }
            }
            cell.setStyle(style);
        }
        return cell;
    }

    /**
     * Replaces filter with a transform from positions to widths, using config.baseCharWidth as the
     * default. Mode 0 builds one ScaledTransform whose table holds widths already multiplied by
     * scale; mode 1 builds a ScaledTransform over unscaled or unit-converted widths with the scale
     * carried by the measurer; any other mode builds a ComposedTransform pairing an unscaled
     * measurer table with a ScaleConverter table of scaled widths. adjust lets
     * UnitConverter.requiresConversion move the unscaled side to converted widths.
     */
    public final void buildFilter(int mode, boolean adjust) {
        int defaultWidth = config.baseCharWidth;
        int remaining = cells.count();
        // With no entries each mode gets tables holding only the default width, with empty key and
        // width arrays.
        if (remaining < 1) {
            if (mode != 0) {
                if (mode != 1) {
                    // scale is the default DPI truncated to int and divided by 1440; at 96 DPI a
                    // width of 100 becomes (int) 6.67 = 6.
                    double scale = (int) pdf.DefaultDpi.getDefaultDpi() / 1440.0;
                    int scaledDefault = (int) (defaultWidth * scale);
                    // When adjust is set and the default needs conversion, the unscaled side uses
                    // a UnitConverter and its converted default; the scaled side still uses the
                    // raw default times scale.
                    if (adjust && UnitConverter.requiresConversion(defaultWidth)) {
                        UnitConverter converter = new UnitConverter(scale);
                        int convertedDefault = converter.charWidthsum(defaultWidth);
                        filter = new ComposedTransform(converter, new RunLengthTable(convertedDefault, new int[0], new int[0]),
                                new ScaleConverter(scale), new RunLengthTable(scaledDefault, new int[0], new int[0]));
                    } else {
                        filter = new ComposedTransform(new LinearScale(scale), new RunLengthTable(defaultWidth, new int[0], new int[0]),
                                new ScaleConverter(scale), new RunLengthTable(scaledDefault, new int[0], new int[0]));
                    }
                    return;
                }
                // Mode 1 with an empty store: the measurer carries the scale, so the table keeps
                // the default unscaled, converted only when needed.
                if (adjust && UnitConverter.requiresConversion(defaultWidth)) {
                    UnitConverter converter = new UnitConverter((int) pdf.DefaultDpi.getDefaultDpi() / 1440.0);
                    int convertedDefault = converter.charWidthsum(defaultWidth);
                    filter = new app.brush.ScaledTransform(converter, 2, new RunLengthTable(convertedDefault, new int[0], new int[0]));
                    return;
                }
                filter = new app.brush.ScaledTransform(new LinearScale((int) pdf.DefaultDpi.getDefaultDpi() / 1440.0), 2,
                        new RunLengthTable(defaultWidth, new int[0], new int[0]));
                return;
            }
            // Mode 0 with an empty store: the table stores the default already multiplied by
            // scale.
            double scale = (int) pdf.DefaultDpi.getDefaultDpi() / 1440.0;
            filter = new app.brush.ScaledTransform(new ScaleConverter(scale), 2, new RunLengthTable((int) (defaultWidth * scale), new int[0], new int[0]));
            return;
        }
        // Each entries.size() call yields the next entry and a negative value once the walk is
        // over; every loop below continues the same walk, so entries read here are not seen again.
        Resizable entries = cells.entries(-1, -1, true);
        // Half the entry count plus one slots are reserved first, e.g. 10 entries reserve 6;
        // remaining counts entries not yet read and later shows whether the walk stopped early.
        int capacity = (remaining >> 1) + 1;
        int[] positions = new int[capacity];
        int[] widths = new int[capacity];
        int last = capacity - 1;
        int next = last;
        // Non-default widths are stored from the end of the arrays backwards.
        while (next > -1) {
            int entry = entries.size();
            if (entry < 0) {
                break;
            }
            remaining--;
            int width = RowCursor2.readInt(cells, entry);
            // Entries equal to the default are counted but not stored, since the table's default
            // already covers them.
            if (width != defaultWidth) {
                positions[next] = cells.positionOf(entry);
                widths[next] = width;
                next--;
            }
        }
        // remaining > 0 means the slots filled before the walk ended; otherwise the gathered
        // entries are complete and go straight to the run tables below.
        if (remaining > 0) {
            // positions[last] is the first position collected; the dense tables are sized from it,
            // so every later entry must have a position no larger than it.
            int lastPosition = positions[last];
            // Positions are compact enough for a dense lookup table.
            if (lastPosition < (capacity << 1) + capacity) {
                // With 6 slots, a first position below 18 builds IntTable arrays indexed directly
                // by position. Unlike the gathering loop, entries read from here on are written
                // even when they equal the default.
                if (mode != 0) {
                    if (mode != 1) {
                        // Other modes, dense: values holds unscaled widths, or converted ones once
                        // a conversion starts, and scaledValues holds each width times scale; both
                        // start filled with their defaults.
                        double scale = (int) pdf.DefaultDpi.getDefaultDpi() / 1440.0;
                        int scaledDefault = (int) (defaultWidth * scale);
                        int length = positions[last] + 1;
                        int[] values = new int[length];
                        int[] scaledValues = new int[length];
                        Arrays.fill(scaledValues, 0, length, scaledDefault);
                        TextMeasurer measurer;
                        boolean converted;
                        UnitConverter converter;
                        if (adjust && UnitConverter.requiresConversion(defaultWidth)) {
                            converter = new UnitConverter(scale);
                            measurer = converter;
                            defaultWidth = converter.charWidthsum(defaultWidth);
                            converted = true;
                        } else {
                            measurer = new LinearScale(scale);
                            converted = false;
                        }
                        Arrays.fill(values, 0, length, defaultWidth);
                        // The gathered slots are replayed from the end, the order they were read
                        // in, before the rest of the walk writes into the same arrays.
                        for (; last > -1; last--) {
                            int width = widths[last];
                            int position = positions[last];
                            scaledValues[position] = (int) (width * scale);
                            if (adjust) {
                                if (converted) {
                                    values[position] = measurer.charWidthsum(width);
                                } else if (UnitConverter.requiresConversion(width)) {
                                    converter = new UnitConverter(scale);
                                    measurer = converter;
                                    defaultWidth = converter.charWidthsum(defaultWidth);
                                    Arrays.fill(values, 0, position, defaultWidth);
                                    values[position] = converter.charWidthsum(width);
                                    while (++position < length) {
                                        values[position] = converter.charWidthsum(values[position]);
                                    }
                                    converted = true;
                                } else {
                                    values[position] = width;
                                }
                            } else {
                                values[position] = width;
                            }
                        }
                        // The rest of the walk goes straight into the tables, and the transform is
                        // built only once the walk ends.
                        while (true) {
                            int entry = entries.size();
                            if (entry < 0) {
                                filter = new ComposedTransform(measurer, new IntTable(values, defaultWidth),
                                        new ScaleConverter(scale), new IntTable(scaledValues, scaledDefault));
                                return;
                            }
                            int position = cells.positionOf(entry);
                            int width = RowCursor2.readInt(cells, entry);
                            scaledValues[position] = (int) (width * scale);
                            if (adjust) {
                                if (converted) {
                                    values[position] = measurer.charWidthsum(width);
                                    continue;
                                }
                                if (UnitConverter.requiresConversion(width)) {
                                    converter = new UnitConverter(scale);
                                    measurer = converter;
                                    defaultWidth = converter.charWidthsum(defaultWidth);
                                    Arrays.fill(values, 0, position, defaultWidth);
                                    values[position] = converter.charWidthsum(width);
                                    while (++position < length) {
                                        values[position] = converter.charWidthsum(values[position]);
                                    }
                                    converted = true;
                                    continue;
                                }
                                values[position] = width;
                                continue;
                            }
                            values[position] = width;
                        }
                    }
                    // Mode 1, dense: widths are measured at scale 1.0, so values stays unscaled
                    // and the DPI scale goes to the measurer only after the table is complete.
                    int length = lastPosition + 1;
                    int[] values = new int[length];
                    TextMeasurer measurer;
                    boolean converted;
                    UnitConverter converter;
                    if (adjust && UnitConverter.requiresConversion(defaultWidth)) {
                        converter = new UnitConverter(1.0);
                        measurer = converter;
                        defaultWidth = converter.charWidthsum(defaultWidth);
                        converted = true;
                    } else {
                        measurer = new LinearScale(1.0);
                        converted = false;
                    }
                    Arrays.fill(values, 0, length, defaultWidth);
                    for (; last > -1; last--) {
                        if (adjust) {
                            if (converted) {
                                values[positions[last]] = measurer.charWidthsum(widths[last]);
                            } else {
                                int width = widths[last];
                                if (UnitConverter.requiresConversion(width)) {
                                    converter = new UnitConverter(1.0);
                                    measurer = converter;
                                    defaultWidth = converter.charWidthsum(defaultWidth);
                                    int position = positions[last];
                                    Arrays.fill(values, 0, position, defaultWidth);
                                    values[position] = converter.charWidthsum(width);
                                    while (++position < length) {
                                        values[position] = converter.charWidthsum(values[position]);
                                    }
                                    converted = true;
                                } else {
                                    values[positions[last]] = width;
                                }
                            }
                        } else {
                            values[positions[last]] = widths[last];
                        }
                    }
                    while (true) {
                        int entry = entries.size();
                        if (entry < 0) {
                            // setScale applies the DPI scale to whichever measurer ended up in
                            // use, LinearScale or UnitConverter.
                            measurer.setScale((int) pdf.DefaultDpi.getDefaultDpi() / 1440.0);
                            filter = new app.brush.ScaledTransform(measurer, 2, new IntTable(values, defaultWidth));
                            return;
                        }
                        if (adjust) {
                            if (converted) {
                                values[cells.positionOf(entry)] = measurer.charWidthsum(RowCursor2.readInt(cells, entry));
                                continue;
                            }
                            int width = RowCursor2.readInt(cells, entry);
                            if (UnitConverter.requiresConversion(width)) {
                                converter = new UnitConverter(1.0);
                                measurer = converter;
                                defaultWidth = converter.charWidthsum(defaultWidth);
                                int position = cells.positionOf(entry);
                                Arrays.fill(values, 0, position, defaultWidth);
                                values[position] = converter.charWidthsum(width);
                                while (++position < length) {
                                    values[position] = converter.charWidthsum(values[position]);
                                }
                                converted = true;
                                continue;
                            }
                            values[cells.positionOf(entry)] = width;
                            continue;
                        }
                        values[cells.positionOf(entry)] = RowCursor2.readInt(cells, entry);
                    }
                }
                // Mode 0, dense: values holds each width already multiplied by scale, with the
                // scaled default in untouched slots.
                double scale = (int) pdf.DefaultDpi.getDefaultDpi() / 1440.0;
                int scaledDefault = (int) (defaultWidth * scale);
                int length = positions[last] + 1;
                int[] values = new int[length];
                Arrays.fill(values, 0, length, scaledDefault);
                for (int index = 0; index < capacity; index++) {
                    values[positions[index]] = (int) (widths[index] * scale);
                }
                while (true) {
                    int entry = entries.size();
                    if (entry < 0) {
                        filter = new app.brush.ScaledTransform(new ScaleConverter(scale), 2, new IntTable(values, scaledDefault));
                        return;
                    }
                    values[cells.positionOf(entry)] = (int) (RowCursor2.readInt(cells, entry) * scale);
                }
            }
            // Sparse positions: keep collecting, growing the arrays at the front when full.
            while (true) {
                int entry = entries.size();
                if (entry < 0) {
                    break;
                }
                int width = RowCursor2.readInt(cells, entry);
                if (width != defaultWidth) {
                    // When full, the arrays grow by remaining at the front and the old contents
                    // move to the back, e.g. 6 full slots with 4 entries left become 10 with the
                    // old ones at 4 to 9 and next at 3; remaining still counts the current entry,
                    // so the space suffices.
                    if (next < 0) {
                        int grownLength = positions.length + remaining;
                        int[] grownPositions = new int[grownLength];
                        System.arraycopy(positions, 0, grownPositions, remaining, positions.length);
                        int[] grownWidths = new int[grownLength];
                        System.arraycopy(widths, 0, grownWidths, remaining, widths.length);
                        next = remaining - 1;
                        widths = grownWidths;
                        positions = grownPositions;
                    }
                    positions[next] = cells.positionOf(entry);
                    widths[next] = width;
                    next--;
                }
                remaining--;
            }
        }
        int[] keys;
        int start;
        int[] runWidths;
        // The used slots are the tail from next + 1 to the end and are copied to exact-size
        // arrays; if none was used, keys and runWidths become null, which the branches below build
        // as an empty table. next of -1 means every slot is used and the arrays are taken as they
        // are.
        if (next > -1) {
            int first = next + 1;
            if (positions.length != first) {
                int length = positions.length - first;
                keys = new int[length];
                start = 0;
                System.arraycopy(positions, first, keys, 0, length);
                runWidths = new int[length];
                System.arraycopy(widths, first, runWidths, 0, length);
            } else {
                positions = null;
                widths = null;
                start = 0;
                keys = positions;
                runWidths = widths;
            }
        } else {
            start = 0;
            keys = positions;
            runWidths = widths;
        }
        if (mode != 0) {
            if (mode != 1) {
                // Other modes, sparse: RunLengthTable pairs keys with runWidths on the measurer
                // side and with scaledWidths on the ScaleConverter side, both sharing the same
                // keys.
                double scale = (int) pdf.DefaultDpi.getDefaultDpi() / 1440.0;
                int scaledDefault = (int) (defaultWidth * scale);
                if (keys == null) {
                    if (adjust && UnitConverter.requiresConversion(defaultWidth)) {
                        UnitConverter converter = new UnitConverter(scale);
                        int convertedDefault = converter.charWidthsum(defaultWidth);
                        filter = new ComposedTransform(converter, new RunLengthTable(convertedDefault, new int[0], new int[0]),
                                new ScaleConverter(scale), new RunLengthTable(scaledDefault, new int[0], new int[0]));
                    } else {
                        filter = new ComposedTransform(new LinearScale(scale), new RunLengthTable(defaultWidth, new int[0], new int[0]),
                                new ScaleConverter(scale), new RunLengthTable(scaledDefault, new int[0], new int[0]));
                    }
                    return;
                }
                int[] scaledWidths = new int[runWidths.length];
                if (adjust) {
                    TextMeasurer measurer;
                    boolean converted;
                    UnitConverter converter;
                    if (UnitConverter.requiresConversion(defaultWidth)) {
                        converter = new UnitConverter(scale);
                        measurer = converter;
                        defaultWidth = converter.charWidthsum(defaultWidth);
                        converted = true;
                    } else {
                        measurer = new LinearScale(scale);
                        converted = false;
                    }
                    // scaledWidths take the raw width times scale in every case; only runWidths
                    // switch to converted units, and on the first width needing conversion the
                    // earlier runWidths are converted in place so all agree.
                    for (int index = 0; index < runWidths.length; index++) {
                        int width = runWidths[index];
                        if (converted) {
                            runWidths[index] = measurer.charWidthsum(width);
                            scaledWidths[index] = (int) (width * scale);
                        } else if (UnitConverter.requiresConversion(width)) {
                            converter = new UnitConverter(scale);
                            measurer = converter;
                            defaultWidth = converter.charWidthsum(defaultWidth);
                            runWidths[index] = converter.charWidthsum(width);
                            scaledWidths[index] = (int) (width * scale);
                            for (int prior = 0; prior < index; prior++) {
                                runWidths[prior] = converter.charWidthsum(runWidths[prior]);
                            }
                            converted = true;
                        } else {
                            scaledWidths[index] = (int) (width * scale);
                        }
                    }
                    filter = new ComposedTransform(measurer, new RunLengthTable(defaultWidth, keys, runWidths),
                            new ScaleConverter(scale), new RunLengthTable(scaledDefault, keys, scaledWidths));
                    return;
                }
                for (; start < runWidths.length; start++) {
                    scaledWidths[start] = (int) (runWidths[start] * scale);
                }
                filter = new ComposedTransform(new LinearScale(scale), new RunLengthTable(defaultWidth, keys, runWidths),
                        new ScaleConverter(scale), new RunLengthTable(scaledDefault, keys, scaledWidths));
                return;
            }
            // Mode 1 with adjust scans the default and all widths first; if any needs conversion,
            // one UnitConverter carrying the scale converts them all, otherwise a LinearScale is
            // used.
            if (adjust) {
                boolean needsConversion = UnitConverter.requiresConversion(defaultWidth);
                if (!needsConversion && runWidths != null) {
                    for (int index = 0; index < runWidths.length; index++) {
                        if (UnitConverter.requiresConversion(runWidths[index])) {
                            needsConversion = true;
                            break;
                        }
                    }
                }
                if (needsConversion) {
                    UnitConverter converter = new UnitConverter((int) pdf.DefaultDpi.getDefaultDpi() / 1440.0);
                    int convertedDefault = converter.charWidthsum(defaultWidth);
                    if (keys == null) {
                        filter = new app.brush.ScaledTransform(converter, 2, new RunLengthTable(convertedDefault, new int[0], new int[0]));
                        return;
                    }
                    for (; start < runWidths.length; start++) {
                        runWidths[start] = converter.charWidthsum(runWidths[start]);
                    }
                    filter = new app.brush.ScaledTransform(converter, 2, new RunLengthTable(convertedDefault, keys, runWidths));
                    return;
                }
            }
            if (keys == null) {
                filter = new app.brush.ScaledTransform(new LinearScale((int) pdf.DefaultDpi.getDefaultDpi() / 1440.0), 2,
                        new RunLengthTable(defaultWidth, new int[0], new int[0]));
                return;
            }
            filter = new app.brush.ScaledTransform(new LinearScale((int) pdf.DefaultDpi.getDefaultDpi() / 1440.0), 2,
                    new RunLengthTable(defaultWidth, keys, runWidths));
            return;
        }
        // Mode 0, sparse: the run widths are multiplied by scale in place and truncated, and so is
        // the default.
        double scale = (int) pdf.DefaultDpi.getDefaultDpi() / 1440.0;
        if (keys == null) {
            filter = new app.brush.ScaledTransform(new ScaleConverter(scale), 2, new RunLengthTable((int) (defaultWidth * scale), new int[0], new int[0]));
            return;
        }
        for (; start < runWidths.length; start++) {
            runWidths[start] = (int) (runWidths[start] * scale);
        }
        filter = new app.brush.ScaledTransform(new ScaleConverter(scale), 2,
                new RunLengthTable((int) (defaultWidth * scale), keys, runWidths));
    }

    /**
     * Moves the cursor to the row's place in the store, searching from the cursor's current index,
     * and returns the raw search result. The cursor's rows is cast to RowSet, so it must be one.
     */
    public final int seekRow(int row) {
        PatternBase cursor = this.cursor;
        int found = ((RowSet) cursor.rows).cells.findNext(row, cursor.getIndex());
        // A negative result encodes the insertion point.
        if (found < 0) {
            // e.g. a result of -4 puts the cursor at index 3.
            cursor.setIndex(-found - 1);
        } else {
            cursor.setIndex(found);
        }
        return found;
    }

    /**
     * The three flags pass unchanged to the cursor chosen in the constructor.
     */
    public final RowCursor2 locateRow(int i, boolean z, boolean z1, boolean z2) {
        return cursor.locate(i, z, z1, z2);
    }

    /**
     * An empty store keeps the current rows, so rows is replaced by a store reader only once the
     * store has entries.
     */
    public final void resetRows(int i) {
        if (cells.count() > 0) {
            rows = cells.createReader(i, config, this);
        }
    }

    @Override
    public final Iterator iterator() {
        // Iterates the full range of whatever rows holds now, the initial FontLayoutSource or a
        // reader set by resetRows.
        return new ValueIterator(rows.createRange(-1, -1, false));
    }

    public final void initRows() {
        rows = new FontLayoutSource(config, this);
    }

    public final void initFilter() {
        filter = new RowFilter(config, this);
    }

    /**
     * rows with data is asked first; a null from it, or rows without data, falls back to locateRow
     * with create off, so a missing row is not created here.
     */
    public final RowCursor2 getRow(int i) {
        if (i >= 0) {
            if (rows.hasData()) {
                RowCursor2 row = rows.getRow(i);
                if (row != null) {
                    return row;
                }
            }
            return locateRow(i, false, true, true);
        }
        throw new IllegalArgumentException("Row index cannot be negative");
    }

    public final int size() {
        return cells.count();
    }

    /**
     * i counts store entries by ordinal rather than row number: the RowCursor2 is built over the
     * substore under the key at that ordinal.
     */
    public final RowCursor2 createRow(int i) {
        if (i >= size()) {
            return null;
        }
        return new RowCursor2(config, this, cells.subStore(cells.keyAt(i)), true);
    }
}
