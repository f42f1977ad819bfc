/*
 * Holds one formula cell: its position, its formula token bytes, a flags byte that packs a two-bit
 * status with marker bits, and the last result stored as a type code plus an object. recalculate
 * is the main evaluation path. It reads the first token to choose between an ordinary formula (run
 * through emit), a reference to a shared or array master (found with cellAt and evaluated from the
 * master's sharedTokens, sometimes for a whole area at once), or a reference to a table master
 * (run by a RangeEvaluator). Results come back through assignResult and storeValue, which write
 * valueType/value and move the status through 1 to 2. getFormulaText turns tokens back into text,
 * and trackDependencies walks them with ReferenceScanner to spread marker bits between cells.
 * Shared work state lives in the ScriptCursor's frame: holders registered under cellKey values,
 * and task objects reused on every call.
 */
package app.render;

import android.support.v4.media.FormulaBridge;
import android.support.v4.media.MediaUtils;
import androidx.activity.BuilderUtils;
import app.util.ByteUtil;
import app.chart3.DateUtils;
import ads.internal.DisplayBridge;
import app.util.ErrorCodes;
import fonts.FontStrategy;
import app.tasks.ArrayTask;
import app.text.StringUtil;
import app.util.StringUtils;
import app.values.ValueBox;

public class Cell2 {
    /**
     * Row index, stored as given; the constructors do not check range.
     */
    public int row;
    /**
     * Narrowed to a short by the constructors, so a column above 32767 wraps to a negative value.
     */
    public short col;
    /**
     * Formula token bytes. Calculation peeks the first token id: 1 and 2 lead to a master cell
     * found through cellAt, and every other id is evaluated directly. When isCached is set, byte 0
     * is also a header whose bits getFormulaText compares with the text options.
     */
    public byte[] tokens;
    /**
     * Bits 0-1 hold the status (getStatus/setStatus); bit 3 is read by isVolatile; bit 4 is set by
     * trackDependencies and by ReferenceScanner on visited shared masters; bit 5 is set when the
     * scanner sees level 344; bit 6 is isMarked; bit 7 is isCached and is cleared by compile.
     */
    public byte flags = 0;
    /**
     * Type code of value, written by storeValue: 1 holds a Double, 3 an error byte, 4 a String,
     * and 2 whatever the kind-3 result returned. recalculate's change log also handles 0 and 6,
     * with 6 holding an Integer.
     */
    public int valueType;
    public Object value;
    public int sharedIndex = -1;

    /**
     * Starts with null tokens, flags 0 (status 0) and valueType 0.
     */
    public Cell2(int row, int col) {
        this.row = row;
        this.col = (short)col;
    }

    /**
     * Keeps a reference to the given token array; the array is not copied.
     */
    public Cell2(byte[] tokens, int row, int col) {
        this.row = row;
        this.col = (short)col;
        this.tokens = tokens;
    }

    /**
     * Base cells answer false; cellAt accepts a looked-up cell only when this returns true.
     */
    public boolean isSharedFormula() {
        return false;
    }

    /** Whether other cells point to this one for their formula (a MasterCell: shared, array or table master). */
    public final boolean isMaster() {
        return this instanceof MasterCell;
    }

    /**
     * Base answer false. recalculate's narrowed path and getFormulaText treat a true answer as an
     * array master.
     */
    public boolean isArray() {
        return false;
    }

    /**
     * Masks off all but the low two bits, so the result is always 0-3. For example, flags 0xC6
     * gives status 2.
     */
    public final byte getStatus() {
        return (byte)(flags & 0xFF & 3);
    }

    public final void setStatus(byte st) {
        // Keeps bits 2-7 and ORs in st, so st must be 0-3 or it will set marker bits as well. For
        // example, flags 0x52 with st 1 becomes 0x51.
        flags = (byte)(st | (byte)(flags & 0xFC));
    }

    public final boolean isVolatile() {
        // Bit 3. When it is set, isFalse returns false without looking at the tokens.
        return (flags & 0xFF & 8) != 0;
    }

    public boolean isTable() {
        return false;
    }

    public final boolean isMarked() {
        // Bit 6. Nothing in this class sets it.
        return (flags & 0xFF & 64) != 0;
    }

    public final boolean isCached() {
        // Bit 7. It marks cells whose formula text getFormulaText recompiles when the text options
        // differ; compile clears it.
        return (flags & 0xFF & 128) != 0;
    }

    // 复合键
    public static long packKey(int sheetIndex, int refHash) {
        // Puts sheetIndex in the upper 32 bits and masks refHash to 32 bits so a negative hash
        // does not sign-extend over the sheet part. For example, sheetIndex 2 with refHash -1
        // gives 0x2_FFFFFFFF.
        return (refHash & 0xFFFFFFFFL) | (long)sheetIndex << 32;
    }

    public static int lowInt(long key) {
        // Inverse of the low half of packKey: for 0x2_FFFFFFFF it returns -1.
        return (int)(key & 0xFFFFFFFFL);
    }

    // 查找共享公式或模拟运算表的主单元格
    public final MasterCell cellAt(Worksheet sheet, int rowIdx, int colIdx) {
        // When the requested position is this cell itself, the cell is returned as a MasterCell
        // without a lookup, so a cell asked for its own position must be a MasterCell subclass or
        // the cast throws ClassCastException.
        if (rowIdx == row && colIdx == col) {
            return (MasterCell) this;
        }
        // Looks up the grid slot at (rowIdx, colIdx) using a temporary CellValue3 keyed by column.
        // A missing slot means there is no master at that position.
        CellValue3 slot = sheet.cellAccess.rows.merge(rowIdx, 4, new CellValue3(colIdx));
        if (slot == null) {
            return null;
        }
        // Only slots of type 5 carry a Cell2 in value; any other content means no formula master
        // is stored there.
        if (slot.type != 5) {
            return null;
        }
        Cell2 cell = (Cell2) slot.value;
        // The found cell must report isSharedFormula; otherwise the caller gets null, just as for
        // an empty slot.
        if (!cell.isSharedFormula()) {
            return null;
        }
        return (MasterCell) cell;
    }

    // 获取单元格的值
    public final Value getValue() {
        int valueType = this.valueType;
        // Type 4 stores a String, which becomes a MutableNode. Every other stored type is rebuilt
        // by FormulaBridge from the same type/value pair that storeValue wrote.
        if (valueType == 4) {
            // The String is wrapped again on every call, so each call returns a new MutableNode.
            return new MutableNode((String)value);
        }
        return FormulaBridge.createValue(valueType, value);
    }

