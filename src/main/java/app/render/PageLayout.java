/*
 * Builds the layout of one worksheet for rendering. The constructor writes out or looks up an
 * image for each drawing and collects them as SeriesStats, then finds the last used row
 * (lastIndex) and column (maxIndex). It also sorts the cell areas, filter links and this sheet's
 * hyperlink targets by position, and groups columns into runs of equal width in segments.
 * splitLine is then called once per row, and each call hands the entries covering that row to a
 * PageSlice. Entries ending above the row are removed for good, so rows must arrive in ascending
 * order. widthCache is shared by measureWidth calls, and imageName passes a name from writeImage
 * back to the shape loop.
 */
package app.render;

import app.util.ListUtil;
import app.convert.ConversionUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import app.io.AbstractByteStream;
import app.io.ByteStream;
import app.util.StringUtils;

/**
 * An instance serves one rendering pass over its sheet: splitLine shrinks ranges, columnSpans,
 * mergedRegions and shapes as rows go by, so rendering the sheet again needs a new instance.
 */
public final class PageLayout {

    public Worksheet2 frame = null;
    /**
     * Cell areas from the sheet's rowRecords, sorted with PositionComparator; null when there are
     * none or once splitLine has passed all of them.
     */
    public ArrayList ranges = null;
    /**
     * Auto-filter links sorted with SwitchComparator, trimmed by splitLine the same way as ranges,
     * using each link's context area.
     */
    public ArrayList columnSpans = null;
    /**
     * Hyperlink target areas that resolve to this sheet, sorted with PositionComparator; stays
     * null when no hyperlink points here.
     */
    public ArrayList mergedRegions = null;
    /**
     * SeriesStats entries, one per drawing that produced an image path, sorted with
     * OrderComparator(0); null when the context has no source or the sheet has no drawings.
     */
    public ArrayList shapes = null;
    /**
     * Last used row: the highest of the last non-blank or styled row, the end row of the last cell
     * area, and the top of every shape.
     */
    public int lastIndex = 0;
    /**
     * Last used column; -1 before construction, then at least 0 because the column scan starts
     * from 0.
     */
    public int maxIndex = -1;
    /**
     * TextOptions runs, each covering adjacent columns with equal width, level and visible flag;
     * spacing grows by one for each extra column merged into a run.
     */
    public ArrayList segments = new ArrayList();
    public RenderContext context = null;
    /**
     * Column index to pixel width, filled lazily by measureWidth; initial capacity is the number
     * of column-info runs.
     */
    public HashMap widthCache;
    public String prefix;
    /**
     * Per-shape override for the image path. writeImage sets it when embedding; otherwise it comes
     * from context.imageRefs. The loop resets it to null before each shape.
     */
    public String imageName = null;
    public HashMap nameIndex = null;
    public HashMap unusedCache = new HashMap();
    /**
     * True only when an export area is given and this sheet is the workbook's active sheet; then
     * shapes anchored outside clipRect are not collected.
     */
    public boolean useClip = false;
    public CellArea clipRect;

