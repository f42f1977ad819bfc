/*
 * Turns a binary formula token stream into a tree of nodes, then writes it back out either
 * re-encoded from that tree or as copied raw bytes. writeBytes loads the bytes into the
 * BlockWriter cursor and calls cursor.accept(this), which calls back one method per token. Each
 * callback reads its operands from the cursor or from code, pops any child nodes from the nodes
 * stack and pushes the combined node. A callback that sets finished makes writeBytes hand the
 * single remaining root to the FormulaParser context for re-encoding. The context's legacy flag
 * chooses between a short reference format (rows up to 65535, columns up to 255) and a large one
 * (rows up to 1048575, columns up to 16383), and many callbacks convert references between the
 * two.
 */
package app.render;

import java.util.Stack;

import app.util.ByteUtil;
import app.util.StringUtils;
import fonts.FontStrategy;

/**
 * Operand callbacks push one node, binary operator callbacks pop two and push one, and unary ones
 * pop one and push one, so a well-formed stream leaves exactly one node on the stack.
 */
public final class FormulaHandler extends FontStrategy implements FlagAccessors {
    public final BlockWriter cursor;
    public final FormulaParser context;
    /**
     * Holds nodes in postfix order, with the most recent operand on top; it is cleared at the
     * start of every writeBytes call.
     */
    public Stack nodes;
    /**
     * The array last passed to writeBytes; raw ByteRangeNode and PairRangeNode slices and the
     * direct token reads index into it using cursor.offset.
     */
    public byte[] code;
    /**
     * The cursor offset when the walk began; the raw-copy path in writeBytes measures the token
     * bytes from here, and the large-format branch of that path overwrites it with a write
     * position.
     */
    public int startOffset;
    /**
     * The cursor pointer when the walk began; bytes between it and the final pointer are copied
     * after the token bytes on the raw-copy path.
     */
    public int startLimit;
    /**
     * Set by callbacks whose token cannot be copied verbatim, and also by callbacks that give up
     * and return true; when it is set after the walk, writeBytes re-encodes from the node tree
     * instead of copying bytes.
     */
    public boolean finished;
    /**
     * Output of the last writeBytes call, or null when neither the re-encode nor the raw-copy
     * branch ran; getData returns it.
     */
    public byte[] result;

    /**
     * The cursor and context stay fixed for the handler's lifetime, while the stack is reused and
     * cleared by each writeBytes call.
     */
    public FormulaHandler(BlockWriter cursor, FormulaParser context) {
        super(19);
        this.cursor = cursor;
        this.context = context;
        this.nodes = new Stack();
    }

    @Override
    public final boolean isBlankLine() {
        // This callback, like isInline, isCurrent, isRequired, isUnused and isPreview, lets the
        // cursor handle the token itself and pushes nothing, so the token adds no node to the
        // tree.
        this.cursor.isBlankLine();
        return false;
    }

    @Override
    public final boolean isInline() {
        this.cursor.isInline();
        return false;
    }

    @Override
    public final boolean isSummary() {
        // Forces re-encoding and substitutes the REF error constant for this token; the cursor
        // then handles the token's bytes itself. isPrimary does the same.
        this.finished = true;
        this.nodes.push(ErrorConstant.REF);
        this.cursor.isSummary();
        return false;
    }

    @Override
    public final boolean isExpanded() {
        // Shares emitNumberCell with finish, but unlike most callbacks it returns true.
        emitNumberCell();
        return true;
    }

    @Override
    public final boolean isAuto() {
        this.finished = true;
        // The opcode is one byte, and the name is read only after the cursor has moved past it.
        this.cursor.advance(1);
        StringNode text = StringNode.of(this.cursor.formatName(false));
        this.nodes.push(text);
        return false;
    }

    @Override
    public final boolean isCurrent() {
        this.cursor.isCurrent();
        return false;
    }

    @Override
    public final boolean isPrimary() {
        this.finished = true;
        this.nodes.push(ErrorConstant.REF);
        this.cursor.isPrimary();
        return false;
    }

    @Override
    public final boolean isOptional() {
        // Only forces re-encoding and returns true; it pushes no node and does not move the
        // cursor.
        this.finished = true;
        return true;
    }

    @Override
    public final void finish() {
        emitNumberCell();
    }

    @Override
    public final boolean isRequired() {
        this.cursor.isRequired();
        return false;
    }

    @Override
    public final boolean isUnicode() {
        // Returns true without touching the cursor or the stack.
        return true;
    }

    @Override
    public final boolean isUnused() {
        this.cursor.isUnused();
        return false;
    }

    @Override
    public final boolean isVisible() {
        // Pushes the shared placeholder for an omitted argument and consumes the one-byte token.
        this.nodes.push(MissingOperand.INSTANCE);
        this.cursor.advance(1);
        return false;
    }

    @Override
    public final boolean isPreview() {
        this.cursor.isPreview();
        return false;
    }

    @Override
    public final boolean isLocked() {
        this.finished = true;
        byte opCode = this.cursor.peekByte();
        // Both reads peek, so the cursor is not advanced here. In the legacy format the reference
        // is kept only if it fits: a row of 70000 or a masked column of 300 becomes the REF error
        // constant. The large format always keeps it.
        Reference2 ref = this.cursor.peekValue();
        if (!this.context.legacy || (ref.row <= 65535 && (ref.col & 0x3fff) <= 255)) {
            this.nodes.push(new TokenEntry(opCode, FormulaCodec.readPtg(ref)));
        } else {
            this.nodes.push(ErrorConstant.REF);
        }
        return false;
    }

