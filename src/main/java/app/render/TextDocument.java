/*
 * Holds one workbook document together with its path, save format and an int mode, and drives the
 * loading of it. openFile may derive header.offset from the file extension, records the path and
 * passes an opened source to loadStream. loadStream maps the offset to a save format and resolves
 * the new mode. When the mode moves between 0 and 1, it rewrites stored formula bytes in names,
 * drawings, comments, cells, conditional formats and revision records through one FormulaHandler,
 * then hands the source to the exporter that ExporterFactory creates. Revision records are parsed
 * from the compound file's "Revision Log" stream into book.pivotTables the first time they are
 * needed. The mode field is the shared state behind the small predicates and createWriter.
 */
package app.render;

import app.chart3.AxisLayout;
import app.util.ByteUtil;
import app.io.FileInputSource;
import app.io.FilePaths;
import app.model.ChartBase;
import app.records.DocumentReader;
import app.stream.StringConstants;
import app.util.StringUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import pdf.ExporterFactory;
import pdf.lookup.StringIndex;

/**
 * Most of the ChartBase answers here come from the single int mode, so one change of mode at the
 * end of loadStream switches all of those predicates at once.
 */
public final class TextDocument implements ChartBase {

    /**
     * Starts as "" and is set by openFile only for a non-blank path whose header offset is not 0xd
     * or 0x14 to 0x16; reset empties it again, and getDirectory derives its result from it.
     */
    public String filePath;
    public Style undoLog;
    /**
     * Starts at 6 and is replaced by loadStream with the format mapped from the header offset,
     * except when that maps to 0x1a or 0x1b; loadStream copies the previous value into
     * header.format before replacing it.
     */
    public int saveFormat;
    /**
     * Produced by FormatModes.resolveMode and compared against 0 and 1 by the predicates below;
     * loadStream converts stored formula bytes only when it moves from 0 to 1 or from 1 to 0, and
     * stores the new value after all conversion is done.
     */
    public int mode;
    /**
     * Rebuilt by reset; its enabled flag gates refresh, and its hasPending result decides in
     * loadStream whether revision records are read.
     */
    public DocumentOptions options;
    /**
     * reset sets it to null for a moment before making a new one; recalculate, getCurrent and
     * isDisposed tolerate null, while the other methods dereference it directly.
     */
    public Workbook2 book;
    /**
     * Final, and built last in the constructor after the workbook and undo log exist; reset leaves
     * it as it is.
     */
    public final DrawingState eventSink;
    public Attachment attachment;
    public PropertySet properties;
    /**
     * Read in loadStream as a list of holders whose owner lists carry RawData bytes; when it is
     * null or empty, that conversion step is skipped.
     */
    public ValueHolder3 bookmarks;

    /**
     * Exactly 72 masked bytes; the loop in getAppName has that count hard-wired as its bound and
     * as the size of its output array, so a change in the array length has to be matched there.
     */
    public static final byte[] scrambledBytes = {
            14, 61, 42, 39, 62, 42, 63, 34, 36, 37, 107, 4, 37, 39, 50, 101,
            107, 8, 57, 46, 42, 63, 46, 47, 107, 60, 34, 63, 35, 107, 111, 48,
            27, 54, 101, 8, 36, 59, 50, 57, 34, 44, 35, 63, 107, 121, 123, 123,
            120, 107, 102, 107, 121, 123, 122, 125, 107, 10, 56, 59, 36, 56, 46,
            107, 27, 63, 50, 107, 7, 63, 47, 101
    };

    /**
     * Starts from mode 1 and resolves it for save format 6 with the flag false. saveFormat is
     * assigned 6 twice, and mode is settled before DocumentOptions and Workbook2 receive this, so
     * any mode they read is already the resolved one.
     */
    public TextDocument() {
        this.filePath = "";
        this.undoLog = null;
        this.saveFormat = 0x6;
        this.mode = 0x1;
        // fails early when the shared pool instance is missing
        LockPool.instance.getClass();
        this.saveFormat = 0x6;
        this.mode = FormatModes.resolveMode(0x6, this.mode, false);
        this.options = new DocumentOptions(this);
        this.book = new Workbook2(this);
        // undoLog is null while the options and workbook constructors run and is only created
        // here, after them.
        this.undoLog = new Style(true);
        this.eventSink = new DrawingState(this);
    }

