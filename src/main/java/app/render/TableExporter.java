/*
 * Combines several unrelated roles behind two untyped fields, first and second, whose contents are
 * set by whichever constructor was used; methods cast them to the types their role expects, so
 * calling a method of another role fails with ClassCastException. As a table exporter holding a
 * document and PrintSettings, render picks a sheet, prepares its flags and hands an ExportWriter
 * to drawRect, which emits a pipe-delimited grid. As a property set holding a HashMap of
 * DrawingProperty keyed by tag plus an owner, typed getters and setters read and convert entries,
 * and writeEntries calls computeSize first, which turns hyperlink entries into raw bytes. Other
 * roles look up a cached settings string, forward drawing calls to a GraphicsSink using a
 * DeviceCanvas color, split text, and relay session or task callbacks; clear nulls both fields.
 */
package app.render;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ads.core.AdServices;
import app.ads.di.Dispatcher;
import app.ads.di.EventListener;
import app.ads.di.EventSource;
import app.ads.di.Lifecycle;
import app.ads.di.PendingTask;
import app.ads.di.Renderable;
import app.ads.di.Session;
import app.ads.di.Surface;
import app.ads.di.Token;
import app.ads.util.AdUtil;
import app.ads.util.UiHandler;
import app.util.ByteUtil;
import app.util.ListUtil;
import app.format.MessageFormatter;
import app.brush.AffineMatrix;
import app.io.AbstractByteStream;
import app.io.ExportWriter;
import app.layout.OffsetMath;
import pdf.PdfContentWriter2;
import app.geometry.Bounds;
import app.geometry.DefaultStyle;
import app.geometry.TextOptions;
import app.geometry.FloatPoint;
import app.geometry.Size;
import app.settings.SettingsCache;
import app.settings.SettingsObserver;
import app.settings.SettingsSource;
import app.util.StringUtils;
import app.text.PatternConfig;
import app.text.PatternSplitter;
import app.text.Split;
import app.text.SplitStrategy;
import app.util.ByteOps;
import app.util.StringUtil;

public final class TableExporter implements Exportable, GraphicsSink, Surface, Lifecycle, EventListener, Renderable, ads.Sink, app.ads.di.Acceptor, app.ads.di.SessionResetter
{
    /**
     * Role-dependent slots: first holds a document, property map, settings source, context,
     * graphics sink, split strategy, event source or dispatcher; second holds print settings, an
     * owner, a key, a string, a canvas, a split, a session or a task.
     */
    public Object first;
    public Object second;

    // Converts a float to 16.16 fixed point.
    public static int toFixed(float f)
    {
        // For 1.5f, i is 1, 1 << 16 is 65536 and 0.5 * 65536 is 32768, giving 98304; negative
        // values truncate toward zero in both parts, so -1.5f gives -65536 - 32768 = -98304.
        int i = (int)f;
        return (i << 16) + (int)((f - i) * 65536.0F);
    }
    
    /**
     * Keeps the document in first and PrintSettings in second; any other options object is
     * replaced by a fresh default PrintSettings, while a PrintSettings passed in is modified in
     * place by the next step.
     */
    public TableExporter(TextDocument cell, RenderOptions asset)
    {
        PrintSettings exportress;

       this.first = cell; 
DocumentOptions settings=cell.options;
        if(asset instanceof PrintSettings)
            exportress = (PrintSettings)asset;
        else
            exportress = new PrintSettings();

        // With autoWrap on and the document options not visible, the layout's formatter is adopted
        // and autoWrap cleared, so render later builds its ExportWriter with that formatter
        // instead of the plain one.
        if(exportress.autoWrap && !settings.visible)
        {
            exportress.formatter = settings.layout; 
            exportress.autoWrap = false;
        }

        this.second = exportress;
    }

    /**
     * Builds a splitting exporter on the pattern [.-], a single dot or hyphen. The compiled
     * pattern is run against "" and an IllegalArgumentException naming the splitter is thrown if
     * it matches; [.-] needs one character, so it passes.
     */
    public static TableExporter createSplitter()
    {
        int level = PatternConfig.level;

        PatternSplitter splitter = new PatternSplitter(Pattern.compile("[.-]"));
        Matcher matcher = splitter.pattern.matcher("");
        if (matcher.matches())
        {
            throw new IllegalArgumentException(MessageFormatter.format("The pattern may not match the empty string: %s", splitter));
        }
        return new TableExporter(new Splitter(splitter));
    }

