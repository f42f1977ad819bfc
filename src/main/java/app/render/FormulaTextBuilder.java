/*
 * Turns the binary token stream of a spreadsheet formula into formula text such as =SUM(A1,B1).
 * parseInto, reached through format or toFormula, loads the bytes into ptgReader, which calls back
 * one FlagAccessors handler per token; each handler writes its text into output and moves the
 * reader past its token. Operand handlers write an argSeparator before their text, and the other
 * handlers treat each operandStack entry as the index of that character, so operators and function
 * calls can overwrite it or insert text around it. Names and sheet prefixes resolved during a
 * parse stay in refCache and nameCache until release. At the end, the separator before the one
 * remaining operand becomes '='.
 */
package app.render;

import app.util.ByteUtil;
import app.io.FilePaths;
import ads.internal.NumberFormatter;
import app.text.StringDecoder;
import app.util.StringUtils;
import app.util.StringUtil;
import java.util.HashMap;
import java.util.Stack;

/**
 * The is... handlers are not flag queries here: each one writes the text for one token kind and
 * advances ptgReader. Most return false; isExpanded and isOptional return true without writing
 * anything, and isEmbedded returns true when its function index has no definition.
 */
public final class FormulaTextBuilder extends FormulaParserBase implements FlagAccessors {
    /**
     * Text of names already written. isTrailing keys it by an Integer name index and isDirectional
     * by a Long that packs the extern-sheet index with the name index; an Integer and a Long never
     * compare equal, so the two uses cannot collide. Created on first use and emptied by release.
     */
    public HashMap refCache;
    /**
     * Prefixes ending in '!', keyed as the note on sheetKeyBase describes; nameOf, sheetNameAt and
     * currentSheetName create it when it is missing.
     */
    public HashMap nameCache;
    /**
     * The builder being written; parseInto points it at the caller's builder. Handlers insert and
     * overwrite by index, so nothing else may change it while a parse runs.
     */
    public StringBuilder output;
    /**
     * Book-name prefix for this document's own file, worked out once by currentSheetName and then
     * reused.
     */
    public String currentBookName = null;
    /**
     * One Integer per operand not yet consumed: the index in output of the separator written
     * before it, so peek()+1 is where that operand's text begins. Binary operators pop one entry,
     * function calls pop all but their first argument's entry, and a complete formula leaves
     * exactly one.
     */
    public final Stack operandStack = new Stack<>();
    /**
     * The builder whose queue takes the parsers of cached formulas met while the token reader is
     * busy (Cell2.getFormulaText): this one, or the outer builder a nested one works for.
     */
    public FormulaTextBuilder owner = this;
    /** FormulaParsers whose book recompile was put off (each marked deferred). */
    public final java.util.ArrayList pending = new java.util.ArrayList();
    /**
     * A data table's inputs for its {=TABLE(row input, column input)} text: the row input cell's
     * name ("" when there is none) and the column input's row / column (-1 when there is none).
     */
    public String tableName = "";
    public int tableRow = -1;
    public int tableCol = -1;
    // keys at and above this offset in nameCache belong to sheets, below it to names
    public final int sheetKeyBase = context.externSheets.size();
    /**
     * Key of the current-book prefix, one past the last sheet key: with 4 extern sheets and 3
     * sheets, sheets use keys 4 to 6 and this is 7. Both values are fixed when the builder is
     * constructed.
     */
    public final int currentSheetKey = context.sheetCount() + sheetKeyBase;
    /**
     * Reads the token bytes and calls back into this builder; a BinaryTokenReader when
     * useTokenReader is set, a BinaryRecordReader otherwise.
     */
    public final BlockWriter ptgReader;
    /**
     * When set, formatAreaRef writes an external book's number from relativeIndexes instead of the
     * book index plus one.
     */
    public final boolean useRelativeIndexes;
    /**
     * Set only by the constructor, for scope 2 with save format 15.
     */
    public boolean r1c1;
    /**
     * For each book link, the number written in the "[n]" book form; filled in by the constructor.
     */
    public int[] relativeIndexes;
    /** Text options: blank names of a non-zero type keep their index (else every blank name is skipped); sheet names are left out. */
    public boolean ignoreBlankNames;
    public boolean omitSheetName;
    /** The sink that takes the tokens in scopes 10 and 11. */
    public Object tokenHandler;

    /**
     * Builds for scope 0 with save format 255, so the document's own format applies, and then
     * binds the sheet that isGlobal uses for cell lookups and for the active-sheet test.
     */
    public FormulaTextBuilder(Worksheet2 sheet) {
        this(sheet.workbook.host, 0, 255);
        this.sheetRef = sheet;
    }

    public FormulaTextBuilder(TextDocument document, int scope) {
        this(document, scope, 255);
    }

    public FormulaTextBuilder(TextDocument document, int scope, int saveFormat) {
        // The token reader is used unless the document is in special mode.
        this(document, scope, false, saveFormat, !document.isSpecialMode());
    }

    public FormulaTextBuilder(TextDocument document, int scope, boolean sharedFormula) {
        this(document, scope, sharedFormula, 255, !document.isSpecialMode());
    }

    /**
     * Only scope 2 picks a numbering scheme: save formats 6 to 9 number external books through
     * relativeIndexes, and format 15 switches to R1C1. Every other case leaves both off.
     */
    public FormulaTextBuilder(TextDocument document, int scope, boolean sharedFormula, int saveFormat, boolean useTokenReader) {
        super(document, scope, sharedFormula, saveFormat, useTokenReader);
        this.ptgReader = useTokenReader ? new BinaryTokenReader() : new BinaryRecordReader();
        if (scope == 2) {
            int format = saveFormat;
            // 255 stands for using the document's own save format.
            if (format == 255) {
                format = document.saveFormat;
            }
            switch (format) {
                case 6:
                case 7:
                case 8:
                case 9:
                    this.useRelativeIndexes = true;
                    // shift starts at -1 so that the first kept book gets number 1.
                    int shift = -1;
                    RowList bookLinks = context.bookLinks;
                    if (bookLinks.size() > 0) {
                        int[] relativeIndexes = new int[bookLinks.size()];
                        this.relativeIndexes = relativeIndexes;
                        // Example: links [missing, ok, blank, ok] set shift to 0 at entry 0, give
                        // entry 1 the number 1, raise shift to 1 at entry 2 and give entry 3 the
                        // number 2. The array is [0,1,0,2]: skipped links keep 0, and kept links
                        // count up from 1 without gaps.
                        for (int i2 = 0; i2 < relativeIndexes.length; i2++) {
                            RowCell entry = bookLinks.getEntry(i2);
                            // A link is skipped when it is missing, or when its target is null or
                            // only whitespace and it is either of type 0 or ignoreBlankNames is
                            // false.
                            if (entry.isMissing()
                                    || (entry.type == 0 || !ignoreBlankNames)
                                    && (entry.getTarget() == null || "".equals(entry.getTarget().trim()))) {
                                shift++;
                            } else {
                                relativeIndexes[i2] = i2 - shift;
                            }
                        }
                    }
                    // Returns here so the default at the end of the constructor does not assign
                    // useRelativeIndexes, which is final and already set.
                    return;
                case 15:
                    this.useRelativeIndexes = false;
                    this.r1c1 = true;
                    return;
                default:
                    break;
            }
        }
        this.useRelativeIndexes = false;
    }

    @Override
    public final void release() {
        // Lets the base class release first, then empties the caches before dropping them and
        // forgets the output builder. refCache, nameCache and output are set up again on first use
        // if another parse runs.
        super.release();
        this.relativeIndexes = null;
        HashMap map = this.refCache;
        if (map != null) {
            map.clear();
            this.refCache = null;
        }
        HashMap map2 = this.nameCache;
        if (map2 != null) {
            map2.clear();
            this.nameCache = null;
        }
        this.output = null;
    }