    /**
     * Rebuilds an opcode and its two values in the target layout. Legacy gives 5 bytes: the
     * opcode, a short at 1–2 and a count byte at 3, with byte 4 left zero. The large format gives
     * 7 bytes: the opcode, an int at 1–4 and a short at 5–6. The (short) cast keeps only the low
     * 16 bits, so a legacy value of 70000 is stored as 4464.
     */
    public final void emitNumberCell() {
        byte opCode = this.cursor.peekByte();
        this.cursor.advance(1);
        byte[] data;
        if (this.context.legacy) {
            data = new byte[5];
            app.util.MathUtil.writeShort(1, (short)this.cursor.readUnsigned(), data);
            data[3] = (byte)this.cursor.readCount();
        } else {
            data = new byte[7];
            app.util.MathUtil.writeInt(data, 1, this.cursor.readUnsigned());
            app.util.MathUtil.writeShort(5, (short)this.cursor.readCount(), data);
        }
        this.finished = true;
        data[0] = opCode;
        this.nodes.push(new ByteRangeNode(data, 0, data.length));
    }

    @Override
    public final boolean isWeighted() {
        // The cursor skips the token, and the bytes between the saved and new offset are pushed
        // unchanged as a raw node; isZeroWidth, isPrinted and isMirrored work the same way.
        int start = this.cursor.offset;
        this.cursor.isWeighted();
        this.nodes.push(new ByteRangeNode(this.code, start, this.cursor.offset - start));
        return false;
    }

    @Override
    public final boolean isZeroWidth() {
        int start = this.cursor.offset;
        this.cursor.isZeroWidth();
        this.nodes.push(new ByteRangeNode(this.code, start, this.cursor.offset - start));
        return false;
    }

    /**
     * Each mode from 1 to 13 except 7 calls one context type setter and returns true; 7 and any
     * value outside 1..14 return false without changing the context.
     */
    @Override
    public final boolean supportsMode(int mode) {
        switch (mode) {
            case 1:
                this.context.setRecordType();
                return true;
            case 2:
                this.context.setRefType();
                return true;
            case 3:
                this.context.setNumberType();
                return true;
            case 4:
                this.context.setStringType();
                return true;
            case 5:
                this.context.setBoolType();
                return true;
            case 6:
                this.context.setFormulaType();
                return true;
            case 8:
                this.context.setArrayType();
                return true;
            case 9:
                this.context.setNullType();
                return true;
            case 10:
                this.context.setErrorType();
                return true;
            case 11:
                this.context.setTableType();
                return true;
            case 12:
                this.context.setNameType();
                return true;
            case 13:
                this.context.setOtherType();
                return true;
            case 14:
                // reset runs first so it cannot undo the type 14 and the row 0, column 0 position
                // set right after it.
                this.context.reset();
                this.context.type = 14;
                this.context.row = 0;
                this.context.column = 0;
                return true;
            default:
                return false;
        }
    }

    @Override
    public final boolean isKeepNext() {
        OperatorNode.LessThanNode op = new OperatorNode.LessThanNode();
        // The stack holds the left operand below the right one, so the first pop is the right
        // operand; swapping the two pops would reverse operands of <, /, ^ and -. If fewer than
        // two nodes are present, Stack.pop throws EmptyStackException.
        op.right = (SegmentNode)this.nodes.pop();
        op.left = (SegmentNode)this.nodes.pop();
        this.nodes.push(op);
        // Operator tokens are one byte wide, so every binary and unary operator callback advances
        // by exactly 1.
        this.cursor.advance(1);
        return false;
    }

    @Override
    public final boolean isWritable() {
        OperatorNode.ConcatNode op = new OperatorNode.ConcatNode();
        op.right = (SegmentNode)this.nodes.pop();
        op.left = (SegmentNode)this.nodes.pop();
        this.nodes.push(op);
        this.cursor.advance(1);
        return false;
    }

    @Override
    public final boolean isLinked() {
        OperatorNode.GreaterOrEqualNode op = new OperatorNode.GreaterOrEqualNode();
        op.right = (SegmentNode)this.nodes.pop();
        op.left = (SegmentNode)this.nodes.pop();
        this.nodes.push(op);
        this.cursor.advance(1);
        return false;
    }

    @Override
    public final boolean isItalic() {
        // Union and intersection nodes come from factory methods rather than constructors, but
        // follow the same pop-right-then-left order.
        OperatorNode op = OperatorNode.newUnion();
        op.right = (SegmentNode)this.nodes.pop();
        op.left = (SegmentNode)this.nodes.pop();
        this.nodes.push(op);
        this.cursor.advance(1);
        return false;
    }

    @Override
    public final boolean isExtended() {
        OperatorNode.LessOrEqualNode op = new OperatorNode.LessOrEqualNode();
        op.right = (SegmentNode)this.nodes.pop();
        op.left = (SegmentNode)this.nodes.pop();
        this.nodes.push(op);
        this.cursor.advance(1);
        return false;
    }

    @Override
    public final boolean isCompact() {
        OperatorNode op = OperatorNode.newIntersection();
        op.right = (SegmentNode)this.nodes.pop();
        op.left = (SegmentNode)this.nodes.pop();
        this.nodes.push(op);
        this.cursor.advance(1);
        return false;
    }

    @Override
    public final boolean isFixed() {
        OperatorNode.DivideNode op = new OperatorNode.DivideNode();
        op.right = (SegmentNode)this.nodes.pop();
        op.left = (SegmentNode)this.nodes.pop();
        this.nodes.push(op);
        this.cursor.advance(1);
        return false;
    }

    @Override
    public final boolean isDirty() {
        // Unary postfix operators such as percent wrap only the top node and leave everything
        // below it in place.
        SyntaxNode.PercentNode body = new SyntaxNode.PercentNode();
        body.next = (SegmentNode)this.nodes.pop();
        this.nodes.push(body);
        this.cursor.advance(1);
        return false;
    }

    @Override
    public final boolean isQuoted() {
        OperatorNode.PowerNode op = new OperatorNode.PowerNode();
        op.right = (SegmentNode)this.nodes.pop();
        op.left = (SegmentNode)this.nodes.pop();
        this.nodes.push(op);
        this.cursor.advance(1);
        return false;
    }