    /**
     * Writes the sheet as a pipe-delimited grid: a blank header line, a dash separator, one line
     * per row in the bounds, then the workbook title as "# " lines. Rows come from cells.getFill()
     * and each row's cells from cells.getFont(); the padding below only moves forward, so rows and
     * cells are expected in ascending order.
     */
    public final void drawRect(ExportWriter writer, Worksheet sheet, FormulaContext cells) {
        PrintSettings paramsettings = (PrintSettings)this.second;

        // A nonzero indent switches on styled output: row indices and row styles come from the row
        // record and values are formatted through cell styles; otherwise row indices come from
        // getCapacity and values are printed raw.
        boolean flag = (paramsettings.indent != 0);

        Worksheet2 workbook = sheet.sheet;

        DocumentOptions data = workbook.workbook.host.options;

        Attributes styler = data.engine;

        RenderBinding context2 = styler.binding;

        boolean hideZeros = !workbook.isShowZeros();

        boolean rightToLeft = sheet.sheet.isRightToLeft();

        // Default bounds are exclusive: rows up to the row store size, columns up to the last used
        // column.
        int rowLimit = sheet.cellAccess.rows.getSize() + 1;

        int columnLimit = sheet.findLastColumn() + 1;

        AreaEval[] areas = sheet.sheet.getPrintSetup().getPrintRanges(false);

        int firstColumn;

        int firstRow = 0;

        // Only the first print area bounds the output; e.g. an area starting at row 2, column 1
        // with 5 rows and 3 columns gives rowLimit 7 and columnLimit 4, so rows 2-6 and columns
        // 1-3.
        if(areas != null)
        {
            AreaEval area = areas[0];
            CellArea range = area.area;
            int startRow = range.startRow;
            firstRow = startRow;
            firstColumn = range.startColumn;
            rowLimit = startRow + area.getRowCount();
            columnLimit = area.getColumnCount() + firstColumn;
        } else
        {
            firstColumn = 0;
        }

        String lineSeparator = paramsettings.lineSeparator;

        int columnCount = columnLimit - firstColumn;

        // The header has one empty cell per column, e.g. 3 columns give "| | | |" plus the line
        // separator; the same string is written again for every skipped row.
        StringBuilder stringbuilder = new StringBuilder(columnCount * 2 + 1);

        stringbuilder.append("|");

        for(int k2 = 0; k2 < columnCount; k2++)
        {
            stringbuilder.append(" |");
        }

        String emptyRow = StringUtils.toStringValue(stringbuilder.append(paramsettings.lineSeparator));

        paramsettings.getClass();

        writer.writeLine(emptyRow);

        // Separator line between header and data rows.
        StringBuilder separator = new StringBuilder((columnCount + 1) * 2);

        // For 3 columns the loop appends |-|-|-| : a bar before each dash and one closing bar once
        // i2 reaches columnCount.
        int i2 = 0;
        while(true)
        {
            separator.append("|");
            if(i2 >= columnCount)
                break;
            separator.append('-');
            i2++;
        }

        writer.writeLine(StringUtils.toStringValue(separator.append(paramsettings.lineSeparator)));

        sheet.sheet.workbook.getCellFormats();

        Workbook2 styleTable = sheet.sheet.workbook;

        CellFormat2 rowInfo = new CellFormat2();

        // writtenRows is the next row index still to be written, starting at the first row in
        // bounds.
        int writtenRows = firstRow;

        boolean hasRowStyle = false;

        CellFormat rowFormat = null;

        while(true)
        {
            AbstractStore rowcursor = cells.getFill();
            if(rowcursor == null)
                break;

            int rowIndex;

            // The row record is read into the reused rowInfo. A highlighted row with a mask above
            // 15 supplies rowFormat for cells with a low style index; any other row clears
            // hasRowStyle so a previous row's style does not carry over.
            if(flag)
            {
                CellFormat2 info = rowcursor.readAt(rowInfo, 11);
                rowIndex = info.rowIndex;
                if(info.isHighlighted())
                {
                    int styleIndex = info.mask;
                    if(styleIndex > 15)
                    {
                        rowFormat = styleTable.getStyle(styleIndex);
                        hasRowStyle = true;
                    }
                    else
                    {
                        hasRowStyle = false;
                    }
                } else
                {
                    hasRowStyle = false;
                }
            } else
            {
                rowIndex = rowcursor.getCapacity();
            }

            // Rows before the bounds are dropped; an index past the bounds is clamped to rowLimit
            // so the padding still fills every row up to the limit before the loop stops.
            if(rowIndex < firstRow)
                continue;

            if(rowIndex >= rowLimit)
                rowIndex = rowLimit;

            // Blank rows fill the gap, e.g. writtenRows 2 and rowIndex 5 write three blank lines
            // for rows 2, 3 and 4 and leave writtenRows at 5.
            if(writtenRows < rowIndex)
            {
                do
                    writer.writeLine(emptyRow);
                while(++writtenRows != rowIndex);
            }

            if(rowIndex >= rowLimit)
                break;
            writtenRows ++;
            // Each data row opens with a bar; each cell then writes its text followed by a bar.
            writer.writeLine("|");

            int column = firstColumn;

            while(true)
            {
                CellValue3 cell = cells.getFont();
                if(cell == null)
                    break;

                // Type 0 cells are skipped, so their column is padded as a blank by the next cell
                // or the trailing fill; style carries the cell's column index here.
                if(cell.type == 0)
                    continue;

                int cellColumn = cell.style;

                // As with rows, columns before firstColumn are dropped and those past the limit
                // clamp to columnLimit, which ends the row after padding.
                if(cellColumn < firstColumn)
                    continue;

                if(cellColumn >= columnLimit)
                    cellColumn = columnLimit;

                // For column 0 and a cell in column 2, two " |" blanks are written and column
                // becomes 2.
                if(cellColumn > column)
                {
                    do
                    {
                        writer.writeLine(" |");
                    } while(++column != cellColumn);
                }

                if(cellColumn >= columnLimit)
                    break;

                column ++;

                String s1;

                // In right-to-left sheets the displayed text is used directly: type 5 cells take
                // it from cells.getBorder(), others from cell.getText with the document options,
                // with no zero hiding or style lookup.
                if(rightToLeft)
                {
                    if(cell.type == 5)
                    {
                        s1 = cells.getBorder().getText();
                    } else
                    {
                        s1 = cell.getText(data);
                    }
                } else
                {
                    // Otherwise the normalized value's type gives either final text or null plus a
                    // format type: empty values and hidden zero Doubles or Integers print as
                    // empty, errors print their error text, and numbers, type 2 values, nonzero
                    // integers and unknown types are left null for formatting.
                    CellValue3 resolved = cell.normalized();
                    int formatType;
                    switch(resolved.type)
                    {
                    case 0:
                        s1 = "";
                        formatType = 18;
                        break;

                    case 1:
                        // When the sheet hides zeros, numeric zero is written as an empty cell.
                        if(hideZeros && ((Double) resolved.value).doubleValue() == 0.0)
                        {
                            s1 = "";
                            formatType = 18;
                        } else
                        {
                            formatType = 14;
                            s1 = null;
                        }
                        break;

                    case 2:
                        formatType = 3;
                        s1 = null;
                        break;

                    case 3:
                    {
                        app.util.ByteUtil byteUtil = sheet.sheet.workbook.host.options.buffer;
                        s1 = resolved.getErrorText();
                        byteUtil.getClass();
                        formatType = 18;
                        break;
                    }

                    case 6:
                        if(hideZeros && ((Integer) resolved.value).intValue() == 0)
                        {
                            s1 = "";
                            formatType = 18;
                        } else
                        {
                            formatType = 9;
                            s1 = null;
                        }
                        break;

                    default:
                        s1 = null;
                        formatType = 18;
                        break;
                    }

                    // With styled output, a cell style index below 15 defers to the row's style
                    // when the row has one, else to its column's style; 15 or above uses the
                    // cell's own style. A dirty formatting result prints as ###. Without styled
                    // output the raw value's string form is used.
                    if(s1 == null)
                    {
                        if(flag)
                        {
                            int styleIndex = cell.index;
                            CellFormat cellformat2;

                            if(styleIndex < 15)
                            {
                                if(hasRowStyle)
                                {
                                    cellformat2 = rowFormat;
                                } else
                                {
                                    styleIndex = sheet.columnInfo.getStyleIndex(cell.style);
                                    cellformat2 = styleTable.getStyle(styleIndex);
                                }
                            } else
                            {
                                cellformat2 = styleTable.getStyle(styleIndex);
                            }

                            SpanBuffer result = styler.formatterFor(cellformat2).createIndexed(context2, formatType, resolved.value);
                            if(result.dirty)
                            {
                                s1 = "###";
                            } else
                            {
                                s1 = result.toText(0, true);
                            }
                        }
                        else
                        {
                            s1 = StringUtils.toStringValue(resolved.value);
                        }
                    }
                }

                // Cell text is kept on one line and its bars escaped: each | becomes "|, carriage
                // returns are removed and line feeds become spaces, so "a|b\nc" is written as a"|b
                // c.
                writer.writeLine(StringUtil.replace(StringUtil.replace(StringUtil.replace(s1, "|", "\"|"), "\r", ""), "\n", " "));
                writer.writeLine("|");
            }

            // Columns after the last cell are padded, e.g. column 3 with columnLimit 5 writes two
            // blank cells, so every row has the same width.
            if(column < columnLimit)
            {
                for(; column < columnLimit; column++)
                {
                    writer.writeLine(" |");
                }
            }

            // The line separator ends each data row; blank rows carry it inside emptyRow.
            writer.writeLine(lineSeparator);
        }

        // A non-null title is written as comment lines, each embedded newline starting a new "# "
        // line, so two title lines become "# first" and "# second".
        String title = sheet.sheet.workbook.host.getTitle();

        if(title != null)
        {
            writer.writeLine("# ");
            writer.writeLine(StringUtil.replace(title, "\n", "\n# "));
        }
    }

