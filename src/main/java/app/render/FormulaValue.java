/*
 * Holds one value together with an integer kind code, a cell position and a sheet, and turns them
 * into a readable description used in error messages. setTyped routes each known code to a
 * matching setter that clears the state through reset, sets the kind and, for most kinds, zeroes
 * the position, after which the value is stored. appendTo switches on the kind to write the
 * description. throwWith, throwIfChecked and appendOrThrow wrap that description into a
 * WorkbookException with code 5 unless throwOnError is cleared. bind and copyFrom copy the state
 * between instances, and subclasses supply the sheet lookup and kind information.
 */
package app.render;

import app.chart.ChartBase;
import app.text.StringDecoder;
import app.util.StringUtils;

public abstract class FormulaValue implements ChartBase {

    /**
     * Its class depends on type: appendTo casts it by the kind code, so an object of another class
     * stored under a known code fails with a ClassCastException when the value is described.
     */
    public Object value;

    /**
     * Kind code of {@link #value}; it decides how the value is described.
     *
     * @see #setTyped(int, Object)
     */
    public int type = 0;

    // cell position used when the value is described as a plain cell reference
    public int row = 0;
    public short column = 0;
    /**
     * Sheet whose name prefixes a plain cell reference or follows the other descriptions; release
     * clears it.
     */
    public Worksheet2 sheetRef;
    /**
     * True only after setRefType, setArrayType or setNullType, or after a copy from an instance
     * where it was set; reset clears it.
     */
    public boolean hasValue = false;
    /**
     * When false, throwIfChecked, throwWith and appendOrThrow return without building or throwing
     * anything; bind leaves it unchanged, while copyFrom copies it.
     */
    public boolean throwOnError = true;
    /** Set while the tokens being re-encoded are a data table's shared tokens (TextDocument). */
    public boolean inArray;

    @Override
    public void release() {
        // Drops only the value and sheet references; type, position and flags stay as they were.
        value = null;
        sheetRef = null;
    }

    /**
     * Takes over what source stands on: its subject (value and kind), cell position, sheet and
     * array context (ScriptCursor hands its shared formula builder / parser its own).
     */
    public final void bind(FormulaValue source) {
        // Copies every field but throwOnError, which keeps this instance's setting; copyFrom is
        // the counterpart that copies throwOnError but not inArray.
        this.value = source.value;
        this.type = source.type;
        this.row = source.row;
        this.column = source.column;
        this.sheetRef = source.sheetRef;
        this.hasValue = source.hasValue;
        this.inArray = source.inArray;
    }

    /**
     * Stores a value together with its kind code.
     */
    public final void setTyped(final int tcode, Object value) {
        // Each known code first casts the value to the class that code expects, so a wrong class
        // throws before any state changes. The matching setter then resets the state, and the
        // value is assigned afterwards because reset clears it. Codes 8 and 9 reset only when the
        // kind changes, keeping hasValue and position when the kind is already set. Any other code
        // is stored as is after a reset, keeping the position.
        switch (tcode) {
            case 8:
                setArray((ConditionRule) value);
                return;
            case 10:
                AbstractEncoder rec = (AbstractEncoder) value;
                setErrorType();
                this.value = rec;
                return;
            case 2:
                EncodedBlob b = (EncodedBlob) value;
                setRefType();
                this.value = b;
                return;
            case 1:
                // Code 1 takes its position from the record's row and col instead of zeroing it.
                setRecord((Cell2) value);
                return;
            case 3:
                FormulaValue2 d = (FormulaValue2) value;
                setNumberType();
                this.value = d;
                return;
            case 11:
                RangeParser restructure = (RangeParser) value;
                setTableType();
                this.value = restructure;
                return;
            case 5:
                ChunkHolder bk = (ChunkHolder) value;
                setBoolType();
                this.value = bk;
                return;
            case 4:
                SlotBase text = (SlotBase) value;
                setStringType();
                this.value = text;
                return;
            case 6:
                SheetShape sk = (SheetShape) value;
                setFormulaType();
                this.value = sk;
                return;
            case 13:
                Object profile = value;
                setOtherType();
                this.value = profile;
                return;
            case 12:
                ByteSource r = (ByteSource) value;
                setNameType();
                this.value = r;
                return;
            case 9:
                ConstantsHolder q = (ConstantsHolder) value;
                if (this.type != 9) {
                    setNullType();
                }
                this.value = q;
                return;
            default:
                reset();
                this.type = tcode;
                this.value = value;
        }
    }

    /**
     * Clears kind, value and hasValue only; position and sheet survive, so setters that must zero
     * the position do it themselves.
     */
    public void reset() {
        type = 0;
        value = null;
        hasValue = false;
    }

    /**
     * Keeps the current position; setRecord overwrites it right after.
     */
    public void setRecordType() {
        reset();
        type = 1;
    }

    public final void setArray(ConditionRule m5) {
        // On an instance that is already kind 8 only the value is replaced, leaving hasValue and
        // position untouched.
        if (this.type != 8) {
            setArrayType();
        }
        value = m5;
    }