    public PageLayout(RenderContext context, Worksheet2 sheet, OutputTarget outputTarget, String tmpFold, String prefix, ExportOptions exportOpt) {
        this.widthCache = new HashMap(sheet.cells.columnInfo.size());

        this.frame = sheet;
        this.context = context;
        // A reversed export area means no clipping. Other sheets are never clipped, even when an
        // area is set.
        if (!exportOpt.area.isReversed() && this.frame.index == this.frame.workbook.getActiveSheetIndex()) {
            this.clipRect = exportOpt.area;
            this.useClip = true;
        }

        int i;
        // Values are 1-based positions (i + 1), so a lookup that returns null can be told apart
        // from the first entry.
        this.nameIndex = new HashMap();
        IndexedCollection names = this.frame.hiddenRows;
        if (names != null && names.size() != 0) {
            Worksheet owner = this.frame.cells;
            int size = this.frame.hiddenRows.size();
            for (i = 0; i < size; i++) {
                HyperlinkInfo entry = this.frame.hiddenRows.getItemAt(i);
                entry.getClass();
                this.nameIndex.put(owner.getCellOrCreate(0, 0).getName(), Integer.valueOf(i + 1));
            }
        }
        // Shapes are gathered only when the context has a source; otherwise shapes stays null and
        // splitLine skips them.
        if (this.context.source == null) {
            this.context.helper.getClass();
        } else {
            SheetShapeList drawings = this.frame.drawings;
            if (drawings != null && drawings.size() != 0) {
                this.context.helper.getClass();
                // Qualified temp folder; every generated image path starts with it, and writeImage
                // uses it as the folder part of its output key.
                String path = this.context.qualify(tmpFold);
                this.shapes = new ArrayList();
                // Stored image paths keyed by a 0-based index, so a shape whose 1-based counter or
                // storage index is 3 reads key 2.
                HashMap shapeImages = this.context.imageNames;
                int n = drawings.size();
                for (i = 0; i < n; i++) {
                    // Reset so a name left over from the previous shape's writeImage call or
                    // imageRefs lookup cannot replace this shape's path.
                    this.imageName = null;
                    SheetShape shape2 = drawings.getRecord(i);
                    // A shape is kept only if it lies inside the clip (X position against rows,
                    // horizontal position against columns), is not a group member, has a positive
                    // pixel extent in some direction and a positive render width or height.
                    if ((!this.useClip || (shape2.getPositionX() >= this.clipRect.startRow && shape2.getPositionX() <= this.clipRect.endRow && shape2.getXPosition() >= this.clipRect.startColumn && shape2.getXPosition() <= this.clipRect.endColumn))
                            && !shape2.isGroupMember()
                            && (shape2.getExtentPixels(true) > 0 || shape2.getExtentPixels(false) > 0)
                            && (!(shape2.getRenderBounds().width <= 0.0f) || !(shape2.getRenderBounds().height <= 0.0f))) {
                        String imagePath;
                        String tmpFile;
                        String filename;
                        Object value;
                        // Three outcomes per type: render a new image file, reuse an image already
                        // stored in the context, or produce no path (type 25 always, types 8 and
                        // 24 when nothing is stored), which leaves the shape out.
                        switch (shape2.getShapeType()) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 9:
                            case 11:
                            case 12:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                            case 20:
                            case 30:
                                // The file name is typePrefix + hex of the sheet name + "_" +
                                // index suffix + "." + target extension, then sanitized, so two
                                // shapes at different drawing indexes on one sheet get different
                                // names.
                                tmpFile = FileNames.indexedSuffix(i);
                                filename = RenderUtil.sanitizeName(new StringBuilder().append(RenderUtil.typePrefix(shape2.getShapeType())).append(toHexDigest(this.frame.name)).append("_").append(tmpFile).append(".").append(RenderUtil.extensionOf(exportOpt.converter)).toString());
                                try {
                                    writeImage(outputTarget, shape2, exportOpt, path, prefix, filename);
                                } catch (Exception e) {
                                    // A failed render skips the shape entirely; it is never added
                                    // to shapes and no later step sees it.
                                    continue;
                                }
                                imagePath = new StringBuilder().append(path).append(filename).toString();
                                break;
                            case 8: {
                                SegmentReader plotArea = (SegmentReader) shape2;
                                // Embedded pictures are always rendered again instead of reusing a
                                // stored image.
                                if (RenderUtil.isEmbeddedPicture(plotArea)) {
                                    tmpFile = FileNames.indexedSuffix(i);
                                    filename = RenderUtil.sanitizeName(new StringBuilder().append(RenderUtil.typePrefix(shape2.getShapeType())).append(toHexDigest(this.frame.name)).append("_").append(tmpFile).append(".").append(RenderUtil.extensionOf(exportOpt.converter)).toString());
                                    try {
                                        writeImage(outputTarget, shape2, exportOpt, path, prefix, filename);
                                    } catch (Exception e2) {
                                        continue;
                                    }
                                    imagePath = new StringBuilder().append(path).append(filename).toString();
                                    break;
                                }
                                if (shapeImages != null && shapeImages.size() > 0) {
                                    value = shapeImages.get(plotArea.getCounter() - 1);
                                    if (value != null) {
                                        imagePath = (String) value;
                                        // When conversion is enabled and the picture's length
                                        // value differs from the converter's formatCode, the
                                        // picture is rendered again in the requested format
                                        // instead of reusing the stored file.
                                        if (exportOpt.converter.enabled && plotArea.getLength() != exportOpt.converter.formatCode) {
                                            tmpFile = FileNames.indexedSuffix(i);
                                            filename = RenderUtil.sanitizeName(new StringBuilder().append(RenderUtil.typePrefix(shape2.getShapeType())).append(toHexDigest(this.frame.name)).append("_").append(tmpFile).append(".").append(RenderUtil.extensionOf(exportOpt.converter)).toString());
                                            try {
                                                writeImage(outputTarget, shape2, exportOpt, path, prefix, filename);
                                            } catch (Exception e3) {
                                                continue;
                                            }
                                            imagePath = new StringBuilder().append(path).append(filename).toString();
                                            break;
                                        }
                                        // A stored reference name, if present, later replaces the
                                        // stored path as the shape's image path.
                                        value = this.context.imageRefs.get(plotArea.getCounter() - 1);
                                        if (value != null) {
                                            this.imageName = (String) value;
                                        }
                                        break;
                                    }
                                }
                                // A picture with no stored image gets no path, so it is not added
                                // to shapes.
                                imagePath = null;
                                break;
                            }
                            case 24:
                                if (shapeImages != null && shapeImages.size() > 0) {
                                    OleObject oleShape = (OleObject) shape2;
                                    value = shapeImages.get(oleShape.getStorageIndex() - 1);
                                    if (value != null) {
                                        imagePath = (String) value;
                                        // Stored images that are not EMF (either case), or any
                                        // stored image when native format is requested, are reused
                                        // as they are; EMF files are converted by rendering the
                                        // object again.
                                        if (!imagePath.endsWith(".emf") && !imagePath.endsWith(".EMF") || exportOpt.converter.getFormat() == ImageFormat.NATIVE) {
                                            value = this.context.imageRefs.get(oleShape.getStorageIndex() - 1);
                                            if (value != null) {
                                                this.imageName = (String) value;
                                            }
                                            break;
                                        }
                                        tmpFile = FileNames.indexedSuffix(i);
                                        filename = RenderUtil.sanitizeName(new StringBuilder().append(RenderUtil.typePrefix(shape2.getShapeType())).append(toHexDigest(this.frame.name)).append("_").append(tmpFile).append(".").append(RenderUtil.extensionOf(exportOpt.converter)).toString());
                                        try {
                                            writeImage(outputTarget, shape2, exportOpt, path, prefix, filename);
                                        } catch (Exception e4) {
                                            continue;
                                        }
                                        imagePath = new StringBuilder().append(path).append(filename).toString();
                                        break;
                                    }
                                }
                                // falls through: no stored image for this object
                            case 25:
                                // Type 25 shapes, and type 24 objects without a stored image,
                                // produce no path and are not collected.
                                imagePath = null;
                                break;
                            default:
                                tmpFile = FileNames.indexedSuffix(i);
                                filename = RenderUtil.sanitizeName(new StringBuilder().append(RenderUtil.typePrefix(shape2.getShapeType())).append(toHexDigest(this.frame.name)).append("_").append(tmpFile).append(".").append(RenderUtil.extensionOf(exportOpt.converter)).toString());
                                try {
                                    writeImage(outputTarget, shape2, exportOpt, path, prefix, filename);
                                } catch (Exception e5) {
                                    continue;
                                }
                                imagePath = new StringBuilder().append(path).append(filename).toString();
                                break;
                        }
                        // Only shapes with a path are recorded; imageName, when set, wins over the
                        // generated or stored path.
                        if (imagePath != null) {
                            if (this.imageName != null) {
                                imagePath = this.imageName;
                            }
                            SeriesStats ss = new SeriesStats(shape2, imagePath);
                            ListUtil.addAndGetIndex(ss, this.shapes);
                        }
                    }
                }
                SeriesStats[] shapeArray = new SeriesStats[this.shapes.size()];
                for (i = 0; i < shapeArray.length; i++) {
                    shapeArray[i] = (SeriesStats) this.shapes.get(i);
                }
                // Sorted once here because splitLine stops scanning at the first shape that is
                // neither on nor covered by the current row.
                Arrays.sort(shapeArray, new OrderComparator(0));
                this.shapes = new ArrayList(shapeArray.length);
                for (Object shape3 : shapeArray) {
                    ListUtil.addAndGetIndex(shape3, this.shapes);
                }
            }
        }
        // Kept for every PageSlice that splitLine creates.
        this.prefix = prefix;
        if (this.frame.isVisible() && this.frame.getFormats().size() > 0) {
            HookStub fixedFormat = this.frame.getFormats().get(0);
            fixedFormat.getClass();
            new HookWrapper(fixedFormat);
            throw null;
        }
        if (this.frame != null) {
            ShapeCollection holders = this.frame.getTables();
            if (holders.size() > 0) {
                holders.get(0).getClass();
                throw null;
            }
        }
        this.frame.getFormats().size();