    @Override
    public final boolean isCollapsed() {
        // The parenthesis token wraps the top node so the grouping is kept in the tree.
        SyntaxNode.ParenNode body = new SyntaxNode.ParenNode();
        body.next = (SegmentNode)this.nodes.pop();
        this.nodes.push(body);
        this.cursor.advance(1);
        return false;
    }

    @Override
    public final boolean isJustified() {
        OperatorNode.AddNode op = new OperatorNode.AddNode();
        op.right = (SegmentNode)this.nodes.pop();
        op.left = (SegmentNode)this.nodes.pop();
        this.nodes.push(op);
        this.cursor.advance(1);
        return false;
    }

    @Override
    public final boolean isOpen() {
        OperatorNode.MultiplyNode op = new OperatorNode.MultiplyNode();
        op.right = (SegmentNode)this.nodes.pop();
        op.left = (SegmentNode)this.nodes.pop();
        this.nodes.push(op);
        this.cursor.advance(1);
        return false;
    }

    @Override
    public final boolean isMultiline() {
        this.finished = true;
        byte opCode = this.cursor.peekByte();
        // The reference is built relative to the context's current row and column.
        Reference2 ref = this.cursor.makeRange(this.context.row, this.context.column);
        if (this.context.legacy) {
            if (ref.row > 65535 || (ref.col & 0x3fff) > 255) {
                this.nodes.push(ErrorConstant.REF);
                return false;
            }
        } else if (this.context.type == 2) {
            if (!ref.isRowRelative()) {
                int diff = ref.row - this.context.row;
                if (diff > 32767) {
                    ref = ref.withRowColFlags(1048575 - (65535 - ref.row), ref.col & 0x3fff);
                }
            }
            if (!ref.isColRelative()) {
                int diff = (ref.col & 0x3fff) - this.context.column;
                if (diff > 127) {
                    ref = ref.withRowColFlags(ref.row, 16383 - (255 - (ref.col & 0x3fff)));
                }
            }
        }
        this.nodes.push(new TokenEntry(opCode, FormulaCodec.readPtg(ref)));
        return false;
    }

    @Override
    public final boolean isLeading() {
        // Token layout: opcode at start, argument count at start+1, and a 16-bit function index at
        // start+2, for 4 bytes in all, consumed by advance(4) at the end.
        int start = this.cursor.offset;
        int nargs = this.code[start + 1] & 0xFF;
        int findex = ByteUtil.readShort(start + 2, this.code) & 0xFFFF;
        // With fewer stacked operands than the declared count, it forces re-encoding and returns
        // true before popping anything or advancing the cursor.
        if (this.nodes.size() < nargs) {
            this.finished = true;
            return true;
        }
        // A set high bit keeps the function as a raw-byte node. Arguments are popped from the last
        // to the first so args keeps source order: with nargs 3 the pops fill args[2], then
        // args[1], then args[0].
        if ((findex & 0x8000) != 0) {
            SegmentNode[] args = new SegmentNode[nargs];
            if (nargs > 0) {
                for (int i = nargs - 1; i > -1; --i) {
                    args[i] = (SegmentNode)this.nodes.pop();
                }
            }
            this.nodes.push(new FunctionPtg.RawFunction(this.code, start, args));
        } else if (findex == 255) {
            if (this.context.legacy) {
                SegmentNode[] args = new SegmentNode[nargs];
                for (int i = nargs - 1; i > -1; --i) {
                    args[i] = (SegmentNode)this.nodes.pop();
                }
                this.nodes.push(new FunctionPtg.RawFunction(this.code, start, args));
            } else {
                // the function is named by the first operand
                SegmentNode[] args = new SegmentNode[nargs - 1];
                if (nargs > 1) {
                    for (int i = nargs - 2; i > -1; --i) {
                        args[i] = (SegmentNode)this.nodes.pop();
                    }
                }
                SegmentNode head = (SegmentNode)this.nodes.pop();
                byte hType = head.getCode();
                // Only a head node with one of these codes is tried as a name. A head without a
                // sheet reference counts as size 1. The head is rendered to text and looked up by
                // name, and on a match the function is built from the remaining operands.
                if (hType == -8 || hType == 35 || hType == 57 || hType == 67 || hType == 89 || hType == 99 || hType == 121) {
                    Reference arg = FormulaCodec.getSheetRef(head);
                    int cRef = arg == null ? 1 : arg.getSize(this.context);
                    if (cRef == 1 || cRef == 2) {
                        StringBuilder funcName = new StringBuilder();
                        head.render(null, this.context, funcName);
                        FunctionDef func = FunctionDef.byName(StringUtils.toText(funcName));
                        if (func != null) {
                            this.finished = true;
                            this.nodes.push(new TokenEntry(this.code[start], FunctionPtg.createFunction(func, args, this.context)));
                            this.cursor.advance(4);
                            return false;
                        }
                    }
                }
                // On the fallback the head goes back to index 0, so the raw node receives all
                // nargs operands in their original order.
                if (args.length > 0) {
                    SegmentNode[] temp = new SegmentNode[args.length + 1];
                    System.arraycopy(args, 0, temp, 1, args.length);
                    temp[0] = head;
                    args = temp;
                } else {
                    args = new SegmentNode[]{head};
                }
                this.nodes.push(new FunctionPtg.RawFunction(this.code, start, args));
            }
        } else {
            FunctionDef func = FunctionDef.byIndex(findex & 0x7FFF);
            if (func == null) {
                this.finished = true;
                return true;
            }
            if (this.context.legacy) {
                // Legacy calls accept at most the smaller of 30 and the signature's end count.
                // Extra operands are dropped from the top of the stack, meaning the last-pushed
                // arguments. For example, nargs 35 with a limit of 30 discards five operands and
                // forces re-encoding.
                int allowed = Math.min(30, func.signature.getEnd());
                if (nargs > allowed) {
                    this.finished = true;
                    while (nargs > allowed) {
                        this.nodes.pop();
                        --nargs;
                    }
                }
            }
            SegmentNode[] args = new SegmentNode[nargs];
            if (nargs > 0) {
                for (int i = nargs - 1; i > -1; --i) {
                    args[i] = (SegmentNode)this.nodes.pop();
                }
            }
            this.nodes.push(new TokenEntry(this.code[start], FunctionPtg.createFunction(func, args, this.context)));
        }
        this.cursor.advance(4);
        return false;
    }