    // 根据值类型保存计算结果
    public final void storeValue(ScriptCursor ctx, Formattable v) {
        // Maps the result's kind code from getIndex2 to the stored type code: kind 3 becomes 2, 4
        // becomes 3, 1 becomes 1 or 3, 2 becomes 4, and any other kind falls back to type 1 with
        // the default number.
        switch(v.getIndex2()) {

            case 3:
                valueType = 2;
                value = v.getValue();
                break;

            case 4: // error
                valueType = 3;
                // Stores the error's own value so getValue can rebuild the same error through
                // FormulaBridge.
                value = ((ErrorConstant) v).getValue();
                break;
            case 1: // 如果是NumberValue
                NumberValue num = (NumberValue) v;
                // Infinity and NaN are not kept as numbers; they become error type 3 with the
                // fixed code byte. For example, a result of 1.0/0 stores valueType 3, not 1.
                if (Double.isInfinite(num.value) || Double.isNaN(num.value)) {
                    valueType = 3; // NaN或无穷大作为错误
                    value = (byte)0x24;
                } else {
                    // getClass is called only to dereference frame, so a null frame throws
                    // NullPointerException before anything is stored.
                    ctx.frame.getClass();
                    valueType = 1;
                    value = v.getValue();
                }
                break;
            case 2: // 如果是字符串
                valueType = 4;
                value = v.getValue();
                break;
            default:
                valueType = 1; // 未识别类型，作为数字
                // Unknown kinds still leave a valid number in the cell, so getValue never sees a
                // type this method did not write.
                value = NumberConstants.DEFAULT_NUMBER;
                break;
        }
        // Dereferences frame.trace after storing. A missing trace throws here, once the new value
        // is already in place.
        ctx.frame.trace.getClass();
    }

    public final boolean needsRecalc(int initBaseIndex, ScriptCursor ctx) {
        // Decides from the two-bit status alone. Status 3 always answers true. Status 2 defers to
        // frame.checkPending with true. Status 1 answers false once the frame is aborted and
        // otherwise calls reportCircular.
        byte status = getStatus();
        boolean recalcNeeded = false;

        SparseList v5;
        switch(status) {
            case 0:
                // In strict mode the status-0 branch does not return a value: it picks a cell
                // cache and then throws. Only non-strict frames get true for status 0.
                if(ctx.frame.strict) {
                    // The cursor's own body cache is used when the asked sheet is the one being
                    // calculated; any other sheet index is fetched from the workbook.
                    if (initBaseIndex == ctx.baseIndex) {
                        v5 = ctx.body.cellCache;
                    } else {
                        Worksheet ws = ctx.frame.workbook.getSheet(initBaseIndex).cells;
                        v5 = ws.cellCache;
                    }
                    v5.getClass();
                    throw null;
                } else {
                    recalcNeeded = true;
                }
                break;

            case 1: {
                if (ctx.frame.aborted) {
                    recalcNeeded = false;
                } else {
                    ctx.frame.reportCircular(this, initBaseIndex);
                    throw null;
                }
                break;
            }
            case 2: {
                recalcNeeded = ctx.frame.checkPending(initBaseIndex, this, true);
                break;
            }
            case 3: {
                recalcNeeded = true;
                break;
            }
            default:
                throw new WorkbookException("Invalid formula status in calculation.", 6);
        }

        return recalcNeeded;
    }

    public final boolean isSettled(int initBaseIndex, ScriptCursor ctx) {
        // Any status other than 2 counts as settled. Status 2 asks checkPending with false, the
        // same call needsRecalc makes with true.
        return getStatus() != 2 || ctx.frame.checkPending(initBaseIndex, this, false);
    }

    public boolean isFalse(boolean checkValue) {
        // Recognises one fixed token pattern. Tokens must be present and at least 7 bytes long,
        // and the first byte must be 5 or 7. With checkValue set, only id 5 followed by bytes 0,1
        // matches; for example, {5,0,1,...} gives true. Without it, the short read at offset 0
        // must equal 7 and byte 4 must be 1.
        if(isVolatile()) return false;
        if (tokens == null || tokens.length < 7) {
            return false;
        }
        byte token0 = tokens[0];
        if (token0 != 5 && token0 != 7) {
            return false;
        }
        if (checkValue) {
            if (token0 == 5) {
                return tokens[1] == 0 && tokens[2] == 1;
            }
            return false;
        }
        // ByteUtil.shortAt reads two bytes starting at index 0, so the check includes the first
        // byte as well as the second.
        int value = ByteUtil.shortAt(0, tokens);
        if (value == 7) {
            return tokens[4] == 1;
        }
        return false;
    }

    public boolean isTrue(boolean checkValue) {
        // Same pattern test as isFalse, with 2 in place of 1: {5,0,2,...} with checkValue gives
        // true. Unlike isFalse, there is no volatile check here.
        if (tokens == null || tokens.length < 7) {
            return false;
        }
        byte token0 = tokens[0];
        if (token0 != 5 && token0 != 7) {
            return false;
        }
        if (checkValue) {
            if (token0 == 5) {
                return tokens[1] == 0 && tokens[2] == 2;
            }
            return false;
        }
        int value = ByteUtil.shortAt(0, tokens);
        if (value == 7) {
            return tokens[4] == 2;
        }
        return false;
    }
    // 依赖扫描类
    public final class ReferenceScanner extends DisplayBridge {
        /**
         * Visitor driven by BlockWriter.accept in trackDependencies. It follows references into
         * shared masters and copies marker bits 16 and 32 between those masters and the outer
         * cell. Sheet is where cellAt looks masters up.
         */
        public final Worksheet sheet;
        /**
         * The last SharedCell that isExpanded resolved, or null. setDisplayLevel marks it together
         * with the outer cell.
         */
        public SharedCell shared;
        /**
         * Kept as a field so flag updates reach the enclosing cell.
         */
        public final Cell2 outer = Cell2.this;

        @Override
        public final void setDisplayLevel(int level) {
            // Only level 344 has an effect: bit 32 is set on the outer cell and on the current
            // shared master, if there is one.
            if (level == 344) {
                outer.flags |= 32;
                Cell2 s = this.shared;
                if (s != null) {
                    s.flags |= 32;
                }
            }
        }
        @Override
        public final boolean isLeading() {
            BlockWriter arr = (BlockWriter)delegate;
            // Reads an int two bytes past the current offset and keeps the low 15 bits. For
            // example, 0x8158 becomes 0x0158 = 344, which sets bit 32. The delegate is still
            // called afterwards, and false is returned either way.
            int lv = ByteUtil.intAt(arr.offset + 2, arr.data);
            setDisplayLevel(lv & 32767 & '\uffff');
            ((BlockWriter)delegate).isLeading();
            return false;
        }