        // last row that holds a value or a styled cell
        Worksheet wsheet = this.frame.cells;
        // Rows are scanned from the last stored row upward, and the first row that holds content
        // or styling ends the search.
        int rowIndex = wsheet.cellAccess.size() - 1;
        int rowNumber;
        while (true) {
            // A sheet with no qualifying row reports row 0.
            if (rowIndex < 0) {
                rowNumber = 0;
                break;
            }
            RowCursor2 row = wsheet.cellAccess.createRow(rowIndex);
            row.ensureValid();
            AbstractStore store = row.store;
            boolean isBlank = true;
            if (store.count() != 0) {
                Resizable indices = store.indexIterator();
                int index;
                while ((index = indices.size()) >= 0) {
                    int type = store.typeAt(index);
                    // Type 0 slots are empty. A type 4 slot counts only when its text is
                    // non-empty, so a row of empty strings is still blank.
                    if (type != 0 && (type != 4 || ((SlotBase) store.valueAt(index)).text.length() > 0)) {
                        isBlank = false;
                        break;
                    }
                }
            }
            // A blank row still counts as used when any active cell has a color that matches the
            // workbook theme.
            if (isBlank) {
                boolean hasStyle = false;
                Iterator iterator = row.iterator();
                while (iterator.hasNext()) {
                    CellRange cell = (CellRange) iterator.next();
                    if (cell.isActive() && RenderUtil.matchesColor(cell.getColor(), this.frame.workbook.getTheme())) {
                        hasStyle = true;
                        break;
                    }
                }
                if (!hasStyle) {
                    rowIndex--;
                    continue;
                }
            }
            // The row's own number is used, not its position in cellAccess.
            rowNumber = row.getRowNumber();
            break;
        }
        RowList rowRecords = this.frame.cells.rowRecords;
        if (rowRecords != null && rowRecords.size() > 0) {
            // Only the last cell area is checked. Its end row raises the result unless it goes
            // past the format's last zero-based row index (65535 legacy, 1048575 otherwise).
            CellArea lastMerge = rowRecords.getRuleAt(rowRecords.size() - 1);
            int endRow = lastMerge.endRow;
            if (rowNumber < endRow && endRow <= (this.frame.workbook.host.isLegacyFormat() ? 65535 : 1048575)) {
                rowNumber = lastMerge.endRow;
            }
        }
        SheetShapeList drawings = this.frame.drawings;
        if (drawings != null && drawings.size() > 0) {
            for (i = 0; i < drawings.size(); i++) {
                SheetShape shape = drawings.getRecord(i);
                int shapeY;
                try {
                    // EmptyNode shapes count as top row 0.
                    if (!(shape instanceof EmptyNode)) {
                        shapeY = shape.getTop();
                    } else {
                        shapeY = 0;
                    }
                } catch (Exception e6) {
                    // If reading the top throws, group members are skipped and other shapes count
                    // as row 0.
                    if (shape.isGroupMember()) {
                        continue;
                    }
                    shapeY = 0;
                }
                // Shapes lower than any cell content extend the used row range down to their top
                // row.
                if (shapeY > rowNumber) {
                    rowNumber = shapeY;
                }
            }
        }
        this.lastIndex = rowNumber;