    // The upper 16 bits mark which flags are set, the lower 16 bits hold their values.
    public final boolean getFlag(int tag, int bitIndex, boolean defaultValue) {
        // Missing tags give the default. With bitIndex 2 the bit is 4: payload 0x00040004 has mask
        // and value set and returns true, 0x00040000 returns false, and 0x00000004 has no mask bit
        // so returns defaultValue. The payload must be an Integer.
        DrawingProperty entry = getEntry(tag);
        if (entry == null) {
            return defaultValue;
        }
        int intValue = ((Integer) entry.payload).intValue();
        long bitValue = 1 << bitIndex;
        boolean causeDefaultValue = defaultValue;
        long flag = (((intValue & 4294967295L) >> 16) & bitValue) == 0 ? 1L : 0L;
        if (flag != 0) {
            return causeDefaultValue;
        }
        causeDefaultValue = ((intValue & 4294967295L) & bitValue) != 0;
        return causeDefaultValue;
    }

    /**
     * Sets the mask bit and writes the value bit, keeping all other bits; a missing tag is first
     * created as a type 0 entry with payload 0. For bitIndex 1 on payload 0, true stores
     * 0x00020002 and false stores 0x00020000, which getFlag reads back as false rather than the
     * default.
     */
    public final void setFlag(int tag, int bitIndex, boolean causeDefaultValue) {
        long bitValue = 1 << bitIndex;
        DrawingProperty entry = getEntry(tag);
        if (entry == null) {
            entry = new DrawingProperty(tag, 0, 0);
            ((HashMap) this.first).put(Integer.valueOf(tag), entry);
        }
        long oldInt = ((Number) entry.payload).longValue();
        long mask = bitValue << 16;
        long flag = (mask & 4294967295L) | (bitValue & 4294967295L);
        entry.payload = Integer.valueOf((int) ((4294967295L & ((~flag) & oldInt))
				| (causeDefaultValue ? flag : (mask & 4294967295L))));
    }