        @Override
        public final boolean isEmbedded() {
            BlockWriter arr = (BlockWriter)delegate;
            // Same as isLeading, but reads one byte past the offset and keeps 16 bits, so 0x8158
            // stays 0x8158 and does not match 344.
            int lv = ByteUtil.intAt(arr.offset + 1, arr.data);
            setDisplayLevel(lv & '\uffff');
            ((BlockWriter)delegate).isEmbedded();
            return false;
        }

        @Override
        public final boolean isExpanded() {
            BlockWriter reader = (BlockWriter)delegate;
            // Pops a reference position. The column is masked to 14 bits, so 0xC005 becomes column
            // 5, and the master is looked up at that position.
            Reference2 posn= reader.popValue();
            int rowIdx = posn.row;
            int colIdx =  posn.col & 16383;

            Cell2 cellRef = outer.cellAt(sheet, rowIdx, colIdx);
            if (cellRef != null && cellRef instanceof SharedCell) {
                shared = (SharedCell) cellRef;
                // Bit 16 on the master means its tokens have already been scanned. They are not
                // scanned again; the master's bits 16 and 32 are copied onto the outer cell
                // instead. This also stops endless re-entry when masters refer to each other.
                if ((cellRef.flags & 255 & 16) != 0) {
                    outer.flags |= (byte)(cellRef.flags & 255 & 48);
                } else {
                    // On the first visit the master is marked and the reader is reloaded with its
                    // shared tokens, so the same scan continues inside the master. Returning false
                    // tells the caller that this reference was replaced.
                    cellRef.flags = (byte)(cellRef.flags | 16);
                    reader.loadData(shared.sharedTokens, 0, -1);
                    return false;
                }
            }
            return true;
        }

        public ReferenceScanner(BlockWriter min, Worksheet sheet){
            // The 1 is passed through to DisplayBridge unchanged, and min becomes the delegate
            // that the callbacks cast to BlockWriter.
            super(1, min);
            this.sheet = sheet;
        }
    }

    // 获取单元格的公式文本
    public final String getFormulaText(FormulaTextBuilder ctx, boolean atBegin) {
        String excelFormula;
        FormulaParser excelParser;

        // For cached cells, header byte 0 records the options the cached text was built with. Bit
        // 4 must match localized and bit 2 must match r1c1; when bit 16 is set, bit 8 must also
        // match legacy. For example, header 0x06 matches localized and r1c1 both true, and 0x16
        // also needs legacy to be false.
        if (isCached()) {
            int header = tokens[0] & 255;
            boolean isNeedCalc = ctx.localized == ((header & 4) != 0)
                    && ctx.r1c1 == ((header & 2) != 0)
                    && ((header & 16) == 0 || ((header & 8) != 0) == ctx.legacy);

            if (isNeedCalc) {
                excelFormula = FormulaBridge.getCachedText(this.tokens);
                // An "=" is added in front only when atBegin is set and the text is non-empty and
                // lacks one. Empty text is returned as it is.
                return atBegin && !StringUtil.isEmpty(excelFormula) && excelFormula.charAt(0) != '=' ? MediaUtils.concat("=", excelFormula) : excelFormula;
            } else {
                FormulaParser p0;
                Worksheet2 curSheet = ctx.sheetRef;
                if (curSheet != null) {
                    // The parser is built on the current sheet when there is one, and otherwise on
                    // the binder document.
                    p0 = new FormulaParser(curSheet);
                } else {
                    p0 = new FormulaParser(ctx.binder, 0);
                }
                // 解析公式->再生成公式
                excelParser = FormulaBridge.parseTokens(this.tokens, p0);

                // When the reader is flagged, the reparsed formula is marked deferred and queued
                // on the owner, not recompiled now. Control then falls through to render the
                // current tokens.
                if (ctx.ptgReader.flag) {
                    excelParser.deferred = true;
                    ctx.owner.pending.add(excelParser);
                } else {
                    TextDocument doc = ctx.binder;
                    doc.getClass();
                    // Otherwise every cached cell of every sheet is recompiled, last sheet first
                    // and last cache slot first. The parser returned by each compile is passed on
                    // to the next.
                    excelParser.mode = 1;

                    CellValue3 xc = new CellValue3();
                    for(int si=doc.book.getSheetCount()-1; si >-1; si--) {
                        Worksheet ws = doc.book.getSheet(si).cells;
                        excelParser.sheetRef = doc.book.getSheet(si);

                        SparseList cells = ws.cellCache;
                        // Sheets with an empty cache are skipped without touching their grid.
                        if (cells.size < 1)
                            continue;
                        Grid eTbl_0 = ws.cellAccess.rows;
                        int wid = cells.highWater;
                        for(int cw=wid-1; cw>-1; cw--) {
                            Cell2 eCell_0 = cells.items[cw];
                            if (eCell_0 != null && eCell_0.isCached()) {
                                // xc is reused as the lookup key; only its column (style) changes
                                // per cell.
                                xc.style = eCell_0.col;
                                CellValue3 dfo2 = eTbl_0.merge(eCell_0.row, 4, xc);
                                // A cache entry is compiled only if the grid still maps its row
                                // and column to this same object and it is still cached. Otherwise
                                // the entry is removed from the cache.
                                if (dfo2 != null && dfo2.value == eCell_0 && eCell_0.isCached()) {
                                    excelParser  = eCell_0.compile(excelParser);
                                    continue;
                                }
                                cells.removeEntry(cw);
                            }
                        }
                    }
                    doc.options.getClass();
                }
            }

        }
        // 重置状态，为下一次转换准备条件
        ctx.row = row;
        ctx.column = col;
        ctx.value = this;

        byte[] ptgData = this.tokens;
        ctx.ptgReader.loadData(ptgData, 0, -1);
        BlockWriter reader = ctx.ptgReader;
        // Peeks at the first token without consuming it. Ids 1 and 2 point to a master, unless the
        // reader's flag forces the ordinary path.
        int ptgId = reader.peekByte();

        // 普通公式：既非共享公式引用，也非模拟运算表引用
        if (reader.flag || (ptgId != 1 && ptgId != 2)) {

            StringBuilder formulaBuilder = new StringBuilder(this.tokens.length);
            ctx.parseInto(formulaBuilder);
            // With atBegin the whole text is returned. Otherwise substring(1, length) drops the
            // first character, so "=A1+1" becomes "A1+1"; this needs parseInto to have written at
            // least that character.
            if(atBegin) return StringUtils.asString(formulaBuilder);
            int o = formulaBuilder.length() - 1;
            // 去掉开头的等号
            return formulaBuilder.substring( 1, o + 1);
        } else {
            // Skips the id byte and reads the master's row and column. If no master is stored
            // there, the result is an empty string instead of an error.
            reader.advance(1);
            int x = reader.readUnsigned();
            int y = reader.readCount();
            Cell2 tempCell = cellAt(ctx.sheetRef.cells, x, y);
            if (tempCell == null)
                return "";
            if (ptgId == 1) {
                if (!(tempCell instanceof SharedCell ))
                    return "";
                SharedCell temp = (SharedCell)tempCell;
                StringBuilder formulaBuilder = new StringBuilder(temp.sharedTokens.length);
                ptgData = temp.sharedTokens;
                ctx.ptgReader.loadData(ptgData, 0, -1);
                // An array master's tokens are rendered from the master's own position, not this
                // cell's. A non-array shared master is rendered with inArray set for the call and
                // cleared afterwards.
                if (tempCell.isArray()) {
                    ctx.row = tempCell.row;
                    ctx.column = tempCell.col;
                    ctx.parseInto(formulaBuilder);
                } else {
                    ctx.inArray = true;
                    ctx.parseInto(formulaBuilder);
                    ctx.inArray = false;
                }
                if(atBegin) return StringUtils.asString(formulaBuilder);
                int o = formulaBuilder.length() - 1;
                // 去掉开头的等号
                return formulaBuilder.substring( 1, o + 1);

            } else {
                // A table reference renders as "{=TABLE(" plus tableName, then the input cell when
                // tableRow and tableCol are both non-negative, otherwise "#REF!", and then ")}".
                // atBegin is not applied to this form.
                if (!(tempCell instanceof TableCell )) {
                    return "";
                }
                TableCell b = (TableCell) tempCell;
                StringBuilder sb = BuilderUtils.create(16, "{=TABLE(");
                sb.append(ctx.tableName);
                if(ctx.tableRow >= 0 && ctx.tableCol >= 0)
                    StreamCopier.appendCellRef(ctx.tableRow, (short) ctx.tableCol, sb);
                else
                    sb.append("#REF!");
                return StringUtils.asString(sb.append(")}"));
            }
        }
    }