        // The loop variable runs over rows. In each row, cells are scanned from the rightmost one,
        // and the first qualifying cell gives that row's last used column.
        Worksheet cells = this.frame.cells;
        int maxSize = 0;
        for (int colIndex = 0; colIndex < cells.cellAccess.size(); colIndex++) {
            RowCursor2 row = cells.cellAccess.createRow(colIndex);
            int cellIndex = row.size() - 1;
            while (cellIndex >= 0) {
                row.ensureValid();
                CellRange current = row.getCell(row.store.indexAt(cellIndex));
                CellFormat cf = current.getFormat();
                int cellColumn;
                // Cells of data type 3 count only through a matching format; every other cell
                // counts at its own column, and type 5 text may count further right where it
                // spills over.
                if (current.cell.getDataType() != 3) {
                    cellColumn = current.getColumn();
                    // Text cells not set to justify-last can overflow into empty neighbors, so
                    // their rendered width is measured against the column width.
                    if (!cf.isJustifyLast() && current.cell.getDataType() == 5) {
                        String cellValue = current.getText();
                        new StringBuilder(cellValue.length() + 100);
                        int textWidth;
                        // Rich text width is the sum of its runs, and each run's measured width is
                        // also stored in its offset field.
                        if (current.isMultiRun()) {
                            ArrayList runs = current.getRuns();
                            textWidth = 0;
                            for (int runsIndex = 0; runsIndex < runs.size(); runsIndex++) {
                                RichTextRun run = (RichTextRun) runs.get(runsIndex);
                                textWidth += run.offset = this.context.measurer.measureRange(run.font, run.text);
                            }
                        } else if (cellValue.indexOf("\n") != -1) {
                            String[] lines = StringUtils.split(cellValue, new char[]{'\n'});
                            textWidth = 0;
                            for (int j = 0; j < lines.length; j++) {
                                int tempWidth = this.context.measurer.measureText(current.getFormat(), lines[j]);
                                if (tempWidth > textWidth) {
                                    textWidth = tempWidth;
                                }
                            }
                        } else {
                            textWidth = this.context.measurer.measureText(current.getFormat(), cellValue);
                        }
                        int columnWidth = measureWidth(cellColumn);
                        if (textWidth > columnWidth) {
                            // 0 marks the legacy format, whose last column is 255; 1 marks the
                            // newer format, whose last column is 16383. A cell already in the last
                            // column has no neighbor to spill into.
                            int maxColumns = current.owner.sheet.sheet.workbook.host.isLegacyFormat() ? 0 : 1;
                            CellRange tempCR;
                            if (maxColumns == 0 && current.getColumn() < 255 || maxColumns == 1 && current.getColumn() < 16383) {
                                tempCR = this.frame.cells.getCellOrCreate(current.getRow(), current.getColumn() + 1);
                            } else {
                                tempCR = null;
                            }
                            int pixelCount = 0;
                            // text spills into the following columns while their formatting matches
                            while (tempCR != null) {
                                CellFormat tcf = current.getCellFormat();
                                CellFormat ttcf = tempCR.getCellFormat();
                                char[] reserved = RenderUtil.reservedChars;
                                boolean canApply = true;
                                // Two null formats are compatible. One null is not. Otherwise the
                                // class, foreground and background RGB (low 24 bits, skipped when
                                // either side is auto), theme colors when both exist, explicit
                                // colors and fill pattern must all agree.
                                if (tcf != null || ttcf != null) {
                                    if (tcf == null && ttcf != null || tcf != null && ttcf == null) {
                                        canApply = false;
                                    } else if (tcf.getClass() == ttcf.getClass()
                                            && (tcf.getForeColor().auto || ttcf.getForeColor().auto || (tcf.getForeColor().rgb & 16777215) == (ttcf.getForeColor().rgb & 16777215))
                                            && (tcf.getForeThemeColor() == null || ttcf.getForeThemeColor() == null || tcf.getForeThemeColor().rgb == ttcf.getForeThemeColor().rgb)) {
                                        ColorValue foreground = tcf.foregroundColor;
                                        ColorValue otherForeground;
                                        if (foreground != null && (otherForeground = ttcf.foregroundColor) != null && !foreground.isSameAs(otherForeground)) {
                                            canApply = false;
                                        } else if ((tcf.getBackColor().auto || ttcf.getBackColor().auto || (tcf.getBackColor().rgb & 16777215) == (ttcf.getBackColor().rgb & 16777215))
                                                && (tcf.getBackThemeColor() == null || ttcf.getBackThemeColor() == null || tcf.getBackThemeColor().rgb == ttcf.getBackThemeColor().rgb)) {
                                            ColorValue background = tcf.backgroundColor;
                                            ColorValue otherBackground;
                                            if (background != null && (otherBackground = ttcf.backgroundColor) != null && !background.isSameAs(otherBackground)) {
                                                canApply = false;
                                            } else if (tcf.fillPattern == ttcf.fillPattern) {
                                                canApply = true;
                                            } else {
                                                canApply = false;
                                            }
                                        } else {
                                            canApply = false;
                                        }
                                    } else {
                                        canApply = false;
                                    }
                                }
                                // Spilling stops at the first neighbor with a different format or
                                // with an overflow of its own.
                                if (!canApply || tempCR.getOverflow() != null) {
                                    break;
                                }
                                RunList columnInfo = this.frame.cells.columnInfo;
                                int runIndex = columnInfo.indexOf(tempCR.getColumn());
                                CellValue colValue;
                                if (runIndex < 0) {
                                    colValue = null;
                                } else {
                                    colValue = columnInfo.getRun(runIndex);
                                }
                                // Adds the neighbor's width: the default character width without
                                // column info, 0 when hidden, otherwise the measured width.
                                pixelCount += colValue == null ? this.frame.cells.getCharWidthPixels() : colValue.isHidden() ? 0 : colValue.measure();
                                this.context.helper.getClass();
                                if (colValue != null) {
                                    // The used column advances only over neighbors that have
                                    // column info.
                                    cellColumn++;
                                }
                                // Stops once the spilled width covers the text, or at column 255.
                                // Example: column 64 px, text 150 px, neighbors 64 px each: after
                                // one neighbor 128 < 150 so it goes on; after two 192 > 150 so it
                                // stops, two columns on.
                                if (pixelCount + columnWidth > textWidth || tempCR.getColumn() >= 255) {
                                    break;
                                }
                                tempCR = this.frame.cells.getCellOrCreate(tempCR.getRow(), tempCR.getColumn() + 1);
                            }
                        }
                    }
                    // A row whose last cell does not pass the current maximum changes nothing.
                    if (maxSize >= cellColumn) {
                        break;
                    }
                } else {
                    // Type 3 cells without a matching format are passed over, and the scan moves
                    // one cell left.
                    if (cf == null || !RenderUtil.matchesColor(cf, this.context.theme)) {
                        cellIndex--;
                        continue;
                    }
                    cellColumn = current.getColumn();
                    if (maxSize >= cellColumn) {
                        break;
                    }
                }
                // Only the rightmost qualifying cell of each row is considered; the loop then
                // moves to the next row.
                maxSize = cellColumn;
                break;
            }
        }
        RowList imageRefs = this.frame.cells.rowRecords;
        if (imageRefs != null) {
            for (i = 0; i < imageRefs.size(); i++) {
                CellArea imageRef = imageRefs.getRuleAt(i);
                // An area extends the column range when its bottom-right cell's color matches the
                // theme. An end column at the format's last column (255 or 16383) is ignored.
                if (RenderUtil.matchesColor(this.frame.cells.getCellOrCreate(imageRef.endRow, imageRef.endColumn).getColor(), this.frame.workbook.getTheme())) {
                    int endColumn = imageRef.endColumn;
                    if (maxSize < endColumn) {
                        int maxColumns = this.frame.workbook.host.isLegacyFormat() ? 0 : 1;
                        if (maxColumns == 0 && endColumn != 255 || maxColumns == 1 && endColumn != 16383) {
                            maxSize = endColumn;
                        }
                    }
                }
            }
        }
        drawings = this.frame.drawings;
        if (drawings != null && drawings.size() > 0) {
            for (i = 0; i < drawings.size(); i++) {
                SheetShape shape = drawings.getRecord(i);
                // A shape with a non-zero render size whose left column is past the range extends
                // it, capped at 16383; a left column of 20000 gives 16383.
                if (!(shape instanceof EmptyNode) && shape.getRenderBounds().width != 0.0f && shape.getRenderBounds().height != 0.0f) {
                    int shapeX = shape.getLeft();
                    if (shapeX > maxSize) {
                        maxSize = 16383;
                        if (shapeX <= 16383) {
                            maxSize = shapeX;
                        }
                    }
                }
            }
        }
        this.maxIndex = maxSize;
        RowList areaRecords = this.frame.cells.rowRecords;
        int size4 = areaRecords.size();
        // Null instead of an empty list lets splitLine skip this pass with one check.
        if (size4 == 0) {
            this.ranges = null;
        } else {
            CellArea[] areas = new CellArea[size4];
            for (i = 0; i < size4; i++) {
                areas[i] = areaRecords.getRuleAt(i);
            }
            // Sorted by position so splitLine can stop at the first area that starts below the
            // current row.
            Arrays.sort(areas, new PositionComparator());
            this.ranges = new ArrayList(size4);
            for (Object area2 : areas) {
                ListUtil.addAndGetIndex(area2, this.ranges);
            }
        }
        LinkList links = this.frame.autoFilter;
        int linkCount = links.size();
        if (linkCount == 0) {
            this.columnSpans = null;
        } else {
            HyperlinkInfo[] filters = new HyperlinkInfo[linkCount];
            // Links are copied in reverse order. Arrays.sort on objects is stable, so links the
            // comparator ranks equal keep that reversed order.
            int arrayIndex = linkCount - 1;
            int k = 0;
            while (arrayIndex >= 0) {
                filters[k] = links.getLink(arrayIndex);
                arrayIndex--;
                k++;
            }
            Arrays.sort(filters, new SwitchComparator(0));
            this.columnSpans = new ArrayList(linkCount);
            for (Object filter : filters) {
                ListUtil.addAndGetIndex(filter, this.columnSpans);
            }
        }
        ArrayList merged = this.context.hyperlinks;
        size4 = merged.size();
        if (size4 == 0) {
            this.mergedRegions = null;
        } else {
            CellArea[] regions = new CellArea[size4];
            int index = 0;
            for (i = 0; i < size4; i++) {
                HyperlinkInfo link = (HyperlinkInfo) merged.get(i);
                String[] sheetTmp = new String[]{null};
                CellArea[] refTmp = new CellArea[]{null};
                // Single-element arrays act as out parameters for the resolved sheet name and
                // area; only targets whose sheet name matches this sheet are kept.
                boolean resolved = RenderUtil.resolveHyperlink(this.context.sourceSheet.workbook, link, sheetTmp, refTmp);
                String curSheetName = sheetTmp[0];
                CellArea ref = refTmp[0];
                if (resolved && StringUtils.matchesPattern(curSheetName, this.frame.name)) {
                    regions[index] = ref;
                    index++;
                }
            }
            if (index != 0) {
                // Only the first index slots are sorted and copied; the rest of the array stays
                // null.
                Arrays.sort(regions, 0, (index + 0), new PositionComparator());
                this.mergedRegions = new ArrayList(index);
                for (int k = 0; k < index; k++) {
                    ListUtil.addAndGetIndex(regions[k], this.mergedRegions);
                }
            }
        }
        TextOptions sp = null;
        // One entry per column from 0 to maxIndex inclusive, before merging into runs.
        for (int colIndex = 0; colIndex <= this.maxIndex; colIndex++) {
            int runIndex = this.frame.cells.columnInfo.indexOf(colIndex);
            TextOptions textOptions;
            // Columns without info get width 15, the sheet's default character width in pixels as
            // level, and the locked flag.
            if (runIndex < 0) {
                textOptions = new TextOptions();
                textOptions.alignment = colIndex;
                textOptions.width = 15;
                this.frame.workbook.host.isLegacyFormat();
                textOptions.level = this.frame.cells.getCharWidthPixels();
                textOptions.locked = true;
            } else {
                CellValue colWidth = this.frame.cells.columnInfo.getRun(runIndex);
                textOptions = new TextOptions();
                textOptions.alignment = colWidth.styleIndex;
                textOptions.width = colWidth.formatIndex;
                colWidth.resolveFormat();
                textOptions.level = measureWidth(colWidth.styleIndex);
                // Hidden columns get level 0 and the visible flag set, so they merge only with
                // other columns flagged the same way.
                if (colWidth.isHidden()) {
                    textOptions.visible = true;
                    textOptions.level = 0;
                }
                // A column whose info matches the defaults (width 15, default pixel level) is
                // flagged locked, like a column with no info.
                if (colWidth.formatIndex == 15 && textOptions.level == this.frame.cells.getCharWidthPixels()) {
                    textOptions.locked = true;
                }
            }
            if (textOptions.visible) {
                this.context.helper.getClass();
            }
            // A column extends the open run when width, level and visible all match; otherwise the
            // open run is stored and a new one starts.
            boolean eq = sp != null && sp.width == textOptions.width && sp.level == textOptions.level && sp.visible == textOptions.visible;
            if (eq) {
                sp.spacing++;
            } else {
                if (sp != null) {
                    ListUtil.addAndGetIndex(sp, this.segments);
                }
                sp = textOptions;
            }
        }
        // Stores the last run, which the loop leaves open.
        if (sp != null) {
            ListUtil.addAndGetIndex(sp, this.segments);
        }
    }

    /**
     * Returns a column's pixel width from the sheet, calling getRowHeightFor only on the first
     * request for each column and serving later requests from widthCache.
     */
    public final int measureWidth(int col) {
        Object cached = widthCache.get(col);
        if (cached != null) {
            return (Integer) cached;
        }

        int width = frame.cells.getRowHeightFor(col);
        widthCache.put(col, width);
        return width;
    }


    /**
     * Creates the PageSlice for one row and gives it the areas, filter links, hyperlink regions
     * and shapes that cover its index. Entries that end above the row are removed from this layout
     * for good, and a list that empties becomes null so later calls skip it.
     */
    public final PageSlice splitLine(int rowIndex, RowCursor2 rowData) {
        PageSlice lineInfo = new PageSlice(this.context, this, rowData, rowIndex, this.context.helper, this.prefix);
        int i;
        CellArea ruleArray;
        if (this.ranges != null) {
            // The slice's own index, not the rowIndex argument, decides which areas cover the row.
            int lineIndex = lineInfo.index;
            ArrayList newRangeArray = new ArrayList(this.ranges.size());
            lineInfo.ranges = newRangeArray;
            ArrayList deletedArray = new ArrayList(this.ranges.size());
            for (i = 0; i < this.ranges.size(); i++) {
                ruleArray = (CellArea) this.ranges.get(i);
                if (lineIndex >= ruleArray.startRow && lineIndex <= ruleArray.endRow) {
                    ListUtil.addAndGetIndex(ruleArray, newRangeArray);
                } else if (lineIndex < ruleArray.startRow) {
                    break;
                } else if (lineIndex > ruleArray.endRow) {
                    ListUtil.addAndGetIndex(ruleArray, deletedArray);
                }
            }
            // Removal waits until after the scan so the loop's indexes stay valid;
            // ArrayList.remove(Object) drops the first equal element.
            for (i = 0; i < deletedArray.size(); i++) {
                this.ranges.remove(deletedArray.get(i));
            }
            if (this.ranges.size() == 0) {
                this.ranges = null;
            }
        }
        ArrayList deletedArray3;
        HyperlinkInfo autoFilter;
        int i2;
        if (this.columnSpans != null) {
            int colLineIndex = lineInfo.index;
            ArrayList autoFilterArray = new ArrayList(this.columnSpans.size());
            lineInfo.links = autoFilterArray;
            deletedArray3 = new ArrayList(this.columnSpans.size());
            for (i = 0; i < this.columnSpans.size(); i++) {
                autoFilter = (HyperlinkInfo) this.columnSpans.get(i);
                // Filter links are matched on the row span of their context area.
                if (colLineIndex >= autoFilter.context.startRow && colLineIndex <= autoFilter.context.endRow) {
                    ListUtil.addAndGetIndex(autoFilter, autoFilterArray);
                } else if (colLineIndex < autoFilter.context.startRow) {
                    break;
                } else if (colLineIndex > autoFilter.context.endRow) {
                    ListUtil.addAndGetIndex(autoFilter, deletedArray3);
                }
            }
            for (i = 0; i < deletedArray3.size(); i++) {
                this.columnSpans.remove(deletedArray3.get(i));
            }
            if (this.columnSpans.size() == 0) {
                this.columnSpans = null;
            }
        }
        if (this.mergedRegions != null) {
            int mergeNew = lineInfo.index;
            ArrayList mergeRanges = new ArrayList(this.mergedRegions.size());
            lineInfo.regions = mergeRanges;
            ArrayList deletedArray5 = new ArrayList(this.mergedRegions.size());
            for (i = 0; i < this.mergedRegions.size(); i++) {
                ruleArray = (CellArea) this.mergedRegions.get(i);
                int startMerge = ruleArray.startRow;
                // Same matching as for areas: copy the covering regions, stop at the first region
                // below, drop regions already passed.
                if (mergeNew >= startMerge && mergeNew <= ruleArray.endRow) {
                    ListUtil.addAndGetIndex(ruleArray, mergeRanges);
                } else if (mergeNew < startMerge) {
                    break;
                } else if (mergeNew > ruleArray.endRow) {
                    ListUtil.addAndGetIndex(ruleArray, deletedArray5);
                }
            }
            for (i = 0; i < deletedArray5.size(); i++) {
                this.mergedRegions.remove(deletedArray5.get(i));
            }
            if (this.mergedRegions.size() == 0) {
                this.mergedRegions = null;
            }
        }
        if (this.shapes != null) {
            int drawNew = lineInfo.index;
            ArrayList drawArray = new ArrayList(this.shapes.size());
            lineInfo.series = drawArray;
            ArrayList deletedArray7 = new ArrayList(this.shapes.size());
            for (i = 0; i < this.shapes.size(); i++) {
                SeriesStats shapeRec = (SeriesStats) this.shapes.get(i);
                // A shape anchored on this row goes into the slice and is consumed.
                if (drawNew == shapeRec.sizeX) {
                    ListUtil.addAndGetIndex(shapeRec, deletedArray7);
                    ListUtil.addAndGetIndex(shapeRec, drawArray);
                } else if (drawNew < shapeRec.sizeX) {
                    // A shape further down is pulled into this row when an area covering this row
                    // also holds the shape's start row and start column. Example: area rows 3-6 on
                    // row 3 with a shape starting at row 5 inside its columns.
                    if (lineInfo.ranges != null) {
                        for (int mm = 0; mm < lineInfo.ranges.size(); mm++) {
                            CellArea drawRange = (CellArea) lineInfo.ranges.get(mm);
                            if (drawRange.startRow <= shapeRec.sizeX && (drawRange.endRow >= shapeRec.sizeY || (drawRange.endRow >= shapeRec.sizeX && drawRange.endRow < shapeRec.sizeY))) {
                                if (drawRange.startColumn <= shapeRec.originX && (drawRange.endColumn >= shapeRec.originY || (drawRange.endColumn < shapeRec.originY && drawRange.endColumn >= shapeRec.originX))) {
                                    ListUtil.addAndGetIndex(shapeRec, deletedArray7);
                                    ListUtil.addAndGetIndex(shapeRec, drawArray);
                                }
                            }
                        }
                    } else {
                        // With no areas on this row, the first shape below it ends the scan.
                        break;
                    }
                } else if (drawNew > shapeRec.sizeX) {
                    // Shapes anchored above this row are dropped without being drawn.
                    ListUtil.addAndGetIndex(shapeRec, deletedArray7);
                }
            }
            for (i2 = 0; i2 < deletedArray7.size(); i2++) {
                this.shapes.remove(deletedArray7.get(i2));
            }
            if (this.shapes.size() == 0) {
                this.shapes = null;
            }
        }
        return lineInfo;
    }

    /**
     * Renders a shape as an image. Output kind 12 embeds it through context.embedder and sets
     * imageName from the embedder's result. Any other kind draws into memory and stores the bytes
     * in outputTarget.outputs.
     */
    public final void writeImage(OutputTarget outputTarget, SheetShape shape, ExportOptions exportOpt, String path, String prefix, String filename) {
        ConverterOptions option;
        ImageFormat format = ImageFormat.DEFAULT;
        ConverterOptions converter = exportOpt.converter;
        // Format code 68 keeps the DEFAULT format and sets offset 22 on the shared export
        // converter, which later shapes then also see.
        if (converter.formatCode != 68) {
            format = converter.getFormat();
        } else {
            converter.offset = 22;
        }
        if (outputTarget.kind == 12) {
            EmbedRequest EmbeddedImage = new EmbedRequest();
            EmbeddedImage.path = new StringBuilder().append(this.context.basePath).append("/").append(filename).toString();
            this.context.embedder.register(EmbeddedImage);
            // imageName is read before drawing; the constructor then uses it in place of the
            // generated path.
            this.imageName = (String) (Object) EmbeddedImage.result;
            shape.draw((AbstractByteStream) EmbeddedImage.stream, exportOpt.converter);
            this.context.embedder.getClass();
            EmbeddedImage.close();
        } else {
            ByteStream bs = new ByteStream();
            option = new ConverterOptions();
            // Outside embedding, a fresh options object is used so the export converter itself is
            // not changed; code 68 gets the same offset 22 as above.
            if (exportOpt.converter.formatCode != 68) {
                option.format = ImageFormats.codeOf(format);
                option.applyFormat(format);
            } else {
                option.formatCode = 68;
                option.enabled = true;
                option.offset = 22;
            }
            shape.draw(bs, option);
            byte[] b = bs.toByteArray();
            // The key is prefix + path with backslashes turned into slashes + filename; prefix
            // "out/" with path "img\a\" gives "out/img/a/" followed by the file name.
            StringBuilder stringBuilder = new StringBuilder();
            ((HashMap) outputTarget.outputs).put(stringBuilder.append(prefix).append(StringUtils.replace(path, "\\", "/")).append(filename).toString(), b);
        }
    }

    /**
     * Encodes the string with ByteCodec and joins the hex form of each byte, so one sheet name
     * always yields the same text for file names.
     */
    public static String toHexDigest(String str) {
        byte[] strByte = ByteCodec.getInstance().encode(str);
        int len = strByte.length;
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < len; i++) {
            result.append(ConversionUtils.toHexString(strByte[i]));
        }
        return StringUtils.asString(result);
    }

    /**
     * Holds -1 only before construction ends; afterwards it is the last used column worked out by
     * the constructor.
     */
    public final int getMaxIndex() {
        return this.maxIndex;
    }
}