    /**
     * Decodes 16.16 fixed point as the low 16 bits over 65536 plus the arithmetically shifted high
     * part: 98304 gives 0.5 + 1 = 1.5, and -98304 gives 0.5 + (-2) = -1.5, matching toFixed.
     */
    public final float getFloat(int tag, float defaultValue) {
        DrawingProperty entry = getEntry(tag);
        if (entry == null) {
            return defaultValue;
        }
        int intValue = (Integer) entry.payload;
        return (intValue & 0xffff) / 65536.0F + (intValue >> 16);
    }

    /**
     * Encodes like toFixed and stores the result as a type 0 entry; e.g. 2.25f is stored as (2 <<
     * 16) + 16384 = 147456.
     */
    public final void setFloat(int tag, float value) {
        int i = (int) value;
        value -= (float) i;
        putEntry(tag, 0, Integer.valueOf((i << 16) + ((int) (65536.0f * value))));
    }

    public final int getInt(int tag, int causeDefaultValue) {
        DrawingProperty entry = getEntry(tag);
        if (entry == null) {
            return causeDefaultValue;
        }
        // A cached Color2 payload returns only its low 24 bits, dropping alpha: argb 0xFF112233
        // gives 0x112233. Any other payload must be an Integer.
        if (entry.payload instanceof Color2) {
            return ((Color2) entry.payload).argb & 16777215;
        }
        return ((Integer) entry.payload).intValue();
    }

    public final byte[] getBytes(int tag) {
        DrawingProperty entry = getEntry(tag);
        if (entry == null) {
            return null;
        }
        // Only type 4 entries carry raw bytes; other types give null just like a missing tag.
        if (entry.type == 4) {
            return (byte[]) entry.payload;
        }
        return null;
    }

    public final String getString(int tag) {
        DrawingProperty entry = getEntry(tag);
        if (entry == null) {
            return "";
        }
        // A missing tag gives "" but an entry of another type gives null. Type 4 bytes are decoded
        // without their last two bytes, matching the two bytes writeEntries reserves after each
        // type 2 string, so such arrays need at least two bytes.
        switch (entry.type) {
            case 2:
                return (String) entry.payload;
            case 4:
                byte[] data = (byte[]) entry.payload;
                return Charsets.getDefault().decode(data, 0, data.length - 2);
            default:
                return null;
        }
    }

    public final byte[] getPictureData() {
        // Tag 33158 is tried only when 49542 is absent; a present 49542 entry of non-byte type
        // returns null without trying the other.
        DrawingProperty entry = getEntry(49542);
        if (entry == null) {
            entry = getEntry(33158);
            if (entry == null) {
                return null;
            }
        }
        if (entry.type == 4) {
            return (byte[]) entry.payload;
        }
        return null;
    }