    public final void setFormulaFrom(FontStrategy frontEnd){
        // The extra context is only given this cell and its position when the strategy is Unicode.
        if (frontEnd.isUnicode()) {
            FormulaValue pxp = frontEnd.getExtra();
            pxp.value = this;
            pxp.row = row;
            pxp.column = col;
        }
        // tokens is replaced only when writeBytes reports true, and then by whatever getData
        // returns.
        if(frontEnd.writeBytes(tokens, 0, -1)){
            tokens = frontEnd.getData();
        }
    }

    // 重新编译公式，缓存文本无法编译时写入错误公式
    public final FormulaParser compile(FormulaParser parser) {
        // The parser is bound to this cell before the tokens are parsed, so relative references
        // resolve against it.
        parser.value = this;
        parser.row = row;
        parser.column = col;
        FormulaParser result = FormulaBridge.parseTokens(tokens, parser);
        // The cached text is parsed again into new tokens. When there is no text, or parseFormula
        // returns null, tokens become a compiled NAME error, so the cell never keeps tokens that
        // did not compile.
        String text = FormulaBridge.getCachedText(tokens);
        if (text != null) {
            if ((tokens = result.parseFormula(text, false)) == null) {
                tokens = result.compileError(ErrorConstant.NAME, null, false);
            }
        } else {
            tokens = result.compileError(ErrorConstant.NAME, null, false);
        }
        // Clears bit 7 (isCached). For example, flags 0xC2 become 0x42, so the next getFormulaText
        // takes the ordinary path and the recompile loop skips this cell.
        flags &= 0x7f;
        return result;
    }

    public final void trackDependencies(ScriptCursor ctx) {
        // Bit 16 is set before scanning. If this cell is a shared master reached again through its
        // own tokens, the scanner copies bits instead of rescanning.
        flags |= 0x10;
        // 构造依赖扫描器，包装原始 ptg 数据
        BlockWriter min = ctx.createBuffer();
        // Shared cells scan their shared tokens, and every other cell scans its own.
        byte[] ptgData = this instanceof SharedCell ?((SharedCell)this).sharedTokens : tokens;
        min.loadData(ptgData, 0, -1);
        ReferenceScanner rp = new ReferenceScanner(min, ctx.body);
        // accept drives the ReferenceScanner callbacks over the whole token stream.
        min.accept(rp);
    }