    @Override
    public final boolean isFloating() {
        // Unary minus and, below, unary plus each wrap only the top node.
        SyntaxNode.MinusNode body = new SyntaxNode.MinusNode();
        body.next = (SegmentNode)this.nodes.pop();
        this.nodes.push(body);
        this.cursor.advance(1);
        return false;
    }

    @Override
    public final boolean isHidden() {
        SyntaxNode.PlusNode body = new SyntaxNode.PlusNode();
        body.next = (SegmentNode)this.nodes.pop();
        this.nodes.push(body);
        this.cursor.advance(1);
        return false;
    }

    @Override
    public final boolean isBold() {
        OperatorNode.EqualNode op = new OperatorNode.EqualNode();
        op.right = (SegmentNode)this.nodes.pop();
        op.left = (SegmentNode)this.nodes.pop();
        this.nodes.push(op);
        this.cursor.advance(1);
        return false;
    }

    @Override
    public final boolean isTrailing() {
        if (this.context.sawError) {
            // After an error, the token spans 5 bytes at offset plus 3 bytes at pointer plus
            // whatever skipRefTail consumes; both spans are kept raw together in a PairRangeNode.
            int start1 = this.cursor.offset;
            int start2 = this.cursor.pointer;
            this.cursor.offset += 5;
            this.cursor.pointer += 3;
            this.cursor.skipRefTail();
            this.nodes.push(new ByteRangeNode.PairRangeNode(this.code, start1, this.cursor.offset - start1, start2, this.cursor.pointer - start2));
        } else {
            // Otherwise the name index is read right after the opcode and the 5-byte token is
            // consumed.
            this.nodes.push(new TokenEntry(this.cursor.peekByte(), new FormulaCodec.NameRef(this.cursor.readIndex(this.cursor.offset + 1))));
            this.cursor.advance(5);
        }
        return false;
    }

    @Override
    public final boolean isDirectional() {
        if (this.context.sawError) {
            int start1 = this.cursor.offset;
            int start2 = this.cursor.pointer;
            this.cursor.skipChoose();
            this.nodes.push(new ByteRangeNode.PairRangeNode(this.code, start1, this.cursor.offset - start1, start2, this.cursor.pointer - start2));
        } else {
            // Token layout: opcode, a 16-bit extern index at start+1 and a name index at start+3,
            // for 7 bytes in all.
            int start = this.cursor.offset;
            int index = ByteUtil.readShort(start + 1, this.code) & 0xFFFF;
            int nameIndex = this.cursor.readIndex(start + 3);
            byte opCode = this.code[start];
            this.nodes.push(new TokenEntry(opCode, new FormulaCodec.ExternName(new Reference.ExternIndexRef((short)index), nameIndex)));
            this.cursor.advance(7);
        }
        return false;
    }

    @Override
    public final boolean isDefault() {
        int start = this.cursor.offset;
        // The subtype byte after the opcode decides the handling. Subtypes 16 and 1 are 4-byte
        // tokens consumed here; any other subtype goes to the cursor, and the early return skips
        // advance(4) so the token is not consumed twice.
        byte kind = this.code[start + 1];
        if (kind == 16) {
            // wrap the top operand in built-in function 4
            SegmentNode[] args = {(SegmentNode)this.nodes.pop()};
            this.nodes.push(FunctionPtg.createFunction(FunctionDef.byIndex(4), args, this.context));
        } else {
            if (kind != 1) {
                this.cursor.isDefault();
                return false;
            }
            // Subtype 1 only records that a table was seen and pushes no node.
            this.context.sawTable = true;
        }
        this.cursor.advance(4);
        return false;
    }

    @Override
    public final boolean isGlobal() {
        int start = this.cursor.offset;
        // Subtype 25 is resolved into a value. A BoxNode result carries a reference that becomes a
        // token; any other result becomes the REF error constant. Every other subtype is pushed as
        // 6 raw bytes.
        if (this.code[start + 1] == 25) {
            this.finished = true;
            Formattable val = new ExternalRefPtg(start, this.code).createValue(this.context);
            if (val instanceof BoxNode) {
                this.nodes.push(FormulaCodec.readPtg((Reference2)val.getValue()));
            } else {
                this.nodes.push(ErrorConstant.REF);
            }
            this.cursor.isGlobal();
        } else {
            this.nodes.push(new ByteRangeNode(this.code, start, 6));
            this.cursor.advance(6);
        }
        return false;
    }

    @Override
    public final boolean isGrouped() {
        OperatorNode.RangeNode op = new OperatorNode.RangeNode();
        op.right = (SegmentNode)this.nodes.pop();
        op.left = (SegmentNode)this.nodes.pop();
        this.nodes.push(op);
        this.cursor.advance(1);
        return false;
    }

    @Override
    public final boolean isEmbedded() {
        FunctionDef func;
        int nargs;
        // Token layout: opcode and a 16-bit function index at offset+1, for 3 bytes in all. An
        // index of 384 or more forces re-encoding even when the lookup succeeds.
        if (!this.finished && (ByteUtil.readShort(this.cursor.offset + 1, this.code) & 0xFFFF) >= 384) {
            this.finished = true;
        }
        byte opCode = this.cursor.peekByte();
        int findex = ByteUtil.readShort(this.cursor.offset + 1, this.code) & 0xFFFF;
        func = FunctionDef.byIndex(findex);
        // The argument count comes from the signature's start value rather than from the token. An
        // unknown index or too few stacked operands falls through to force re-encoding and return
        // true.
        if (func != null && this.nodes.size() >= (nargs = func.signature.getStart())) {
            SegmentNode[] args = new SegmentNode[nargs];
            if (nargs > 0) {
                for (int i = nargs - 1; i > -1; --i) {
                    args[i] = (SegmentNode)this.nodes.pop();
                }
            }
            this.nodes.push(new TokenEntry(opCode, FunctionPtg.createFunction(func, args, this.context)));
            this.cursor.advance(3);
            return false;
        }
        this.finished = true;
        return true;
    }