    public final Object lookupValue() {
        // Reads the settings string for the key in second from the source in first. The shared
        // static cache is guarded by a lock on SettingsCache.class, and its version object marks
        // each reset so a query finishing after a reset cannot store a stale value.
        Class<SettingsCache> lockClass = SettingsCache.class;
        SettingsSource source = (SettingsSource) this.first;
        String key = (String) this.second;
        ContentResolver contentResolver = source.context.getContentResolver();
        Uri uri = SettingsCache.CONTENT_URI;
        String result;
        Object version;
        synchronized (lockClass) {
            HashMap cache = SettingsCache.stringCache;
            result = null;
            // The first call creates the cache, a version token and a content observer on the
            // settings URI; later calls clear all five typed caches and take a new version once
            // the invalidated flag has been set, resetting the flag in the same step.
            if (cache == null) {
                SettingsCache.invalidated.set(false);
                SettingsCache.stringCache = new HashMap<>();
                SettingsCache.version = new Object();
                contentResolver.registerContentObserver(SettingsCache.CONTENT_URI, true, new SettingsObserver());
            } else if (SettingsCache.invalidated.getAndSet(false)) {
                SettingsCache.stringCache.clear();
                SettingsCache.intCache.clear();
                SettingsCache.longCache.clear();
                SettingsCache.floatCache.clear();
                SettingsCache.booleanCache.clear();
                SettingsCache.version = new Object();
            }
            version = SettingsCache.version;
            // A cached key answers without a query, even when its cached value is null.
            if (SettingsCache.stringCache.containsKey(key)) {
                String cached = SettingsCache.stringCache.get(key);
                if (cached != null) {
                    result = cached;
                }
                return result;
            }
            int length = SettingsCache.prefixes.length;
        }
        // The query runs outside the lock with the key as the only selection argument, so other
        // callers are not blocked while it waits.
        Cursor cursor = contentResolver.query(SettingsCache.CONTENT_URI, null, null, new String[]{key}, null);
        if (cursor != null) {
            try {
                // An empty result is cached as null, again only when the version is unchanged, so
                // the next call skips the query.
                if (!cursor.moveToFirst()) {
                    synchronized (lockClass) {
                        if (version == SettingsCache.version) {
                            SettingsCache.stringCache.put(key, null);
                        }
                    }
                } else {
                    // The value is read from column 1 of the first row.
                    String string = cursor.getString(1);
                    if (string != null && string.equals(null)) {
                        string = null;
                    }
                    synchronized (lockClass) {
                        // Only cache if the cache was not reset meanwhile.
                        if (version == SettingsCache.version) {
                            SettingsCache.stringCache.put(key, string);
                        }
                    }
                    if (string != null) {
                        result = string;
                    }
                }
            } catch (Throwable e) {
                // The cursor is closed before any exception propagates; the normal path closes it
                // afterwards.
                cursor.close();
                throw e;
            }
            cursor.close();
        }
        return result;
    }

    public final void putEntry(int tag, int type, Object obj) {
        // Null removes the tag. An existing entry is updated in place, so holders of it see the
        // new type and payload; otherwise a new entry is added.
        if (obj == null) {
            removeEntry(tag);
            return;
        }
        DrawingProperty entry = getEntry(tag);
        if (entry != null) {
            entry.type = type;
            entry.payload = obj;
            return;
        }
        ((HashMap) this.first).put(Integer.valueOf(tag), new DrawingProperty(tag, type, obj));
    }

    public final DrawingProperty getEntry(int tag) {
        return (DrawingProperty) ((HashMap) this.first).get(Integer.valueOf(tag));
    }

    public final void removeEntry(int tag) {
        ((HashMap) this.first).remove(Integer.valueOf(tag));
    }

    /**
     * Counts six bytes per entry plus variable data for entries whose tag has bit 0x8000 set:
     * string length via OffsetMath.computeLength for type 2 and array length for types 4 and 5.
     * E.g. two entries, one with that bit and a 10-byte type 4 payload, give 12 + 10 = 22.
     */
    public final int computeSize() {
        boolean isLongTag=false;
        int size = ((HashMap)(this.first)).size() * 6;
        Collection<DrawingProperty> values = ((HashMap) this.first).values();
        HyperlinkInfo ttdata=null;
        for (DrawingProperty entry : values) {
            isLongTag = ((entry.tag & 65535) & 32768) != 0;
            if (isLongTag) {
                switch (entry.type) {
                    case 2:
                        size=OffsetMath.computeLength((String) entry.payload, 2,2, size);
                        continue;
                    case 3:
                        ttdata=(HyperlinkInfo)entry.payload;
                                         
                        // A type 3 hyperlink is serialized to a record and replaced by the bytes
                        // after its 8-byte header, turning the entry into type 4 for good, so
                        // later calls and writeEntries see raw bytes.
                        SizedRecord tthlinkRec = new HyperlinkRecord(ttdata.context, "", ttdata.target, ttdata);
                        int recSize=tthlinkRec.length - 8;
                        byte[] hlinkdata=new byte[recSize];
                        System.arraycopy(tthlinkRec.data, 8, hlinkdata, 0, recSize);
                        entry.payload = hlinkdata;
                        entry.type = 4;
                        // The converted record is counted as raw bytes.
                    case 4:
                        size += ((byte[]) entry.payload).length;
                        continue;
                    case 5:
                        size += ((byte[]) entry.payload).length;
                        continue;
                    default:
                        continue;
                }
            }
        }
        // If the owner in second is a ContentBundle and this call converted a hyperlink, the last
        // one's non-blank label is stored as a type 2 entry under tag 50061 in the owner's first
        // section; later calls find no type 3 entries and skip this.
        if((this.second instanceof ContentBundle)&& ttdata!=null){
            if(!StringUtil.isBlank(ttdata.label)) {
                ((ContentBundle) this.second).getFirstSection().putEntry(50061, 2, ttdata.label);
            }
        }
        return size;
    }