    // Calculate the value of the cell.
    public final void recalculate(ScriptCursor ctx) {
        ctx.frame.trace.getClass();
        // Records this cell on the cursor before any branch, including the deferred and
        // early-return paths.
        ctx.setRecord(this);
        // 本次计算是否开启了跟踪，结束时需关闭
        boolean traceStarted;
        // Status 3 never schedules or starts tracing. Otherwise a deferred frame schedules the
        // cell, and an immediate frame starts the tracer only when the tracer's flags & 50 equal
        // 18 and base index, row and column are all -1. For example, flags 0x12 qualify, while
        // 0x32 give 50.
        if (getStatus() != 3) {
            MatchState calc = ctx.frame;
            boolean deferred = calc.deferred;
            TraceConfig trace = calc.trace;
            if (deferred) {
                trace.getClass();
                ctx.frame.schedule(ctx.baseIndex, this);
                traceStarted = false;
            } else {
                EventTracer tracer = trace.tracer;
                if ((tracer.flags & 255 & 50) == 18) {
                    boolean atRoot;
                    if (-1 == ctx.baseIndex) {
                        tracer.getClass();
                        if (-1 == ctx.row) {
                            ctx.frame.trace.tracer.getClass();
                            atRoot = -1 == ctx.column;
                        } else {
                            atRoot = false;
                        }
                    } else {
                        atRoot = false;
                    }
                    if (atRoot) {
                        ctx.frame.trace.tracer.setActive(true);
                        traceStarted = true;
                    } else {
                        traceStarted = false;
                    }
                } else {
                    traceStarted = false;
                }
            }
        } else {
            traceStarted = false;
        }
        // The old value is kept so the change log at the end can compare it with what evaluation
        // stores.
        int oldValueType = valueType;
        Object oldValue = value;
        // When tracing, formats "[baseIndex]sheet!ref" after the current log text.
        if (ctx.frame.trace.tracer.isEnabled()) {
            StringBuilder sb = new StringBuilder(StringUtils.asString(ctx.frame.trace.tracer.log));
            sb.append('[');
            sb.append(ctx.baseIndex);
            sb.append(']');
            sb.append(ctx.sheetRef.name);
            sb.append('!');
            StreamCopier.appendCellRef(row, col, sb);
            StringUtils.asString(sb);
            int logLevel = ErrorCodes.level;
        }
        // A narrowed cursor takes every reference from the first token and works through array
        // masters. Otherwise the first token id chooses between shared, table and ordinary
        // evaluation.
        boolean narrowed = ctx.narrowed;
        PageRenderException renderError = null;
        Object pending = null;
        evaluation: {
            if (narrowed) {
                BlockWriter ptgReader = ctx.createBuffer();
                // The first popped value is treated as the master position; the frame is first
                // checked for a holder already registered under that key.
                ptgReader.loadData(tokens, 0, -1);
                Reference2 posn = ptgReader.popValue();
                long globalKey = CellFormat.cellKey(ctx.baseIndex, posn.row, posn.col & 16383);
                ChartDataHolder shared = (ChartDataHolder) ctx.frame.lookup(globalKey);
                if (shared == null) {
                    // With no holder registered, only an array master is evaluated; anything else
                    // sets status 2 at the end of this branch without storing a value.
                    Cell2 refToken = cellAt(ctx.body, posn.row, posn.col & 16383);
                    if (refToken != null && refToken.isArray()) {
                        ctx.row = posn.row;
                        ctx.column = (short) (posn.col & 16383);
                        SharedCell sharedCell = (SharedCell) refToken;
                        CellArea area = sharedCell.area;
                        // The anchor is set to the master's area before evaluating, so the shared
                        // tokens see the whole array extent.
                        ctx.anchor = area;
                        Value evaluated = TokenEvaluator.evaluateTokens(ctx, sharedCell.sharedTokens);
                        // A null or blank evaluation does no array work; the area is visited with
                        // a RecalcVisitor instead.
                        if (evaluated != null && evaluated != BlankValue.INSTANCE) {
                            boolean canCalculate;
                            // When the master is another cell, its status decides what happens
                            // next. Status 1 reports a circular reference. With status 2, a
                            // status-3 cell stops canCalculate, an immediate frame revisits the
                            // area with RecalcVisitor(2) and leaves evaluation, and a deferred
                            // frame continues.
                            if (refToken != this) {
                                int masterStatus = refToken.getStatus() & 255;
                                if (masterStatus == 1) {
                                    ctx.frame.reportCircular(refToken, ctx.baseIndex);
                                    throw null;
                                }
                                if (masterStatus == 2) {
                                    if (getStatus() == 3) {
                                        canCalculate = false;
                                    } else {
                                        MatchState calc = ctx.frame;
                                        if (!calc.deferred) {
                                            calc.trace.tracer.getClass();
                                            ctx.body.searchCell(area, area.startRow, area.startColumn, new RecalcVisitor(2), false, false);
                                            break evaluation;
                                        }
                                        calc.trace.getClass();
                                        canCalculate = true;
                                    }
                                } else {
                                    canCalculate = true;
                                }
                            } else {
                                canCalculate = true;
                            }
                            // The master holds status 1 while the array task runs. runWithRecovery
                            // returning false leaves result null.
                            sharedCell.setStatus((byte) 1);
                            ArrayTask task = ctx.frame.arrayTask;
                            task.input = evaluated;
                            Object result;
                            CellRangeView retValue3;
                            if (ctx.runWithRecovery(task, sharedCell)) {
                                retValue3 = (CellRangeView) ctx.frame.arrayTask.result;
                                result = retValue3;
                            } else {
                                retValue3 = null;
                                result = null;
                            }
                            if (result != null) {
                                // On success the result view is invalidated and the master returns
                                // to status 0 before its cells are assigned.
                                retValue3.invalidate();
                                sharedCell.setStatus((byte) 0);
                                if (!ctx.anchor.isSingleCell()) {
                                    // For a multi-cell anchor where the expression is a function
                                    // call whose definition id is 78, an empty-row result is
                                    // replaced by the number format found from its first cell's
                                    // previous value, and any other result is replaced by an NA
                                    // shape.
                                    if (evaluated.getIndex2() == 15 && ((FunctionCall) evaluated).definition.getId() == 78) {
                                        if (retValue3.isEmptyRow()) {
                                            retValue3.setSparse(true);
                                            retValue3 = retValue3.getCell(0, 0).getPrevious(ctx).getNumFormat(ctx, false);
                                            result = retValue3;
                                        } else {
                                            retValue3 = new ConstantShape(ErrorConstant.NA, 15, retValue3.getColumnIndex(), retValue3.getSheetIndex());
                                            result = retValue3;
                                        }
                                    }
                                    pending = retValue3;
                                    // Empty-row, non-empty and single-cell views are resolved
                                    // against the cursor. A different resolved view replaces the
                                    // original, which is marked sparse.
                                    if (retValue3.isEmptyRow() || retValue3.hasContent() || retValue3.isSingleCell()) {
                                        CellRangeView resolved = retValue3.resolveRange(ctx);
                                        if (resolved != pending) {
                                            retValue3.setSparse(true);
                                            pending = resolved;
                                        }
                                    }
                                    result = pending;
                                }
                            } else {
                                // pending is still null on this path, so a failed task stores
                                // nothing and leaves the statuses as the task left them.
                                result = pending;
                            }
                            if (result != null) {
                                // With a single-cell anchor the view's (0,0) element becomes this
                                // cell's result directly.
                                if (ctx.anchor.isSingleCell()) {
                                    Value v1 = (Value) ((CellRangeView) result).getCell(0, 0);
                                    assignResult(ctx, v1);
                                } else {
                                    // For an area the result is registered under the master's key,
                                    // so other cells of the area take the lookup branch and read
                                    // their own element from the holder.
                                    long globalKey_2 = CellFormat.cellKey(ctx.baseIndex, sharedCell.row, sharedCell.col);
                                    CellArea cellRegion;
                                    ChartDataHolder holder = new ChartDataHolder(cellRegion = sharedCell.area, (CellRangeView) result);
                                    ctx.frame.register(globalKey_2, holder);
                                    Value retValue;
                                    if (canCalculate) {
                                        MatchState frame = ctx.frame;
                                        // The area walk runs with the frame switched to
                                        // nestedState. The previous state is restored in finally,
                                        // and on an exception errors are rolled back to errorMark
                                        // and the key is unregistered.
                                        int prevSt = frame.state;
                                        frame.state = frame.nestedState;
                                        int errorMark = frame.errorMark;
                                        try {
                                            ctx.body.searchCell(cellRegion, ctx.row, ctx.column, new SharedCell.RangeUpdater(ctx, globalKey_2, holder), false, false);
                                            holder.data.setSparse(true);
                                            ctx.frame.unregister(globalKey_2);
                                        } catch (Exception e) {
                                            MatchState failed = ctx.frame;
                                            failed.restoreErrors(failed.state, errorMark);
                                            ctx.frame.unregister(globalKey_2);
                                        } finally {
                                            ctx.frame.state = prevSt;
                                        }
                                        // The master's own element is assigned only when the walk
                                        // has not already left it at status 2. Its offset is its
                                        // position minus the area's start, so a master at the
                                        // area's top-left reads element (0,0).
                                        if (sharedCell.getStatus() != 2) {
                                            int sharedRow = sharedCell.row;
                                            CellArea holderArea = holder.source;
                                            retValue = (Value) ArrayFormulaOps.getCell((CellRangeView) result, sharedRow - holderArea.startRow, sharedCell.col - holderArea.startColumn);
                                            sharedCell.assignResult(ctx, retValue);
                                        }
                                    } else {
                                        retValue = (Value) ArrayFormulaOps.getCell((CellRangeView) result, sharedCell.row - cellRegion.startRow, sharedCell.col - cellRegion.startColumn);
                                        sharedCell.assignResult(ctx, retValue);
                                    }
                                }
                            }
                        } else {
                            ctx.body.searchCell(area, area.startRow, area.startColumn, new RecalcVisitor(ctx), false, false);
                        }
                    } else {
                        ctx.frame.trace.tracer.getClass();
                        // Without an array master at the reference there is nothing to compute, so
                        // the cell is only settled at status 2.
                        setStatus((byte) 2);
                    }
                } else {
                    // A holder was already registered by the master's pass. This cell reads its
                    // element at its offset from the area start; for example, start (4,2) and cell
                    // (6,3) read element (2,1).
                    CellArea holderArea = shared.source;
                    ctx.anchor = holderArea;
                    int startRow = ctx.row = holderArea.startRow;
                    int startColumn = holderArea.startColumn;
                    ctx.column = (short) startColumn;
                    Value retValue = (Value) ArrayFormulaOps.getCell(shared.data, row - startRow, col - startColumn);
                    assignResult(ctx, retValue);
                }
            }
            else {
                BlockWriter ptgReader = ctx.createBuffer();
                ptgReader.loadData(tokens, 0, -1);
                // An empty token stream settles at status 2 and returns at once, so the change log
                // below is not written.
                if (!ptgReader.hasMore()) {
                    setStatus((byte) 2);
                    return;
                }
                // Shared-formula reference. Both cursor flags are set before the master position
                // is popped.
                if (ptgReader.peekByte() == 1) {
                    ctx.hasValue = true;
                    ctx.flagged = true;
                    Reference2 posn = ptgReader.popValue();
                    // Layers are used only when the frame is not aborted, not deferred, and this
                    // cell's status is not 3. Every other case falls through to evaluating the
                    // master's tokens directly at the lookup below.
                    if (!ctx.frame.aborted && this.getStatus() != 3) {
                        MatchState calc = ctx.frame;
                        if (!calc.deferred) {
                            long globalKey_2 = CellFormat.cellKey(ctx.baseIndex, posn.row, posn.col & 16383);
                            ViewLayer registeredParser = (ViewLayer) ctx.frame.lookup(globalKey_2);
                            if (registeredParser != null) {
                                // A layer that is clipped, ready and owned by another cell is
                                // first walked with a LayerUpdater over part of its source. The
                                // walk direction depends on where the layer's cell lies relative
                                // to this one.
                                if (registeredParser.clipped && registeredParser.ready && (registeredParser.row != row || registeredParser.col != col)) {
                                    LayerUpdater parser = new LayerUpdater(new ScriptCursor(ctx), registeredParser);
                                    // ready stays false during the walk and is set back to true
                                    // after it completes and in both catch blocks; the layer is
                                    // released in finally.
                                    registeredParser.ready = false;
                                    MatchState frame = ctx.frame;
                                    int prevSt = frame.state;
                                    frame.state = frame.nestedState;
                                    int errorMark = frame.errorMark;
                                    try {
                                        int layerRow = registeredParser.row;
                                        int ownRow = row;
                                        Worksheet curSheet;
                                        CellArea cellRegion;
                                        int startRow;
                                        int searchCol;
                                        // Same row: the walk is limited to that row, starting from
                                        // endColumn with both flags true when the layer's column
                                        // is left of this cell, otherwise from startColumn with
                                        // the first flag false. A layer row greater than this row
                                        // walks forward from the start, only down its own column
                                        // when it shares this cell's column.
                                        if (layerRow >= ownRow) {
                                            if (layerRow == ownRow) {
                                                cellRegion = CellArea.copyOf(registeredParser.source);
                                                startRow = registeredParser.row;
                                                cellRegion.startRow = startRow;
                                                cellRegion.endRow = startRow;
                                                if (registeredParser.col < col) {
                                                    curSheet = ctx.body;
                                                    searchCol = registeredParser.source.endColumn;
                                                    curSheet.searchCell(cellRegion, startRow, searchCol, parser, true, true);
                                                } else {
                                                    curSheet = ctx.body;
                                                    searchCol = registeredParser.source.startColumn;
                                                    curSheet.searchCell(cellRegion, startRow, searchCol, parser, false, true);
                                                }
                                            } else {
                                                if (registeredParser.col == col) {
                                                    cellRegion = CellArea.copyOf(registeredParser.source);
                                                    searchCol = registeredParser.col;
                                                    cellRegion.startColumn = searchCol;
                                                    cellRegion.endColumn = searchCol;
                                                    curSheet = ctx.body;
                                                    startRow = registeredParser.source.startRow;
                                                } else {
                                                    curSheet = ctx.body;
                                                    cellRegion = registeredParser.source;
                                                    startRow = cellRegion.startRow;
                                                    searchCol = cellRegion.startColumn;
                                                }
                                                curSheet.searchCell(cellRegion, startRow, searchCol, parser, false, true);
                                            }
                                        } else {
                                            // A layer row less than this row walks from the area's
                                            // end row, with both flags true, limited to the
                                            // layer's column when it matches this cell's column.
                                            if (registeredParser.col == col) {
                                                cellRegion = CellArea.copyOf(registeredParser.source);
                                                searchCol = registeredParser.col;
                                                cellRegion.startColumn = searchCol;
                                                cellRegion.endColumn = searchCol;
                                                curSheet = ctx.body;
                                                startRow = registeredParser.source.endRow;
                                            } else {
                                                curSheet = ctx.body;
                                                cellRegion = registeredParser.source;
                                                startRow = cellRegion.endRow;
                                                searchCol = cellRegion.endColumn;
                                            }
                                            curSheet.searchCell(cellRegion, startRow, searchCol, parser, true, true);
                                        }
                                        registeredParser.ready = true;
                                    } catch (PageRenderException pe){
                                        // A render failure is remembered and rethrown after the
                                        // finally block. Any other exception only rolls the
                                        // frame's errors back to errorMark.
                                        renderError = pe;
                                        pending = renderError;
                                        registeredParser.ready = true;
                                    } catch (Exception e) {
                                        MatchState failed = ctx.frame;
                                        failed.restoreErrors(failed.state, errorMark);
                                        registeredParser.ready = true;
                                    } finally {
                                        registeredParser.release();
                                        ctx.frame.state = prevSt;
                                    }
                                    if (pending != null) {
                                        throw renderError;
                                    }
                                }
                                // A status-0 cell takes its value from the refreshed layer,
                                // anchored on the layer's source, and then lowers the layer's area
                                // count by one.
                                if (this.getStatus() == 0) {
                                    ctx.anchor = registeredParser.source;
                                    registeredParser.refresh(ctx);
                                    try {
                                        assignResult(ctx, registeredParser.layer);
                                    } finally {
                                        registeredParser.release();
                                    }
                                    registeredParser.area--;
                                }

                                // The key stays registered while the layer's area count is not
                                // zero; it is unregistered only when the count reaches zero.
                                if (registeredParser.area != 0) {
                                    break evaluation;
                                }
                            } else {
                                MasterCell refToken = cellAt(ctx.body, posn.row, posn.col & 16383);
                                // Without a shared master there is nothing to compute, so the cell
                                // settles at status 2.
                                if (refToken == null || !(refToken instanceof SharedCell)) {
                                    ctx.frame.trace.tracer.getClass();
                                    setStatus((byte) 2);
                                    break evaluation;
                                }
                                SharedCell shared = (SharedCell) refToken;
                                // A single-cell shared area needs no layer: the master's tokens
                                // are run through emit with flagged cleared.
                                if (shared.area.isSingleCell()) {
                                    ptgReader.loadData(shared.sharedTokens, 0, -1);
                                    ctx.flagged = false;
                                    emit(ctx, ptgReader);
                                    break evaluation;
                                }
                                // For a larger area a new layer is created, its value assigned to
                                // this cell, and the count lowered. The key is unregistered below
                                // only when the count reaches zero.
                                registeredParser = shared.createLayer(ctx);
                                try {
                                    assignResult(ctx, registeredParser.layer);
                                } finally {
                                    registeredParser.release();
                                }
                                if (--registeredParser.area != 0) {
                                    break evaluation;
                                }
                            }
                            ctx.frame.unregister(globalKey_2);
                            break evaluation;
                        }
                        calc.trace.getClass();
                    }
                    // Aborted, deferred and status-3 cases evaluate the master's shared tokens
                    // directly through emit, without layers.
                    MasterCell refToken = cellAt(ctx.body, posn.row, posn.col & 16383);
                    if (refToken == null || !(refToken instanceof SharedCell)) {
                        ctx.frame.trace.tracer.getClass();
                        setStatus((byte) 2);
                    } else {
                        ptgReader.loadData(((SharedCell) refToken).sharedTokens, 0, -1);
                        ctx.flagged = false;
                        emit(ctx, ptgReader);
                    }
                } else if (ptgReader.peekByte() != 2) {
                    emit(ctx, ptgReader);
                } else {
                    Reference2 posn = ptgReader.popValue();
                    long globalKey_2 = CellFormat.cellKey(ctx.baseIndex, posn.row, posn.col & 16383);
                    // Table reference. When something is already registered under the master's
                    // key, the method returns without changing status or value.
                    AbstractTrack popup = (AbstractTrack) ctx.frame.lookup(globalKey_2);
                    if (popup != null)
                        return;
                    MasterCell refToken = cellAt(ctx.body, posn.row, posn.col & 16383);
                    if (refToken == null || !(refToken instanceof TableCell)) {
                        ctx.frame.trace.tracer.getClass();
                        setStatus((byte) 2);
                    } else {
                        MatchState calc = ctx.frame;
                        // An aborted frame also returns with nothing stored. Otherwise the render
                        // cache is created on first use.
                        if (calc.aborted)
                            return;
                        if (calc.renderCache == null) {
                            calc.renderCache = new RenderCache();
                        }
                        calc.trace.getClass();
                        RangeEvaluator tableCalculator = new RangeEvaluator((TableCell) refToken, ctx);
                        // The evaluator is registered under the master's key only while
                        // runWithState runs for this cell.
                        ctx.frame.register(globalKey_2, tableCalculator);
                        tableCalculator.runWithState(this);
                        ctx.frame.unregister(globalKey_2);
                    }
                }
            }
        }
        if (ctx.frame.trace.tracer.isEnabled()) {
            MatchState calc = ctx.frame;
            // The detailed change line is built only for immediate, non-deferred frames; otherwise
            // the bare tracer log is used.
            boolean tmp = !calc.deferred;
            calc.trace.tracer.getClass();
            StringBuilder sb;
            if (tmp) {
                ctx.frame.trace.tracer.getClass();
                DateUtils sTemp = DateUtils.INSTANCE;
                int newValueType = this.valueType;
                Object newValue = this.value;
                // Types are compared across numeric forms: an old type 0 counts as changed only if
                // the new value is a non-zero number, a non-empty string or any other type. Types
                // 1 and 6 compare their numbers, type 4 compares strings, and any other type needs
                // the same type and an equal value. For example, old 6/3 against new 6/3 is
                // unchanged.
                if (oldValueType == 0) {
                    if (newValueType == 0) {
                        tmp = false;
                    } else if (newValueType == 1) {
                        tmp = sTemp.isNonZero((Double) newValue);
                    } else if (newValueType == 4) {
                        tmp = ((String) newValue).length() > 0;
                    } else if (newValueType == 6) {
                        tmp = sTemp.isNonZero(ValueBox.toDouble((Integer) newValue));
                    } else {
                        tmp = true;
                    }
                } else if (oldValueType == 1) {
                    if (newValueType == 0) {
                        tmp = sTemp.isNonZero((Double) oldValue);
                    } else if (newValueType == 1) {
                        tmp = sTemp.differs((Double) oldValue, (Double) newValue);
                    } else if (newValueType == 6) {
                        tmp = sTemp.differs((Double) oldValue, ValueBox.toDouble((Integer) newValue));
                    } else {
                        tmp = true;
                    }
                } else if (oldValueType == 4) {
                    if (newValueType == 4) {
                        tmp = !((String) oldValue).equals((String) newValue);
                    } else {
                        tmp = true;
                    }
                } else if (oldValueType == 6) {
                    if (newValueType == 0) {
                        tmp = sTemp.isNonZero(ValueBox.toDouble((Integer) oldValue));
                    } else if (newValueType == 1) {
                        tmp = sTemp.differs(ValueBox.toDouble((Integer) oldValue), (Double) newValue);
                    } else if (newValueType == 6 && ((Integer) oldValue).intValue() == ((Integer) newValue).intValue()) {
                        tmp = false;
                    } else {
                        tmp = true;
                    }
                } else if (oldValueType == newValueType && oldValue.equals(newValue)) {
                    tmp = false;
                } else {
                    tmp = true;
                }

                // A changed value produces "[base]sheet!ref: Old [...], New [...]" after the
                // tracer's log text.
                if (tmp) {
                    sb = new StringBuilder(StringUtils.asString(ctx.frame.trace.tracer.log));
                    sb.append('[');
                    sb.append(ctx.baseIndex);
                    sb.append(']');
                    sb.append(ctx.sheetRef.name);
                    sb.append('!');
                    StreamCopier.appendCellRef(row, col, sb);
                    sb.append(": ");
                    sb.append("Old [");
                    DateUtils.appendValue(oldValueType, oldValue, sb);
                    sb.append("], ");
                    sb.append("New [");
                    DateUtils.appendValue(valueType, value, sb);
                    sb.append("]");
                } else {
                    sb = ctx.frame.trace.tracer.log;
                }
            } else {
                sb = ctx.frame.trace.tracer.log;
            }
            StringUtils.asString(sb);
            int logLevel = ErrorCodes.level;
            // A tracer started by this call is switched off and loses bit 16, so the & 50 == 18
            // test no longer matches until that bit is set again.
            if (traceStarted) {
                ctx.frame.trace.tracer.setActive(false);
                EventTracer bi = ctx.frame.trace.tracer;
                bi.flags = (byte) (bi.flags & 255 & ~16);
            }
        }
    }