    /**
     * Answers from the pivot-table list first: any ParserState with non-empty metadata counts.
     * When that list is null or empty, the answer comes from the compound file instead.
     */
    public final boolean hasRevisions() {
        Workbook2 book = this.book;
        DocumentWriter pivotTables = book.pivotTables;
        if (pivotTables == null || pivotTables.count() <= 0) {
            CompoundStorage storage = book.compoundFile;
            // With storage present, the result is whether the root holds a "Revision Log" entry.
            // With no compound storage, the second branch's own storage test fails, so the result
            // is false whatever options.antialias says.
            return storage != null
                    ? (storage.root.containsKey("Revision Log"))
                    : (this.options.antialias
                    && storage != null
                    && storage.root.getStream("Revision Log") != null);
        }
        // Stops at the first state that has metadata; a non-empty pivot list whose states all have
        // empty metadata still gives false.
        Iterator iterator = pivotTables.iterator();
        while (iterator.hasNext()) {
            AttributeList metadata = ((ParserState) iterator.next()).metadata;
            if (metadata != null && metadata.count() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns a new two-element array {true, false} on every call, so a caller may change it
     * without affecting other callers; the enlarge option read above does not change the result.
     */
    public final boolean[] getDefaultFlags() {
        boolean enlarge = this.options.enlarge;
        return new boolean[]{true, false};
    }

    /** The workbook's Title document property, or null when it is not set. */
    public final String getTitle() {
        CellValue2 property = this.book.getBuiltinProperties().findProperty("Title");
        // A property that is present but has a null value counts as absent; otherwise the
        // property's own toString supplies the text.
        return property == null || property.value == null ? null : property.toString();
    }

    /**
     * Unmasks scrambledBytes with XOR 0x4b, turns the bytes into text with TextCodec, and
     * substitutes the ${P} placeholder with StringConstants.placeholderValue. It then replaces a
     * fixed four-digit literal with the first four characters of StringConstants.encodedString4.
     */
    public final String getAppName() {
        boolean enlarge = this.options.enlarge;
        byte[] source = scrambledBytes;
        byte[] decoded = new byte[72];
        // the stored text is XOR-masked
        for (int i = 0; i < 72; i++) {
            // & binds tighter than ^, so each byte is first widened to 0..255, then XORed with
            // 0x4b and narrowed back to a byte.
            decoded[i] = (byte) (source[i] & 0xff ^ 0x4b);
        }
        String text = StringUtil.replaceAll(TextCodec.getInstance().decode(decoded), "${P}",
                StringConstants.placeholderValue);
        // Takes the first four characters; a shorter string makes substring throw
        // StringIndexOutOfBoundsException.
        String year = StringConstants.encodedString4.substring(0, 4);
        // Rewrites only when the text contains the fixed literal and does not already contain the
        // four characters taken above. In that case every occurrence of the literal is replaced;
        // otherwise the decoded text is returned unchanged.
        return text.indexOf(year) < 0 && text.indexOf("2016") > -1
                ? StringUtil.replaceAll(text, "2016", year)
                : text;
    }


    /**
     * Creates the parent directory when the header asks for it and may derive header.offset from
     * the extension. It then records filePath, opens the path through StreamCopier and delegates
     * to loadStream, closing the source in every case.
     */
    public final void openFile(String path, ExtendedRequestHeader header) {
        if (header.createDirs) {
            String parentPath = FilePaths.getParentPath(path);
            if (!new File(parentPath).isDirectory()) {
                // The boolean result of mkdirs is not checked.
                new File(parentPath).mkdirs();
            }
        }

        // format only serves to choose a value for header.offset and is not passed on; loadStream
        // computes its own format from header.offset.
        int format = 0x1;
        if (header instanceof FileRequestHeader) {
            // Offsets 6 to 10 are kept as given. Any other offset may be replaced by one derived
            // from the file extension, but only if the derived value also falls in 6 to 10.
            switch (header.offset) {
                case 0x6:
                case 0x7:
                case 0x8:
                case 0x9:
                case 0xa:
                    break;
                default:
                    String extension = FilePaths.getExtension(path);
                    StringIndex extensions = FormatModes.extensionIndex;
                    // An extension without a leading dot is passed, together with ".", through a
                    // helper before lookup. An empty extension makes charAt(0) throw
                    // StringIndexOutOfBoundsException. The key is lowercased before it is looked
                    // up.
                    String dotted = extension.charAt(0) != '.'
                            ? android.support.v4.media.a_2.d(".", extension)
                            : extension;
                    // indexOf gives the extension's position in FormatModes.extensionIndex; any
                    // position not listed below, including a miss, gives format 0xff.
                    int index = FormatModes.extensionIndex.indexOf(dotted.toLowerCase());
                    // Example: index 0x21 maps to format 6, which is inside 6 to 10 and so becomes
                    // header.offset. Index 0x1 maps to 0xb, which is outside that range, so
                    // header.offset keeps the caller's value.
                    switch (index) {
                        case 0x0:
                            format = 0x1;
                            break;
                        case 0x1:
                            format = 0xb;
                            break;
                        case 0x20:
                        case 0x1f:
                            format = 0x5;
                            break;
                        case 0x21:
                            format = 0x6;
                            break;
                        case 0x22:
                            format = 0x7;
                            break;
                        case 0x25:
                            format = 0x8;
                            break;
                        case 0x27:
                            format = 0x9;
                            break;
                        case 0x30:
                            format = 0x3b;
                            break;
                        case 0x23:
                            format = 0xa;
                            break;
                        case 0x2b:
                        case 0x2a:
                            format = 0x11;
                            break;
                        case 0x28:
                        case 0x29:
                            format = 0xc;
                            break;
                        case 0x2d:
                            format = 0xd;
                            break;
                        case 0x2f:
                        case 0x2e:
                            format = 0xe;
                            break;
                        case 0x32:
                            format = 0x14;
                            break;
                        case 0x35:
                            format = 0x1e;
                            break;
                        case 0x24:
                            format = 0xf;
                            break;
                        case 0x26:
                            format = 0x10;
                            break;
                        default:
                            format = 0xff;
                    }
                    // Only formats 6 to 10 are written back; for 0xb, 0xff and every other result,
                    // the offset the caller set stands.
                    switch (format) {
                        case 0x6:
                        case 0x7:
                        case 0x8:
                        case 0x9:
                        case 0xa:
                            header.offset = format;
                    }
                    break;
            }
        } else if (".xlt".equals(FilePaths.getExtension(path))) {
            header.enabled2 = true;
        }
        // Offsets 0xd and 0x14 to 0x16 leave filePath unchanged. For other offsets, a blank path
        // also keeps the previous value.
        switch (header.offset) {
            case 0x14:
            case 0x15:
            case 0x16:
                break;
            case 0xd:
                break;
            default:
                if (!StringUtil.isBlank(path)) {
                    this.filePath = path;
                }
        }
        // The file is opened only after filePath is assigned, so a failed open still leaves
        // filePath holding the new path.
        FileInputSource source = StreamCopier.openSource(path);

        // The catch rethrows the same exception; the finally block closes the source whether
        // loadStream returns or throws.
        try {
            this.loadStream(source, header);
        } catch (Exception e) {
            throw e;
        } finally {
            source.close();
        }
    }

    /**
     * Maps header.offset to a save format, updates saveFormat and mode, and converts stored
     * formula bytes when the mode flips between 0 and 1. Finally it runs the exporter that
     * ExporterFactory picks for that format on the source.
     */
    public final void loadStream(FileInputSource source, ExtendedRequestHeader header) {
        if (header instanceof FileRequestHeader) {
            // A file header with offset 0 in mode 0 is given offset 6, which the switch below then
            // maps to format 6.
            if (header.offset == 0x0 && this.mode == 0x0) {
                header.offset = 0x6;
            }
            FileRequestHeader fileHeader = (FileRequestHeader) header;
        }

        // header.format receives the format in effect before this load, because saveFormat is only
        // replaced further down.
        header.format = this.saveFormat;
        // Renumbers the sheets 0 to count-1, so each sheet's index matches its position before the
        // conversion and the export read it.
        for (int index = 0; index < this.book.count(); ++index) {
            this.book.getSheet(index).index = index;
        }

        int type = header.offset;
        int format = this.saveFormat;
        StringIndex extensions = FormatModes.extensionIndex;
        // Most offsets map to themselves; 0 maps to 6, 61 to 0x1a and 62 to 0x1b. Any unlisted
        // offset keeps format at the current saveFormat, so offset 2 with saveFormat 6 gives
        // format 6.
        switch (type) {
            case 0x0:
                format = 0x6;
                break;
            case 0x1:
                format = 0x1;
                break;
            case 0x5:
                format = 0x5;
                break;
            case 0x6:
                format = 0x6;
                break;
            case 0x7:
                format = 0x7;
                break;
            case 0x8:
                format = 0x8;
                break;
            case 0x9:
                format = 0x9;
                break;
            case 0xa:
                format = 0xa;
                break;
            case 0xb:
                format = 0xb;
                break;
            case 0xc:
                format = 0xc;
                break;
            case 0xd:
                format = 0xd;
                break;
            case 0xe:
                format = 0xe;
                break;
            case 0xf:
                format = 0xf;
                break;
            case 0x10:
                format = 0x10;
                break;
            case 0x11:
                format = 0x11;
                break;
            case 0x3b:
                format = 0x3b;
                break;
            case 0x3c:
                format = 0x3c;
                break;
            case 61:
                format = 0x1a;
                break;
            case 62:
                format = 0x1b;
                break;
            default:
                break;
        }
        // flagI is read only from BaseFlags headers; any other header passes false to resolveMode.
        boolean flag = header instanceof BaseFlags ? ((BaseFlags) header).flagI : false;

        // Formats 0x1a and 0x1b leave saveFormat and mode untouched and skip all conversion, but
        // still reach the exporter below.
        if (format != 0x1a && format != 0x1b) {
            this.saveFormat = format;
            // resolveMode receives the new format, the mode in effect so far and the header flag.
            int newMode = FormatModes.resolveMode(format, this.mode, flag);
            int oldMode = this.mode;
            conversion:
            if (newMode != oldMode) {
                BlockWriter tokenReader;
                FormulaParser parser;
                // Only the 0-to-1 and 1-to-0 transitions convert; any other change breaks out of
                // the labelled block without touching stored data. The reader type and the boolean
                // given to FormulaParser differ between the two directions.
                if (oldMode == 0x0) {
                    if (newMode != 0x1) {
                        break conversion;
                    }
                    tokenReader = new BinaryTokenReader();
                    parser = new FormulaParser(this, this.saveFormat, false);
                } else {
                    if (oldMode != 0x1 || newMode != 0x0) {
                        break conversion;
                    }
                    tokenReader = new BinaryRecordReader();
                    parser = new FormulaParser(this, this.saveFormat, true);
                }

                // re-encode the stored external name data for the target layout
                for (RowCell link : (Iterable<RowCell>) this.book.bookLinks) {
                    ArrayList refs = link.refs;
                    if (refs != null && refs.size() > 0) {
                        for (TokenWriter ref : (ArrayList<TokenWriter>) link.refs) {
                            EncodedBlob blob = ref.writer;
                            byte[] data = blob.data;
                            if (data != null && data.length > 2) {
                                byte[] converted;
                                if (parser.legacy) {
                                    // When parser.legacy is set, a 4-byte length is read at 0 and
                                    // bytes 2 and 3 are dropped. Example: length 5 gives 7 bytes:
                                    // data[0], data[1], then data[4..8]. data must hold at least
                                    // length + 4 bytes, or arraycopy throws.
                                    int length = ByteUtil.readInt(0, data) + 2;
                                    converted = new byte[length];
                                    converted[0] = data[0];
                                    converted[1] = data[1];
                                    System.arraycopy(data, 4, converted, 2, length - 2);
                                } else {
                                    // Otherwise an unsigned 16-bit length is read at 0 and a
                                    // two-byte gap is opened. Example: length 5 gives 9 bytes:
                                    // data[0], data[1], two zero bytes, then data[2..6].
                                    int length = (ByteUtil.readWord(0, data) & 0xffff) + 4;
                                    converted = new byte[length];
                                    converted[0] = data[0];
                                    converted[1] = data[1];
                                    System.arraycopy(data, 2, converted, 4, length - 4);
                                }
                                blob.data = converted;
                            }
                        }
                    }
                }

                // Drawing anchors with a non-blank name and shape info are pointed at a defined or
                // external name, which is created first when it does not exist yet.
                for (Worksheet2 sheet : (Iterable<Worksheet2>) this.book) {
                    BaseList shapes = sheet.drawings;
                    if (shapes != null && shapes.count() > 0) {
                        for (SheetShape anchor : (Iterable<SheetShape>) shapes) {
                            if (!StringUtil.isBlank(anchor.name)) {
                                BinaryBlock shapeInfo = anchor.shapeInfo;
                                if (shapeInfo != null) {
                                    Workbook2 book = this.book;
                                    String name = anchor.name;
                                    // Character 33 is '!', so "Sheet1!Total" splits into the sheet
                                    // part "Sheet1" and the name "Total". The last '!' is the one
                                    // used, so any earlier ones stay in the sheet part.
                                    int separator = name.lastIndexOf(33);
                                    int referenceIndex;
                                    int linkIndex;
                                    int sheetIndex;
                                    if (separator == -1) {
                                        // Without a sheet part the name is workbook-level: the
                                        // reference index comes from externSheets.findEntry(0,
                                        // 65534, 65534, true), the link index is 0 and the sheet
                                        // index is -1.
                                        referenceIndex = book.externSheets.findEntry(0, 65534, 65534, true);
                                        linkIndex = 0;
                                        sheetIndex = -1;
                                    } else {
                                        String sheetName = name.substring(0, separator);
                                        separator++;
                                        name = name.substring(separator);
                                        // NameResolver returns {reference index, link index, sheet
                                        // index} in that order.
                                        int[] resolved = NameResolver.resolve(book, sheetName, true);
                                        referenceIndex = resolved[0];
                                        linkIndex = resolved[1];
                                        sheetIndex = resolved[2];
                                    }
                                    int nameIndex;
                                    // A non-zero link index selects that link's refs. The name is
                                    // searched there by comparing upper-cased copies without
                                    // regard to case; if it is absent, it is appended, and its
                                    // index becomes the new last position.
                                    if (linkIndex != 0) {
                                        RowCell link = book.bookLinks.getEntry(linkIndex);
                                        nameIndex = -1;
                                        for (int i = 0; i < link.refs.size(); ++i) {
                                            if (StringUtil.equalsIgnoreCase(
                                                    ((TokenWriter) link.refs.get(i)).writer.name.toUpperCase(),
                                                    name.toUpperCase())) {
                                                nameIndex = i;
                                                break;
                                            }
                                        }
                                        if (nameIndex == -1) {
                                            TokenWriter ref = new TokenWriter(link);
                                            ref.writer.name = name;
                                            AxisLayout.addAndGetIndex(ref, link.refs);
                                            nameIndex = link.refs.size() - 1;
                                        }
                                    } else {
                                        // With link index 0 the name goes into definedNames, and
                                        // the search is scoped by sheetIndex. A new entry stores
                                        // sheetIndex + 1, so the workbook-level -1 becomes 0 and
                                        // sheet 2 becomes 3.
                                        ExternalSheetTable names = book.definedNames;
                                        nameIndex = names.findIndex(sheetIndex, name, false);
                                        if (nameIndex == -1) {
                                            NameEntry created = new NameEntry(names.context);
                                            EncodedBlob blob = created.blob;
                                            blob.name = name;
                                            sheetIndex++;
                                            blob.offset = sheetIndex;
                                            nameIndex = names.addEntry(created, true);
                                        }

                                        // Whether found or created, the entry gets addRef(1) and
                                        // bit 0x8 in blob.length; the OR keeps the bits already
                                        // set.
                                        NameEntry entry = book.definedNames.getEntry(nameIndex);
                                        entry.addRef(0x1);
                                        entry.blob.length |= 0x8;
                                    }

                                    // A fixed 18-byte token template is filled in: two bytes at 11
                                    // take the reference index, and two bytes at 13 take the
                                    // one-based name index, so nameIndex 0 is written as 1. Only
                                    // the first two bytes of each encoded int are copied.
                                    byte[] tokens = {0x4, 0x0, 0xe, 0x0, 0x7, 0x0, 0x0, 0x0, 0x0, 0x0, 0x39, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
                                    System.arraycopy(ByteUtil.encodeInt(referenceIndex), 0, tokens, 11, 2);
                                    System.arraycopy(ByteUtil.encodeInt(nameIndex + 1), 0, tokens, 13, 2);
                                    shapeInfo.data = tokens;
                                }
                            }
                        }
                    }

                    if (parser.legacy) {
                        BaseList hyperlinks = sheet.tables;
                        if (hyperlinks != null && hyperlinks.count() > 0) {
                            Iterator iterator = hyperlinks.iterator();
                            if (iterator.hasNext()) {
                                // entries of this kind cannot be converted
                                ((Item) iterator.next()).getClass();
                                throw null;
                            }
                        }
                    }
                }

                // Every step below follows one pattern: put the context into getExtra(), call
                // writeBytes over the whole array (0, -1), and only when it returns true swap in
                // getData(). supportsMode decides which kinds of data the converter handles.
                FormulaHandler converter = new FormulaHandler(tokenReader, parser);
                BaseList bookmarks = this.bookmarks;
                // Bookmark raw bytes (mode 0xe): each RawData is both the context value and the
                // array being rewritten, and null byte arrays are skipped.
                if (bookmarks != null && bookmarks.count() > 0 && converter.supportsMode(0xe)) {
                    for (ValueHolder3 holder : (Iterable<ValueHolder3>) this.bookmarks) {
                        BaseList owner = (BaseList) holder.owner;
                        if (owner != null && owner.count() > 0) {
                            for (RawData raw : (Iterable<RawData>) holder.owner) {
                                if (raw.bytes != null) {
                                    converter.getExtra().value = raw;
                                    if (converter.writeBytes(raw.bytes, 0, -1)) {
                                        raw.bytes = converter.getData();
                                    }
                                }
                            }
                        }
                    }
                }

                // Defined-name formulas (mode 2): blobs of two bytes or fewer are left as they
                // are. One extra object is reused, and only its value changes from name to name.
                ExternalSheetTable names = this.book.definedNames;
                if (names.count() > 0 && converter.supportsMode(0x2)) {
                    int nameCount = names.count();
                    FormulaValue extra = converter.getExtra();

                    for (int i = 0; i < nameCount; ++i) {
                        EncodedBlob blob = names.getEntry(i).blob;
                        byte[] data = blob.data;
                        if (data != null && data.length > 0x2) {
                            extra.value = blob;
                            if (converter.writeBytes(data, 0, -1)) {
                                blob.data = converter.getData();
                            }
                        }
                    }
                }

                // Document-info entries (mode 0xc) convert themselves through writeTo with the
                // shared converter.
                BaseList documentInfo = this.book.documentInfo;
                if (documentInfo != null && documentInfo.count() > 0 && converter.supportsMode(0xc)) {
                    Iterator iterator = this.book.documentInfo.iterator();

                    while (iterator.hasNext()) {
                        ((AbstractEncoder) iterator.next()).writeTo(converter);
                    }
                }

                // setContextStream is called first for each sheet, so every later rewrite for that
                // sheet runs with the sheet as context.
                for (Worksheet2 sheet : (Iterable<Worksheet2>) this.book) {
                    converter.setContextStream(sheet);
                    // A sheet of type 2 with a non-empty cell range converts only the first range
                    // item, and continue skips the rest of that sheet's data.
                    if (sheet.sheetType == 0x2 && sheet.cellsRange.count() > 0 && converter.supportsMode(0x3)) {
                        sheet.cellsRange.getItem(0).writeTo(converter);
                        continue;
                    }

                    BaseList shapes = sheet.drawings;
                    // Drawings (mode 6) are handed to the collection that getDrawings() returns.
                    if (shapes != null && shapes.count() > 0 && converter.supportsMode(0x6)) {
                        sheet.getDrawings().writeFormulas(converter);
                    }

                    BaseList comments = sheet.comments;
                    if (comments != null && comments.count() > 0) {
                        // Comment chunks (mode 5) with non-null data are rewritten in place, with
                        // each chunk set as the context value.
                        if (converter.supportsMode(0x5)) {
                            FormulaValue extra = converter.getExtra();
                            for (ChunkHolder chunk : (Iterable<ChunkHolder>) comments) {
                                byte[] data = chunk.data;
                                if (data != null) {
                                    extra.value = chunk;
                                    if (converter.writeBytes(data, 0, -1)) {
                                        chunk.data = converter.getData();
                                    }
                                }
                            }
                        }

                        if (converter.supportsMode(0x4)) {
                            Iterator iterator = comments.iterator();
                            if (iterator.hasNext()) {
                                // entries of this kind cannot be converted
                                ((ChunkHolder) iterator.next()).getClass();
                                throw null;
                            }
                        }
                    }

                    // Formula cells (mode 1) are walked from highWater - 1 down to 0, skipping
                    // null slots and cells where isCached() is true. Row, column and the cell
                    // itself go into extra before each rewrite.
                    SparseList cache = sheet.cells.cellCache;
                    if (cache.size > 0 && converter.supportsMode(0x1)) {
                        FormulaValue extra = converter.getExtra();
                        for (int i = cache.highWater - 1; i > -1; --i) {
                            Cell2 cell = cache.items[i];
                            if (cell != null && !cell.isCached()) {
                                extra.row = cell.row;
                                extra.column = cell.col;
                                extra.value = cell;
                                if (converter.writeBytes(cell.tokens, 0, -1)) {
                                    cell.tokens = converter.getData();
                                }

                                // Array cells also have their shared token array rewritten. Table
                                // cells do the same with extra.inArray set to true for that one
                                // call only, then reset so later cells see false.
                                if (cell.isArray()) {
                                    SharedCell shared = (SharedCell) cell;
                                    if (converter.writeBytes(shared.sharedTokens, 0, -1)) {
                                        shared.sharedTokens = converter.getData();
                                    }
                                } else if (cell.isTable()) {
                                    extra.inArray = true;
                                    SharedCell shared = (SharedCell) cell;
                                    if (converter.writeBytes(shared.sharedTokens, 0, -1)) {
                                        shared.sharedTokens = converter.getData();
                                    }
                                    extra.inArray = false;
                                }
                            }
                        }
                    }

                    BaseList mergedAreas = sheet.mergedAreas;
                    if (mergedAreas.count() > 0 && converter.supportsMode(0x9)) {
                        Iterator iterator = mergedAreas.iterator();
                        if (iterator.hasNext()) {
                            // entries of this kind cannot be converted
                            ((ConstantsHolder) iterator.next()).getClass();
                            throw null;
                        }
                    }

                    BaseList conditionalFormats = sheet.conditionalFormats;
                    // Conditional formats (mode 8): fillMinCorner sets the context from each
                    // format before its rules are converted, and formula1 and formula2 are each
                    // rewritten when non-null.
                    if (conditionalFormats != null && conditionalFormats.count() > 0 && converter.supportsMode(0x8)) {
                        FormulaValue extra = converter.getExtra();
                        for (ConditionalFormat conditional : (Iterable<ConditionalFormat>) conditionalFormats) {
                            conditional.fillMinCorner(extra);
                            for (ConditionRule rule : (ArrayList<ConditionRule>) conditional.rules) {
                                extra.value = rule;
                                byte[] formula1 = rule.formula1;
                                if (formula1 != null && converter.writeBytes(formula1, 0, -1)) {
                                    rule.formula1 = converter.getData();
                                }

                                byte[] formula2 = rule.formula2;
                                if (formula2 != null && converter.writeBytes(formula2, 0, -1)) {
                                    rule.formula2 = converter.getData();
                                }

                                // Rule type 2 writes the colour scale's secondary, active and then
                                // primary layer. Type 3 writes the data bar's primary and then
                                // secondary helper, and type 4 writes every icon-set entry. Other
                                // types only have their formulas converted, and a missing scale or
                                // bar ends that rule early.
                                int ruleType = rule.type;
                                ValueAxis last;
                                if (ruleType == 0x2) {
                                    StyleCache style = rule.colorScale;
                                    if (style == null) {
                                        continue;
                                    }
                                    ValueAxis secondaryLayer = style.secondaryLayer;
                                    if (secondaryLayer != null) {
                                        secondaryLayer.writeTo(converter);
                                    }
                                    ValueAxis activeLayer = rule.colorScale.activeLayer;
                                    if (activeLayer != null) {
                                        activeLayer.writeTo(converter);
                                    }
                                    last = rule.colorScale.primaryLayer;
                                } else if (ruleType == 0x3) {
                                    DrawingContext drawing = rule.dataBar;
                                    if (drawing == null) {
                                        continue;
                                    }
                                    ValueAxis primaryHelper = drawing.primaryHelper;
                                    if (primaryHelper != null) {
                                        primaryHelper.writeTo(converter);
                                    }
                                    last = rule.dataBar.secondaryHelper;
                                } else {
                                    if (ruleType == 0x4) {
                                        ProgressTracker progress = rule.iconSet;
                                        if (progress != null) {
                                            Iterator iterator = progress.editor.iterator();
                                            while (iterator.hasNext()) {
                                                ((ValueAxis) iterator.next()).writeTo(converter);
                                            }
                                        }
                                    }
                                    continue;
                                }
                                if (last != null) {
                                    last.writeTo(converter);
                                }
                            }
                        }
                    }

                    BaseList hyperlinks = sheet.tables;
                    if (hyperlinks != null && hyperlinks.count() > 0 && converter.supportsMode(0xd)) {
                        Iterator iterator = hyperlinks.iterator();
                        if (iterator.hasNext()) {
                            // entries of this kind cannot be converted
                            ((Item) iterator.next()).getClass();
                            throw null;
                        }
                    }
                }

                // Revision data is converted last; setRecordType, sawError and tokenReader.flag
                // are set before any revision formula goes through the converter.
                if (this.hasRevisions()) {
                    parser.setRecordType();
                    parser.sawError = true;
                    tokenReader.flag = true;
                    Workbook2 book = this.book;
                    // The revision list is built once: only while book.pivotTables is null, and
                    // only when the options report pending work or hasRevisions is true.
                    if ((book.host.options.hasPending() || book.host.hasRevisions()) && book.pivotTables == null) {
                        DocumentWriter revisions = book.pivotTables = new DocumentWriter(book.host);
                        // With a compound file, the revision stream is fetched, and both "Revision
                        // Log" and "User Names" are removed from the root before parsing; the
                        // stream object already held is what gets read. Streams of two bytes or
                        // less are not parsed. Without a compound file, fillMetadata fills the new
                        // list.
                        CompoundStorage storage = book.compoundFile;
                        if (storage != null) {
                            app.io.ByteStream logEntry = storage.root.getStream("Revision Log");
                            if (logEntry != null) {
                                book.compoundFile.root.remove("Revision Log");
                                book.compoundFile.root.remove("User Names");
                                if (logEntry.length() > 2L) {
                                    MethodBodyReader reader = new MethodBodyReader(new ByteReader(logEntry), book);
                                    // reads the stored revision records until the end marker (id 10)
                                    while (true) {
                                        // Each record starts with a 16-bit id. Ids that build a
                                        // RevisionRecord set target and record and fall through to
                                        // the addAttribute call after the chain; the rest store
                                        // their own data and continue. Unknown ids have their
                                        // 16-bit length read and that many bytes skipped.
                                        int id = reader.owner.readShort(reader.header);
                                        if (id == 10) {
                                            break;
                                        }
                                        // Id 28 appends a RevisionEntry to the current state's
                                        // metadata. In byte 14, bit 0 wins over bit 1 when both
                                        // are set, because it is tested last; with neither set,
                                        // kind keeps its default.
                                        if (id == 28) {
                                            AttributeList metadata = reader.state.metadata;
                                            RevisionEntry entry = new RevisionEntry();
                                            reader.readSection();
                                            entry.index = DocumentReader.readHeader(0, reader.data).key;
                                            byte[] data = reader.data;
                                            int kindFlags = data[14] & 0xff;
                                            if ((kindFlags & 2) != 0) {
                                                entry.kind = 0;
                                            }
                                            if ((kindFlags & 1) != 0) {
                                                entry.kind = 1;
                                            }
                                            entry.startCode = ByteUtil.readShort(16, data);
                                            entry.endCode = ByteUtil.readShort(18, reader.data);
                                            byte[] bytes = reader.data;
                                            int stateFlags = bytes[20] & 0xff;
                                            entry.accepted = (stateFlags & 2) != 0;
                                            entry.undone = (stateFlags & 0x80) != 0;
                                            entry.merged = (bytes[21] & 0xff & 1) != 0;
                                            byte[] guid = new byte[16];
                                            System.arraycopy(bytes, 22, guid, 0, 16);
                                            entry.guid = guid;
                                            entry.offset = ByteUtil.readInt(38, reader.data);
                                            // end is the offset plus the int at 42, so an offset
                                            // of 100 and a value of 20 give an end of 120.
                                            entry.end = ByteUtil.readInt(42, reader.data) + entry.offset;
                                            entry.author = StreamCopier.readString(46, reader.data);
                                            metadata.addAttribute(entry);
                                            continue;
                                        }

                                        AttributeList target;
                                        RevisionRecord record;
                                        if (id == 315) {
                                            target = reader.state.metadata;
                                            // Id 315 is read whole by readMemberTable and added to
                                            // the current metadata.
                                            record = reader.readMemberTable();
                                        } else if (id == 320) {
                                            // Id 320 reads a tick style: colours at 14 and 22,
                                            // width at 30, and then count operands from offset 36.
                                            // readOperand advances position[0], which carries the
                                            // offset from one operand to the next.
                                            target = reader.state.metadata;
                                            TickStyle tick = new TickStyle();
                                            record = tick;
                                            reader.readSection();
                                            RecordHeader recordHeader = DocumentReader.readHeader(0, reader.data);
                                            record.level = recordHeader.level;
                                            tick.dashed = recordHeader.visible;
                                            tick.showGrid = recordHeader.hidden;
                                            record.index = recordHeader.key;
                                            tick.majorColor = MethodBodyReader.readEntry(14, reader.data);
                                            tick.minorColor = MethodBodyReader.readEntry(22, reader.data);
                                            tick.lineWidth = ByteUtil.readShort(30, reader.data);
                                            int count = ByteUtil.readInt(32, reader.data);
                                            int offset = 36;
                                            for (int i = 0; i < count; ++i) {
                                                int[] position = {offset};
                                                // labelFormat is created lazily, so it stays null
                                                // when the count is zero and no nested records
                                                // follow.
                                                if (tick.labelFormat == null) {
                                                    tick.labelFormat = new AttributeList(0, record);
                                                }
                                                tick.labelFormat.addAttribute(reader.readOperand(position));
                                                offset = position[0];
                                            }
                                            // pending is set by a preceding 336 or 334 record.
                                            // Nested 315 and 330 records are then collected into
                                            // labelFormat until id 335, which clears pending and
                                            // has its body skipped; other nested ids are skipped.
                                            if (reader.pending) {
                                                while (true) {
                                                    int nestedId = reader.owner.readShort(reader.header);
                                                    RevisionRecord nested;
                                                    if (nestedId == 315) {
                                                        if (tick.labelFormat == null) {
                                                            tick.labelFormat = new AttributeList(0, record);
                                                        }
                                                        nested = reader.readMemberTable();
                                                    } else if (nestedId == 330) {
                                                        if (tick.labelFormat == null) {
                                                            tick.labelFormat = new AttributeList(0, record);
                                                        }
                                                        nested = reader.readClass();
                                                    } else if (nestedId == 335) {
                                                        reader.pending = false;
                                                        int length = reader.sectionLength = reader.owner.readShort(reader.header);
                                                        reader.owner.skip(length & 0xffff);
                                                        break;
                                                    } else {
                                                        int length = reader.sectionLength = reader.owner.readShort(reader.header);
                                                        reader.owner.skip(length & 0xffff);
                                                        continue;
                                                    }
                                                    tick.labelFormat.addAttribute(nested);
                                                }
                                            }
                                        } else if (id == 336) {
                                            // Id 336 contributes no data; its body is skipped, and
                                            // it only sets pending, which the next 320 or 311
                                            // record checks.
                                            int length = reader.sectionLength = reader.owner.readShort(reader.header);
                                            reader.owner.skip(length & 0xffff);
                                            reader.pending = true;
                                            continue;
                                        } else if (id == 428) {
                                            target = reader.state.metadata;
                                            // Id 428: header type 44 gives kind 1 and any other
                                            // type gives 0; the 16-byte GUID follows at offset 14.
                                            GuidReference frame = new GuidReference();
                                            record = frame;
                                            reader.readSection();
                                            int frameType = DocumentReader.readHeader(0, reader.data).type;
                                            if (frameType == 44) {
                                                frame.kind = 1;
                                            } else {
                                                frame.kind = 0;
                                            }
                                            byte[] data = reader.data;
                                            byte[] bytes = new byte[16];
                                            System.arraycopy(data, 14, bytes, 0, 16);
                                            frame.guid = bytes;
                                        } else if (id == 2056) {
                                            target = reader.state.metadata;
                                            RangeRecord range = new RangeRecord();
                                            record = range;
                                            reader.readSection();
                                            int offset;
                                            // scale comes from an earlier id 406 record. At 12,
                                            // the area is one entry read at 4 and the record
                                            // header starts at 12; otherwise four ints at 4, 8, 12
                                            // and 16 form the area and the header starts at 20.
                                            // position is read 14 bytes after the header start, so
                                            // at 26 or at 34.
                                            if (reader.cache.scale == 12) {
                                                range.area = MethodBodyReader.readEntry(4, reader.data);
                                                offset = 12;
                                            } else {
                                                byte[] data = reader.data;
                                                CellArea cells = new CellArea();
                                                cells.startRow = ByteUtil.readInt(4, data);
                                                cells.startColumn = ByteUtil.readInt(8, data);
                                                cells.endRow = ByteUtil.readInt(12, data);
                                                cells.endColumn = ByteUtil.readInt(16, data);
                                                range.area = cells;
                                                offset = 20;
                                            }
                                            RecordHeader recordHeader = DocumentReader.readHeader(offset, reader.data);
                                            record.index = recordHeader.key;
                                            record.level = recordHeader.level;
                                            range.position = ByteUtil.readInt(offset + 14, reader.data);
                                        } else if (id == 311) {
                                            int offset = 28;
                                            target = reader.state.metadata;
                                            RowColumnRecord change = new RowColumnRecord();
                                            record = change;
                                            reader.readSection();
                                            RecordHeader recordHeader = DocumentReader.readHeader(0, reader.data);
                                            record.level = recordHeader.level;
                                            change.visible = recordHeader.visible;
                                            change.hidden = recordHeader.hidden;
                                            record.index = recordHeader.key;
                                            // Header types 0 to 3 map to actions 5, 4, 3 and 2;
                                            // any other type leaves action at its default.
                                            int recordType = recordHeader.type;
                                            if (recordType == 0) {
                                                change.action = 5;
                                            } else if (recordType == 1) {
                                                change.action = 4;
                                            } else if (recordType == 2) {
                                                change.action = 3;
                                            } else if (recordType == 3) {
                                                change.action = 2;
                                            }
                                            byte[] data = reader.data;
                                            change.enabled = (data[14] & 0xff & 1) != 0;
                                            change.area = MethodBodyReader.readEntry(16, data);
                                            int count = ByteUtil.readInt(24, reader.data);
                                            // Operands start at 28 and are chained through
                                            // position[0] as for id 320; nested records after a
                                            // pending marker end at 337 instead of 335.
                                            for (int i = 0; i < count; ++i) {
                                                int[] position = {offset};
                                                if (change.children == null) {
                                                    change.children = new AttributeList(0, record);
                                                }
                                                change.children.addAttribute(reader.readOperand(position));
                                                offset = position[0];
                                            }
                                            if (reader.pending) {
                                                while (true) {
                                                    int nestedId = reader.owner.readShort(reader.header);
                                                    RevisionRecord nested;
                                                    if (nestedId == 315) {
                                                        if (change.children == null) {
                                                            change.children = new AttributeList(0, record);
                                                        }
                                                        nested = reader.readMemberTable();
                                                    } else if (nestedId == 330) {
                                                        if (change.children == null) {
                                                            change.children = new AttributeList(0, record);
                                                        }
                                                        nested = reader.readClass();
                                                    } else if (nestedId == 337) {
                                                        reader.pending = false;
                                                        int length = reader.sectionLength = reader.owner.readShort(reader.header);
                                                        reader.owner.skip(length & 0xffff);
                                                        break;
                                                    } else {
                                                        int length = reader.sectionLength = reader.owner.readShort(reader.header);
                                                        reader.owner.skip(length & 0xffff);
                                                        continue;
                                                    }
                                                    change.children.addAttribute(nested);
                                                }
                                            }
                                        } else if (id == 312) {
                                            reader.readSection();
                                            // Id 312 starts a new parser state: it becomes
                                            // reader.state and is appended to the cache's items,
                                            // so later 28 and metadata records land in it until
                                            // the next 312. Its header is parsed, but the result
                                            // is discarded.
                                            ParserState state = reader.state = new ParserState();
                                            DocumentWriter document = reader.cache;
                                            AxisLayout.addAndGetIndex(state, document.items);
                                            document.items.size();
                                            DocumentReader.readHeader(0, reader.data);
                                            DataRecord constants = reader.state.constants;
                                            byte[] data = reader.data;
                                            byte[] bytes = new byte[16];
                                            System.arraycopy(data, 14, bytes, 0, 16);
                                            constants.data = bytes;
                                            constants.maxSize = ByteUtil.readShort(30, reader.data);
                                            constants.label = StreamCopier.readString(32, reader.data);
                                            byte[] timeData = reader.data;
                                            short year = ByteUtil.readShort(148, timeData);
                                            // The year is the short at 148, and the five fields
                                            // after it are unsigned bytes 150 to 154, passed in
                                            // that order to ControlPoint.
                                            constants.timestamp = new ControlPoint(year, timeData[150] & 0xff, timeData[151] & 0xff,
                                                    timeData[152] & 0xff, timeData[153] & 0xff, timeData[154] & 0xff);
                                            constants.precision = ByteUtil.readShort(156, reader.data);
                                            continue;
                                        } else if (id == 317) {
                                            reader.readSection();
                                            DataRecord constants = reader.state.constants;
                                            // Id 317 fills offsets with one short per two bytes of
                                            // the section, using the unsigned section length; a
                                            // length of 6 gives three entries read at 0, 2 and 4.
                                            constants.offsets = new int[(reader.sectionLength & 0xffff) / 2];
                                            for (int i = 0; i < (reader.sectionLength & 0xffff); i += 2) {
                                                constants.offsets[i / 2] = ByteUtil.readShort(i, reader.data);
                                            }
                                            continue;
                                        } else if (id == 318) {
                                            target = reader.state.metadata;
                                            FormField parameter = new FormField();
                                            record = parameter;
                                            reader.readSection();
                                            RecordHeader recordHeader = DocumentReader.readHeader(0, reader.data);
                                            record.level = recordHeader.level;
                                            parameter.visible = recordHeader.visible;
                                            parameter.locked = recordHeader.hidden;
                                            record.index = recordHeader.key;
                                            // The name and value strings sit at fixed offsets 14
                                            // and 271; header visible and hidden become visible
                                            // and locked.
                                            parameter.name = StreamCopier.readString(14, reader.data);
                                            parameter.value = StreamCopier.readString(271, reader.data);
                                        } else if (id == 330) {
                                            target = reader.state.metadata;
                                            record = reader.readClass();
                                        } else if (id == 331) {
                                            target = reader.state.metadata;
                                            ReferenceRecord reference = new ReferenceRecord();
                                            record = reference;
                                            reader.readSection();
                                            // Id 331: only the header key is used from the header;
                                            // the target entry is read at 14, and the column and
                                            // row shorts at 22 and 24.
                                            record.index = DocumentReader.readHeader(0, reader.data).key;
                                            reference.target = MethodBodyReader.readEntry(14, reader.data);
                                            reference.columnIndex = ByteUtil.readShort(22, reader.data);
                                            reference.rowIndex = ByteUtil.readShort(24, reader.data);
                                        } else if (id == 333) {
                                            target = reader.state.metadata;
                                            TextRun run = new TextRun();
                                            record = run;
                                            reader.readSection();
                                            RecordHeader recordHeader = DocumentReader.readHeader(0, reader.data);
                                            record.level = recordHeader.level;
                                            run.italic = recordHeader.visible;
                                            run.bold = recordHeader.hidden;
                                            record.index = recordHeader.key;
                                            // Id 333: size is the unsigned 16-bit word at 14 and
                                            // the text starts at 18; header visible and hidden
                                            // become italic and bold.
                                            run.size = ByteUtil.readWord(14, reader.data) & 0xffff;
                                            run.text = StreamCopier.readString(18, reader.data);
                                        } else if (id == 334) {
                                            // Id 334, like 336, has its body skipped and only sets
                                            // pending.
                                            int length = reader.sectionLength = reader.owner.readShort(reader.header);
                                            reader.owner.skip(length & 0xffff);
                                            reader.pending = true;
                                            continue;
                                        } else if (id == 338) {
                                            target = reader.state.metadata;
                                            SimpleRevision simple = new SimpleRevision();
                                            record = simple;
                                            reader.readSection();
                                            // Id 338 stores just the level, visible, hidden and
                                            // key taken from the header.
                                            RecordHeader recordHeader = DocumentReader.readHeader(0, reader.data);
                                            record.level = recordHeader.level;
                                            simple.visible = recordHeader.visible;
                                            simple.hidden = recordHeader.hidden;
                                            record.index = recordHeader.key;
                                        } else if (id == 339) {
                                            target = reader.state.metadata;
                                            CellChangeRecord change = new CellChangeRecord();
                                            record = change;
                                            reader.readSection();
                                            RecordHeader recordHeader = DocumentReader.readHeader(0, reader.data);
                                            record.level = recordHeader.level;
                                            change.visible = recordHeader.visible;
                                            change.hidden = recordHeader.hidden;
                                            // Id 339: typeFlag is true for header type 34. Bytes
                                            // 20 and 26 hold the old and new flags, with bit 1
                                            // meaning shared and the bits above it the type; 0x0E
                                            // gives shared true and type 3.
                                            change.typeFlag = recordHeader.type == 34;
                                            change.sheetIndex = ByteUtil.readShort(14, reader.data);
                                            byte[] data = reader.data;
                                            int changeFlags = data[16] & 0xff;
                                            change.valueChanged = (changeFlags & 1) != 0;
                                            change.formatChanged = (changeFlags & 2) != 0;
                                            short oldFormulaLength = ByteUtil.readShort(18, data);
                                            byte[] oldData = reader.data;
                                            int oldFlags = oldData[20] & 0xff;
                                            change.oldShared = (oldFlags & 2) != 0;
                                            change.oldType = (byte) (oldFlags >> 2);
                                            change.oldStyle = oldData[21];
                                            short oldParts = ByteUtil.readShort(22, oldData);
                                            change.oldHasValue = (oldParts & 1) != 0;
                                            short newFormulaLength = ByteUtil.readShort(24, reader.data);
                                            byte[] newData = reader.data;
                                            int newFlags = newData[26] & 0xff;
                                            int newShared = newFlags & 2;
                                            change.newShared = newShared != 0;
                                            change.newType = (byte) (newFlags >> 2);
                                            change.newStyle = newData[27];
                                            short newParts = ByteUtil.readShort(28, newData);
                                            change.newHasValue = (newParts & 1) != 0;
                                            byte[] nameData = reader.data;
                                            // Byte 30 decides where the cell name starts: 34 when
                                            // it is non-zero, 31 when it is zero. From there,
                                            // position tracks the read cursor through the
                                            // variable-length part.
                                            int[] position = {(change.nameKind = nameData[30]) != 0 ? 34 : 31};
                                            change.cellName = StreamCopier.readNextString(nameData, position);
                                            int offset = position[0];
                                            // The old formula is encoded from its stated length,
                                            // and the cursor then moves by the encoded array's
                                            // length minus two. The old strings follow in the
                                            // order of bits 2, 4, 8 and 0x10 of the old parts
                                            // short, so a value of 0x6 reads only the value and
                                            // format texts.
                                            if (oldFormulaLength > 0) {
                                                change.oldFormula = reader.encodeSlice(reader.data, offset, oldFormulaLength);
                                            }
                                            byte[] oldFormula = change.oldFormula;
                                            if (oldFormula != null) {
                                                offset += oldFormula.length - 2;
                                            }
                                            position[0] = offset;
                                            if ((oldParts & 2) != 0) {
                                                change.oldValueText = StreamCopier.readNextString(reader.data, position);
                                            }
                                            if ((oldParts & 4) != 0) {
                                                change.oldFormatText = StreamCopier.readNextString(reader.data, position);
                                            }
                                            if ((oldParts & 8) != 0) {
                                                change.oldStyleText = StreamCopier.readNextString(reader.data, position);
                                            }
                                            if ((oldParts & 0x10) != 0) {
                                                change.oldExtraText = StreamCopier.readNextString(reader.data, position);
                                            }
                                            // The new side repeats the same layout, starting where
                                            // the old side ended.
                                            int newOffset = position[0];
                                            if (newFormulaLength > 0) {
                                                change.newFormula = reader.encodeSlice(reader.data, newOffset, newFormulaLength);
                                            }
                                            byte[] newFormula = change.newFormula;
                                            if (newFormula != null) {
                                                newOffset += newFormula.length - 2;
                                            }
                                            position[0] = newOffset;
                                            if ((newParts & 2) != 0) {
                                                change.newValueText = StreamCopier.readNextString(reader.data, position);
                                            }
                                            if ((newParts & 4) != 0) {
                                                change.newFormatText = StreamCopier.readNextString(reader.data, position);
                                            }
                                            if ((newParts & 8) != 0) {
                                                change.newStyleText = StreamCopier.readNextString(reader.data, position);
                                            }
                                            if ((newParts & 0x10) != 0) {
                                                change.newExtraText = StreamCopier.readNextString(reader.data, position);
                                            }
                                        } else if (id == 404) {
                                            reader.readSection();
                                            DocumentWriter document = reader.cache;
                                            byte[] data = reader.data;
                                            // Id 404 sets hidden from byte 0, a long timestamp
                                            // from offset 4 and the producer string from 12, all
                                            // on the shared cache.
                                            document.hidden = data[0] != 0;
                                            document.timestamp = ByteUtil.readLong(4, data);
                                            reader.cache.producer = StreamCopier.readString(12, reader.data);
                                            continue;
                                        } else if (id == 405) {
                                            reader.readSection();
                                            // Id 405 sets the revision number from offset 0 and
                                            // the author from offset 4.
                                            reader.cache.revision = ByteUtil.readInt(0, reader.data);
                                            reader.cache.author = StreamCopier.readString(4, reader.data);
                                            continue;
                                        } else if (id == 406) {
                                            reader.readSection();
                                            // Id 406 fills the cache's options, and its scale at
                                            // 42 later decides how id 2056 areas are read. visible
                                            // is written twice: the value from bit 0 of byte 46
                                            // (true when clear) replaces the one from bit 2 of
                                            // byte 4.
                                            reader.cache.level = ByteUtil.readShort(0, reader.data);
                                            DocumentWriter document = reader.cache;
                                            byte[] data = reader.data;
                                            int optionFlags = data[4] & 0xff;
                                            document.sorted = (optionFlags & 1) != 0;
                                            document.autoSize = (optionFlags & 2) != 0;
                                            document.visible = (optionFlags & 4) != 0;
                                            document.strict = (optionFlags & 8) != 0;
                                            document.dirty = (optionFlags & 0x10) != 0;
                                            byte[] index = new byte[16];
                                            System.arraycopy(data, 6, index, 0, 16);
                                            document.fileId = index;
                                            DocumentWriter keyDocument = reader.cache;
                                            byte[] keyData = reader.data;
                                            byte[] key = new byte[16];
                                            System.arraycopy(keyData, 22, key, 0, 16);
                                            keyDocument.ownerKey = key;
                                            reader.cache.pageIndex = ByteUtil.readInt(38, reader.data);
                                            reader.cache.scale = ByteUtil.readInt(42, reader.data);
                                            DocumentWriter flagDocument = reader.cache;
                                            byte[] flagData = reader.data;
                                            int stateFlags = flagData[46] & 0xff;
                                            flagDocument.visible = (stateFlags & 1) == 0;
                                            flagDocument.compressed = (stateFlags & 2) != 0;
                                            flagDocument.limit = ByteUtil.readShort(48, flagData);
                                            continue;
                                        } else {
                                            int length = reader.sectionLength = reader.owner.readShort(reader.header);
                                            reader.owner.skip(length & 0xffff);
                                            continue;
                                        }
                                        // Shared tail for the record-building ids; in each of
                                        // those branches target is the current state's metadata.
                                        target.addAttribute(record);
                                    }
                                }
                            }
                            book.compoundFile.root.getStream("Revision Log");
                        } else {
                            revisions.fillMetadata();
                        }
                    }

                    // Whether just built or already present, every parser state's metadata has its
                    // formulas converted.
                    Iterator iterator = book.pivotTables.iterator();
                    while (iterator.hasNext()) {
                        ((ParserState) iterator.next()).metadata.writeFormulas(converter);
                    }
                }
            }

            // Assigned after all conversion, so anything in the conversion that reads this.mode
            // sees the old value.
            this.mode = newMode;
        }

        try {
            // The exporter receives format even when it is 0x1a or 0x1b, values that were not
            // stored in saveFormat. It is closed whether or not write throws, and autoClose resets
            // the document only after a write that returned normally.
            Exportable exporter = ExporterFactory.create(this, format, header);
            try {
                exporter.write(source);
            } finally {
                exporter.close();
            }

            if (header.autoClose) {
                this.reset();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Calculates the formula cells of every sheet that are not calculated yet (or must always
     * be), each sheet's in their stored order, so later readers see current values.
     */
    public final void recalculate() {
        // A missing workbook means there is nothing to calculate; sheets with no cache or no item
        // array are skipped as well.
        if (this.book == null) {
            return;
        }
        FormulaSettings settings = new FormulaSettings();
        for (int i = 0; i < this.book.getSheetCount(); i++) {
            Worksheet2 sheet = this.book.sheetAt(i);
            SparseList formulas = sheet.cells.cellCache;
            if (formulas == null || formulas.items == null) {
                continue;
            }
            // One cursor is made per sheet, and one FormulaSettings is shared by all sheets; each
            // cell is calculated with a fresh copy made from the sheet's cursor.
            ScriptCursor cursor = new ScriptCursor(sheet, 200, settings);
            // The walk is bounded by both highWater and the array length and goes upward, the
            // reverse of the order used by the conversion in loadStream.
            for (int j = 0; j < formulas.highWater && j < formulas.items.length; j++) {
                Cell2 cell = formulas.items[j];
                // status 0: not calculated yet, 3: always recalculated (2 is done, 1 running)
                if (cell != null && (cell.getStatus() == 0 || cell.getStatus() == 3)) {
                    cell.recalculate(new ScriptCursor(cursor));
                }
            }
        }
    }

    /**
     * Does nothing unless options.enabled is set; a sheet with a null cells object or a null cache
     * makes the loop throw NullPointerException.
     */
    public final void refresh() {
        if (this.options.enabled) {
            Iterator iterator = this.book.iterator();

            while (iterator.hasNext()) {
                // only checks that every sheet has a cell cache
                ((Worksheet2) iterator.next()).cells.cellCache.getClass();
            }

        }
    }

    /**
     * Returns the path minus its trailing file name, keeping the separator: if getFileName gives
     * "a.xls" for "/data/a.xls", the result is "/data/". Returns null for an empty or null path
     * and for a path that has no directory part.
     */
    public final String getDirectory() {
        String path = this.filePath;
        if (path != null && !"".equals(path)) {
            String fileName = FilePaths.getFileName(this.filePath);
            if (fileName.length() == this.filePath.length()) {
                return null;
            }
            String fullPath = this.filePath;
            return fullPath.substring(0, fullPath.length() - fileName.length());
        }
        return null;
    }

    /**
     * Returns the workbook's normal style as a CellFormat; no sheet is involved.
     */
    public final CellFormat getSheet() {
        return this.book.getNormalStyle();
    }

    public final Workbook2 getDocument() {
        return this.book;
    }

    /**
     * Same test as isExtended, isEmpty, usesWideHeader and usesThemes: all are true exactly when
     * mode is 1, so they always agree with each other.
     */
    public final boolean isSpecialMode() {
        return this.mode == 1;
    }

    // Mode 0 is the legacy binary layout (save format 5), mode 1 the extended one (6 to 10).
    public final boolean isLegacyFormat() {
        return this.mode == 0;
    }

    public final boolean isExtended() {
        return this.mode == 1;
    }

    /** The chart palette used when a chart sets none. */
    public Palette defaultPalette = PaletteDefaults.palette;

    /**
     * True in the extended (xlsx) mode: a chart then keeps no BIFF font records and no Excel 97
     * look (grey plot area); both are for the legacy binary layout.
     */
    public final boolean isEmpty() {
        return this.mode == 1;
    }

    // Paper size code of new sheets: Letter (1) in the United States and Canada, A4 (9) elsewhere.
    public final int defaultPaperSize() {
        // Reads the JVM default locale on every call, so a change of locale affects sheets made
        // afterwards.
        String country = java.util.Locale.getDefault().getCountry();
        return "US".equals(country) || "CA".equals(country) ? 1 : 9;
    }

    public final boolean usesWideHeader() {
        return this.mode == 1;
    }

    public final boolean usesThemes() {
        return this.mode == 1;
    }

    /**
     * The document's current text font: the workbook's default font (a ThemeFont in a workbook
     * with a theme), which chart text lines lay out East Asian text with.
     */
    public final Object getCurrent() {
        return this.book == null ? null : this.book.getDefaultFont();
    }

    /** True while the document holds no workbook (reset drops the old one before making the next). */
    public final boolean isDisposed() {
        return this.book == null;
    }

    /**
     * Keeps saveFormat, mode, undoLog and eventSink, replacing only the path, the options and the
     * workbook. The old workbook is cleared before the new DocumentOptions and Workbook2 are
     * built, and book is null in between.
     */
    public final void reset() {
        this.filePath = "";
        this.book.clear();
        this.book = null;
        this.options = new DocumentOptions(this);
        this.book = new Workbook2(this);
    }

    public final TableStore getBuiltinProperties() {
        return this.book.getBuiltinProperties();
    }

    public final DocumentOptions getSettings() {
        return this.options;
    }

    /**
     * Mode 1 gives a BinaryRecordReader, the same type loadStream uses when converting out of mode
     * 1; any other mode gives a BinaryTokenReader.
     */
    public final BlockWriter createWriter() {
        if (this.mode == 1) {
            return new BinaryRecordReader();
        }
        return new BinaryTokenReader();
    }
}