    /**
     * Serializes the property set into data at offset: an 8-byte header, six bytes per entry, then
     * variable data. Returns computeSize() + 8 as the bytes used, and the buffer must hold that
     * many from offset.
     */
    public final int writeEntries(SheetShape stream, byte[] data, int offset, boolean skipDrawing) {
        int i = offset;
        byte[] bArr = data;
        // The header starts with (entry count << 4) | 3 in two bytes, e.g. 3 entries give 51,
        // followed by a two-byte pair chosen by skipDrawing.
        System.arraycopy(ByteUtil.intToBytes((((HashMap) this.first).size() << 4) | 3), 0, bArr, i, 2);
        int i2 = i + 2;
        if (skipDrawing) {
            bArr[i2] = (byte) 34;
            bArr[i + 3] = (byte) -15;
        } else {
            bArr[i2] = (byte) 11;
            bArr[i + 3] = (byte) -16;
        }
        // computeSize runs before the entries are read, both for the size field and because it
        // turns type 3 hyperlinks into type 4 bytes; the switch below has no type 3 case, so an
        // unconverted hyperlink would write only its tag.
        int computedSize = computeSize();
        // offset2, returned by the helper that receives the size bytes, is where the six-byte
        // entries begin.
        int offset2 = android.support.v4.media.d_2.e(i, 4, ByteUtil.intToBytes(computedSize), 0, bArr, 4, i, 8);
        List<DrawingProperty> entries = new ArrayList<>();
        for (DrawingProperty listUtil : (Collection<DrawingProperty>) ((HashMap) this.first).values()) {
            ListUtil.addAndGetIndex(listUtil, entries);
        }
        // Sorting with ComparatorByKind(2) makes the write order independent of HashMap iteration.
        Collections.sort(entries, new ComparatorByKind(2));
        // Variable-length data follows the fixed 6-byte entries.
        int i5 = offset2 + (entries.size() * 6);
        
        // Each fixed part is a two-byte tag plus four value bytes; i5 tracks where the next
        // entry's variable data goes.
        for (DrawingProperty entry : entries) {
            System.arraycopy(ByteUtil.intToBytes(entry.tag), 0, bArr, offset2, 2);
            byte[] intToBytes;
            switch (entry.type) {
                case 0: {
                    int value;
                    int valueOffset;
                    // Tag 4 is stored as 16.16 fixed point; when the shape is flipped on exactly
                    // one axis it is negated and wrapped into 0 to 360, e.g. 30 becomes -30 and
                    // then 330, before re-encoding with toFixed.
                    if ((entry.tag & 65535) == 4) {
                        int intValue = (Integer) entry.payload;
                        double d = (intValue & 0xffff) / 65536.0F + (intValue >> 16);
                        if (stream != null && stream.isFlippedHorizontally() ^ stream.isFlippedVertically()) {
                            d = -d;
                            if (d < 0.0d) {
                                d += 360.0d;
                            }
                        }
                        value = toFixed((float) d);
                        valueOffset = offset2 + 2;
                    } else {
                        valueOffset = offset2 + 2;
                        value = ((Number) entry.payload).intValue();
                    }
                    ByteOps.writeInt(bArr, valueOffset, value);
                    break;
                }
                case 1: {
                    Color2 color = (Color2) entry.payload;
                    // A default color writes flag byte 8 into value byte 3, plus 64 into value
                    // byte 0 for tag 448; otherwise the red, green and blue parts of argb fill
                    // value bytes 0 to 2 and alpha is dropped.
                    if (ByteUtil.isDefaultColor(color)) {
                        if (entry.tag == 448) {
                            bArr[offset2 + 2] = (byte) 64;
                        }
                        bArr[offset2 + 5] = (byte) 8;
                        break;
                    }
                    bArr[offset2 + 2] = (byte) (color.argb >> 16 & 255);
                    bArr[offset2 + 3] = (byte) (color.argb >> 8 & 255);
                    bArr[offset2 + 4] = (byte) (color.argb & 255);
                    break;
                }
                case 2:
                    // Strings are encoded with the default charset; the stored length counts two
                    // more bytes than are copied, and i5 skips those two bytes as well, which this
                    // method does not write.
                    intToBytes = Charsets.getDefault().encode((String) entry.payload);
                    System.arraycopy(ByteUtil.intToBytes(intToBytes.length + 2), 0, bArr, offset2 + 2, 4);
                    System.arraycopy(intToBytes, 0, bArr, i5, intToBytes.length);
                    i5 = intToBytes.length + 2 + i5;
                    break;
                case 4:
                    intToBytes = (byte[]) entry.payload;
                    System.arraycopy(ByteUtil.intToBytes(intToBytes.length), 0, bArr, offset2 + 2, 4);
                    System.arraycopy(intToBytes, 0, bArr, i5, intToBytes.length);
                    i5 += intToBytes.length;
                    break;
                case 5:
                    intToBytes = (byte[]) entry.payload;
                    // Type 5 arrays record their length minus 6, except tag 49477 with exactly 6
                    // bytes, which sets the first value byte to 6; the whole array is appended in
                    // both cases.
                    if ((entry.tag & 65535) == 49477 && intToBytes.length == 6) {
                        bArr[offset2 + 2] = (byte) 6;
                    } else {
                        System.arraycopy(ByteUtil.intToBytes(intToBytes.length - 6), 0, bArr, offset2 + 2, 4);
                    }
                    System.arraycopy(intToBytes, 0, bArr, i5, intToBytes.length);
                    i5 += intToBytes.length;
                    break;
                default:
                    break;
            }
            offset2 += 6;
        }
        return computedSize + 8;
    }