    /** 求单元格公式的值*/
    public final Value evaluate(ScriptCursor ctx) {
        // Computes a Value without storing it or changing the status, unlike recalculate.
        BlockWriter ptgReader = ctx.createBuffer();
        ptgReader.loadData(tokens, 0, -1);
        if (!ptgReader.hasMore()) {
            return BlankValue.INSTANCE;
        }
        byte ptgId = ptgReader.peekByte();
        // Ordinary formulas are evaluated directly from this cell's tokens by a TokenEvaluator.
        if (ptgId != 1 && ptgId != 2) {
            TokenEvaluator calculator = new TokenEvaluator(ctx, ptgReader, 0);
            return calculator.result();
        }
        Reference2 posn= ptgReader.popValue();
        // A reference token must be the whole formula. Any trailing token, a missing master or a
        // master of the wrong kind gives a blank value.
        if (ptgReader.hasMore()) {
            return BlankValue.INSTANCE;
        }
        int rowIdx = posn.row;
        int colIdx = posn.col & 16383;
        Cell2 refToken = cellAt(ctx.body, rowIdx, colIdx);
        if (refToken == null) {
            return BlankValue.INSTANCE;
        }
        if (ptgId == 1) {
            if (!(refToken instanceof SharedCell )) {
                return BlankValue.INSTANCE;
            }
            SharedCell shared = (SharedCell )refToken;
            // hasValue is set only for non-array shared masters; array masters evaluate without
            // it.
            if (!refToken.isArray())
                ctx.hasValue = true;
            return TokenEvaluator.evaluateTokens(ctx, shared.sharedTokens);
        }
        if (!(refToken instanceof TableCell )) {
            return BlankValue.INSTANCE;
        }
        CellArea area = ((TableCell )refToken).area;
        // A table master is expressed as a TABLE function call. Its arguments are a reference to
        // (0,0), this row at the column left of the area, and the row above the area at this
        // column. For example, an area starting at (5,3) and a cell at (7,4) give (0,0), (7,2) and
        // (4,4).
        FunctionDef info = new FunctionDef("TABLE", ParameterParser.parseConfig("0-255-V-V-V"));
        FunctionCall table = new FunctionCall(32, info);
        Value[] args = new Value[3];
        Reference2 origin = new Reference2(0, 0);
        args[0] = new BoxNode(32, origin);
        int ownRow = row;
        int colInput = area.startColumn - 1;
        Reference2 colRef = new Reference2(ownRow, colInput);
        args[1] = new BoxNode(32, colRef);
        int rowInput = area.startRow - 1;
        short ownCol = col;
        Reference2 rowRef = new Reference2(rowInput, ownCol);
        args[2] = new BoxNode(32, rowRef);
        table.setArguments(args, null);
        return table;
    }