    /**
     * Reference kind is one of the three that set hasValue; the position is zeroed, and kind 2
     * descriptions do not read it.
     */
    public void setRefType() {
        reset();
        type = 2;
        hasValue = true;
        row = 0;
        column = 0;
    }

    public void setArrayType() {
        reset();
        type = 8;
        hasValue = true;
    }

    public void setNullType() {
        reset();
        type = 9;
        hasValue = true;
    }

    /**
     * The number, string, boolean, error, name, table and formula setters share one pattern:
     * reset, set the code, zero the position and leave hasValue false.
     */
    public void setNumberType() {
        reset();
        type = 3;
        row = 0;
        column = 0;
    }

    public void setStringType() {
        reset();
        type = 4;
        row = 0;
        column = 0;
    }

    public void setBoolType() {
        reset();
        type = 5;
        row = 0;
        column = 0;
    }

    public void setErrorType() {
        reset();
        type = 10;
        row = 0;
        column = 0;
    }

    public void setNameType() {
        reset();
        type = 12;
        row = 0;
        column = 0;
    }

    public abstract TextDocument getTypeInfo();

    public void setTableType() {
        reset();
        type = 11;
        row = 0;
        column = 0;
    }

    public void setFormulaType() {
        reset();
        type = 6;
        row = 0;
        column = 0;
    }

    /**
     * Unlike the setters above, code 13 keeps the current position, and its description falls to
     * the plain cell reference branch of appendTo.
     */
    public void setOtherType() {
        reset();
        type = 13;
    }

    /**
     * Appends the decoded prefix, then the description from appendTo, then a closing parenthesis.
     */
    public final void appendParenthesized(StringBuilder k) {
        k.append(StringDecoder.decode(new byte[]{}));
        appendTo(k);
        k.append(')');
    }

    /**
     * Builds the message into k and throws WorkbookException with code 5 when throwOnError is set;
     * otherwise k is left untouched and the call returns normally.
     */
    public final void appendOrThrow(StringBuilder k) {
        if (throwOnError) {
            appendParenthesized(k);
            throw new WorkbookException(StringUtils.asString(k), 5);
        }
    }

    public final void copyFrom(FormulaValue dst) {
        // Copies the argument's state into this instance, including throwOnError but not inArray.
        this.sheetRef = dst.sheetRef;
        this.type = dst.type;
        this.value = dst.value;
        this.row = dst.row;
        this.column = dst.column;
        this.hasValue = dst.hasValue;
        this.throwOnError = dst.throwOnError;
    }

    public void setRecord(Cell2 record) {
        // For example, a record at row 7, col 2 yields kind 1 at row 7, column 2, which appendTo
        // writes as an optional sheet name and '!' followed by the reference formatted by
        // AttributeReader.appendCellRef.
        setRecordType();
        value = record;
        row = record.row;
        column = record.col;
    }

    public void setSheet(Worksheet2 sheet) {
        this.sheetRef = sheet;
    }

    public final void throwWith(String tip) {
        // With throwOnError set, the message is tip, '(', the description and ')'; for tip "bad
        // range" it reads "bad range(" + description + ")". When throwOnError is cleared nothing
        // happens.
        StringBuilder k = new StringBuilder(tip);
        throwIfChecked(k);
    }

    /** The same as throwWith, for the formula nodes' parse checks (BooleanNode, ByteRangeNode). */
    public void reportError(String tip) {
        throwWith(tip);
    }

    /** The same as throwWith. */
    public final void addError(String tip) {
        throwWith(tip);
    }

    public final void throwIfChecked(StringBuilder k) {
        // Appends to the caller's builder, so k holds the full message that is thrown with the
        // exception.
        if (throwOnError) {
            k.append('(');
            appendTo(k);
            k.append(')');
            throw new WorkbookException(StringUtils.asString(k), 5);
        }
    }

