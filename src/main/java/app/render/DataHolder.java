/*
 * Plays one of several roles chosen by kind, keeping role-specific objects in the untyped document
 * and payload fields, which each method casts to the type it needs. Its main job exports a
 * worksheet as delimited text. exportTo picks the sheet, finds the used area when no area is
 * given, adjusts sheet flags and hands a cursor to writeCsv. writeCsv streams rows and cells and
 * applies quoting, zero hiding and number formats. Other roles forward a response callback,
 * describe a keyed snapshot, put a byte array in front of a provided data source and cache a
 * read-only copy of a map.
 */
package app.render;

import java.io.ByteArrayInputStream;
import app.ads.di.Callback;
import app.ads.di.DataSource;
import app.ads.di.DataSources;
import app.ads.di.PrefixedDataSource;
import app.ads.di.Provider;
import app.ads.di.RequestToken;
import app.ads.di.ResponseCallback;
import app.ads.di.ResponseHandler;
import app.ads.di.ResponseInfo;
import app.chart3.AxisLayout;
import app.core.ValueText;
import app.io.AbstractByteStream;
import app.io.CsvWriter;
import app.lifecycle.Disposable;
import app.reference.Reference;
import app.regex.Regex;
import app.snapshot.IndexedNode;
import app.util.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DataHolder implements Exporter, Disposable, Provider, Callback {
    /**
     * Fixed by each constructor; onEvent and toString branch on it to decide what document and
     * payload hold.
     */
    public final int kind;
    /**
     * Role-dependent main object: a map for kind 2, a TextDocument for exportTo, a Provider for
     * get, an IndexedNode for kind 8 and getValue.
     */
    public Object document;
    /**
     * Role-dependent second object: RenderOptions for exportTo, a byte array for get, the cached
     * read-only map, a ResponseCallback or a Reference.
     */
    public Object payload;

    /**
     * Only kind 2 starts with an empty HashMap as document, which unmodifiableMap later copies;
     * any other kind starts with both fields null.
     */
    public DataHolder(int kind) {
        this.kind = kind;
        if (kind != 2) {
            document = null;
            payload = null;
            return;
        }
        document = new HashMap<>();
    }

    /**
     * Pulls rows from rows.getFill() and each row's cells from rows.getFont() until they return
     * null, writing one CRLF-terminated line per row. Gaps in row indexes become blank lines and
     * gaps in column indexes become extra separators, so output positions match the sheet. When
     * the row stream ends, the host's app name is written if it is non-null.
     */
    public static void writeCsv(CsvWriter writer, Worksheet sheet, FormulaContext rows, CellArea area, TextSettings settings) {
        // A nonzero columns setting makes cell text come from each cell's number format; otherwise
        // values are converted directly with ValueText.
        boolean useFormats = settings.columns != 0;
        Worksheet2 model = sheet.sheet;
        DocumentOptions options = model.workbook.host.options;
        Attributes engine = options.engine;
        RenderBinding binding = engine.binding;
        boolean hideZeros = !model.isShowZeros();
        boolean rightToLeft = sheet.sheet.isRightToLeft();
        String separator = settings.separator;
        // With an empty separator no quote pattern is built, and every non-empty field is quoted
        // instead.
        boolean noSeparator = separator.length() == 0;
        boolean singleChar = false;
        char c = ',';
        // A one-character separator is added to the quote pattern's character class, escaped when
        // it is a backslash. If it is a quote, CR or LF, the base class already covers it. Longer
        // separators are checked with indexOf when quoting.
        if (!noSeparator) {
            singleChar = separator.length() == 1;
            c = separator.charAt(0);
        }
        // Values matching this pattern are written in quotes
        Regex quotePattern = !noSeparator
                ? singleChar
                ? c != '\n' && c != '\r' && c != '"'
                ? c != '\\' ? new Regex(".*[\"\r\n" + c + "].*") : new Regex(".*[\"\r\n\\\\].*")
                : new Regex(".*[\"\r\n].*") : new Regex(".*[\"\r\n].*") : null;
        // Next row index the output expects, starting at the area's first row; it decides how many
        // blank lines a skipped row needs.
        int row = area.startRow;
        int firstColumn = area.startColumn;
        int lastColumn = area.endColumn;
        FrameStack styles = sheet.sheet.workbook.cellFormats;
        // One scratch CellFormat2 is reused for every row's readAt call.
        CellFormat2 info = new CellFormat2();
        CellFormat rowStyle = null;
        boolean hasRowStyle = false;
        while (true) {
            AbstractStore store = rows.getFill();
            // A null row ends the export, so the trailer is written exactly once, after the last
            // row.
            if (store == null) {
                String trailer = sheet.sheet.workbook.host.getAppName();
                if (trailer != null) {
                    writer.write(trailer);
                }
                return;
            }
            int rowIndex;
            // A highlighted row with a style index above 15 becomes the row style for cells whose
            // own index is below 15. hasRowStyle is reset on every other path, so one row's style
            // never carries over to the next.
            if (useFormats) {
                CellFormat2 rowInfo = store.readAt(info, 11);
                rowIndex = rowInfo.rowIndex;
                if (rowInfo.isHighlighted()) {
                    int styleIndex = rowInfo.mask;
                    if (styleIndex > 15) {
                        rowStyle = styles.getNode(styleIndex);
                        hasRowStyle = true;
                    } else {
                        hasRowStyle = false;
                    }
                } else {
                    hasRowStyle = false;
                }
            } else {
                // Without formats, the store's capacity serves as the row index.
                rowIndex = store.getCapacity();
            }
            // Empty lines for skipped rows
            if (row < rowIndex) {
                // Example: row is 3 and rowIndex is 5, so two CRLFs are written, row becomes 5,
                // and the increment below makes it 6 for the next row.
                do {
                    writer.write("\r\n");
                } while (++row != rowIndex);
            }
            row++;
            int column = firstColumn;
            while (true) {
                CellValue3 cell = rows.getFont();
                if (cell == null) {
                    // Pad the line up to the last column of the area
                    if (column != firstColumn && column <= lastColumn) {
                        // Example: firstColumn 0, lastColumn 3, one cell at column 0 leaves column
                        // at 1. One separator is written here and two more in the loop, giving
                        // four fields.
                        writer.write(separator);
                        for (; column < lastColumn; column++) {
                            writer.write(separator);
                        }
                    }
                    writer.write("\r\n");
                    break;
                }
                // Type 0 cells write nothing and leave column unchanged, so the next cell's gap
                // filling accounts for them.
                if (cell.type == 0) {
                    continue;
                }
                // cell.style serves as the cell's column index. Example: firstColumn 0 with the
                // first cell at column 2 writes no leading separator here, then two in the gap
                // loop, giving ",,text".
                if (column > firstColumn) {
                    writer.write(separator);
                }
                if (cell.style > column) {
                    do {
                        writer.write(separator);
                        column++;
                    } while (column != cell.style);
                }
                column++;
                String text;
                // Right-to-left sheets take text directly from the cell, or from getBorder for
                // type 5, skipping zero hiding and format selection.
                if (rightToLeft) {
                    if (cell.type == 5) {
                        text = rows.getBorder().getText();
                    } else {
                        text = cell.getText(options);
                    }
                } else {
                    CellValue3 value = cell.normalized();
                    int valueType = value.type;
                    int formatKind = 18;
                    // Type 0 gives an empty field and type 3 its error text. Types 1 and 6 are
                    // read as Double and Integer and become empty when zeros are hidden and the
                    // value is zero. Types 1, 2 and 6 select format kinds 14, 3 and 9, and other
                    // types keep 18.
                    if (valueType != 0) {
                        if (valueType != 1) {
                            if (valueType != 2) {
                                if (valueType == 3) {
                                    text = value.getErrorText();
                                } else if (valueType == 6) {
                                    // When the sheet hides zeros, a zero integer or double is written as
                                    // an empty field.
                                    if (hideZeros && ((Integer) value.value).intValue() == 0) {
                                        text = "";
                                    } else {
                                        formatKind = 9;
                                        text = null;
                                    }
                                } else {
                                    text = null;
                                }
                            } else {
                                formatKind = 3;
                                text = null;
                            }
                        } else if (hideZeros && ((Double) value.value).doubleValue() == 0.0) {
                            text = "";
                        } else {
                            formatKind = 14;
                            text = null;
                        }
                    } else {
                        text = "";
                    }
                    if (text == null) {
                        // A cell style index below 15 falls back to the row style if one is set,
                        // otherwise to the style of the cell's column; a higher index uses the
                        // cell's own style.
                        if (useFormats) {
                            int styleIndex = cell.index;
                            CellFormat format;
                            if (styleIndex < 15) {
                                if (hasRowStyle) {
                                    format = rowStyle;
                                } else {
                                    styleIndex = sheet.columnInfo.getStyleIndex(cell.style);
                                    format = styles.getNode(styleIndex);
                                }
                            } else {
                                format = styles.getNode(styleIndex);
                            }
                            SpanBuffer result = engine.formatterFor(format).createIndexed(binding, formatKind, value.value);
                            // A dirty formatter result is replaced by a fixed run of '#'
                            // characters instead of the value.
                            if (result.dirty) {
                                text = "###############################################################################################################################################################################################################################################################";
                            } else {
                                text = result.toText(0, true);
                            }
                        } else {
                            text = ValueText.of(value.value);
                        }
                    }
                }
                // Non-empty text is quoted when the separator is empty, when the pattern finds a
                // quote, CR, LF or the one-character separator, or when a longer separator occurs
                // in the text. Empty text is never quoted.
                boolean quote = text.length() >= 1
                        && (noSeparator || quotePattern.matches(text) || !singleChar && text.indexOf(separator) > -1);
                // Embedded quotes are doubled, so a"b becomes "a""b".
                if (quote) {
                    text = "\"" + StringUtils.replace(text, "\"", "\"\"") + "\"";
                }
                writer.write(text);
            }
        }
    }

    /**
     * Valid only when document is an IndexedNode, as in kind 8.
     */
    public final Object getValue() {
        return ((IndexedNode) document).node.getValue();
    }

    /**
     * Kind 6 returns without calling the handler; every other kind passes payload, cast to
     * ResponseCallback, to handler.handle.
     */
    @Override
    public final void onEvent(Object o) {
        switch (kind) {
            case 6:
                {
                    ResponseHandler handler = (ResponseHandler) o;
                    return;
                }
            default:
                ((ResponseHandler) o).handle((ResponseCallback) payload);
                return;
        }
    }

    /**
     * Requires document to be a TextDocument and payload a RenderOptions. Sheet flags are changed
     * only inside the try, and the finally block applies the complement of the saved flags even if
     * writing fails. finish runs after that.
     */
    @Override
    public final void exportTo(AbstractByteStream out) {
        DocumentOptions options = ((TextDocument) document).options;
        RenderOptions source = (RenderOptions) this.payload;
        int offset = source.offset;
        TextSettings settings;
        // A TextSettings payload is used as is, so the header adjustment below changes the
        // caller's object.
        if (source instanceof TextSettings) {
            settings = (TextSettings) source;
        } else {
            settings = new TextSettings(offset, source);
        }
        // When the first-row header is requested but options are not visible, the header flag is
        // cleared and options.layout becomes the buffer, so the writer below is built with that
        // buffer.
        if (settings.firstRowHeader && !options.visible) {
            settings.buffer = options.layout;
            settings.firstRowHeader = false;
        }
        Workbook2 book = ((TextDocument) document).book;
        // The first default flag selects sheet 0; otherwise the active sheet is exported.
        Worksheet sheet = (book.host.getDefaultFlags()[0] ? book.getSheet(0) : book.getSheet(book.getActiveSheetIndex())).cells;
        CellArea area;
        TileCursor cursor;
        // An EMPTY mode asks for the used range to be computed by scanning every row and its
        // cells.
        if (settings.mode == CellArea.EMPTY) {
            // Find the used range: rows with cells or non-default formatting, and the columns of their cells
            int defaultHeight = sheet.baseCharWidth;
            LayoutCursorBase rowCursor = sheet.cellAccess.rows.createRange(-1, -1, false);
            CellValue3 scratch;
            boolean rowsDone;
            // With no row cursor the loop ends at once and the area stays EMPTY.
            if (rowCursor == null) {
                scratch = null;
                rowsDone = true;
            } else {
                scratch = new CellValue3();
                rowsDone = false;
            }
            CellFormat2 info = new CellFormat2();
            int firstRow = -1;
            // These start outside any real column so the first cell replaces both; lastColumn
            // above -1 later shows that some cell set a column.
            short firstColumn = 16384;
            AbstractStore row = null;
            Resizable cellCursor = null;
            boolean cellsDone = false;
            short lastColumn = -1;
            int lastRow = -1;
            while (true) {
                AbstractStore current;
                if (!rowsDone) {
                    if (rowCursor.moveNext()) {
                        row = rowCursor.getFrame();
                        rowCursor.getIndex();
                        cellCursor = row.cellIterator(-1, -1, false);
                        cellsDone = cellCursor == null;
                        current = row;
                    } else {
                        rowsDone = true;
                        current = null;
                    }
                } else {
                    current = null;
                }
                if (current == null) {
                    if (lastColumn > -1) {
                        // Example: cells found in rows 2 to 6 and columns 1 to 3 give of(2,1,6,3)
                        // with trimValues and of(0,0,6,3) without. Rows that only carry formatting
                        // widen the row range but add no column, so without any counted cell the
                        // area is EMPTY.
                        area = settings.trimValues
                                ? CellArea.of(firstRow, firstColumn, lastRow, lastColumn)
                                : CellArea.of(0, 0, lastRow, lastColumn);
                        cursor = new TileCursor(sheet.sheet, area);
                        break;
                    }
                    area = CellArea.EMPTY;
                    cursor = new TileCursor(sheet.sheet);
                    break;
                }
                CellFormat2 rowInfo = current.readAt(info, 11);
                // A row is used if its style index is above 15, it is hidden, it is not showing,
                // or its width differs from the default.
                boolean used = !(rowInfo.mask <= 15 && !rowInfo.isHidden() && rowInfo.isShowing()
                        && rowInfo.colWidth == defaultHeight);
                int rowStyleIndex = rowInfo.mask;
                while (true) {
                    CellValue3 cell;
                    if (!cellsDone) {
                        int index = cellCursor.size();
                        if (index >= 0) {
                            cell = row.setRegion(index, 7, scratch);
                        } else {
                            cellsDone = true;
                            cell = null;
                        }
                    } else {
                        cell = null;
                    }
                    if (cell == null) {
                        if (used) {
                            lastRow = rowInfo.rowIndex;
                            if (firstRow < 0) {
                                firstRow = lastRow;
                            }
                        }
                        break;
                    }
                    // A blank cell is skipped when its style index is negative or equals the
                    // row's; a blank with its own style still widens the range.
                    if (cell.type == 0) {
                        int styleIndex = cell.index;
                        if (styleIndex < 0 || styleIndex == rowStyleIndex) {
                            continue;
                        }
                    }
                    short column = cell.style;
                    if (column < firstColumn) {
                        firstColumn = column;
                    }
                    if (column > lastColumn) {
                        lastColumn = column;
                    }
                    used = true;
                }
            }
        } else {
            area = settings.mode;
            cursor = new TileCursor(sheet.sheet, area);
        }
        CsvWriter writer;
        if (settings.firstRowHeader) {
            writer = new CsvWriter(out);
        } else {
            writer = new CsvWriter(out, settings.buffer);
        }
        Worksheet2 model = sheet.sheet;
        int savedFlags = model.lock.flags;
        try {
            // Right-to-left sheets get one fixed flag combination. Otherwise a nonzero columns
            // setting installs a PixelConverter once, guarded by flag 2, then sets flags that
            // depend on whether columns is 2.
            if (model.isRightToLeft()) {
                sheet.sheet.setFlags(AxisLayout.mergeFlags(2097153, 0));
            } else if (settings.columns != 0) {
                if (!sheet.sheet.lock.hasFlag(2)) {
                    sheet.rowHandler = new PixelConverter(sheet);
                    sheet.sheet.lock.addFlags(AxisLayout.mergeFlags(0, 2));
                }
                sheet.sheet.setFlags(AxisLayout.mergeFlags(settings.columns == 2 ? android.R.raw.nodomain : 0, 4));
            }
            writeCsv(writer, sheet, cursor, area, settings);
        } finally {
            sheet.sheet.applyFlags(~savedFlags);
        }
        writer.finish(true, true);
    }

    /**
     * Kind 8 prints the Reference key and the node value as "DataSnapshot { key = …, value = … }";
     * other kinds use Object.toString.
     */
    @Override
    public final String toString() {
        switch (kind) {
            case 8:
                return android.support.v4.media.b_2.i("DataSnapshot { key = ").append(((Reference) payload).getKey())
                        .append(", value = ").append(((IndexedNode) document).node.getValue(true)).append(" }").toString();
            default:
                return super.toString();
        }
    }

    /**
     * Accepts any kind and objects without checks; later casts depend on the pairing matching the
     * kind.
     */
    public DataHolder(Object document, int kind, Object payload) {
        this.kind = kind;
        this.document = document;
        this.payload = payload;
    }

    public DataHolder(RequestToken document, ResponseInfo payload) {
        this.kind = 6;
        this.document = document;
        this.payload = payload;
    }

    public DataHolder(Reference payload, IndexedNode document) {
        this.kind = 8;
        this.document = document;
        this.payload = payload;
    }

    /**
     * Returns a PrefixedDataSource that puts the byte payload, with its full length, in front of
     * the data source from the Provider held in document.
     */
    @Override
    public final DataSource get() {
        int i = DataSources.mode;
        DataSource base = (DataSource) ((Provider) document).get();
        byte[] bytes = (byte[]) this.payload;
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        return new PrefixedDataSource(input, bytes.length, base);
    }

    /**
     * Copies the document map into payload on the first call only, so later changes to the map are
     * not seen. Synchronization makes concurrent first callers share one copy.
     */
    public final synchronized Map unmodifiableMap() {
        if ((Map) payload == null) {
            payload = Collections.unmodifiableMap(new HashMap<>((Map) document));
        }
        return (Map) payload;
    }

    /**
     * Afterwards, methods that dereference document or payload throw NullPointerException.
     */
    @Override
    public final void dispose() {
        document = null;
        payload = null;
    }
}