    // Supply the result of calculation to the cell
    // 1) if the result is not final yet, continue evaluating it.
    // 2) store the result after calculation of formula.
    public final void assignResult(ScriptCursor par, Formattable eval) {
        // A finished value is stored at once. Only a status-0 cell then moves to 2; any other
        // status is kept, so a status-3 cell stays at 3.
        if (eval.isMerged()) {
            storeValue(par, (Value) eval);
            if (getStatus() != 0) {
                return;
            }
        } else {
            // A result that still needs evaluation runs the frame's shared value task. When the
            // cell is already at status 1, the task runs and the status is left unchanged;
            // otherwise the status is 1 while it runs and 2 afterwards.
            if (getStatus() == 1) {
                ValueTask task = par.frame.valueTask;
                task.value = eval;
                par.runWithRecovery(task, this);
                return;
            } else {
                setStatus((byte) 1);
                ValueTask task = par.frame.valueTask;
                task.value = eval;
                par.runWithRecovery(task, this);
            }
        }
        setStatus((byte) 2);
    }
    public final void emit(ScriptCursor ctx, BlockWriter ptgReader){
        // Same status handling as assignResult: a cell already at status 1 runs the token task as
        // it is; otherwise it is 1 during the task and 2 afterwards. The frame reuses one task
        // object, so each call overwrites its payload.
        if (this.getStatus() == 1) {
            TokenTask task = ctx.frame.tokenTask;
            task.payload = ptgReader;
            ctx.runWithRecovery(task, this);
        } else {
            this.setStatus((byte) 1);
            TokenTask task2 = ctx.frame.tokenTask;
            task2.payload = ptgReader;
            ctx.runWithRecovery(task2, this);
            this.setStatus((byte) 2);
        }
    }
}