    @Override
    public final boolean isMarked() {
        OperatorNode.GreaterThanNode op = new OperatorNode.GreaterThanNode();
        op.right = (SegmentNode)this.nodes.pop();
        op.left = (SegmentNode)this.nodes.pop();
        this.nodes.push(op);
        this.cursor.advance(1);
        return false;
    }

    @Override
    public final boolean isOrigin() {
        this.finished = true;
        if (this.context.sawError) {
            this.nodes.push(this.makeDeferredRef());
        } else {
            // The extern index is read as a signed 16-bit value right after the opcode; isReadOnly
            // uses the same logic.
            this.nodes.push(new FormulaCodec.ExternErrRef(new Reference.ExternIndexRef(ByteUtil.readSignedShort(this.cursor.offset + 1, this.code))));
        }
        this.cursor.isOrigin();
        return false;
    }

    @Override
    public final boolean isReadOnly() {
        this.finished = true;
        if (this.context.sawError) {
            this.nodes.push(this.makeDeferredRef());
        } else {
            this.nodes.push(new FormulaCodec.ExternErrRef(new Reference.ExternIndexRef(ByteUtil.readSignedShort(this.cursor.offset + 1, this.code))));
        }
        this.cursor.isReadOnly();
        return false;
    }

    @Override
    public final byte[] getData() {
        return this.result;
    }

    @Override
    public final boolean isPrinted() {
        int start = this.cursor.offset;
        this.cursor.isPrinted();
        this.nodes.push(new ByteRangeNode(this.code, start, this.cursor.offset - start));
        return false;
    }

    @Override
    public final boolean isMirrored() {
        int start = this.cursor.offset;
        this.cursor.isMirrored();
        this.nodes.push(new ByteRangeNode(this.code, start, this.cursor.offset - start));
        return false;
    }

    @Override
    public final boolean isUnique() {
        OperatorNode.SubtractNode op = new OperatorNode.SubtractNode();
        op.right = (SegmentNode)this.nodes.pop();
        op.left = (SegmentNode)this.nodes.pop();
        this.nodes.push(op);
        this.cursor.advance(1);
        return false;
    }

    /**
     * Stores the worksheet on the shared context, which the callbacks read for relative positions
     * and name lookups.
     */
    public final void setContextStream(Worksheet2 worksheet) {
        this.context.sheetRef = worksheet;
    }

    @Override
    public final FormulaValue getExtra() {
        return this.context;
    }

    @Override
    public final boolean isUnderlined() {
        OperatorNode.NotEqualNode op = new OperatorNode.NotEqualNode();
        op.right = (SegmentNode)this.nodes.pop();
        op.left = (SegmentNode)this.nodes.pop();
        this.nodes.push(op);
        this.cursor.advance(1);
        return false;
    }

    public final FormulaCodec.ExternErrRef makeDeferredRef() {
        // Captures the bytes that skipRefPair consumes from cursor.data, starting at the current
        // pointer, so the unresolved reference keeps its original encoding.
        int start = this.cursor.pointer;
        this.cursor.skipRefPair();
        return new FormulaCodec.ExternErrRef(new Reference.RevisionExtra(this.cursor.data, start, this.cursor.pointer - start));
    }

    @Override
    public final boolean isVertical() {
        this.finished = true;
        byte opCode = this.cursor.peekByte();
        Reference2 ref = this.cursor.makeRefValue(this.context);
        if (this.context.legacy) {
            // fold rows and columns beyond the short format's limits back into range
            if (ref.row > 65535) {
                // A relative row, or a context with no value, cannot be folded. Such a token
                // becomes an extern error reference instead, taken from the deferred bytes when an
                // error was seen earlier.
                if (ref.isRowRelative() || !this.context.hasValue) {
                    if (this.context.sawError) {
                        this.nodes.push(this.makeDeferredRef());
                    } else {
                        this.nodes.push(new FormulaCodec.ExternErrRef(new Reference.ExternIndexRef((short)ref.getExternIndex())));
                    }
                    return false;
                }
                int diff = ref.row - this.context.row;
                // Example: row 1048570 with current row 0 gives 65535 − (5 % 65535) = 65530. Row
                // 70000 with current row 50000 has a diff of 20000, so it becomes 70000 % 65535 =
                // 4465.
                if (diff > 32767) {
                    ref = ref.withRowColFlags(65535 - (1048575 - ref.row) % 65535, ref.col & 0x3fff);
                } else {
                    ref = ref.withRowColFlags(ref.row % 65535, ref.col & 0x3fff);
                }
            }
            if ((ref.col & 0x3fff) > 255) {
                if (ref.isColRelative() || !this.context.hasValue) {
                    if (this.context.sawError) {
                        this.nodes.push(this.makeDeferredRef());
                    } else {
                        this.nodes.push(new FormulaCodec.ExternErrRef(new Reference.ExternIndexRef((short)ref.getExternIndex())));
                    }
                    return false;
                }
                int diff = (ref.col & 0x3fff) - this.context.column;
                // Example: column 16380 with current column 0 becomes 255 − 3 = 252, while column
                // 300 with current column 250 has a diff of 50 and becomes 300 % 255 = 45.
                if (diff > 127) {
                    ref = ref.withRowColFlags(ref.row, 255 - (16383 - (ref.col & 0x3fff)) % 255);
                } else {
                    ref = ref.withRowColFlags(ref.row, (ref.col & 0x3fff) % 255);
                }
            }
        } else if (this.context.type == 2) {
            if (!ref.isRowRelative()) {
                int diff = ref.row - this.context.row;
                if (diff > 32767) {
                    ref = ref.withRowColFlags(1048575 - (65535 - ref.row), ref.col & 0x3fff);
                }
            }
            if (!ref.isColRelative()) {
                int diff = (ref.col & 0x3fff) - this.context.column;
                if (diff > 127) {
                    ref = ref.withRowColFlags(ref.row, 16383 - (255 - (ref.col & 0x3fff)));
                }
            }
        }
        // After an error, the extra bytes consumed by skipRefPair travel with the reference
        // instead of the plain token form.
        if (this.context.sawError) {
            int start = this.cursor.pointer;
            this.cursor.skipRefPair();
            this.nodes.push(FormulaCodec.readPtgWithSheet(new Reference.RevisionExtra(this.cursor.data, start, this.cursor.pointer - start), ref));
        } else {
            this.nodes.push(new TokenEntry(opCode, FormulaCodec.readPtg(ref)));
        }
        return false;
    }