    public final void appendTo(StringBuilder k) {
        // Chooses the description by kind; kinds 0, 1, 4, 5, 7 and 13 and any unlisted code fall
        // to the plain cell reference at the end.
        Worksheet2 s;
        switch (type) {
            case 2: {
                k.append(StringDecoder.decode(new byte[]{}));
                EncodedBlob b = (EncodedBlob) value;
                // A positive offset names a sheet by index offset - 1. With flag bit 1 set it is
                // written as a bracketed index, so offset 3 gives [2]!name; otherwise the sheet's
                // name is looked up through getSheets.
                if (b.offset > 0) {
                    if ((b.flags & 0xFF & 1) != 0) {
                        k.append('[');
                        k.append(b.offset - 1);
                        k.append(']');
                    } else {
                        Workbook2 book = this.getSheets();
                        k.append(book.getSheet(b.offset - 1).name);
                    }
                    k.append('!');
                    k.append(b.name);
                } else {
                    // Offset 0 or below: the bare name, followed by the sheet name only when a
                    // sheet is set.
                    s = this.sheetRef;
                    k.append(b.name);
                    if (s == null) {
                        return;
                    }
                    k.append(" for sheet ");
                    k.append(this.sheetRef.name);
                }
                break;
            }
            case 3: {
                k.append(StringDecoder.decode(new byte[]{}));
                Object v = this.value;
                // Without a value, or with a value that has no context, only the sheet name is
                // written, and nothing at all when no sheet is set either.
                if (v == null) {
                    if (sheetRef != null) {
                        k.append("");
                        k.append(sheetRef.name);
                    }
                    return;
                }
                LayoutSystem owner = ((FormulaValue2) v).context;
                if (owner == null) {
                    if (sheetRef != null) {
                        k.append("");
                        k.append(sheetRef.name);
                    }
                    return;
                }
                // With a context, the description is its root container's name, '!' and the cell
                // reference built from the context factory's two positions.
                k.append("");
                k.append(owner.rootContainer.name);
                k.append('!');
                SheetShape shape = owner.contextFactory;
                AttributeReader.appendCellRef(shape.getPositionX(), shape.getXPosition(), k);
                break;
            }
            case 6: {
                k.append(StringDecoder.decode(new byte[]{}));
                SheetShape sk = (SheetShape) this.value;
                // Kind 6 takes the sheet name from the shape's owner cell rather than from
                // sheetRef.
                k.append(sk.owner.cell.name);
                k.append('!');
                AttributeReader.appendCellRef(sk.getPositionX(), sk.getXPosition(), k);
                break;
            }
            case 10: {
                AbstractEncoder rec = (AbstractEncoder) value;
                k.append(StringDecoder.decode(new byte[]{}));
                // Kind 10 writes the record's error code followed by ']', then the sheet name when
                // one is set.
                k.append(rec.getCode());
                k.append(']');
                if (sheetRef != null) {
                    k.append("");
                    k.append(sheetRef.name);
                }
                break;
            }
            case 11: {
                RangeParser restructure = (RangeParser) value;
                k.append(StringDecoder.decode(new byte[]{}));
                k.append((String) null);
                k.append(']');
                if (sheetRef != null) {
                    k.append("");
                    k.append(sheetRef.name);
                }
                break;
            }
            case 8: {
                k.append(StringDecoder.decode(new byte[]{}));
                Object v = this.value;
                if (v == null) {
                    if (sheetRef != null) {
                        k.append("");
                        k.append(sheetRef.name);
                    }
                    return;
                }
                ConditionRule m5 = (ConditionRule) v;
                k.append("");
                k.append(m5.owner.context.name);
                // Only the owner's first range is described. A single-cell area gives one
                // reference and a larger one gives start and end joined by ':'. With no ranges
                // only the owner's name is written.
                if (m5.owner.ranges.size() > 0) {
                    k.append('!');
                    CellArea a = (CellArea) m5.owner.ranges.get(0);
                    AttributeReader.appendCellRef(a.startRow, a.startColumn, k);
                    if (!a.isSingleCell()) {
                        k.append(':');
                        AttributeReader.appendCellRef(a.endRow, a.endColumn, k);
                    }
                }
                break;
            }
            case 12: {
                k.append("Based on PivotCacheDataSource[");
                ByteSource r = (ByteSource) value;
                // One byte read from the source picks the label: 1, 2 and 8 give the sheet,
                // external and scenario labels, and unlisted values give Unknown.
                byte bi = r.readByte();
                switch (bi) {
                    case 1: {
                        k.append("Type=Sheet");
                        ByteOneValue l = (ByteOneValue) r;
                    }
                    break;
                    case 2:
                        k.append("Type=External");
                        break;
                    case 4: {
                        k.append("Type=Consolidation");
                        FixedTypeCode cf = (FixedTypeCode) r;
                        k.append("; RangeSet[");
                        throw null;
                    }
                    case 8:
                        k.append("Type=Scenario");
                        break;
                    default:
                        k.append("Type=Unknown");
                }
                k.append(']');
                if (sheetRef != null) {
                    k.append("");
                    k.append(sheetRef.name);
                }
                break;
            }
            case 9: {
                k.append(StringDecoder.decode(new byte[]{}));
                if (this.value != null) {
                    ConstantsHolder q = (ConstantsHolder) value;
                    k.append("");
                    throw null;
                } else if (sheetRef != null) {
                    // Without a value only the sheet name is written, when one is set.
                    k.append("");
                    k.append(sheetRef.name);
                }
                break;
            }
            default:
                // plain cell reference, optionally prefixed with the sheet name
                k.append(StringDecoder.decode(new byte[]{}));
                // The plain reference uses this instance's own row and column, so kinds whose
                // setters zeroed them describe position 0, 0 unless the fields were set
                // afterwards.
                s = this.sheetRef;
                if (s != null) {
                    k.append(s.name);
                    k.append('!');
                }
                AttributeReader.appendCellRef(this.row, this.column, k);
        }
    }

    @Override
    public final String toString() {
        // Builds the same description appendTo writes, so it throws whatever appendTo throws for
        // the current kind.
        StringBuilder q = new StringBuilder();
        appendTo(q);
        return StringUtils.asString(q);
    }

    public abstract int getKind();

    public abstract boolean isValid();

    /**
     * Used by appendTo to resolve sheet names for kind 2 references with a positive offset.
     */
    public abstract Workbook2 getSheets();
}