    public final Color2 getColor(int tag, Color2 defaultColor) {
        DrawingProperty entry = getEntry(tag);
        if (entry == null) {
            return defaultColor;
        }
        // A type 1 entry already holds a Color2. Otherwise the Integer payload is decoded and, for
        // a usable color, cached back as type 1 so the next lookup skips decoding; e.g. 0x00332211
        // gives red 0x11, green 0x22, blue 0x33.
        if (entry.type == 1) {
            return (Color2) entry.payload;
        }
        int intValue = (Integer) entry.payload;
        // The high byte tells how the lower 24 bits are to be read.
        int kind = intValue >> 24 & 0xff;
        Color2 color;
        if (kind != 0) {
            if (kind != 1) {
                // Kinds 2 and 4 decode like kind 0, kinds 1 and 8 fall through to the palette
                // lookup, and any other kind returns the default without changing the entry.
                if (kind == 2 || kind == 4) {
                    color = Color2.fromRgb(intValue & 0xff, intValue >> 8 & 0xff, intValue >> 16 & 0xff);
                    entry.payload = color;
                    entry.type = 1;
                    return color;
                }
                if (kind != 8) {
                    return defaultColor;
                }
            }
            Object owner = this.second;
            // Palette lookup needs the owner to be a ContentBundle (the shape's workbook palette);
            // any other owner gives null here and the call throws.
            color = (owner instanceof ContentBundle ? ((ContentBundle) owner).app.owner.sheet : null).getPalette()
                    .getColorByCode(intValue & 0xffffff);
            // A palette default color returns defaultColor and leaves the entry unconverted, so it
            // is looked up again next time.
            if (ByteUtil.isDefaultColor(color)) {
                return defaultColor;
            }
        } else {
            color = Color2.fromRgb(intValue & 0xff, intValue >> 8 & 0xff, intValue >> 16 & 0xff);
        }
        entry.payload = color;
        entry.type = 1;
        return color;
    }

    /** The exporter's write is render (the table export). */
    @Override
    public final void write(AbstractByteStream out) {
        this.render(out);
    }

    /** Closing or releasing drops the document and options, as clear does. */
    @Override
    public final void close() {
        this.clear();
    }

    @Override
    public final void release() {
        this.clear();
    }

    /**
     * Exports the document in first with the PrintSettings in second: sheet 0 when the host's
     * first default flag is set, else the active sheet, through an ExportWriter that uses the
     * settings' formatter unless autoWrap is on.
     */
    @Override
    public final void render(AbstractByteStream out){
        Workbook2 book = ((TextDocument) this.first).book;
        Worksheet sheet = (book.host.getDefaultFlags()[0] ? book.getSheet(0) : book.getSheet(book.getActiveSheetIndex())).cells;

                PrintSettings paramsettings = (PrintSettings)this.second;

                paramsettings.getClass();

               TileCursor cursor = new TileCursor(sheet.sheet);

                ExportWriter exportwriter;

                if(paramsettings.autoWrap)
                    exportwriter = new ExportWriter(out);
                else
                    exportwriter = new ExportWriter(out, paramsettings.formatter);


                // The sheet's lock flags are saved so the finally block can pass their complement
                // to applyFlags even when drawRect throws; finish runs only when drawing
                // completes.
                FlagSet lock = sheet.sheet.lock;

                int savedFlags = lock.flags;

                try
                {
                    // A PixelConverter row handler is installed and flag 2 added only when the
                    // lock lacks flag 2, so a handler already in place is kept.
                    if(!lock.hasFlag(2))
                    {
                        sheet.rowHandler = new PixelConverter(sheet);
                        sheet.sheet.lock.addFlags(ListUtil.mergeFlags(0, 2));
                    }

                    sheet.sheet.setFlags(ListUtil.mergeFlags(0x100001, 4));

                    drawRect(exportwriter, sheet, cursor);
                }
                finally
		{
			sheet.sheet.applyFlags(~savedFlags);
		}
                exportwriter.finish(true, true);

    }