    @Override
    public final boolean isArrow() {
        this.finished = true;
        byte opCode = this.cursor.peekByte();
        // The area's first row, last row, first column and last column are folded in that order,
        // using the same rules as isVertical; any coordinate that cannot be folded stops with an
        // error reference.
        Reference2.Area area = this.cursor.makeRef(this.context);
        Reference2 ref = area;
        if (this.context.legacy) {
            // fold rows and columns beyond the short format's limits back into range
            if (ref.row > 65535) {
                if (ref.isRowRelative() || !this.context.hasValue) {
                    if (this.context.sawError) {
                        this.nodes.push(this.makeDeferredRef());
                    } else {
                        this.nodes.push(new FormulaCodec.ExternErrRef(new Reference.ExternIndexRef((short)ref.getExternIndex())));
                    }
                    return false;
                }
                int diff = ref.row - this.context.row;
                if (diff > 32767) {
                    ref = area.withLastCell(65535 - (1048575 - ref.row) % 65535, ref.col & 0x3fff, area.lastRow, area.lastCol & 0x3fff);
                } else {
                    ref = area.withLastCell(ref.row % 65535, ref.col & 0x3fff, area.lastRow, area.lastCol & 0x3fff);
                }
            }
            if (ref.getLastRowIndex() > 65535) {
                // A whole column from row 0 to 1048575 shrinks to rows 0–65535 instead of failing.
                if (ref.row == 0 && ref.getLastRowIndex() == 1048575) {
                    ref = ref.withLastCell(0, ref.col & 0x3fff, 65535, ref.getLastColIndex());
                } else {
                    if (ref.isLastRowRelative() || !this.context.hasValue) {
                        if (this.context.sawError) {
                            this.nodes.push(this.makeDeferredRef());
                        } else {
                            this.nodes.push(new FormulaCodec.ExternErrRef(new Reference.ExternIndexRef((short)ref.getExternIndex())));
                        }
                        return false;
                    }
                    if (ref.getLastRowIndex() - this.context.row > 32767) {
                        ref = ref.withLastCell(ref.row, ref.col & 0x3fff, 65535 - (1048575 - ref.getLastRowIndex()) % 65535, ref.getLastColIndex());
                    } else {
                        ref = ref.withLastCell(ref.row, ref.col & 0x3fff, ref.getLastRowIndex() % 65535, ref.getLastColIndex());
                    }
                }
            }
            if ((ref.col & 0x3fff) > 255) {
                if (ref.isColRelative() || !this.context.hasValue) {
                    if (this.context.sawError) {
                        this.nodes.push(this.makeDeferredRef());
                    } else {
                        this.nodes.push(new FormulaCodec.ExternErrRef(new Reference.ExternIndexRef((short)ref.getExternIndex())));
                    }
                    return false;
                }
                int col = ref.col & 0x3fff;
                int row;
                int newCol;
                if (col - this.context.column > 127) {
                    row = ref.row;
                    newCol = 255 - (16383 - col) % 255;
                } else {
                    row = ref.row;
                    newCol = col % 255;
                }
                ref = ref.withLastCell(row, newCol, ref.getLastRowIndex(), ref.getLastColIndex());
            }
            if (ref.getLastColIndex() > 255) {
                // A whole row from column 0 to 16383 shrinks to columns 0–255 instead of failing.
                if ((ref.col & 0x3fff) == 0 && ref.getLastColIndex() == 16383) {
                    ref = ref.withLastCell(ref.row, 0, ref.getLastRowIndex(), 255);
                } else {
                    if (ref.isLastColRelative() || !this.context.hasValue) {
                        if (this.context.sawError) {
                            this.nodes.push(this.makeDeferredRef());
                        } else {
                            this.nodes.push(new FormulaCodec.ExternErrRef(new Reference.ExternIndexRef((short)ref.getExternIndex())));
                        }
                        return false;
                    }
                    if (ref.getLastColIndex() - this.context.column > 127) {
                        ref = ref.withLastCell(ref.row, ref.col & 0x3fff, ref.getLastRowIndex(), 255 - (16383 - ref.getLastColIndex()) % 255);
                    } else {
                        ref = ref.withLastCell(ref.row, 0x3fff & ref.col, ref.getLastRowIndex(), ref.getLastColIndex() % 255);
                    }
                }
            }
        } else {
            // whole-column and whole-row areas take the large format's limits
            if (ref.row == 0 && area.lastRow == 65535) {
                ref = area.withLastCell(0, ref.col & 0x3fff, 1048575, area.lastCol & 0x3fff);
            }
            if ((ref.col & 0x3fff) == 0 && ref.getLastColIndex() == 255) {
                ref = ref.withLastCell(ref.row, 0, ref.getLastRowIndex(), 16383);
            }
            // Context type 2 applies the wrap shown in isMultiline to all four coordinates, each
            // checked only when that coordinate is absolute.
            if (this.context.type == 2) {
                if (!ref.isRowRelative()) {
                    int diff = ref.row - this.context.row;
                    if (diff > 32767) {
                        ref = ref.withLastCell(1048575 - (65535 - ref.row), ref.col & 0x3fff, ref.getLastRowIndex(), ref.getLastColIndex());
                    }
                }
                if (!ref.isLastRowRelative() && ref.getLastRowIndex() - this.context.row > 32767) {
                    ref = ref.withLastCell(ref.row, ref.col & 0x3fff, 1048575 - (65535 - ref.getLastRowIndex()), ref.getLastColIndex());
                }
                if (!ref.isColRelative()) {
                    int col = ref.col & 0x3fff;
                    if (col - this.context.column > 127) {
                        ref = ref.withLastCell(ref.row, 16383 - (255 - col), ref.getLastRowIndex(), ref.getLastColIndex());
                    }
                }
                if (!ref.isLastColRelative() && ref.getLastColIndex() - this.context.column > 127) {
                    ref = ref.withLastCell(ref.row, ref.col & 0x3fff, ref.getLastRowIndex(), 16383 - (255 - ref.getLastColIndex()));
                }
            }
        }
        if (this.context.sawError) {
            int start = this.cursor.pointer;
            this.cursor.skipRefPair();
            this.nodes.push(FormulaCodec.readPtgWithSheet(new Reference.RevisionExtra(this.cursor.data, start, this.cursor.pointer - start), ref));
        } else {
            this.nodes.push(new TokenEntry(opCode, FormulaCodec.readPtg(ref)));
        }
        return false;
    }