    @Override // app.render.FlagAccessors
    public final boolean isBlankLine() {
        // Tokens that produce no text of their own go to the reader, which moves past them.
        // isInline, isCurrent, isRequired, isUnused and isPreview work the same way.
        this.ptgReader.isBlankLine();
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isDefault() {
        // Reads the byte after the token code. A value of 16 marks a one-argument sum: the operand
        // on top is wrapped as SUM(...) and 4 bytes are skipped in total. Any other value steps
        // back to the token start and lets the reader skip the token.
        this.ptgReader.advance(1);
        if (this.ptgReader.peekType() == 16) {
            appendFunctionCall("SUM", 1);
            this.ptgReader.advance(3);
        } else {
            this.ptgReader.advance(-1);
            this.ptgReader.isDefault();
        }
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isInline() {
        this.ptgReader.isInline();
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isExpanded() {
        return true;
    }

    @Override // app.render.FlagAccessors
    public final boolean isWrapped() {
        // The reader builds an area at the builder's current row and column, and it goes in as a
        // new operand; isMultiline does the same with a range.
        appendSubExpression(this.ptgReader.makeArea(this.row, this.column));
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isMultiline() {
        appendSubExpression(this.ptgReader.makeRange(this.row, this.column));
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isCurrent() {
        this.ptgReader.isCurrent();
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isVisible() {
        Stack arrayStack = this.operandStack;
        // An operand with no text: only its separator is written, which leaves an empty argument
        // such as the middle one in IF(A1,,B1). The token is one byte.
        LimitMath.prepareOutput(this.output, arrayStack);
        this.output.append(this.argSeparator);
        this.ptgReader.advance(1);
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isRequired() {
        this.ptgReader.isRequired();
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isOptional() {
        return true;
    }

    @Override // app.render.FlagAccessors
    public final boolean isAuto() {
        Stack arrayStack = this.operandStack;
        LimitMath.prepareOutput(this.output, arrayStack);
        this.output.append(this.argSeparator);
        // String constant. The reader moves past the token code before formatName reads the text.
        // Inner double quotes are doubled, so He said "hi" is written as "He said ""hi""".
        this.output.append('\"');
        this.ptgReader.advance(1);
        String name = StringUtil.replaceAll(this.ptgReader.formatName(false), "\"", "\"\"");
        this.output.append(name);
        this.output.append('\"');
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isSummary() {
        Stack arrayStack = this.operandStack;
        LimitMath.prepareOutput(this.output, arrayStack);
        this.output.append(this.argSeparator);
        StringBuilder sb = this.output;
        // An operand that is always written as #REF!, after which the reader skips the token's
        // bytes.
        sheetCountHelper("#REF!");
        sb.append("#REF!");
        this.ptgReader.isSummary();
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isOutline() {
        // The reader builds the value and appendSubExpression writes it as a new operand; isLocked
        // does the same with peekValue.
        appendSubExpression(this.ptgReader.readValue());
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isWritable() {
        // The operator handlers that follow go through appendBinaryOp and differ only in the
        // character: '&' here, then '/', '*', ' ', ':', '^', '-', '>', '<', '=' and '+'.
        appendBinaryOp('&');
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isFixed() {
        appendBinaryOp('/');
        return false;
    }

    /**
     * Defined-name operand. When the reader's flag is set, the reader writes the name itself.
     * Otherwise the name index follows the token code and the whole token is 5 bytes.
     */
    @Override // app.render.FlagAccessors
    public final boolean isTrailing() {
        Stack arrayStack = this.operandStack;
        LimitMath.prepareOutput(this.output, arrayStack);
        this.output.append(this.argSeparator);

        if (this.ptgReader.flag) {
            this.ptgReader.appendStringValue(this.output, this);
        } else {
            int idx = this.ptgReader.readIndex(this.ptgReader.offset + 1);
            this.ptgReader.advance(5);
            // The first lookup only creates the cache, since nothing can be cached in it yet.
            if (this.refCache == null) {
                this.refCache = new HashMap<>();
            } else {
                Object obj = this.refCache.get(idx);
                if (obj != null) {
                    this.output.append(obj);
                    return false;
                }
            }
            NameEntry csv = context.definedNames.entryAt(idx);
            String text;
            // In localized output, a workbook-scoped name (blob offset 0) takes its stored
            // blob.name.
            if (this.localized && csv.blob.offset == 0) {
                ByteUtil reader = binder.options.reader;
                text = csv.blob.name;
                reader.getClass();
            } else if (this.mode != 2 && csv.blob.name.startsWith("")) {
                text = csv.blob.name.substring(6);
                if (text.startsWith("")) {
                    text = text.substring(6);
                }
            } else {
                text = csv.blob.name;
            }
            // The resolved text is cached under the name index, so later uses of the same name
            // skip this resolution.
            this.refCache.put(idx, text);
            this.output.append((Object) text);
        }
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isOpen() {
        appendBinaryOp('*');
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isCompact() {
        // A space between two references is the intersection operator.
        appendBinaryOp(' ');
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isLocked() {
        appendSubExpression(this.ptgReader.peekValue());
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isMirrored() {
        Stack arrayStack = this.operandStack;
        LimitMath.prepareOutput(this.output, arrayStack);
        this.output.append(this.argSeparator);

        this.ptgReader.advance(1);
        // Error constant. The byte after the token code is the error code, which errorName turns
        // into its text; the token is 2 bytes.
        this.output.append(errorName(this.ptgReader.peekType()));
        this.ptgReader.advance(1);
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isGrouped() {
        // ':' joins two references into a range such as A1:B2.
        appendBinaryOp(':');
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isLinked() {
        // Written as ">=" through wrapBinaryOp.
        wrapBinaryOp('>', '=');
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isQuoted() {
        appendBinaryOp('^');
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isUnique() {
        appendBinaryOp('-');
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isHidden() {
        Stack arrayStack = this.operandStack;
        StringBuilder charSequence = this.output;
        // Unary plus goes right after the operand's separator, in front of its text, so A1 becomes
        // +A1. The operand keeps its stack entry because the insertion lies after that index.
        charSequence.insert(((Integer) arrayStack.peek()).intValue() + 1, '+');
        this.ptgReader.advance(1);
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isCollapsed() {
        Stack arrayStack = this.operandStack;
        StringBuilder charSequence = this.output;
        // Parentheses: '(' goes in after the top operand's separator and ')' at the end, so A1+B1
        // becomes (A1+B1) and the entry still points at the separator.
        charSequence.insert(((Integer) arrayStack.peek()).intValue() + 1, '(');
        StringBuilder sb = this.output;
        sb.append(')');
        this.ptgReader.advance(1);
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isUnused() {
        this.ptgReader.isUnused();
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isExtended() {
        // Written as "<=" through wrapBinaryOp.
        wrapBinaryOp('<', '=');
        return false;
    }

    /**
     * The second byte of this token picks its form. 6 is a whole row, 7 is the text of a cell
     * looked up in sheetRef, 25 is a structured table reference, and 29 goes to tokenHandler in
     * scopes 10 and 11. Any other value is skipped as a 6-byte token. Each form that writes text
     * starts a new operand.
     */
    @Override // app.render.FlagAccessors
    public final boolean isGlobal() {
        int pos = this.ptgReader.offset;
        Stack arrayStack = this.operandStack;
        LimitMath.prepareOutput(this.output, arrayStack);
        this.output.append(this.argSeparator);

        BlockWriter reader = this.ptgReader;
        byte[] data = reader.data;
        byte flag = data[pos + 1];
        // Most forms are 6 bytes long; the table reference sets this to 14.
        int delta = 6;
        BlockWriter next;
        StringBuilder sb;
        String text;
        if (flag != 6) {
            if (flag != 7) {
                if (flag != 25) {
                    if (flag != 29) {
                        reader.advance(6);
                        return false;
                    }
                    int scope = this.mode;
                    if (scope == 11) {
                        ByteUtil.readInt(pos + 2, data);
                        ((TokenSink) this.tokenHandler).getClass();
                        throw null;
                    }
                    // Form 29 writes no text; in scope 10 the token handler is flushed.
                    if (scope == 10) {
                        ByteUtil.readInt(pos + 2, data);
                        ((AbstractEncoder) this.tokenHandler).flush();
                    }
                    next = this.ptgReader;
                } else {
                    // structured reference to a table
                    int head = reader.offset;
                    int flagPos = head + 5;
                    done: {
                        String tail;
                        appendTail: {
                            int nameIndex;
                            Entry entry;
                            if ((data[flagPos] & 0xff & 0x10) == 0
                                    && (nameIndex = ByteUtil.readUnsignedShort(head + 2, data) & 0xffff) < context.externSheets.size()
                                    && (entry = context.externSheets.getEntry(nameIndex)) != null) {
                                int bookIndex = entry.linkIndex & 0xffff;
                                byte specifier;
                                String tableName;
                                int rangeType;
                                String firstColumn;
                                String lastColumn;
                                boolean isActiveSheet;
                                // A book is treated as external when the flag bits read 0x20 set
                                // with 0x10 clear, or when its book link says so. Its text then
                                // starts with the book prefix from formatAreaRef with no sheet
                                // (65534), and the table and column names come from the reader's
                                // pointer area rather than from the token.
                                if (bookIndex != 0 && ((data[flagPos] & 0xff & 0x30) == 32
                                        || context.bookLinks.getEntry(bookIndex).isExternal())) {
                                    this.output.append(formatAreaRef(bookIndex, 65534, 65534));
                                    int cursor = this.ptgReader.pointer;
                                    boolean hasColumns = data[cursor] != 0;
                                    // The low 5 bits after the hasColumns byte give the specifier,
                                    // which the branches below write as 1 #All, 2 #Headers, 4
                                    // #Data, 6 Headers and Data, 8 #Totals, 12 Data and Totals,
                                    // and 16 This Row.
                                    specifier = (byte) (data[cursor + 1] & 0xff & 0x1f);
                                    cursor += 3;
                                    // Lengths are stored as character counts. Shifting left by one
                                    // gives the byte count of the two-byte characters, so 5
                                    // characters take 10 bytes.
                                    int nameLength = (ByteUtil.readUnsignedShort(cursor, data) & 0xffff) << 1;
                                    int nameStart = cursor + 2;
                                    tableName = ByteCodec.getInstance().decode(data, nameStart, nameLength);
                                    int end = nameStart + nameLength;
                                    if (hasColumns) {
                                        end += 2;
                                        // rangeType 0 means no column, 1 one column and 2 a
                                        // first:last column range; only 2 reads a second name.
                                        rangeType = data[end] & 0xff;
                                        int columnPos = end + 4;
                                        int columnLength = (ByteUtil.readUnsignedShort(columnPos, data) & 0xffff) << 1;
                                        int columnStart = columnPos + 2;
                                        firstColumn = ByteCodec.getInstance().decode(data, columnStart, columnLength);
                                        end = columnStart + columnLength;
                                        if (rangeType == 2) {
                                            end += 3;
                                            int lastLength = (0xffff & ByteUtil.readUnsignedShort(end, data)) << 1;
                                            int lastStart = end + 2;
                                            lastColumn = ByteCodec.getInstance().decode(data, lastStart, lastLength);
                                            end = lastStart + lastLength;
                                        } else {
                                            lastColumn = null;
                                        }
                                    } else {
                                        rangeType = 0;
                                        firstColumn = null;
                                        lastColumn = null;
                                    }
                                    // Leaves the pointer after the last name read, so the next
                                    // read from the pointer area starts at the following data.
                                    this.ptgReader.pointer = end;
                                    isActiveSheet = false;
                                } else {
                                    int sheetIndex = entry.firstSheet & 0xffff;
                                    // A local table needs a valid sheet index, a table on that
                                    // sheet with the id at offset 6, and bit 0x20 clear; otherwise
                                    // the whole reference is written as #REF!.
                                    if (sheetIndex < 0
                                            || sheetIndex >= context.sheetCount()
                                            || context.getSheet(sheetIndex).getTables().findFirst(ByteUtil.readInt(head + 6, data)) == null
                                            || (data[flagPos] & 0xff & 0x20) != 0) {
                                        tail = "#REF!";
                                        break appendTail;
                                    }
                                    // The refFlags byte packs rangeType into its low 2 bits and
                                    // the specifier into the next 5: 0x11 gives rangeType 1 and
                                    // specifier 4.
                                    int refFlags = data[head + 4] & 0xff;
                                    rangeType = refFlags & 3;
                                    specifier = (byte) (refFlags >> 2 & 0x1f);

                                    isActiveSheet = this.sheetRef != null
                                            && this.sheetRef.index == sheetIndex
                                            && this.row >= 0
                                            && this.row <= 0
                                            && this.column >= 0
                                            && this.column <= 0;

                                    if (rangeType == 1) {
                                        head += 10;
                                        ByteUtil.readUnsignedShort(head, data);
                                        throw null;
                                    }
                                    if (rangeType == 2) {
                                        ByteUtil.readUnsignedShort(head + 10, data);
                                        head += 12;
                                        ByteUtil.readUnsignedShort(head, data);
                                        throw null;
                                    }
                                    lastColumn = null;
                                    firstColumn = null;
                                    tableName = null;
                                }
                                // Example, not localized: specifier 4, rangeType 1, table Sales
                                // and column Qty write Sales, then "[[#Data],[", then Qty, then
                                // break to closeDouble, where the "]]" tail gives
                                // Sales[[#Data],[Qty]]. With rangeType 2 and last column Price,
                                // appendLastColumn first adds "]:[Price", giving
                                // Sales[[#Data],[Qty]:[Price]].
                                closeDouble: {
                                    appendLastColumn: {
                                        closeSingle: {
                                            String itemName;
                                            StringBuilder target;
                                            appendItem: {
                                                String fixedText;
                                                // Localized output builds the item from pieces such
                                                // as "[[#" + item + "],[" or "[#" + item + "]"
                                                // instead of the fixed English text.
                                                if (specifier != 1) {
                                                    itemName = "Headers";
                                                    if (specifier == 2) {
                                                        this.output.append(tableName);
                                                        boolean localized = this.localized;
                                                        if (rangeType != 0) {
                                                            if (localized) {
                                                                this.output.append("[[#");
                                                                StringBuilder sb2 = this.output;
                                                                binder.options.reader.getClass();
                                                                sb2.append("Headers");
                                                                this.output.append("],[");
                                                            } else {
                                                                // With no column, the item alone is written, as
                                                                // T[#Headers].
                                                                this.output.append("[[#Headers],[");
                                                            }
                                                            appendEscaped(firstColumn, 0);
                                                            if (rangeType > 1) {
                                                                break appendLastColumn;
                                                            }
                                                            break closeDouble;
                                                        }
                                                        if (!localized) {
                                                            target = this.output;
                                                            fixedText = "[#Headers]";
                                                            target.append(fixedText);
                                                            break done;
                                                        }
                                                        target = this.output;
                                                        break appendItem;
                                                    }
                                                    if (specifier == 4) {
                                                        this.output.append(tableName);
                                                        boolean localized = this.localized;
                                                        if (rangeType == 0) {
                                                            target = this.output;
                                                            if (localized) {
                                                                target.append("[#");
                                                                StringBuilder sb3 = this.output;
                                                                binder.options.reader.getClass();
                                                                sb3.append("Data");
                                                                break closeSingle;
                                                            }
                                                            fixedText = "[#Data]";
                                                            target.append(fixedText);
                                                            break done;
                                                        }
                                                        if (localized) {
                                                            this.output.append("[[#");
                                                            StringBuilder sb4 = this.output;
                                                            binder.options.reader.getClass();
                                                            sb4.append("Data");
                                                            this.output.append("],[");
                                                        } else {
                                                            this.output.append("[[#Data],[");
                                                        }
                                                        appendEscaped(firstColumn, 0);
                                                        if (rangeType > 1) {
                                                            break appendLastColumn;
                                                        }
                                                        break closeDouble;
                                                    }
                                                    // Headers and Data together: T[[#Headers],[#Data]],
                                                    // or T[[#Headers],[#Data],[Qty]] with a column,
                                                    // where the shared "]]" tail closes both.
                                                    if (specifier == 6) {
                                                        this.output.append(tableName);
                                                        if (this.localized) {
                                                            this.output.append("[[#");
                                                            StringBuilder sb7 = this.output;
                                                            binder.options.reader.getClass();
                                                            sb7.append("Headers");
                                                            this.output.append("");
                                                            StringBuilder sb8 = this.output;
                                                            binder.options.reader.getClass();
                                                            sb8.append("Data");
                                                        } else {
                                                            this.output.append("[[#Headers],[#Data");
                                                        }
                                                        if (rangeType > 0) {
                                                            this.output.append("],[");
                                                            appendEscaped(firstColumn, 0);
                                                            if (rangeType > 1) {
                                                                break appendLastColumn;
                                                            }
                                                        }
                                                        break closeDouble;
                                                    }
                                                    itemName = "Totals";
                                                    if (specifier == 8) {
                                                        this.output.append(tableName);
                                                        boolean localized = this.localized;
                                                        if (rangeType != 0) {
                                                            if (localized) {
                                                                this.output.append("[[#");
                                                                StringBuilder sb9 = this.output;
                                                                binder.options.reader.getClass();
                                                                sb9.append("Totals");
                                                                this.output.append("],[");
                                                            } else {
                                                                this.output.append("[[#Totals],[");
                                                            }
                                                            appendEscaped(firstColumn, 0);
                                                            if (rangeType > 1) {
                                                                break appendLastColumn;
                                                            }
                                                            break closeDouble;
                                                        }
                                                        if (!localized) {
                                                            target = this.output;
                                                            fixedText = "[#Totals]";
                                                            target.append(fixedText);
                                                            break done;
                                                        }
                                                        target = this.output;
                                                        break appendItem;
                                                    }
                                                    if (specifier == 12) {
                                                        this.output.append(tableName);
                                                        if (this.localized) {
                                                            this.output.append("[[#");
                                                            StringBuilder sb5 = this.output;
                                                            binder.options.reader.getClass();
                                                            sb5.append("Data");
                                                            this.output.append("");
                                                            StringBuilder sb6 = this.output;
                                                            binder.options.reader.getClass();
                                                            sb6.append("Totals");
                                                        } else {
                                                            this.output.append("[[#Data],[#Totals");
                                                        }
                                                        if (rangeType > 0) {
                                                            this.output.append("],[");
                                                            appendEscaped(firstColumn, 0);
                                                            if (rangeType > 1) {
                                                                break appendLastColumn;
                                                            }
                                                        }
                                                        break closeDouble;
                                                    }
                                                    // This Row outside mode 2 uses the short @ form:
                                                    // Sales[@Qty] for one column and
                                                    // Sales[@[Qty]:[Price]] for a range. Mode 2 escaping
                                                    // brackets a column that has spaces or special
                                                    // characters, as in Sales[@[Unit Price]].
                                                    if (specifier == 16) {
                                                        // Mode 2 spells the item out: [#This Row], or
                                                        // [[#This Row],[Qty]], with ]:[ and a last column
                                                        // for a range.
                                                        if (this.mode == 2) {
                                                            this.output.append(tableName);
                                                            target = this.output;
                                                            if (rangeType == 0) {
                                                                fixedText = "[#This Row]";
                                                                target.append(fixedText);
                                                                break done;
                                                            }
                                                            target.append("[[#This Row],[");
                                                            appendEscaped(firstColumn, 0);
                                                            if (rangeType != 1) {
                                                                break appendLastColumn;
                                                            }
                                                            break closeDouble;
                                                        }
                                                        if (!isActiveSheet || rangeType != 1) {
                                                            this.output.append(tableName);
                                                        }
                                                        this.output.append('[');
                                                        this.output.append('@');
                                                        if (rangeType == 1) {
                                                            appendEscaped(firstColumn, 2);
                                                        } else if (rangeType > 1) {
                                                            this.output.append('[');
                                                            appendEscaped(firstColumn, 0);
                                                            this.output.append(']');
                                                            this.output.append(':');
                                                            this.output.append('[');
                                                            appendEscaped(lastColumn, 0);
                                                            this.output.append(']');
                                                        }
                                                        this.output.append(']');
                                                        break done;
                                                    }
                                                } else if (this.mode != 12) {
                                                    this.output.append(tableName);
                                                    boolean localized = this.localized;
                                                    itemName = "All";
                                                    if (rangeType == 0) {
                                                        target = this.output;
                                                        if (localized) {
                                                            break appendItem;
                                                        }
                                                        fixedText = "[#All]";
                                                        target.append(fixedText);
                                                        break done;
                                                    }
                                                    if (localized) {
                                                        this.output.append("[[#");
                                                        StringBuilder sb10 = this.output;
                                                        binder.options.reader.getClass();
                                                        sb10.append("All");
                                                        this.output.append("],[");
                                                    } else {
                                                        this.output.append("[[#All],[");
                                                    }
                                                    appendEscaped(firstColumn, 0);
                                                    if (rangeType > 1) {
                                                        break appendLastColumn;
                                                    }
                                                    break closeDouble;
                                                }
                                                // Reached for specifiers not handled above and for
                                                // #All in mode 12. With no column, only the table
                                                // name is written, plus "[]" in mode 2. One column
                                                // gives Table[Qty] and a range gives
                                                // Table[[Qty]:[Price]].
                                                if (rangeType == 0) {
                                                    this.output.append(tableName);
                                                    if (this.mode == 2) {
                                                        target = this.output;
                                                        fixedText = "[]";
                                                        target.append(fixedText);
                                                    }
                                                    break done;
                                                }
                                                if (!isActiveSheet || rangeType != 1) {
                                                    this.output.append(tableName);
                                                }
                                                this.output.append('[');
                                                if (rangeType == 1) {
                                                    // Mode 1 of appendEscaped adds its own brackets only
                                                    // for names with a space at either end, so " Qty"
                                                    // gives Table[[ Qty]].
                                                    appendEscaped(firstColumn, 1);
                                                    break closeSingle;
                                                }
                                                this.output.append('[');
                                                appendEscaped(firstColumn, 0);
                                                this.output.append("]:[");
                                                appendEscaped(lastColumn, 0);
                                                this.output.append(']');
                                                break closeSingle;
                                            }
                                            target.append("[#");
                                            StringBuilder sb11 = this.output;
                                            binder.options.reader.getClass();
                                            sb11.append(itemName);
                                        }
                                        this.output.append(']');
                                        break done;
                                    }
                                    this.output.append("]:[");
                                    appendEscaped(lastColumn, 0);
                                }
                                tail = "]]";
                            } else {
                                tail = "#REF!";
                            }
                        }
                        // The tail is "]]" for the bracketed item-and-column forms and #REF! for
                        // references that did not resolve.
                        this.output.append(tail);
                    }
                    next = this.ptgReader;
                    // A table reference takes 14 bytes, against 6 for the other forms.
                    delta = 14;
                }
            } else {
                // readCell is asked with the 2-byte value at offset 2 and a CellValue3 made from
                // the byte at offset 4. Text is written only for a type 4 slot, or for a type 5
                // nested cell whose value is a string (valueType 4); otherwise the operand stays
                // empty.
                CellValue3 cellValue = new CellValue3(data[pos + 4] & 0xff & 0xff);
                CellValue3 cv = this.sheetRef.cells.readCell(ByteUtil.readUnsignedShort(pos + 2, this.ptgReader.data) & 0xffff, 4, cellValue);
                if (cv != null) {
                    int dataType = cv.type;
                    if (dataType == 4) {
                        sb = this.output;
                        text = ((SlotBase) cv.value).text;
                        sb.append(text);
                    } else if (dataType == 5) {
                        Cell2 childCell = (Cell2) cv.value;
                        if (childCell.valueType == 4) {
                            sb = this.output;
                            text = (String) childCell.value;
                            sb.append(text);
                        }
                    }
                }
                next = this.ptgReader;
            }
        } else {
            // whole row, written as "n:n"
            text = Integer.toString((ByteUtil.readUnsignedShort(pos + 2, data) & 0xffff) + 1);
            this.output.append(text);
            this.output.append(':');
            sb = this.output;
            sb.append(text);
            next = this.ptgReader;
        }
        next.advance(delta);
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isUnderlined() {
        char open = '<';
        char close = '>';
        // Not-equal: '<' goes in front and the right operand's separator becomes '>', so A1,B1
        // becomes A1<>B1.
        wrapBinaryOp(open, close);

        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isPrinted() {
        Stack arrayStack = this.operandStack;
        LimitMath.prepareOutput(this.output, arrayStack);
        this.output.append(this.argSeparator);

        this.ptgReader.advance(1);

        // Boolean constant: any non-zero byte after the token code reads as TRUE. The token is 2
        // bytes.
        int row = this.ptgReader.peekType();
        String type = boolText(row != 0);

        this.output.append(type);
        this.ptgReader.advance(1);
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isPreview() {
        this.ptgReader.isPreview();
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isPrimary() {
        Stack arrayStack = this.operandStack;
        LimitMath.prepareOutput(this.output, arrayStack);
        this.output.append(this.argSeparator);
        StringBuilder sb = this.output;
        sheetCountHelper("#REF!");
        sb.append("#REF!");
        this.ptgReader.isPrimary();
        return false;
    }

    /**
     * Array constant. After the reader skips the reference pair, readLong gives the row count in
     * its high 32 bits and the column count in its low 32 bits, and currentToken yields the items
     * row by row.
     */
    @Override // app.render.FlagAccessors
    public final boolean isDeleted() {
        Stack arrayStack = this.operandStack;
        LimitMath.prepareOutput(this.output, arrayStack);
        this.output.append(this.argSeparator);

        this.ptgReader.skipRefPair();

        long ref = this.ptgReader.readLong();
        int rowCount = (int) (ref & 0xffffffffL);
        this.output.append('{');

        // Every item is followed by arraySeparator. The last separator of each row is overwritten
        // with unionSeparator and the last one of all with '}'. With ',' and ';', a 2 by 2 array
        // 1,2,3,4 goes {1,2, then {1,2; then {1,2;3,4; and ends as {1,2;3,4}.
        int rowIdx = (int) ((ref >> 32) & 0xffffffffL);
        while (rowIdx > 0) {

            int colIdx = rowCount;
            while (colIdx > 0) {

                Value cell = this.ptgReader.currentToken();
                int type = cell.getIndex2();
                if (type == 1) {
                    appendNumber(((NumberValue) cell).value, this.output);
                } else if (type == 2) {
                    MutableNode token = (MutableNode) cell;
                    this.output.append('\"');
                    String text = StringUtil.replaceAll(token.text, "\"", "\"\"");
                    this.output.append(text);
                    this.output.append('\"');
                } else if (type == 3) {
                    boolean boolValue = ((BooleanNode) cell).getValue3();
                    String bool = boolText(boolValue);
                    this.output.append(bool);
                } else if (type == 4) {
                    String error = ((ErrorConstant) cell).errorText();
                    sheetCountHelper(error);
                    this.output.append(error);
                } else if (type != 5) {
                    StringBuilder sb = new StringBuilder().append("Invalid item of array[");
                    cell.appendTo(sb, this);
                    throwIfChecked(sb.append(']'));
                }
                this.output.append(this.arraySeparator);
                colIdx--;
            }
            int idx = this.output.length() - 1;
            this.output.setCharAt(idx, this.unionSeparator);
            rowIdx--;
        }
        int idx2 = this.output.length() - 1;
        this.output.setCharAt(idx2, '}');
        return false;
    }

    /**
     * Reference error with a sheet part: the sheet prefix comes first and #REF! last, as in
     * Sheet2!#REF!. With the reader's flag, the reader writes the external part. In mode 2 the
     * prefix is left out for an extern sheet whose first sheet is 65535.
     */
    @Override // app.render.FlagAccessors
    public final boolean isOrigin() {
        if (this.ptgReader.flag) {
            Stack arrayStack = this.operandStack;
            LimitMath.prepareOutput(this.output, arrayStack);
            this.output.append(this.argSeparator);
            this.ptgReader.isOrigin();
            this.ptgReader.appendExternRef(this.output, this);
        } else {
            Stack arrayStack2 = this.operandStack;
            LimitMath.prepareOutput(this.output, arrayStack2);
            this.output.append(this.argSeparator);

            // The 2-byte extern-sheet index is read before the reader moves past the token.
            int idx = ByteUtil.readUnsignedShort(this.ptgReader.offset + 1, this.ptgReader.data) & 0xffff;
            this.ptgReader.isOrigin();
            if (this.mode != 2 || (context.externSheets.getEntry(idx).firstSheet & 0xffff) != 65535) {
                this.output.append(nameOf(idx));
            }
        }
        StringBuilder sb = this.output;
        sheetCountHelper("#REF!");
        sb.append("#REF!");
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isReadOnly() {
        // Same output as isOrigin; the two differ only in the reader step that skips the token.
        if (this.ptgReader.flag) {
            Stack arrayStack = this.operandStack;
            LimitMath.prepareOutput(this.output, arrayStack);
            this.output.append(this.argSeparator);
            this.ptgReader.isReadOnly();
            this.ptgReader.appendExternRef(this.output, this);
        } else {
            Stack arrayStack2 = this.operandStack;
            LimitMath.prepareOutput(this.output, arrayStack2);
            this.output.append(this.argSeparator);

            int idx = ByteUtil.readUnsignedShort(this.ptgReader.offset + 1, this.ptgReader.data) & 0xffff;
            this.ptgReader.isReadOnly();
            if (this.mode != 2 || (context.externSheets.getEntry(idx).firstSheet & 0xffff) != 65535) {
                this.output.append(nameOf(idx));
            }
        }
        StringBuilder sb = this.output;
        sheetCountHelper("#REF!");
        sb.append("#REF!");
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isVertical() {
        // 3D reference. With the reader's flag, the external part and the reference value are
        // written directly after a separator; otherwise the reader builds the reference and it
        // goes in as a new operand. isArrow differs only in using readValue and makeRef.
        if (this.ptgReader.flag) {
            Stack arrayStack = this.operandStack;
            LimitMath.prepareOutput(this.output, arrayStack);
            this.output.append(this.argSeparator);

            this.ptgReader.appendExternRef(this.output, this);
            this.ptgReader.advance(2);
            Reference2 s = this.ptgReader.peekValue();
            s.appendTo(this.output, this);
            return false;
        }
        Reference2 ref = this.ptgReader.makeRefValue(this);
        appendSubExpression(ref);
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isArrow() {
        if (this.ptgReader.flag) {
            Stack arrayStack = this.operandStack;
            LimitMath.prepareOutput(this.output, arrayStack);
            this.output.append(this.argSeparator);

            this.ptgReader.appendExternRef(this.output, this);
            this.ptgReader.advance(2);
            Reference2 s = this.ptgReader.readValue();
            s.appendTo(this.output, this);
            return false;
        }
        Reference2 ref = this.ptgReader.makeRef(this);
        appendSubExpression(ref);
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isEmbedded() {
        byte[] data = this.ptgReader.data;
        int pos = this.ptgReader.offset;
        // Fixed-argument function. The 2-byte index after the token code picks the FunctionDef,
        // and its signature start gives the argument count; the token is 3 bytes.
        int idx = ByteUtil.readUnsignedShort(1 + pos, data) & 0xffff;
        FunctionDef fn = FunctionDef.byIndex(idx);
        // No definition: nothing is written, and true is returned instead of false.
        if (fn == null) {
            return true;
        }
        // Function 215 gets a name chosen from the separators, mode and save format instead of its
        // own name.
        if (fn.getId() == 215) {
            String str = this.semicolonSeparators && this.mode == 2 ? ""
                    : this.binder.saveFormat == 5 ? "WIDECHAR" : "";
            appendFunctionCall(str, 1);
        } else {
            int argCnt = fn.signature.getStart();
            // Too few operands are reported. If throwIfChecked returns, the count drops to the
            // stack size so that appendFunctionCall pops no more than the stack holds.
            if (this.operandStack.size() < argCnt) {
                StringBuilder sb = new StringBuilder().append(StringDecoder.decode(new byte[]{}));
                sb.append(fn.name);
                sb.append(" function: expected ").append(argCnt);
                sb.append(" but was ").append(this.operandStack.size());
                throwIfChecked(sb);
                argCnt = this.operandStack.size();
            }
            String str2 = fn.name;
            appendFunctionCall(str2, argCnt);
        }
        this.ptgReader.advance(3);
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isDirty() {
        // Percent is postfix, so it is appended directly after the top operand with no stack
        // change.
        this.output.append('%');
        this.ptgReader.advance(1);
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isItalic() {
        // Union operator: argSeparator, or a space in mode 3 with semicolon separators.
        appendBinaryOp(this.semicolonSeparators && this.mode == 3 ? ' ' : this.argSeparator);
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isWeighted() {
        Stack arrayStack = this.operandStack;
        LimitMath.prepareOutput(this.output, arrayStack);
        this.output.append(this.argSeparator);
        StringBuilder sb = this.output;
        // Integer constant: the 2-byte unsigned value after the token code, written in decimal;
        // the token is 3 bytes.
        sb.append(ByteUtil.readUnsignedShort(1 + this.ptgReader.offset, this.ptgReader.data));
        this.ptgReader.advance(3);
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isMarked() {
        appendBinaryOp('>');
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isKeepNext() {
        char lessThan = '<';
        appendBinaryOp(lessThan);
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isDirectional() {
        Stack arrayStack = this.operandStack;
        LimitMath.prepareOutput(this.output, arrayStack);
        this.output.append(this.argSeparator);

        // External-name operand. With the reader's flag set, the text comes from the reader's
        // pointer area. Otherwise a 2-byte extern-sheet index and a name index follow the token
        // code, the token is 7 bytes, and the text is cached in refCache.
        BlockWriter reader = this.ptgReader;
        if (reader.flag) {
            StringBuilder buffer = this.output;
            byte[] data = reader.data;
            int pointer = reader.pointer;
            // A leading 1 in the pointer area marks a name the reader writes itself. Otherwise two
            // strings are read and passed to appendExternalSheet, followed by an optional built-in
            // name code and the name text.
            if (data[pointer] == 1) {
                pointer += 3;
                reader.pointer = pointer;
                reader.offset += 2;
                reader.appendStringValue(buffer, this);
            } else {
                reader.offset += 7;
                String sheet2 = RowCell.decodeSheetName(reader.readString());
                reader.pointer++;
                String book2 = reader.readString();
                appendExternalSheet(sheet2, book2, buffer);
                byte kind = reader.data[reader.pointer];
                // kind holds a built-in name code plus one, with 0 meaning none.
                if (kind != 0) {
                    String str = NameEntry.builtinName((byte) ((kind & 0xff) - 1));
                    buffer.append(str);
                }
                reader.pointer++;
                String t2 = reader.readString();
                buffer.append(t2);
            }
            return false;
        }
        int offset = reader.offset;
        int type = ByteUtil.readUnsignedShort(offset + 1, reader.data) & 0xffff;
        int index = this.ptgReader.readIndex(offset + 3);
        this.ptgReader.advance(7);
        // The key packs the extern-sheet index into the high 32 bits and the name index into the
        // low ones: type 2 and index 5 give 0x200000005.
        long lkey = (long) type << 32 | index;
        if (this.refCache == null) {
            this.refCache = new HashMap<>();
        } else {
            Object obj = this.refCache.get(lkey);
            if (obj != null) {
                this.output.append(obj);
                return false;
            }
        }
        String ref2 = formatRef(type, index);
        this.refCache.put(lkey, ref2);
        this.output.append((Object) ref2);
        return false;
    }

    /**
     * Text of an external name: extern sheet i says which book and idx2 which name. A null entry,
     * or a deleted sheet (65535) in mode 2, gives #REF!. If the entry's link points at a book link
     * that is present, the name comes from that link's refs and qualifyName prefixes it by link
     * type. Otherwise it is one of this workbook's defined names, with a prefix chosen below.
     */
    public final String formatRef(int i, int idx2) {
        Entry nameToken = context.externSheets.getEntry(i);
        if (nameToken == null
                || this.mode == 2
                && (nameToken.firstSheet & 0xffff) == 65535) {
            return "#REF!";
        }

        boolean builtIn = context.bookLinks != null
                && (nameToken.linkIndex & 0xffff) < context.bookLinks.size();
        RowCell definedName = null;
        if (builtIn) {
            RowCell candidate = context.bookLinks.getEntry(nameToken.linkIndex & 0xffff);
            if (!candidate.isMissing()) {
                definedName = candidate;
            }
        }

        if (definedName == null) {
            NameEntry autoFilter = context.definedNames.entryAt(idx2);
            // blob.offset is 0 for a workbook-wide name. In the 65534 case below, a non-zero value
            // is used as a sheet number plus one.
            int fileIndex = autoFilter.blob.offset;
            String savePos;
            if (fileIndex == 0) {
                boolean omit = this.omitSheetName;
                // Workbook-wide names: mode 3 writes no prefix unless omitSheetName is set. 65534
                // stands for this workbook and is written as [0]! with omitSheetName, or as the
                // file's book prefix otherwise. Any other entry uses its sheet prefix.
                if (!omit && this.mode == 3) {
                    savePos = "";
                } else if ((nameToken.firstSheet & 0xffff) == 65534) {
                    if (omit) {
                        savePos = "[0]!";
                    } else {
                        savePos = currentSheetName();
                    }
                } else {
                    savePos = nameOf(i);
                }
            } else if ((nameToken.firstSheet & 0xffff) == 65534) {
                fileIndex--;
                savePos = sheetNameAt(fileIndex);
            } else {
                savePos = nameOf(i);
            }
            if (this.localized && autoFilter.blob.offset == 0) {
                StringBuilder rb = android.support.v4.media.b_2.i(savePos);
                ByteUtil reader = this.binder.options.reader;
                String label = autoFilter.blob.name;
                reader.getClass();
                return rb.append(label).toString();
            }
            return android.support.v4.media.b_2.i(savePos).append(autoFilter.blob.name).toString();
        }

        // The refs entry at idx2 holds the name text, and the link's type decides how qualifyName
        // prefixes it.
        if (this.localized) {
            TokenWriter detail = (TokenWriter) definedName.refs.get(idx2);
            int kind = definedName.type;
            EncodedBlob token = detail.writer;
            String refText;
            if ((token.length & 0xffff & 1) != 0) {
                ByteUtil reader = this.binder.options.reader;
                refText = token.name;
                reader.getClass();
            } else {
                refText = token.name;
            }
            return qualifyName(i, kind, refText);
        }
        TokenWriter tw = (TokenWriter) definedName.refs.get(idx2);
        int opts = definedName.type;
        String raw = tw.writer.name;
        return qualifyName(i, opts, raw);
    }

    /**
     * Adds the prefix for a name from an external link of type attribType. Type 0 puts the sheet
     * prefix of extern sheet i in front and quotes when needed. Type 2 treats the name as a
     * function name. Type 3 always quotes, and type 4 quotes when needed. Other types write the
     * name with no prefix, quoted when needed.
     */
    public final String qualifyName(int i, int attribType, String shortName) {
        switch (attribType) {
            case 0: {
                String originPos = nameOf(i);
                if (this.mode != 2 && shortName.startsWith("")) {
                    return android.support.v4.media.b_2.i(originPos).append(shortName.substring(6)).toString();
                }
                if (!android.support.v4.media.e_2.nameNeedsQuotes(shortName, this)) {
                    return android.support.v4.media.a_2.d(originPos, shortName);
                }
                StringBuilder buffer = new StringBuilder(originPos.length() + shortName.length() + 8);
                // Quoting doubles inner apostrophes: Bob's List becomes 'Bob''s List'.
                buffer.append(originPos).append('\'').append(StringUtil.replaceAll(shortName, "'", "''")).append('\'');
                return StringUtils.toStringValue(buffer);
            }

            case 2:
                // The prefix tests compare letters case-insensitively by OR-ing with a space
                // (0x20), which maps 'X' to 'x' and leaves 'x' unchanged.
                if (shortName.length() > 5
                        && shortName.charAt(0) == '_'
                        && (shortName.charAt(1) | ' ') == 'x'
                        && (shortName.charAt(2) | ' ') == 'l') {
                    // Outside mode 2, the 6-character _xlfn. prefix is dropped, so _xlfn.CONCAT
                    // becomes CONCAT.
                    if (shortName.length() > 6
                            && shortName.charAt(5) == '.'
                            && (shortName.charAt(3) | ' ') == 'f'
                            && (shortName.charAt(4) | ' ') == 'n') {
                        if (this.mode != 2) {
                            return shortName.substring(6);
                        }
                        return shortName;
                    }
                    // Outside mode 2, the 5-character _xll. prefix is dropped, so _xll.MyFunc
                    // becomes MyFunc.
                    if (shortName.charAt(4) == '.'
                            && (shortName.charAt(3) | ' ') == 'l') {
                        if (this.mode != 2) {
                            return shortName.substring(5);
                        }
                        return shortName;
                    }
                }
                // In mode 2, names of known functions with an id below 485 are kept unchanged.
                if (this.mode == 2) {
                    FunctionDef fn = FunctionDef.byName(shortName);
                    if (fn != null && fn.getId() < 485) {
                        return shortName;
                    }
                    return android.support.v4.media.a_2.d("", shortName);
                }
                return shortName;

            case 3: {
                String str = nameOf(i);
                StringBuilder append1 = new StringBuilder(str.length() + shortName.length() + 8);
                StringBuilder append2 = append1.append(str);
                StringBuilder append3 = append2.append('\'');
                StringBuilder append4 = append3.append(StringUtil.replaceAll(shortName, "'", "''"));
                StringBuilder append5 = append4.append('\'');
                return StringUtils.toStringValue(append5);
            }

            case 4: {
                String str = nameOf(i);
                if (!android.support.v4.media.e_2.nameNeedsQuotes(shortName, this)) {
                    return android.support.v4.media.a_2.d(str, shortName);
                }
                StringBuilder buffer = new StringBuilder(str.length() + shortName.length() + 8);
                buffer.append(str).append('\'').append(StringUtil.replaceAll(shortName, "'", "''")).append('\'');
                return StringUtils.toStringValue(buffer);
            }

            default:
                if (!android.support.v4.media.e_2.nameNeedsQuotes(shortName, this)) {
                    return shortName;
                }
                return StringUtils.toStringValue(new StringBuilder(shortName.length() + 8).append('\'')
                        .append(StringUtil.replaceAll(shortName, "'", "''")).append('\''));
        }
    }

    @Override // app.render.FlagAccessors
    public final boolean isZeroWidth() {
        Stack arrayStack = this.operandStack;
        LimitMath.prepareOutput(this.output, arrayStack);
        this.output.append(this.argSeparator);

        // Number constant: the 8-byte double after the token code, written by appendNumber; the
        // token is 9 bytes.
        double value = ByteUtil.readDouble(this.ptgReader.offset + 1, this.ptgReader.data);
        appendNumber(value, this.output);
        this.ptgReader.advance(9);
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isBold() {
        appendBinaryOp('=');
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isLeading() {
        // Variable-argument function: the argument count is at offset 1 and a 2-byte function
        // index at offset 2, 4 bytes in all. Index 255 means the function's name was pushed as the
        // first operand, so its text sits in output ahead of the arguments.
        BlockWriter reader = this.ptgReader;
        int pos = reader.offset;
        byte[] data = reader.data;
        int argCount = data[pos + 1] & 0xff;
        int fnIndex = ByteUtil.readUnsignedShort(pos + 2, data) & 0xffff;
        if (this.operandStack.size() < argCount) {
            throwIfChecked(new StringBuilder()
                    .append(StringDecoder.decode(new byte[]{})).append(fnIndex).append("]: expected ").append(argCount)
                    .append(" but was ").append(this.operandStack.size()));
            argCount = this.operandStack.size();
        }
        if (fnIndex == 255) {
            // the function name was written as the first operand
            if (argCount == 1) {
                if (this.localized) {
                    int start = ((Integer) this.operandStack.peek()).intValue() + 1;
                    localizeFunctionName(start, this.output.length() - start);
                }
                this.output.append("()");
            } else if (argCount == 2) {
                // open is the separator between the name and the single argument; turning it into
                // '(' makes NAME,A1 read NAME(A1).
                int open = (Integer) this.operandStack.pop();
                if (this.mode != 2) {
                    int start = ((Integer) this.operandStack.peek()).intValue() + 1;
                    int nameLength = open - start;
                    // A name of exactly 6 characters, or one with a '.' six characters before the
                    // separator, is checked against SINGLE after an _xll., _xlfn., _xlws. or
                    // _xlfn._xlws. prefix is removed.
                    if (nameLength == 6 || nameLength > 6 && this.output.charAt(open - 6) == '.') {
                        StringBuilder out = this.output;
                        HashMap registry = FunctionDef.registry;
                        String name;
                        int from;
                        int to;
                        if (nameLength >= 6 && out.charAt(start) == '_' && (out.charAt(start + 1) | 0x20) == 'x'
                                && (out.charAt(start + 2) | 0x20) == 'l') {
                            int fourth = start + 4;
                            if (out.charAt(fourth) == '.') {
                                int nameFrom;
                                int nameTo;
                                if ((out.charAt(start + 3) | 0x20) == 'l') {
                                    nameFrom = start + 5;
                                    nameTo = nameLength - 5 + nameFrom;
                                } else {
                                    nameTo = nameLength + start;
                                    nameFrom = start;
                                }
                                name = out.substring(nameFrom, nameTo);
                            } else {
                                if (out.charAt(start + 5) == '.') {
                                    int third = start + 3;
                                    int rest;
                                    if ((out.charAt(third) | 0x20) == 'f' && (out.charAt(fourth) | 0x20) == 'n') {
                                        if (nameLength > 12 && out.charAt(start + 6) == '_' && out.charAt(start + 11) == '.'
                                                && (out.charAt(start + 7) | 0x20) == 'x'
                                                && (out.charAt(start + 8) | 0x20) == 'l'
                                                && (out.charAt(start + 9) | 0x20) == 'w'
                                                && (out.charAt(start + 10) | 0x20) == 's') {
                                            from = start + 12;
                                            rest = nameLength - 12;
                                        } else {
                                            from = start + 6;
                                            rest = nameLength - 6;
                                        }
                                        to = rest + from;
                                    } else if ((out.charAt(third) | 0x20) != 'w' || (out.charAt(fourth) | 0x20) != 's') {
                                        to = nameLength + start;
                                        from = start;
                                    } else {
                                        from = start + 6;
                                        rest = nameLength - 6;
                                        to = rest + from;
                                    }
                                } else {
                                    to = nameLength + start;
                                    from = start;
                                }
                                name = out.substring(from, to);
                            }
                        } else {
                            to = nameLength + start;
                            from = start;
                            name = out.substring(from, to);
                        }
                        if (StringUtil.matches(name, "SINGLE")) {
                            // SINGLE(x) is written as @x. Replacing the name together with the
                            // separator at open removes both, so SINGLE,A1 becomes @A1, and the
                            // name's stack entry now stands for the result.
                            this.output.replace(start, nameLength + 1 + start, "@");
                            this.ptgReader.advance(4);
                            return false;
                        }
                    }
                    this.output.setCharAt(open, '(');
                    if (this.localized) {
                        localizeFunctionName(start, nameLength);
                    }
                } else {
                    this.output.setCharAt(open, '(');
                    if (this.localized) {
                        int start = ((Integer) this.operandStack.peek()).intValue() + 1;
                        localizeFunctionName(start, open - start);
                    }
                }
                this.output.append(')');
            } else {
                // With three or more operands, the argCount minus 2 later separators are popped
                // and stay as argument separators, and the separator after the name becomes '(':
                // NAME,A1,B1 becomes NAME(A1,B1).
                do {
                    this.operandStack.pop();
                } while (--argCount != 2);
                int open = (Integer) this.operandStack.pop();
                this.output.setCharAt(open, '(');
                if (this.localized) {
                    int start = ((Integer) this.operandStack.peek()).intValue() + 1;
                    localizeFunctionName(start, open - start);
                }
                this.output.append(')');
            }
        } else {
            FunctionDef fn = FunctionDef.byIndex(fnIndex);
            // For an unknown index the name is MACRO when bit 0x8000 is set and UNKNOWN otherwise.
            appendFunctionCall(fn == null ? (fnIndex & 0x8000) != 0 ? "MACRO" : "UNKNOWN" : fn.name, argCount);
        }
        this.ptgReader.advance(4);
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isFloating() {
        // Unary minus goes in front of the top operand's text, after its separator, so A1 becomes
        // -A1.
        this.output.insert(((Integer) this.operandStack.peek()).intValue() + 1, '-');
        this.ptgReader.advance(1);
        return false;
    }

    @Override // app.render.FlagAccessors
    public final boolean isJustified() {
        appendBinaryOp('+');
        return false;
    }

    @Override // app.render.FormulaValue
    public final int getKind() {
        return 2;
    }

    @Override // app.render.FlagAccessors
    public final void finish() {}

    /**
     * Text for an error code; the localized branch returns the same text.
     */
    public final String errorName(byte b) {
        if (this.localized) {
            ByteUtil reader = this.binder.options.reader;
            String text = ErrorConstant.stringForCode(b);
            reader.getClass();
            return text;
        }
        return ErrorConstant.stringForCode(b);
    }

    /**
     * Prefix, ending in '!', for a reference into book link bookIndex. firstSheet 65535, or an
     * index outside the book's sheet names, writes #REF; 65534 writes no sheet. The book part is
     * [n] with omitSheetName, left|right for link types 3 and 4, absent for type 5, and otherwise
     * the file path with the file name in brackets.
     */
    public final String formatAreaRef(int bookIndex, int firstSheet, int lastSheet) {
        RowCell book = context.bookLinks.getEntry(bookIndex);
        StringBuilder builder = new StringBuilder();
        String sheetPart;
        boolean quoted;
        resolveSheet: {
            if (firstSheet == 65535) {
                sheetPart = "#REF";
                quoted = false;
            } else if (firstSheet == 65534) {
                sheetPart = "";
                quoted = false;
            } else {
                String[] sheetNames = book.sheetNames;
                if (sheetNames == null || firstSheet < 0 || firstSheet >= sheetNames.length) {
                    sheetPart = "#REF";
                    quoted = false;
                    break resolveSheet;
                }
                if (!this.useRelativeIndexes) {
                    boolean namedAfterBook = false;
                    // A type 0 book with one sheet named like its file, where the path starts with
                    // the sheet name followed by '.' or nothing, leaves the sheet out: path
                    // Prices.csv with sheet Prices gives no sheet part.
                    if (book.type == 0 && sheetNames.length == 1) {
                        String path = book.path;
                        if (path != null) {
                            String only = sheetNames[0];
                            namedAfterBook = path.startsWith(only)
                                    && (book.path.length() <= only.length() || book.path.charAt(only.length()) == '.');
                        }
                    }
                    if (namedAfterBook) {
                        sheetPart = "";
                        quoted = false;
                        break resolveSheet;
                    }
                }
                String[] names = book.sheetNames;
                sheetPart = names[firstSheet];
                if (sheetPart == null) {
                    sheetPart = "";
                    quoted = false;
                    break resolveSheet;
                }
                // Distinct first and last sheets inside the book's range are written as Jan:Mar.
                if (firstSheet != lastSheet && lastSheet > -1 && lastSheet < names.length) {
                    sheetPart = StringUtils.toStringValue(new StringBuilder(sheetPart.length() << 1).append(sheetPart)
                            .append(':').append(book.sheetNames[lastSheet]));
                }
                if (this.semicolonSeparators) {
                    quoted = android.support.v4.media.e_2.sheetPartNeedsQuotes(sheetPart);
                } else {
                    quoted = android.support.v4.media.e_2.sheetPartNeedsQuotes(sheetPart, this);
                }
                // The opening apostrophe goes at the front of builder, before the book part, so
                // the quote covers the whole prefix, as in '[3]My Sheet'!.
                if (quoted) {
                    builder.append('\'');
                    sheetPart = StringUtil.replaceAll(sheetPart, "'", "''");
                }
            }
        }
        bookPart: {
            if (this.omitSheetName) {
                if (book.type != 5) {
                    builder.append('[');
                    // Book n is written as n plus one, or as relativeIndexes[n] when that
                    // numbering is on.
                    builder.append(this.useRelativeIndexes ? this.relativeIndexes[bookIndex] : bookIndex + 1);
                    builder.append(']');
                }
                break bookPart;
            }
            int kind = book.type;
            if (kind == 3 || kind == 4) {
                String[] parts = book.splitTarget();
                builder.append(parts[0]);
                builder.append("|");
                if (android.support.v4.media.e_2.nameNeedsQuotes(parts[1], this)) {
                    builder.append('\'');
                    builder.append(StringUtil.replaceAll(parts[1], "'", "''"));
                    builder.append('\'');
                } else {
                    builder.append(parts[1]);
                }
                break bookPart;
            }
            if (kind == 5) {
                break bookPart;
            }
            String fileName = book.resolveName(this.binder);
            if (StringUtil.isEmpty(fileName)) {
                // With no file name and no sheet, the whole prefix is empty.
                if ("".equals(sheetPart)) {
                    return "";
                }
                break bookPart;
            }
            String escaped;
            // A file path is quoted. If the sheet part did not already open the quote, the
            // apostrophe is added here and quoted is set so that the closing one gets written.
            if (quoted) {
                escaped = StringUtil.replaceAll(fileName, "'", "''");
            } else {
                builder.append('\'');
                escaped = StringUtil.replaceAll(fileName, "'", "''");
                quoted = true;
            }
            // Slashes become backslashes, so C:/dir/Book.xlsx turns into C:\dir\Book.xlsx.
            String path = escaped.replace('/', '\\');
            // A book-only reference writes the full path, as in 'C:\dir\Book.xlsx'!.
            if (firstSheet == 65534) {
                builder.append(path);
                break bookPart;
            }
            int start = 3;
            // The folder part is written as it is and the file name goes in brackets:
            // C:\dir\Book.xlsx with sheet Data gives 'C:\dir\[Book.xlsx]Data'!.
            int lastIndexOf = path.lastIndexOf('\\');
            if (lastIndexOf > -1) {
                start = lastIndexOf + 1;
                builder.append(path, 0, start);
            } else if (path.length() > 2 && path.charAt(1) == ':') {
                builder.append(path, 0, 3);
            } else {
                // A bare file name is bracketed only when a sheet follows. For a link whose
                // relationType equals the fixed path-missing relationship string, the leading
                // apostrophe is removed again unless the name has a space, '!', an apostrophe,
                // '+', '-', '[' or ']'.
                if (!StringUtil.isEmpty(sheetPart)) {
                    builder.append('[');
                    builder.append(path);
                    builder.append(']');
                    if (quoted && "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlPathMissing"
                            .equals(book.relationType)) {
                        boolean special = false;
                        for (char c : path.toCharArray()) {
                            if (c == ' ' || c == '!' || c == '\'' || c == '+' || c == '-' || c == '[' || c == ']') {
                                special = true;
                                break;
                            }
                        }
                        quoted = special;
                        if (!quoted) {
                            builder.delete(0, 1);
                        }
                    }
                } else {
                    // With no sheet, the bare name stands alone and keeps its apostrophe only if
                    // nameNeedsQuotes asks for one.
                    builder.append(path);
                    if (quoted) {
                        quoted = android.support.v4.media.e_2.nameNeedsQuotes(path, this);
                        if (!quoted) {
                            builder.delete(0, 1);
                        }
                    }
                }
                break bookPart;
            }
            builder.append('[');
            builder.append(path.substring(start));
            builder.append(']');
        }
        builder.append(sheetPart);
        if (quoted) {
            builder.append('\'');
        }
        return StringUtils.toStringValue(builder.append('!'));
    }

    /**
     * Prefix for an extern-sheet entry. A null entry or a book index outside bookLinks gives
     * #REF!. A book link of a type other than 1 goes through formatAreaRef. Book index 0 and type
     * 1 links name this workbook's sheets, as one sheet or as a first:last range.
     */
    public final String sheetPrefixFor(Entry entry) {
        if (entry == null) {
            return "#REF!";
        }
        int bookIndex = entry.linkIndex & 0xffff;
        if (bookIndex != 0) {
            if (context.bookLinks == null || bookIndex >= context.bookLinks.size()) {
                return "#REF!";
            }
            if (context.bookLinks.getEntry(bookIndex).type != 1) {
                return formatAreaRef(bookIndex, entry.firstSheet & 0xffff, entry.lastSheet & 0xffff);
            }
        }
        int first = entry.firstSheet & 0xffff;
        int last = entry.lastSheet & 0xffff;
        if (first != last) {
            return sheetRangeName(first, last);
        }
        // Single sheets are cached under sheetKeyBase plus the sheet index, the same key that
        // sheetNameAt uses.
        Object cached = this.nameCache.get(this.sheetKeyBase + first);
        if (cached != null) {
            return (String) cached;
        }
        String name = sheetRangeName(first, first);
        if (this.nameCache == null) {
            this.nameCache = new HashMap<>();
        }
        this.nameCache.put(this.sheetKeyBase + first, name);
        return name;
    }

    /**
     * Writes a double in plain decimal notation. Values at or above 1E21, or with a magnitude up
     * to 1e-21 (zero included), go through NumberFormatter.toGeneral instead, with '.' swapped for
     * decimalSeparator when localized.
     */
    public final void appendNumber(double value, StringBuilder builder) {
        if (!(value >= 1E21) && !(Math.abs(value) <= 1e-21)) {
            char separator = this.decimalSeparator;
            if (DoubleFormatter.isNearZero(value)) {
                builder.append('0');
            } else {
                boolean negative;
                if (value < 0.0) {
                    value = -value;
                    negative = true;
                } else {
                    negative = false;
                }
                // exponent is the power of ten of the first digit. Scaling by 10 to the minus
                // exponent gives a mantissa from 1 up to 10, whose text has its first digit at
                // index 0 and the remaining digits from index 2, after the point.
                int exponent = (int) Math.floor(Math.log10(value));
                int shift = -exponent;
                // mantissa text with one digit before the point; its digits follow from index 2
                char[] digits = NumberFormatter.toDigits(Math.pow(10.0, shift) * value).toCharArray();
                int next = 2;
                // Below 1: 0.0125 has exponent -2 and mantissa 1.25, so "0" and the separator come
                // first, then one zero, then 1 and 25, giving 0.0125.
                if (exponent < 0) {
                    int zeros = shift - 1;
                    if (negative) {
                        builder.append('-');
                    }
                    builder.append('0');
                    builder.append(separator);
                    for (int i = 0; i < zeros; i++) {
                        builder.append('0');
                    }
                    builder.append(digits[0]);
                    if (digits.length <= 2) {
                        return;
                    }
                } else {
                    // pointAt is where the separator falls in the mantissa text. For 123.45,
                    // exponent 2 gives pointAt 4 in 1.2345, so 1, 23, the separator and 45 are
                    // written.
                    int pointAt = exponent + 2;
                    if (pointAt < digits.length) {
                        if (negative) {
                            builder.append('-');
                        }
                        builder.append(digits[0]);
                        builder.append(digits, 2, pointAt - 2);
                        builder.append(separator);
                        builder.append(digits, pointAt, digits.length - pointAt);
                        return;
                    }
                    // When the mantissa has fewer digits than the integer part, zeros fill the
                    // rest. 1200 has mantissa 1.2 and pointAt 5, giving 1, 2 and two zeros. A
                    // mantissa text of just 1, as for 100, writes 1 and then zeros from index 2 up
                    // to pointAt.
                    if (pointAt != digits.length) {
                        if (negative) {
                            builder.append('-');
                        }
                        builder.append(digits[0]);
                        if (digits.length > 2) {
                            builder.append(digits, 2, digits.length - 2);
                            for (int length = digits.length; length < pointAt; length++) {
                                builder.append('0');
                            }
                            return;
                        }
                        for (; next < pointAt; next++) {
                            builder.append('0');
                        }
                        return;
                    }
                    // The digits end exactly at the point: 12 gives mantissa 1.2 and pointAt 3,
                    // written as 1 and then 2.
                    if (negative) {
                        builder.append('-');
                    }
                    builder.append(digits[0]);
                }
                builder.append(digits, 2, digits.length - 2);
            }
        } else {
            builder.append(this.localized && this.decimalSeparator != '.'
                    ? NumberFormatter.toGeneral(value).replace('.', this.decimalSeparator)
                    : NumberFormatter.toGeneral(value));
        }
    }

    /**
     * Writes a prepared value as a new operand: its separator first, then the value's own text.
     */
    public final void appendSubExpression(Reference2 ref) {
        Stack arrayStack = this.operandStack;
        LimitMath.prepareOutput(this.output, arrayStack);
        this.output.append(this.argSeparator);
        ref.appendTo(this.output, this);
    }

    /**
     * Wraps the top argCount operands in a call; with none, name() becomes a new operand.
     * Otherwise the entries of all but the first operand are popped, their separators stay between
     * the arguments, and "name(" goes in after the first operand's separator. With ',' as
     * argSeparator, ,A1,B1 with entries 0 and 3 becomes ,SUM(A1,B1) with only entry 0 left.
     */
    public final void appendFunctionCall(String name, int argCount) {
        if (this.localized) {
            this.binder.options.reader.getClass();
        }
        if (argCount == 0) {
            Stack arrayStack = this.operandStack;
            LimitMath.prepareOutput(this.output, arrayStack);
            this.output.append(this.argSeparator);
            this.output.append(name);
            this.output.append("()");
        } else {
            for (; argCount > 1; argCount--) {
                this.operandStack.pop();
            }
            StringBuilder out = this.output;
            int at = ((Integer) this.operandStack.peek()).intValue() + 1;
            out.insert(at, new StringBuilder().append(name).append("(").toString());
            this.output.append(')');
        }
    }

    /**
     * Prefix naming this document's own book, built from the base name of binder.filePath. It is
     * quoted with doubled apostrophes when nameNeedsQuotes asks (Bob's Q1 gives 'Bob''s Q1'!),
     * ends in '!' otherwise, and is empty when there is no name. Worked out once and cached under
     * currentSheetKey.
     */
    public final String currentSheetName() {
        HashMap map = this.nameCache;
        if (map == null) {
            this.nameCache = new HashMap<>();
        } else {
            Object cached = map.get(this.currentSheetKey);
            if (cached != null) {
                return (String) cached;
            }
        }
        if (this.currentBookName == null) {
            String name = FilePaths.baseName(this.binder.filePath);
            this.currentBookName = name;
            this.currentBookName = StringUtil.isEmpty(name) ? ""
                    : android.support.v4.media.e_2.nameNeedsQuotes(name, this)
                    ? StringUtils.toStringValue(new StringBuilder(name.length() + 8).append('\'')
                    .append(StringUtil.replaceAll(name, "'", "''")).append("'!"))
                    : android.support.v4.media.b_2.h(new StringBuilder(), name, "!");
        }
        this.nameCache.put(this.currentSheetKey, this.currentBookName);
        return this.currentBookName;
    }

    /**
     * Cached prefix for extern-sheet index, keyed by the index itself, which lies below
     * sheetKeyBase.
     */
    public final String nameOf(int index) {
        HashMap map = this.nameCache;
        if (map == null) {
            this.nameCache = new HashMap<>();
        } else {
            Object cached = map.get(index);
            if (cached != null) {
                return (String) cached;
            }
        }
        String name = sheetPrefixFor(context.externSheets.getEntry(index));
        this.nameCache.put(index, name);
        return name;
    }

    public final String boolText(boolean value) {
        if (this.localized) {
            this.binder.options.reader.getClass();
            return !value ? "FALSE" : "TRUE";
        }
        return !value ? "FALSE" : "TRUE";
    }

    /**
     * Finds the function name that starts at start, past any _xlfn. or _xll. prefix, and replaces
     * it in output only when the localized form differs.
     */
    public final void localizeFunctionName(int start, int length) {
        if (length > 5 && this.output.charAt(start) == '_' && (this.output.charAt(start + 1) | 0x20) == 'x'
                && (this.output.charAt(start + 2) | 0x20) == 'l') {
            if (length > 6 && this.output.charAt(start + 5) == '.' && (this.output.charAt(start + 3) | 0x20) == 'f'
                    && (this.output.charAt(start + 4) | 0x20) == 'n') {
                int nameStart = start + 6;
                String name = this.output.substring(nameStart, length - 6 + nameStart);
                this.binder.options.reader.getClass();
                if (!StringUtil.sameText(name, name)) {
                    this.output.replace(nameStart, name.length() + nameStart, name);
                }
                return;
            }
            if (this.output.charAt(start + 4) == '.' && (this.output.charAt(start + 3) | 0x20) == 'l') {
                int nameStart = start + 5;
                String name = this.output.substring(nameStart, length - 5 + nameStart);
                this.binder.options.reader.getClass();
                if (!StringUtil.sameText(name, name)) {
                    this.output.replace(nameStart, name.length() + nameStart, name);
                }
                return;
            }
        }
        String name = this.output.substring(start, length + start);
        this.binder.options.reader.getClass();
        if (!StringUtil.sameText(name, name)) {
            this.output.replace(start, name.length() + start, name);
        }
    }

    /**
     * Writes a table column name inside a structured reference. '@', '#', apostrophes and brackets
     * get a leading apostrophe, so Q1 [est] becomes Q1 '[est']. Mode 1 brackets the result when
     * the name has no special character but starts or ends with a space; mode 2 brackets it when
     * it has any special character or space; mode 0 never brackets.
     */
    public final void appendEscaped(String name, int mode) {
        char[] chars = name.toCharArray();
        int length = this.output.length();
        boolean hasSpecial = false;
        boolean hasSeparator = false;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (c) {
                case '@':
                case '#':
                case '\'':
                case '[':
                case ']':
                    // these take a leading apostrophe
                    this.output.append('\'');
                    this.output.append(chars[i]);
                    hasSpecial = true;
                    hasSeparator = true;
                    break;
                case ' ':
                case '\u3000':
                    this.output.append(c);
                    hasSeparator = true;
                    break;
                case '!':
                case '"':
                case '$':
                case '%':
                case '&':
                case '(':
                case ')':
                case '+':
                case ',':
                case '-':
                case '.':
                case '/':
                case ';':
                case '<':
                case '=':
                case '>':
                case '\\':
                case '{':
                case '|':
                case '}':
                case '~':
                    this.output.append(c);
                    hasSpecial = true;
                    hasSeparator = true;
                    break;
                default:
                    this.output.append(c);
                    break;
            }
        }
        // length marks where the name began, so the '[' goes in front of the escaped text.
        if (mode == 1 ? !hasSpecial && (chars[0] == ' ' || chars[chars.length - 1] == ' ') : mode == 2 && hasSeparator) {
            this.output.insert(length, '[');
            this.output.append(']');
        }
    }

    /**
     * Prefix for this workbook's sheet first, or the range first:last. 65535 and indexes past the
     * last sheet give #REF!, and 65534 gives the current book prefix. With semicolon separators,
     * mode 2 puts '$' before the name. A range is quoted when either sheet name needs quotes, and
     * inner apostrophes are doubled.
     */
    public final String sheetRangeName(int first, int last) {
        if (first == 65535) {
            return "#REF!";
        }
        if (first == 65534) {
            return currentSheetName();
        }
        if (first >= context.sheetCount()) {
            return "#REF!";
        }
        StringBuilder builder = new StringBuilder();
        String name = context.getSheet(first).name;
        boolean quote;
        if (this.semicolonSeparators) {
            if (this.mode == 2) {
                builder.append('$');
            }
            quote = android.support.v4.media.e_2.sheetPartNeedsQuotes(name);
        } else {
            quote = android.support.v4.media.e_2.sheetPartNeedsQuotes(name, this);
        }
        if (first != last && last < context.sheetCount()) {
            String lastName = context.getSheet(last).name;
            if (!quote) {
                quote = this.semicolonSeparators ? android.support.v4.media.e_2.sheetPartNeedsQuotes(lastName)
                        : android.support.v4.media.e_2.sheetPartNeedsQuotes(lastName, this);
            }
            name = androidx.activity.n_2.f(name, ":", lastName);
        }
        if (quote) {
            builder.append('\'');
            builder.append(StringUtil.replaceAll(name, "'", "''"));
            builder.append('\'');
        } else {
            builder.append(name);
        }
        return StringUtils.toStringValue(builder.append('!'));
    }

    public final void sheetCountHelper(String text) {
        if (this.localized) {
            this.binder.options.reader.getClass();
        }
    }

    /**
     * Runs one parse into target, appending after its existing text. The text written starts with
     * a separator at the old length, and that separator becomes '=' at the end, so ,A1+B1 reads
     * =A1+B1.
     */
    public final void parseInto(StringBuilder target) {
        this.operandStack.clear();
        this.output = target;
        int length = target.length();
        // A true result from accept is reported with the reader's current token type; any text
        // written so far is kept, with its first character set to '='.
        if (this.ptgReader.accept(this)) {
            throwIfChecked(new StringBuilder()
                    .append(StringDecoder.decode(new byte[]{})).append(Byte.toString(this.ptgReader.peekType())).append("]"));
            if (this.output.length() > length) {
                this.output.setCharAt(length, '=');
            }
            return;
        }
        // Bytes left unread mean the parse stopped early, so target is cut back to its old length.
        if (this.ptgReader.hasMore()) {
            target.setLength(length);
            return;
        }
        // A finished parse must leave exactly one entry: none means nothing was written, and more
        // than one is reported.
        if (this.operandStack.size() != 1) {
            if (this.operandStack.size() < 1) {
                return;
            }
            String message = StringDecoder.decode(new byte[]{});
            throwIfChecked(new StringBuilder(message));
        }
        this.output.setCharAt(length, '=');
    }

    /**
     * Joins the top two operands. The right operand's separator is overwritten with op, and the
     * left operand's entry now stands for the whole, so ,A1,B1 with entries 0 and 3 becomes ,A1+B1
     * with entry 0. Each of these operator tokens is one byte.
     */
    public final void appendBinaryOp(char op) {
        int at = (Integer) this.operandStack.pop();
        this.output.setCharAt(at, op);
        this.ptgReader.advance(1);
    }

    /**
     * Two-character operators: second overwrites the separator and first is inserted in front of
     * it, so ,A1,B1 becomes ,A1>=B1.
     */
    public final void wrapBinaryOp(char first, char second) {
        int at = (Integer) this.operandStack.pop();
        this.output.setCharAt(at, second);
        this.output.insert(at, first);
        this.ptgReader.advance(1);
    }

    /**
     * Writes a book and sheet as 'dir\[file]sheet'!. A book always opens a quote, its apostrophes
     * are doubled and its slashes become backslashes; a book with no sheet gives 'path'!. Without
     * a book, the sheet is quoted only when needed, and nothing is written when both parts are
     * empty.
     */
    public final void appendExternalSheet(String bookPath, String sheetName, StringBuilder builder) {
        boolean noBook = StringUtil.isEmpty(bookPath);
        boolean quoted = true;
        if (!noBook) {
            builder.append('\'');
            String path = StringUtil.replaceAll(bookPath, "'", "''").replace('/', '\\');
            if (StringUtil.isEmpty(sheetName)) {
                builder.append(path);
                builder.append("'!");
                return;
            }
            int lastIndexOf = path.lastIndexOf('\\');
            if (lastIndexOf < 0) {
                // A drive with no folder, as in C:Book.xlsx, keeps C: in front of the bracketed
                // file name.
                if (path.length() > 2 && path.charAt(1) == ':') {
                    builder.append(path, 0, 2);
                    path = path.substring(2);
                }
            } else {
                builder.append(path, 0, lastIndexOf + 1);
                path = path.substring(lastIndexOf + 1);
            }
            builder.append('[');
            builder.append(path);
            builder.append(']');
        } else {
            if (StringUtil.isEmpty(sheetName)) {
                return;
            }
            quoted = false;
        }
        if (!quoted) {
            quoted = this.semicolonSeparators ? android.support.v4.media.e_2.sheetPartNeedsQuotes(sheetName)
                    : android.support.v4.media.e_2.sheetPartNeedsQuotes(sheetName, this);
            if (quoted) {
                builder.append('\'');
            }
        }
        builder.append(quoted ? StringUtil.replaceAll(sheetName, "'", "''") : sheetName);
        if (quoted) {
            builder.append('\'');
        }
        builder.append('!');
    }

    /**
     * Renders length bytes of bytes, starting at offset, and appends the text to builder; null
     * bytes leave builder unchanged.
     */
    public final void format(byte[] bytes, int offset, int length, StringBuilder builder) {
        if (bytes == null) {
            return;
        }
        this.ptgReader.loadData(bytes, offset, length);
        parseInto(builder);
    }

    /**
     * Cached prefix for this workbook's sheet index, stored under sheetKeyBase plus the index.
     */
    public final String sheetNameAt(int index) {
        HashMap map = this.nameCache;
        if (map == null) {
            this.nameCache = new HashMap<>();
        } else {
            Object cached = map.get(this.sheetKeyBase + index);
            if (cached != null) {
                return (String) cached;
            }
        }
        String name = sheetRangeName(index, index);
        this.nameCache.put(this.sheetKeyBase + index, name);
        return name;
    }

    /**
     * Renders a whole token array (length -1 reads all of it) into a new builder and returns the
     * text; null gives an empty string.
     */
    public final String toFormula(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        this.ptgReader.loadData(bytes, 0, -1);
        parseInto(new StringBuilder(bytes.length));
        return StringUtils.toStringValue(this.output);
    }
}