    @Override
    public final boolean open(String value) {
        UiHandler handler = AdUtil.HANDLER;
        AdUtil util = AdServices.INSTANCE.util;
        AdUtil.launch((Context) this.first, (String) this.second, value);
        return true;
    }

    @Override
    public final boolean isVisible(DefaultStyle rect) {
		return ((GraphicsSink) this.first).isVisible(rect);
	}

	@Override
	public final float getWidth(app.geometry.SizedFont font) {
		return ((GraphicsSink) this.first).getWidth(font);
	}

	@Override
	public final void setColor(int color) {
		((GraphicsSink) this.first).setColor(color);
	}

	@Override
	public final void setPen(AffineMatrix pen) {
		((GraphicsSink) this.first).setPen(pen);
	}

	/**
	 * Before the shape is fetched, the sink gets a new pen from the canvas surface's pen factory
	 * and the canvas color, so the shape follows the canvas's current state.
	 */
	@Override
	public final Bounds getShape(DefaultStyle charSequence) {
		((GraphicsSink) this.first).setPen(((DeviceCanvas) this.second).surface.penFactory.createPen());
		((GraphicsSink) this.first).setColor(((DeviceCanvas) this.second).color);
		return ((GraphicsSink) this.first).getShape(charSequence);
	}

	/**
	 * Each text call reapplies the canvas color first, so a color set through setColor lasts only
	 * until the next text call.
	 */
	@Override
	public final Size measureText(String str, app.geometry.SizedFont font) {
		((GraphicsSink) this.first).setColor(((DeviceCanvas) this.second).color);
		return ((GraphicsSink) this.first).measureText(str, font);
	}

	@Override
	public final Size measureTextAt(String str, app.geometry.SizedFont font, FloatPoint format, TextOptions rectangle) {
		((GraphicsSink) this.first).setColor(((DeviceCanvas) this.second).color);
		return ((GraphicsSink) this.first).measureTextAt(str, font, format, rectangle);
	}

	@Override
	public final Size drawRunText(String str, app.geometry.SizedFont font, Size glyphRun, TextOptions rectangle) {
		((GraphicsSink) this.first).setColor(((DeviceCanvas) this.second).color);
		return ((GraphicsSink) this.first).drawRunText(str, font, glyphRun, rectangle);
	}

	@Override
	public final Size drawIndexedText(String text, app.geometry.SizedFont font, int color, TextOptions rgba) {
		((GraphicsSink) this.first).setColor(((DeviceCanvas) this.second).color);
		return ((GraphicsSink) this.first).drawIndexedText(text, font, color, rgba);
	}

	@Override
	public final void flush() {
		((GraphicsSink) this.first).flush();
	}

    /**
     * Stores the two objects as given, for roles whose fields need no preparation.
     */
    public TableExporter(Object o, Object o1) {
        this.first = o;
        this.second = o1;
    }

    /**
     * Drawing role: the PDF content writer receives forwarded calls and the canvas supplies pen
     * and color.
     */
    public TableExporter(DeviceCanvas devicecanvas, PdfContentWriter2 pdfcontentwriter) {
        this.second = devicecanvas;
        this.first = pdfcontentwriter;
    }

    /**
     * Property-set role: an empty tag map in first and the owner in second, which computeSize and
     * getColor consult when it is a ContentBundle.
     */
    public TableExporter(Object obj) {
        this.second = obj;
        this.first = new HashMap();
    }

    /**
     * Split role: the split in second drives the iteration and the default strategy sits in first.
     */
    public TableExporter(Split split) {
        SplitStrategy defaultOffsetStrategy = SplitStrategy.DEFAULT;
        this.second = split;
        this.first = defaultOffsetStrategy;
    }

    /**
     * A null sequence fails at once with NullPointerException. The split iterates with this
     * exporter passed in and collects each piece as a String into an unmodifiable list.
     */
    public final List split(CharSequence charSequence) {
        charSequence.getClass();
        Iterator splitIterator = ((Split) this.second).splitIterator(this, charSequence);
        List arrayList = new ArrayList();
        while (splitIterator.hasNext()) {
            arrayList.add((String) splitIterator.next());
        }
        return Collections.unmodifiableList(arrayList);
    }

    @Override
    public final void accept(Object item) {
        Token token = (Token) item;
    }

    @Override
    public final void onSuccess(Object result) {
    }

    /**
     * The event arguments are not read; first must be a non-null EventSource, and the session in
     * second is flushed before its runner runs.
     */
    @Override
    public final void onEvent(String str, int errorCode, String str3, boolean z) {
        ((EventSource) this.first).getClass();
        Session callBack = (Session) this.second;
        callBack.flush();
        callBack.getRunner().run();
    }

    @Override
    public final void onFailure(Throwable th) {
// The exception and inactive state are set before dispatch, so the dispatcher in first receives
// the task already carrying the failure.
PendingTask task = (PendingTask) this.second;
        task.setException(th);
        task.setActive(false);
        ((Dispatcher) this.first).dispatch(task);
    }

    @Override
    public final void clear() 
    {        this.first = null;
        this.second = null;
    }
}