    @Override
    public final boolean isWrapped() {
        this.finished = true;
        byte opCode = this.cursor.peekByte();
        // Unlike isArrow, the legacy path here does no modular folding: after whole-row and
        // whole-column ranges are shrunk, any coordinate still out of range turns the whole area
        // into the REF error constant.
        Reference2.Area area = this.cursor.makeArea(this.context.row, this.context.column);
        Reference2 ref = area;
        if (this.context.legacy) {
            // whole-column and whole-row areas take the short format's limits
            if (ref.row == 0 && area.lastRow == 1048575) {
                ref = area.withLastCell(0, ref.col & 0x3fff, 65535, area.lastCol & 0x3fff);
            }
            if ((ref.col & 0x3fff) == 0 && ref.getLastColIndex() == 16383) {
                ref = ref.withLastCell(ref.row, 0, ref.getLastRowIndex(), 255);
            }
            if (ref.row > 65535 || ref.getLastRowIndex() > 65535 || (ref.col & 0x3fff) > 255 || ref.getLastColIndex() > 255) {
                this.nodes.push(ErrorConstant.REF);
                return false;
            }
        } else {
            if (ref.row == 0 && area.lastRow == 65535) {
                ref = area.withLastCell(0, ref.col & 0x3fff, 1048575, area.lastCol & 0x3fff);
            }
            if ((ref.col & 0x3fff) == 0 && ref.getLastColIndex() == 255) {
                ref = ref.withLastCell(ref.row, 0, ref.getLastRowIndex(), 16383);
            }
            if (this.context.type == 2) {
                if (!ref.isRowRelative()) {
                    int diff = ref.row - this.context.row;
                    if (diff > 32767) {
                        ref = ref.withLastCell(1048575 - (65535 - ref.row), ref.col & 0x3fff, ref.getLastRowIndex(), ref.getLastColIndex());
                    }
                }
                if (!ref.isLastRowRelative() && ref.getLastRowIndex() - this.context.row > 32767) {
                    ref = ref.withLastCell(ref.row, ref.col & 0x3fff, 1048575 - (65535 - ref.getLastRowIndex()), ref.getLastColIndex());
                }
                if (!ref.isColRelative()) {
                    int col = ref.col & 0x3fff;
                    if (col - this.context.column > 127) {
                        ref = ref.withLastCell(ref.row, 16383 - (255 - col), ref.getLastRowIndex(), ref.getLastColIndex());
                    }
                }
                if (!ref.isLastColRelative() && ref.getLastColIndex() - this.context.column > 127) {
                    ref = ref.withLastCell(ref.row, ref.col & 0x3fff, ref.getLastRowIndex(), 16383 - (255 - ref.getLastColIndex()));
                }
            }
        }
        this.nodes.push(new TokenEntry(opCode, FormulaCodec.readPtg(ref)));
        return false;
    }

    @Override
    public final boolean isOutline() {
        this.finished = true;
        byte opCode = this.cursor.peekByte();
        Reference2.Area area = this.cursor.readValue();
        Reference2 ref = area;
        // The legacy path is strict: an out-of-range first cell is an error. A last row or last
        // column beyond the limit is accepted only for an exact whole column (0 to 1048575) or an
        // exact whole row (0 to 16383).
        if (this.context.legacy) {
            int row = ref.row;
            if (row > 65535) {
                this.nodes.push(ErrorConstant.REF);
                return false;
            }
            short col = ref.col;
            if ((col & 0x3fff) > 255) {
                this.nodes.push(ErrorConstant.REF);
                return false;
            }
            int lastRow = area.lastRow;
            if (lastRow > 65535) {
                if (row != 0 || lastRow != 1048575) {
                    this.nodes.push(ErrorConstant.REF);
                    return false;
                }
                ref = area.withLastCell(0, col & 0x3fff, 65535, area.lastCol & 0x3fff);
            }
            if (ref.getLastColIndex() > 255) {
                if ((ref.col & 0x3fff) != 0 || ref.getLastColIndex() != 16383) {
                    this.nodes.push(ErrorConstant.REF);
                    return false;
                }
                ref = ref.withLastCell(ref.row, 0, ref.getLastRowIndex(), 255);
            }
        } else {
            if (ref.row == 0 && area.lastRow == 65535) {
                ref = area.withLastCell(0, ref.col & 0x3fff, 1048575, area.lastCol & 0x3fff);
            }
            if ((ref.col & 0x3fff) == 0 && ref.getLastColIndex() == 255) {
                ref = ref.withLastCell(ref.row, 0, ref.getLastRowIndex(), 16383);
            }
        }
        this.nodes.push(new TokenEntry(opCode, FormulaCodec.readPtg(ref)));
        return false;
    }

    @Override
    public final boolean isDeleted() {
        this.finished = true;
        byte opCode = this.cursor.peekByte();
        this.cursor.reset();
        // The high 32 bits give the row count and the low 32 bits the column count.
        long dims = this.cursor.readLong();
        int nrows = (int)(dims >> 32 & 0xFFFFFFFFL);
        int ncols = (int)(dims & 0xFFFFFFFFL);
        // Both counts and their product are bounded by the bytes left after pointer, and the
        // product is taken in long so large counts cannot overflow int. For example, 3 × 4 = 12 is
        // rejected when only 10 bytes remain.
        long available = (long)this.code.length - this.cursor.pointer;
        if (nrows < 0 || ncols < 0 || nrows > available || ncols > available || (long)nrows * ncols > available) {
            this.context.throwWith("Invalid size of array.");
            this.finished = true;
            return true;
        }
        SegmentNode[][] data = new SegmentNode[nrows][];
        // The token is pushed before the rows are filled; the rows are written in place into the
        // same array.
        this.nodes.push(new TokenEntry(opCode, new ArrayExpr(data)));
        for (int i = 0; i < nrows; ++i) {
            SegmentNode[] row = data[i] = new SegmentNode[ncols];
            for (int j = 0; j < ncols; ++j) {
                Formattable ft = this.cursor.currentToken();
                // Element kinds 1 to 5 map to number, string, boolean, error and missing operand.
                switch (ft.getIndex2()) {
                    case 1: {
                        row[j] = NumericConstant.of(((NumberValue)ft).value);
                        break;
                    }
                    case 2: {
                        row[j] = StringNode.of(((MutableNode)ft).text);
                        break;
                    }
                    case 3: {
                        row[j] = ((BooleanNode)ft).getValue3() ? BooleanNode.TRUE : BooleanNode.FALSE;
                        break;
                    }
                    case 4: {
                        row[j] = (ErrorConstant)ft;
                        break;
                    }
                    case 5: {
                        row[j] = MissingOperand.INSTANCE;
                        break;
                    }
                    default: {
                        // An unknown element kind stops the walk with a partly filled array left
                        // on the stack.
                        this.context.throwIfChecked(android.support.v4.media.b_2.i("Invalid item of array[").append(ft.getIndex2()).append(']'));
                        this.finished = true;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final boolean writeBytes(byte[] bytes, int position, int length) {
        boolean success;
        // Each call starts a fresh formula: the cursor is reloaded and the stack and per-formula
        // context flags are cleared before the walk.
        this.cursor.loadData(bytes, position, length);
        this.code = bytes;
        this.nodes.clear();
        this.context.sawStructured = false;
        this.context.sawTable = false;
        this.context.sawDefinedName = false;
        this.finished = false;
        // These positions let the raw-copy path measure the token bytes and extra bytes after the
        // walk.
        this.startOffset = this.cursor.offset;
        this.startLimit = this.cursor.pointer;
        // Runs every callback in token order; when this returns, the stack and finished reflect
        // the whole formula.
        this.cursor.accept(this);
        // Success depends only on the sign of length.
        success = length > -1;
        byte[] data = null;
        if (this.finished) {
            SegmentNode root;
            // More than one remaining node means some operands were never consumed; the error is
            // reported and the VALUE error constant becomes the root.
            if (this.nodes.size() > 1) {
                this.context.throwWith("More than one solitary node, the formula should have been corrupted.");
                root = ErrorConstant.VALUE;
            } else if (this.nodes.size() >= 1) {
                root = (SegmentNode)this.nodes.peek();
            } else {
                this.context.throwWith("No node found, the formula should have been corrupted.");
                root = ErrorConstant.VALUE;
            }
            data = this.context.parseFromNode(root, null, success);
        } else if (!success) {
            // The raw copy runs only when nothing forced re-encoding and length was negative.
            // Legacy layout: a 2-byte token length, the tokens, then the extra bytes. With 10
            // token bytes and 3 extra bytes that is 15 bytes, with the tokens at 2–11. The large
            // layout uses a 4-byte header, the tokens, a 4-byte extra count and the extras, giving
            // 21 bytes for the same input.
            int length2 = this.cursor.offset - this.startOffset;
            if (this.context.legacy) {
                data = new byte[this.cursor.pointer + 2 + length2 - this.startLimit];
                System.arraycopy(this.code, this.startOffset, data, 2, length2);
                if (this.cursor.pointer > this.startLimit) {
                    System.arraycopy(this.code, this.startLimit, data, length2 + 2, this.cursor.pointer - this.startLimit);
                }
            } else {
                data = new byte[this.cursor.offset + 8 - this.startOffset + this.cursor.pointer - this.startLimit];
                System.arraycopy(this.code, this.startOffset, data, 4, length2);
                if (this.cursor.pointer > this.startLimit) {
                    int count = this.cursor.pointer - this.startLimit;
                    app.util.MathUtil.writeInt(data, this.startOffset = length2 + 4, count);
                    System.arraycopy(this.code, this.startLimit, data, this.startOffset + 4, count);
                }
            }
            // Both layouts begin with the token byte count as a short at position 0.
            app.util.MathUtil.writeShort(0, (short)length2, data);
        }
        // When re-encoding was not forced and length was not negative, data stays null and the
        // method returns false.
        this.result = data;
        return this.result != null;
    }
}
