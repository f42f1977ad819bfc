/*
 * Builds, checks and serialises function-call nodes in a formula tree. An UnresolvedFunction holds
 * a name token and its argument list. Its next() resolves the name against the function table,
 * defined names or reference rules, checks the argument count, and hands off to createFunction,
 * which picks a dedicated subclass for some ids and GenericFunction for the rest. Each concrete
 * node then supports two passes over an EncodedBlock: parseWithOptions only advances data.offset
 * by the bytes the node will occupy, while parseNext writes every argument first and the
 * function's own bytes after them. Both passes save and restore context.flags, context.forcedClass
 * and context.sawDefinedName around child writes, so each argument sees the class its parent asks
 * for.
 */
package app.render;

import android.support.v4.media.CueBundleReader;
import app.util.StringUtil;
import app.messages.ArcMath;
import app.render.FormulaCodec.NameErrRef;
import app.render.FormulaCodec.NameRef;
import app.render.FormulaCodec.RefPtg;
import app.render.FormulaCodec.UnresolvedName;
import app.util.StringCodec;
import java.util.HashMap;
import pdf.EncodedBlock;

public abstract class FunctionPtg implements SegmentNode {
    /**
     * Argument nodes in call order. Serialisation replaces entries in place, so after a pass they
     * hold the nodes the children returned. The field can be null before
     * UnresolvedFunction.matches runs.
     */
    public SegmentNode[] children;

    /**
     * Starts a call whose arguments are attached later through matches and whose name is resolved
     * later by next().
     */
    public static UnresolvedFunction wrapName(SegmentNode nameToken) {
        return new UnresolvedFunction(nameToken);
    }

    /**
     * A function node is never reported as complete, whatever its arguments are.
     */
    @Override
    public final boolean isComplete() {
        return false;
    }

    /**
     * The base node reports empty. UnresolvedFunction overrides this once arguments are attached.
     */
    @Override
    public boolean isEmpty() {
        return true;
    }

    /**
     * A function node that has already been built takes no further children, so this always
     * reports an error through the context and returns false.
     */
    @Override
    public boolean matches(SegmentNode child, FormulaParser context) {
        context.throwWith("Parsed function cannot attach another child");
        return false;
    }

    /**
     * The same fixed code is shared by every function node, whatever the subclass.
     */
    @Override
    public final byte getCode() {
        return -7;
    }

    public abstract FunctionDef getFunctionInfo();

    /**
     * Used by UnresolvedFunction, which has no arguments until matches assigns them.
     */
    public FunctionPtg() {
    }

    public FunctionPtg(SegmentNode[] children) {
        this.children = children;
    }

    /**
     * Each child is followed by a comma, and the last comma is then overwritten with the closing
     * parenthesis. Example: name SUM with children A1 and B1 gives "SUM(A1," then "SUM(A1,B1," and
     * finally "SUM(A1,B1)". A null or empty child array gives "SUM()". That also keeps setCharAt
     * from overwriting a character of the name.
     */
    @Override
    public void appendTo(StringBuilder sb) {
        this.appendFunctionName(sb);
        if (this.children != null && this.children.length >= 1) {
            sb.append('(');
            for (SegmentNode child : this.children) {
                child.appendTo(sb);
                sb.append(',');
            }
            // Safe only because at least one comma was appended in the loop above.
            sb.setCharAt(sb.length() - 1, ')');
        } else {
            sb.append("()");
        }
    }

    /**
     * Text form without a parser context. It goes through appendTo, so subclasses that override
     * appendTo, such as SingleFunction, change this output as well.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        this.appendTo(sb);
        return StringCodec.buildString(sb);
    }

    public abstract void appendFunctionName(StringBuilder sb);

    /**
     * Nodes that are already resolved return themselves. UnresolvedFunction overrides this to
     * build the real node.
     */
    @Override
    public SegmentNode next(char[] sharedContext, FormulaParser context) {
        return this;
    }

    /**
     * Same comma-then-replace layout as appendTo, but it renders the name and the children against
     * the shared buffer and parser context.
     */
    @Override
    public void render(char[] sharedContext, FormulaParser context, StringBuilder sb) {
        this.appendName(sharedContext, context, sb);
        if (this.children != null && this.children.length >= 1) {
            sb.append('(');
            for (SegmentNode child : this.children) {
                child.render(sharedContext, context, sb);
                sb.append(',');
            }

            sb.setCharAt(sb.length() - 1, ')');
        } else {
            sb.append("()");
        }

    }

    /**
     * By default the fixed function name is written. Name-based subclasses override this to render
     * their name token.
     */
    public void appendName(char[] sharedContext, FormulaParser context, StringBuilder sb) {
        this.appendFunctionName(sb);
    }

    /**
     * Resolves the node first and then builds an evaluable FunctionCall. If next() returns a
     * different node, the lookup is handed to that node, so an UnresolvedFunction is looked up as
     * whatever it resolved to. A null from next() means resolution failed and is passed on.
     */
    @Override
    public final Formattable lookup(char[] sharedContext, FormulaParser context) {
        FunctionPtg done = (FunctionPtg) this.next(sharedContext, context);
        if (done == null) {
            return null;
        } else if (done != this) {
            return done.lookup(sharedContext, context);
        } else {
            // Here this node is already resolved, so children must be non-null.
            int len = this.children.length;
            Formattable[] operands = new Formattable[len];
            if (len > 0) {
                for (int i = 0; i < len; ++i) {
                    // Every argument is looked up in order before the call object is built.
                    operands[i] = this.children[i].lookup(sharedContext, context);
                }
            }

            if (this.getFunctionInfo() != null) {
                int index = this.getIndex();
                FunctionDef info = this.getFunctionInfo();
                return new FunctionCall(index, info, operands);
            } else {
                StringBuilder sb = new StringBuilder();
                this.appendName(sharedContext, context, sb);
                int index = this.getIndex();
                String name = StringCodec.buildString(sb);
                FunctionDef info = new FunctionDef(name, ParameterParser.parseConfig("0-255-V-V-V"));
                return new FunctionCall(index, info, operands);
            }
        }
    }

    @Override
    public abstract int getIndex();

    /**
     * Picks the node type by function id. Ids 1, 4, 28, 29, 86, 100, 480 and 567 get dedicated
     * subclasses with their own byte layout. Id 255 becomes a NameFunction. Every other id,
     * including the ones that only set a flag or pass a check, falls through to GenericFunction.
     */
    public static FunctionPtg createFunction(FunctionDef info, SegmentNode[] children, FormulaValue context) {
        switch (info.getId()) {
            case 1:
                return new IfFunction(children);
            case 4:
                return new SumFunction(children);
            case 28:
                return new LookupFunction(children);
            case 29:
                return new IndexFunction(children);
            // These ids record on the parser that a table-style function was seen, but only when
            // the context reports kind 1. They still become a GenericFunction.
            case 63:
            case 74:
            case 78:
            case 125:
            case 148:
            case 221:
            case 464:
                // The cast is only made when getKind() reports 1.
                if (context.getKind() == 1) {
                    ((FormulaParser) context).sawTable = true;
                }
                break;
            case 86:
                return new TypeFunction(children);
            case 100:
                return new ChooseFunction(children);
            // The function's own name is wrapped as a NameErrRef and used as the callee of a
            // name-based call.
            case 255: {
                NameErrRef nr = new NameErrRef(info.name);
                return new NameFunction(nr, children);
            }
            case 480:
                return new IfErrorFunction(children);
            // An odd argument count is rejected here. Example: 3 arguments give 3 % 2 = 1, so an
            // error is reported and null is returned, while 4 arguments pass through to
            // GenericFunction.
            case 549:
                if (children.length % 2 != 0) {
                    context.throwWith("Function IFS requires the arguments in pair, you have entered two few arguments");
                    return null;
                }
                break;
            case 567:
                return new SingleFunction(children);
            default:
                break;
        }

        return new GenericFunction(info, children);
    }

    /**
     * Function token copied byte for byte from existing encoded data. It has no FunctionDef and
     * always renders its name as a fixed placeholder.
     */
    public static final class RawFunction extends FunctionPtg {
        /**
         * Source buffer that holds the encoded function token.
         */
        public final byte[] bytes;
        /**
         * Position of the token's first byte in bytes. That byte also supplies the class bits
         * returned by getIndex.
         */
        public final int start;
        /**
         * Fixed token size of four bytes. It is used both to skip the token in the sizing pass and
         * to copy it in the write pass.
         */
        public final int length;

        public RawFunction(byte[] bytes, int start, SegmentNode[] children) {
            super(children);
            this.bytes = bytes;
            this.start = start;
            this.length = 4;
        }

        /**
         * Only the two bits under the 0x60 mask of the first byte are kept. Example: a first byte
         * of 0x42 gives 0x40.
         */
        @Override
        public final int getIndex() {
            return this.bytes[this.start] & 0xff & 0x60;
        }

        /**
         * Sizing pass: the four token bytes are counted first and the children after them,
         * matching the totals parseNext produces.
         */
        @Override
        public final SegmentNode parseWithOptions(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            data.offset += this.length;
            if (this.children.length > 0) {
                for (int i = 0; i < this.children.length; ++i) {
                    SegmentNode node = this.children[i].parseWithOptions(sharedContext, context, data);
                    // A null from any child aborts the whole pass with null, and the children that
                    // were already replaced stay replaced.
                    if (node == null) {
                        return null;
                    }

                    this.children[i] = node;
                }
            }

            return this;
        }

        /**
         * Children are written first and the four original bytes after them, so arguments come
         * before the function token in the output.
         */
        @Override
        public final SegmentNode parseNext(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            if (this.children.length > 0) {
                for (int i = 0; i < this.children.length; ++i) {
                    SegmentNode node = this.children[i].parseNext(sharedContext, context, data);
                    if (node == null) {
                        return null;
                    }

                    this.children[i] = node;
                }
            }

            // copy the original encoded function token unchanged
            System.arraycopy(this.bytes, this.start, (byte[]) data.data, data.offset, this.length);
            // Advancing after the copy keeps the offset at the next free byte for the caller.
            data.offset += this.length;
            return this;
        }

        @Override
        public final FunctionDef getFunctionInfo() {
            return null;
        }

        /**
         * A placeholder is written, because raw tokens carry no readable function name.
         */
        @Override
        public final void appendFunctionName(StringBuilder sb) {
            sb.append("UNKNOWNFUNCFROMBIN");
        }
    }

    /**
     * Call whose name has not been looked up yet. next() turns it into a NameFunction, a node from
     * createFunction, or null after reporting an error.
     */
    public static final class UnresolvedFunction extends FunctionPtg {
        /**
         * Token holding the callee as written. Its code decides the path in next(): -1 means plain
         * text, 28 means an error constant, and any other code is resolved through the token's own
         * next().
         */
        public SegmentNode nameToken;

        public UnresolvedFunction(SegmentNode token) {
            this.nameToken = token;
        }

        /**
         * Reports true once matches has attached an argument array, even an empty one, and false
         * before that.
         */
        @Override
        public final boolean isEmpty() {
            return this.children != null;
        }

        @Override
        public final int getIndex() {
            return 32;
        }

        /**
         * Turns the parsed argument expression into the argument array. Null means an empty call,
         * so FOO() gives zero children. A node with code 16 is flattened from a union into
         * separate arguments, so (A,B,C) gives three. Anything else becomes a single argument. It
         * always accepts.
         */
        @Override
        public final boolean matches(SegmentNode child, FormulaParser context) {
            if (child == null) {
                this.children = new SegmentNode[0];
            } else if (child.getCode() == 16) {
                this.children = ArrayExpr.flattenList((OperatorNode.UnionNode) child);
            } else {
                this.children = new SegmentNode[]{child};
            }

            return true;
        }

        /**
         * Resolution runs in this order: non-text name tokens, then leading-dollar handling, then
         * the function table, then special references, defined names, a name cache for normalised
         * names, sheet-level names, name validation and finally a plain NameRef. For a known
         * function the argument count is checked against its signature before createFunction is
         * called.
         */
        @Override
        public final SegmentNode next(char[] sharedContext, FormulaParser context) {
            byte code = this.nameToken.getCode();
            if (code != -1) {
                // Tokens other than error constants must resolve to a node whose getIndex is 32.
                // Any other result is reported as an invalid function name.
                if (code != 28) {
                    SegmentNode next = this.nameToken.next(sharedContext, context);
                    if (next == null) {
                        return null;
                    }
                    if (next.getIndex() != 32) {
                        StringBuilder sb = CueBundleReader.builderOf("Invalid function name(");
                        this.nameToken.render(sharedContext, context, sb);
                        context.throwIfChecked(sb.append(')'));
                        return null;
                    }
                    return new FunctionPtg.NameFunction(next, this.children);
                }
                // Among error constants only the shared REF instance (compared by identity) may
                // stand as a callee. Any other error constant is rejected with its error text.
                SegmentNode token = this.nameToken;
                if (token == ErrorConstant.REF) {
                    return new FunctionPtg.NameFunction(token, this.children);
                }
                context.throwIfChecked(CueBundleReader.builderOf("Invalid function name(").append(((ErrorConstant) this.nameToken).errorText()).append(')'));
                return null;
            }

            // From here on the name is plain text taken from the shared character buffer.
            String txt = ((OperandToken) this.nameToken).getText(sharedContext);
            // With semicolon separators, every leading '$' is stripped. Example: "$$SUM" gives len
            // 2 and the text "SUM". A name made only of dollars, such as "$$", is rejected.
            if (context.semicolonSeparators && txt.charAt(0) == '$') {
                int len;
                for (len = 1; len < txt.length() && txt.charAt(len) == '$'; ++len) {
                }

                if (len == txt.length()) {
                    context.throwIfChecked(new StringBuilder().append("Invalid function name(").append(txt).append(')'));
                    return null;
                }

                txt = txt.substring(len);
            }

            String s = FunctionDef.normalize(txt);
            // Records whether normalisation changed the text. That decides below whether an
            // unknown name goes into the parser's refCache.
            boolean normalized = !StringUtil.sameName(s, txt);
            // The function table is searched with the upper-cased name, so the lookup ignores
            // case.
            String upper = s.toUpperCase();
            FunctionDef info = FunctionDef.byName(upper);
            if (info == null) {
                // With semicolon separators an unknown JIS is looked up as DBCS. Every other
                // unknown name goes through the reference and defined-name fallbacks in this
                // block.
                if (!context.semicolonSeparators || !upper.equals("JIS")) {
                    if (context.pushSpecialRef) {
                        // When special references are enabled, the name is read as an address and
                        // becomes a RefPtg call, unless the value matches the constant and mask
                        // test on the next line.
                        long addr = ((OperandToken) this.nameToken).evaluateLong(sharedContext, context);
                        if (addr != 13510798882111488L || (0x30000000000000L & addr) == 0L) {
                            return new NameFunction(new RefPtg(addr), this.children);
                        }
                    }

                    SegmentNode defined = context.findDefinedName(upper);
                    if (defined != null) {
                        return new NameFunction(defined, this.children);
                    }

                    if (normalized) {
                        UnresolvedName ref = new UnresolvedName(txt, upper);
                        // The cache map is created lazily, and a later name with the same
                        // upper-case key replaces the earlier entry.
                        if (context.refCache == null) {
                            context.refCache = new HashMap<>(8);
                        }

                        context.refCache.put(upper, ref);
                        return new NameFunction(ref, this.children);
                    }

                    // The original text, not the upper-cased key, is searched among the workbook's
                    // defined names. A hit at index 0 or above becomes a NameErrRef keyed by that
                    // index.
                    int sheet = context.context.definedNames.findIndex(-1, txt, false);
                    if (sheet > -1) {
                        return new NameFunction(new NameErrRef(sheet), this.children);
                    }

                    // Last resort: if the text passes NameEntry.validate it is used as a plain
                    // NameRef. Otherwise the returned message is reported and null is returned.
                    String msg = NameEntry.validate(context.context, txt);
                    if (msg != null) {
                        context.throwWith(msg);
                        return null;
                    }

                    return new NameFunction(new NameRef(txt), this.children);
                }

                info = FunctionDef.byName("DBCS");
            }

            // A closed signature needs exactly getStart() arguments. An open signature needs at
            // least getStart() and at most getEnd().
            LengthInfo spec = info.signature;
            if (spec.isClosed()) {
                if (spec.getStart() != this.children.length) {
                    // For ids 27, 213 and 212 a single argument is accepted by appending an
                    // integer 0 as the second argument. Example: a one-argument call to id 27
                    // becomes a two-argument call (x, 0).
                    if (this.children.length == 1 && (info.getId() == 27 || info.getId() == 213 || info.getId() == 212)) {
                        this.children = new SegmentNode[]{this.children[0], new NumericConstant.IntegerValue(0)};
                    } else {
                        // With semicolon separators, a two-argument call to id 545 is switched to
                        // the WEEKNUM definition instead of failing. Any other count mismatch is
                        // reported and returns null.
                        if (!context.semicolonSeparators || this.children.length != 2 || info.getId() != 545) {
                            context.throwIfChecked(ArcMath.messageOf("Invalid parameters for function ", txt, ", expected ").append(spec.getStart()).append(" parameters but was ").append(this.children.length));
                            return null;
                        }

                        info = FunctionDef.byName("WEEKNUM");
                    }
                }
            } else {
                // Too few arguments for an open signature. The message spells "one parameter" when
                // the minimum is 1 and gives the number otherwise.
                if (spec.getStart() > this.children.length) {
                    StringBuilder sb = ArcMath.messageOf("Function ", txt, " requires at least ");
                    String tail;
                    if (spec.getStart() == 1) {
                        tail = "one parameter";
                    } else {
                        sb.append(spec.getStart());
                        tail = " parameters";
                    }
                    context.throwIfChecked(sb.append(tail));
                    return null;
                }

                // In legacy mode the upper bound is capped at 30. Example: a signature ending at
                // 255 allows at most 30 arguments, so a 31-argument call fails here.
                int end = context.legacy ? Math.min(30, spec.getEnd()) : spec.getEnd();
                if (end < this.children.length) {
                    StringBuilder sb = ArcMath.messageOf("Too many parameters for function ", txt, ": at most ");
                    String tail;
                    if (spec.getEnd() == 1) {
                        tail = "one parameter is allowed";
                    } else {
                        sb.append(spec.getEnd());
                        tail = " parameters are allowed";
                    }
                    context.throwIfChecked(sb.append(tail));
                    return null;
                }
            }

            // Reached only after the name resolved to a FunctionDef and the argument count passed,
            // possibly adjusted above.
            return FunctionPtg.createFunction(info, this.children, context);
        }

        /**
         * Renders the original name token, so error messages and the lookup fallback show the name
         * as it was written.
         */
        @Override
        public final void appendName(char[] sharedContext, FormulaParser context, StringBuilder sb) {
            this.nameToken.render(sharedContext, context, sb);
        }

        @Override
        public final void appendFunctionName(StringBuilder sb) {
            this.nameToken.appendTo(sb);
        }

        /**
         * Both passes first resolve the call and then hand the pass to the resolved node. A failed
         * resolution returns null and the pass stops.
         */
        @Override
        public final SegmentNode parseWithOptions(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            SegmentNode next = this.next(sharedContext, context);
            if (next == null) {
                return null;
            }
            return next.parseWithOptions(sharedContext, context, data);
        }

        @Override
        public final SegmentNode parseNext(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            SegmentNode next = this.next(sharedContext, context);
            if (next == null) {
                return null;
            }
            return next.parseNext(sharedContext, context, data);
        }

        /**
         * No definition exists before resolution. lookup never reaches this, because it hands off
         * to the resolved node.
         */
        @Override
        public final FunctionDef getFunctionInfo() {
            return null;
        }
    }

    /**
     * Call whose callee is a node rather than a table entry: a defined name, a reference, a
     * NameErrRef or an error constant. It is serialised as the name's bytes, the arguments, and
     * four bytes holding the argument count plus one.
     */
    public static final class NameFunction extends FunctionPtg {
        /**
         * Callee node. Both passes replace it with the node its own pass returns.
         */
        public SegmentNode nameRef;

        public NameFunction(SegmentNode name, SegmentNode[] children) {
            super(children);
            this.nameRef = name;
        }

        @Override
        public final int getIndex() {
            return 32;
        }

        @Override
        public final void appendName(char[] sharedContext, FormulaParser context, StringBuilder sb) {
            this.nameRef.render(sharedContext, context, sb);
        }

        @Override
        public final void appendFunctionName(StringBuilder sb) {
            this.nameRef.appendTo(sb);
        }

        /**
         * Sizing pass: the name is sized first, then the four trailing bytes, then the arguments.
         * Only the total has to match parseNext, which writes the four bytes last.
         */
        @Override
        public final SegmentNode parseWithOptions(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            this.nameRef = this.nameRef.parseWithOptions(sharedContext, context, data);
            if (this.nameRef == null) {
                return null;
            } else {
                data.offset += 4;
                if (this.children.length > 0) {
                    for (int i = 0; i < this.children.length; ++i) {
                        SegmentNode node = this.children[i].parseWithOptions(sharedContext, context, data);
                        if (node == null) {
                            return null;
                        }

                        this.children[i] = node;
                    }
                }

                return this;
            }
        }

        @Override
        public final SegmentNode parseNext(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            // The forced class is taken for this call's own byte and cleared, so the name and the
            // arguments do not inherit it.
            byte mark = context.forcedClass;
            context.forcedClass = -1;
            int currentFlags = context.flags;
            // Unless context.flags is 96, the name and the arguments are written with flags 32.
            // The caller's flags are restored before the trailing bytes are chosen.
            if (currentFlags != 96) {
                context.flags = 32;
            }

            this.nameRef = this.nameRef.parseNext(sharedContext, context, data);
            if (this.nameRef == null) {
                return null;
            } else {
                if (this.children.length > 0) {
                    for (int i = 0; i < this.children.length; ++i) {
                        SegmentNode node = this.children[i].parseNext(sharedContext, context, data);
                        if (node == null) {
                            return null;
                        }

                        this.children[i] = node;
                    }
                }

                // The class byte comes from the forced class when one was set, with its 0x60 bits
                // combined with 2. Otherwise it is 98 when the caller's flags were 96 and 66 in
                // every other case.
                context.flags = currentFlags;
                if (mark != -1) {
                    ((byte[]) data.data)[data.offset++] = (byte) (mark & 0xff & 0x60 | 2);
                } else {
                    ((byte[]) data.data)[data.offset++] = (byte) (currentFlags == 96 ? 98 : 66);
                }

                ((byte[]) data.data)[data.offset++] = (byte) (this.children.length + 1);
                ((byte[]) data.data)[data.offset++] = -1;
                ((byte[]) data.data)[data.offset++] = 0;
                // The count byte includes the callee, so a call with 2 arguments writes 3.
                return this;
            }
        }

        @Override
        public final FunctionDef getFunctionInfo() {
            return null;
        }
    }

    /**
     * Node for function id 86. It takes exactly one argument and writes the closed layout: one
     * class byte followed by the id as two bytes.
     */
    public static final class TypeFunction extends FunctionPtg {
        public TypeFunction(SegmentNode[] children) {
            super(children);
        }

        @Override
        public final int getIndex() {
            return 64;
        }

        /**
         * Sizing pass: 3 bytes for the class byte and the id, then the single argument.
         */
        @Override
        public final SegmentNode parseWithOptions(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            data.offset += 3;
            SegmentNode child = this.children[0].parseWithOptions(sharedContext, context, data);
            if (child == null) {
                return null;
            } else {
                this.children[0] = child;
                return this;
            }
        }

        @Override
        public final SegmentNode parseNext(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            // Unless context.flags is 96, the argument is resolved first so its code can be
            // checked. An argument with code 32 is written under flags 96, and the caller's flags
            // are put back right after.
            SegmentNode child;
            if (context.flags != 96) {
                child = this.children[0].next(sharedContext, context);
                if (child == null) {
                    return null;
                }

                byte mark = context.forcedClass;
                context.forcedClass = -1;
                SegmentNode parsed;
                if (child.getCode() == 32) {
                    int currentFlags = context.flags;
                    context.flags = 96;
                    parsed = child.parseNext(sharedContext, context, data);
                    context.flags = currentFlags;
                } else {
                    parsed = child.parseNext(sharedContext, context, data);
                }

                if (parsed == null) {
                    return null;
                }

                this.children[0] = parsed;
                // The class byte uses the forced class bits combined with 1, or 65 when no class
                // was forced.
                if (mark != -1) {
                    ((byte[]) data.data)[data.offset++] = (byte) (mark & 0xff & 0x60 | 1);
                } else {
                    boolean declared = context.sawDefinedName;
                    ((byte[]) data.data)[data.offset++] = 65;
                }
            } else {
                // When context.flags is 96 the argument is written unchanged and the class byte is
                // fixed at 97.
                child = this.children[0].parseNext(sharedContext, context, data);
                if (child == null) {
                    return null;
                }

                this.children[0] = child;
                ((byte[]) data.data)[data.offset++] = 97;
            }

            ((byte[]) data.data)[data.offset++] = 86;
            ((byte[]) data.data)[data.offset++] = 0;
            // Just before this, 86 and 0 are written as the low and high bytes of the function id.
            return this;
        }

        @Override
        public final FunctionDef getFunctionInfo() {
            return FunctionDef.byIndex(86);
        }

        @Override
        public final void appendFunctionName(StringBuilder sb) {
            sb.append("TYPE");
        }
    }

    /**
     * Node for function id 1 with two or three arguments. Each branch is followed by jump bytes
     * whose distances are patched after the branch has been written, so the data buffer must
     * already be large enough for the reserved gaps.
     */
    public static final class IfFunction extends FunctionPtg {
        public IfFunction(SegmentNode[] children) {
            super(children);
        }

        @Override
        public final int getIndex() {
            return 32;
        }

        /**
         * Sizing pass: the arguments come first, then 16 bytes for three arguments or 12 for two.
         * That matches parseNext: 4 after the condition, 2 after the second branch, 2 reserved for
         * the else jump, 2 after the third branch, then 2 plus 4 trailing bytes. Two arguments
         * give 4+2+2+4 = 12.
         */
        @Override
        public final SegmentNode parseWithOptions(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            SegmentNode child = this.children[0].parseWithOptions(sharedContext, context, data);
            if (child == null) {
                return null;
            } else {
                this.children[0] = child;
                child = this.children[1].parseWithOptions(sharedContext, context, data);
                if (child == null) {
                    return null;
                } else {
                    this.children[1] = child;
                    if (this.children.length > 2) {
                        child = this.children[2].parseWithOptions(sharedContext, context, data);
                        if (child == null) {
                            return null;
                        }

                        this.children[2] = child;
                        data.offset += 16;
                    } else {
                        data.offset += 12;
                    }

                    return this;
                }
            }
        }

        @Override
        public final SegmentNode parseNext(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            // The forced class is kept only for this call's final class byte and cleared for the
            // arguments.
            byte mark = context.forcedClass;
            context.forcedClass = -1;
            int currentFlags = context.flags;
            // The condition is written with flags 64 and both branches with flags 32, unless the
            // caller is at 96, which stays in force throughout.
            if (currentFlags != 96) {
                context.flags = 64;
            }

            SegmentNode child = this.children[0].parseNext(sharedContext, context, data);
            if (child == null) {
                return null;
            }
            this.children[0] = child;
            byte[] out = (byte[]) data.data;
            out[data.offset++] = 25;
            out[data.offset++] = 2;
            // room for the jump distance to the false branch
            int skipAt = data.offset;
            data.offset += 2;
            if (currentFlags != 96) {
                context.flags = 32;
            }

            child = this.children[1].parseNext(sharedContext, context, data);
            if (child == null) {
                return null;
            }
            this.children[1] = child;
            out = (byte[]) data.data;
            out[data.offset++] = 25;
            out[data.offset++] = 8;
            // The distance is measured from skipAt. Example: with skipAt at 10 and a 3-byte second
            // branch, the branch fills 12–14, the two jump bytes fill 15–16, the offset is 17, and
            // 7 is written.
            app.util.MathUtil.writeShort(skipAt, (short) (data.offset - skipAt), out);
            if (this.children.length > 2) {
                // With a third argument, another two bytes are reserved at elseAt and patched
                // after the else branch with its distance plus 3.
                int elseAt = data.offset;
                data.offset += 2;
                child = this.children[2].parseNext(sharedContext, context, data);
                if (child == null) {
                    return null;
                }
                this.children[2] = child;
                out = (byte[]) data.data;
                out[data.offset++] = 25;
                out[data.offset++] = 8;
                app.util.MathUtil.writeShort(elseAt, (short) (data.offset - elseAt + 3), out);
            }

            out = (byte[]) data.data;
            out[data.offset++] = 3;
            out[data.offset++] = 0;
            // The caller's flags are restored before the final class byte is chosen.
            context.flags = currentFlags;
            // The class byte takes the forced class bits when a class was forced, otherwise the
            // caller's flags, combined with 2.
            int modifier = currentFlags;
            if (mark != -1) {
                modifier = mark & 0xff & 0x60;
            } else {
                boolean declared = context.sawDefinedName;
            }

            out[data.offset++] = (byte) (modifier | 2);
            // The argument count comes next, then 1 and 0 as the low and high bytes of the
            // function id.
            out[data.offset++] = (byte) this.children.length;
            out[data.offset++] = 1;
            out[data.offset++] = 0;
            return this;
        }

        @Override
        public final FunctionDef getFunctionInfo() {
            return FunctionDef.byIndex(1);
        }

        @Override
        public final void appendFunctionName(StringBuilder sb) {
            sb.append("IF");
        }
    }

    /**
     * Node for every function id without a dedicated subclass. The layout depends on the id and on
     * legacy mode: some calls carry a name prefix and are written like a name-based call, the rest
     * carry the id directly.
     */
    public static final class GenericFunction extends FunctionPtg {
        /**
         * Table entry giving the id, the name and the signature. The signature both limits the
         * arguments and supplies per-argument classes.
         */
        public final FunctionDef info;

        public GenericFunction(FunctionDef info, SegmentNode[] children) {
            super(children);
            this.info = info;
        }

        /**
         * The class value reported for this call comes from the signature's size().
         */
        @Override
        public final int getIndex() {
            return this.info.signature.size();
        }

        /**
         * Sizing pass. Ids 485 and up, and in legacy mode ids above 476, take 9 bytes. Id 255, and
         * in legacy mode ids 384 and up, take 11. Otherwise a closed signature takes 3 and an open
         * one 4. Example: id 400 in legacy mode takes 11, but outside legacy mode it takes 3 or 4.
         */
        @Override
        public final SegmentNode parseWithOptions(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            if (this.info.getId() < 485 && (!context.legacy || this.info.getId() <= 476)) {
                if (this.info.getId() != 255 && (!context.legacy || this.info.getId() < 384)) {
                    if (this.info.signature.isClosed()) {
                        data.offset += 3;
                    } else {
                        data.offset += 4;
                    }
                } else {
                    data.offset += 11;
                }
            } else {
                data.offset += 9;
            }

            if (this.children.length > 0) {
                for (int i = 0; i < this.children.length; ++i) {
                    SegmentNode node = this.children[i].parseWithOptions(sharedContext, context, data);
                    if (node == null) {
                        return null;
                    }

                    this.children[i] = node;
                }
            }

            return this;
        }

        @Override
        public final SegmentNode parseNext(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            boolean prefixed;
            // Decides whether the call is written under a name prefix. Ids 571 and up get
            // "_xlfn._xlws.", and ids 485 and up (or above 476 in legacy mode) get "_xlfn.". Id
            // 255, and ids 384 and up in legacy mode, are written as an UnresolvedName of the
            // plain name. Every other id writes no prefix. The prefix bytes are written before any
            // argument.
            if (this.info.getId() >= 571) {
                String name = CueBundleReader.builderOf("_xlfn._xlws.").append(this.info.name).toString();
                NameErrRef nr = new NameErrRef(name);
                nr.parseNext(sharedContext, context, data);
                prefixed = true;
            } else if (this.info.getId() < 485 && (!context.legacy || this.info.getId() <= 476)) {
                if (this.info.getId() != 255 && (!context.legacy || this.info.getId() < 384)) {
                    prefixed = false;
                } else {
                    String name = this.info.name;
                    new UnresolvedName(name, name).parseNext(sharedContext, context, data);
                    prefixed = true;
                }
            } else {
                String name = CueBundleReader.builderOf("_xlfn.").append(this.info.name).toString();
                NameErrRef nr = new NameErrRef(name);
                nr.parseNext(sharedContext, context, data);
                prefixed = true;
            }

            SegmentNode node;
            if (this.children.length > 0) {
                // The forced class is cleared while the arguments are written and restored
                // afterwards, so the trailing class byte below can still read it.
                byte mark = context.forcedClass;
                context.forcedClass = -1;
                Mapper mapper = this.info.signature;
                int currentFlags = context.flags;
                if (currentFlags != 96) {
                    // For each argument the signature's mapIndex gives the class that
                    // context.flags takes while it is written. sawDefinedName is switched off for
                    // class 96 if it was on, and on for class 32 if it was off. The saved value is
                    // restored after every argument, so no argument's setting leaks into the next.
                    boolean savedDeclared = context.sawDefinedName;

                    for (int i = 0; i < this.children.length; ++i) {
                        int argClass = mapper.mapIndex(i);
                        context.flags = argClass;
                        if (savedDeclared) {
                            if (argClass == 96) {
                                context.sawDefinedName = false;
                            }
                        } else if (argClass == 32) {
                            context.sawDefinedName = true;
                        }

                        node = this.children[i].parseNext(sharedContext, context, data);
                        if (node == null) {
                            return null;
                        }

                        this.children[i] = node;
                        context.sawDefinedName = savedDeclared;
                    }

                    context.flags = currentFlags;
                } else {
                    // When context.flags is 96, only arguments whose unmapIndex is 32 are written
                    // under flags 32. The flags go back to 96 right after each of them.
                    for (int j = 0; j < this.children.length; ++j) {
                        if (mapper.unmapIndex(j) == 32) {
                            context.flags = 32;
                            node = this.children[j].parseNext(sharedContext, context, data);
                            context.flags = 96;
                        } else {
                            node = this.children[j].parseNext(sharedContext, context, data);
                        }

                        if (node == null) {
                            return null;
                        }

                        this.children[j] = node;
                    }
                }

                context.forcedClass = mark;
            }

            // Prefixed calls end like NameFunction: a class byte of forced-class bits combined
            // with 2, or 98 or 66 depending on the current flags, then the argument count plus one
            // for the name, then -1 and 0.
            if (prefixed) {
                byte mark = context.forcedClass;
                if (mark != -1) {
                    ((byte[]) data.data)[data.offset++] = (byte) (mark & 0xff & 0x60 | 2);
                } else {
                    ((byte[]) data.data)[data.offset++] = (byte) (context.flags == 96 ? 98 : 66);
                }

                ((byte[]) data.data)[data.offset++] = (byte) (this.children.length + 1);
                ((byte[]) data.data)[data.offset++] = -1;
                ((byte[]) data.data)[data.offset++] = 0;
            } else {
                int currentFlags = context.flags;
                byte mark = context.forcedClass;
                // Class bits for an unprefixed call. A forced class wins. Current flags of 32 take
                // the signature's size(). Otherwise the current flags are used, except that 96 is
                // kept when the flags are 64, sawDefinedName is set and size() is 96.
                int encodedMark = 96;
                if (mark != -1) {
                    encodedMark = 0x60 & (mark & 0xff);
                } else if (currentFlags == 32) {
                    encodedMark = this.info.signature.size();
                    boolean declared = context.sawDefinedName;
                } else if (currentFlags != 64 || !context.sawDefinedName || this.info.signature.size() != 96) {
                    encodedMark = currentFlags;
                }

                // A closed signature needs no count byte, because the argument count is fixed. An
                // open one writes the count after the class byte.
                if (this.info.signature.isClosed()) {
                    ((byte[]) data.data)[data.offset++] = (byte) (encodedMark | 1);
                } else {
                    ((byte[]) data.data)[data.offset++] = (byte) (encodedMark | 2);
                    ((byte[]) data.data)[data.offset++] = (byte) this.children.length;
                }

                // The id is written low byte first. Example: id 300 gives 44 and then 1.
                int code = this.info.getId();
                ((byte[]) data.data)[data.offset++] = (byte) (code & 255);
                ((byte[]) data.data)[data.offset++] = (byte) (code >> 8);
            }

            return this;
        }

        @Override
        public final FunctionDef getFunctionInfo() {
            return this.info;
        }

        @Override
        public final void appendFunctionName(StringBuilder sb) {
            sb.append(this.info.name);
        }
    }

    /**
     * Node for function id 29. The class used for its first argument depends on what that argument
     * resolves to, and the remaining arguments are written with flags 64.
     */
    public static final class IndexFunction extends FunctionPtg {
        public IndexFunction(SegmentNode[] children) {
            super(children);
        }

        @Override
        public final int getIndex() {
            return 32;
        }

        /**
         * Sizing pass: 4 bytes for class, count and the two-byte id, then every argument.
         */
        @Override
        public final SegmentNode parseWithOptions(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            data.offset += 4;

            for (int i = 0; i < this.children.length; ++i) {
                SegmentNode node = this.children[i].parseWithOptions(sharedContext, context, data);
                if (node == null) {
                    return null;
                }

                this.children[i] = node;
            }

            return this;
        }

        @Override
        public final SegmentNode parseNext(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            byte mark = context.forcedClass;
            context.forcedClass = -1;
            int currentFlags = context.flags;
            SegmentNode node;
            int i;
            if (currentFlags != 96) {
                // The first argument is resolved before writing so its getIndex can be checked. A
                // value of 32 sets flags 32 with sawDefinedName on, anything else sets 96 with it
                // off. sawDefinedName is restored right after this argument.
                node = this.children[0].next(sharedContext, context);
                if (node == null) {
                    return null;
                }

                boolean currentDeclared = context.sawDefinedName;
                if (node.getIndex() == 32) {
                    context.flags = 32;
                    context.sawDefinedName = true;
                } else {
                    context.flags = 96;
                    context.sawDefinedName = false;
                }

                node = node.parseNext(sharedContext, context, data);
                if (node == null) {
                    return null;
                }

                this.children[0] = node;
                context.sawDefinedName = currentDeclared;
                context.flags = 64;

                for (i = 1; i < this.children.length; ++i) {
                    node = this.children[i].parseNext(sharedContext, context, data);
                    if (node == null) {
                        return null;
                    }

                    this.children[i] = node;
                }

                // The class byte is the forced class bits, or the caller's flags, combined with 2.
                context.flags = currentFlags;
                if (mark != -1) {
                    ((byte[]) data.data)[data.offset++] = (byte) (mark & 0xff & 0x60 | 2);
                } else {
                    boolean declared = context.sawDefinedName;
                    ((byte[]) data.data)[data.offset++] = (byte) (currentFlags | 2);
                }
            } else {
                // When context.flags is 96 every argument is written as is, and the class byte
                // defaults to 98.
                for (i = 0; i < this.children.length; ++i) {
                    node = this.children[i].parseNext(sharedContext, context, data);
                    if (node == null) {
                        return null;
                    }

                    this.children[i] = node;
                }

                if (mark != -1) {
                    ((byte[]) data.data)[data.offset++] = (byte) (mark & 0xff & 0x60 | 2);
                } else {
                    ((byte[]) data.data)[data.offset++] = 98;
                }
            }

            ((byte[]) data.data)[data.offset++] = (byte) this.children.length;
            ((byte[]) data.data)[data.offset++] = 29;
            ((byte[]) data.data)[data.offset++] = 0;
            // Just before this, the count and then 29 and 0, the function id as low and high
            // bytes, are written.
            return this;
        }

        @Override
        public final FunctionDef getFunctionInfo() {
            return FunctionDef.byIndex(29);
        }

        @Override
        public final void appendFunctionName(StringBuilder sb) {
            sb.append("INDEX");
        }
    }

    /**
     * Node for function id 28. The first argument is written with flags 64, and the second and
     * third get their class from what they resolve to.
     */
    public static final class LookupFunction extends FunctionPtg {
        public LookupFunction(SegmentNode[] children) {
            super(children);
        }

        @Override
        public final int getIndex() {
            return 32;
        }

        /**
         * Sizing pass: 4 bytes for class, count and the two-byte id, then every argument.
         */
        @Override
        public final SegmentNode parseWithOptions(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            data.offset += 4;

            for (int i = 0; i < this.children.length; ++i) {
                SegmentNode node = this.children[i].parseWithOptions(sharedContext, context, data);
                if (node == null) {
                    return null;
                }

                this.children[i] = node;
            }

            return this;
        }

        @Override
        public final SegmentNode parseNext(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            int currentFlags = context.flags;
            SegmentNode node;
            // Unless context.flags is 96, the forced class is cleared. It is not restored here,
            // only used for the trailing class byte.
            if (currentFlags != 96) {
                byte mark = context.forcedClass;
                context.forcedClass = -1;
                context.flags = 64;
                node = this.children[0].parseNext(sharedContext, context, data);
                if (node == null) {
                    return null;
                }

                this.children[0] = node;
                boolean currentDeclared = context.sawDefinedName;
                // sawDefinedName is turned on before the second argument is resolved and is turned
                // off again only when that argument is written under flags 96.
                context.sawDefinedName = true;
                node = this.children[1].next(sharedContext, context);
                if (node == null) {
                    return null;
                }

                if (node.getIndex() == 32) {
                    context.flags = 32;
                } else {
                    context.flags = 96;
                    context.sawDefinedName = false;
                }

                node = node.parseNext(sharedContext, context, data);
                if (node == null) {
                    return null;
                }

                this.children[1] = node;
                if (this.children.length > 2) {
                    // The optional third argument follows the same rule: a resolved getIndex of 32
                    // gives flags 32 with sawDefinedName on, otherwise 96 with it off.
                    node = this.children[2].next(sharedContext, context);
                    if (node == null) {
                        return null;
                    }

                    if (node.getIndex() == 32) {
                        context.flags = 32;
                        context.sawDefinedName = true;
                    } else {
                        context.flags = 96;
                        context.sawDefinedName = false;
                    }

                    node = node.parseNext(sharedContext, context, data);
                    if (node == null) {
                        return null;
                    }

                    this.children[2] = node;
                }

                // Both saved values are restored before the class byte, which is the forced class
                // bits combined with 2, or 66.
                context.flags = currentFlags;
                context.sawDefinedName = currentDeclared;
                if (mark != -1) {
                    ((byte[]) data.data)[data.offset++] = (byte) (mark & 0xff & 0x60 | 2);
                } else {
                    ((byte[]) data.data)[data.offset++] = 66;
                }
            } else {
                // When context.flags is 96 the arguments are written unchanged and the class byte
                // is fixed at 98.
                node = this.children[0].parseNext(sharedContext, context, data);
                if (node == null) {
                    return null;
                }

                this.children[0] = node;
                node = this.children[1].parseNext(sharedContext, context, data);
                if (node == null) {
                    return null;
                }

                this.children[1] = node;
                if (this.children.length > 2) {
                    node = this.children[2].parseNext(sharedContext, context, data);
                    if (node == null) {
                        return null;
                    }

                    this.children[2] = node;
                }

                ((byte[]) data.data)[data.offset++] = 98;
            }

            ((byte[]) data.data)[data.offset++] = (byte) this.children.length;
            ((byte[]) data.data)[data.offset++] = 28;
            ((byte[]) data.data)[data.offset++] = 0;
            // Just before this, the count and then 28 and 0, the function id as low and high
            // bytes, are written.
            return this;
        }

        @Override
        public final FunctionDef getFunctionInfo() {
            return FunctionDef.byIndex(28);
        }

        @Override
        public final void appendFunctionName(StringBuilder sb) {
            sb.append("LOOKUP");
        }
    }

    /**
     * Node for function id 100. The first argument selects among the others through a table of
     * offsets and per-option jumps, and all of them are written in one run.
     */
    public static final class ChooseFunction extends FunctionPtg {
        /**
         * Byte span measured from the start of the option table (written by the sizing pass) or
         * from indexAt plus 8 (written by parseNext). Example: 28 for a selector with two 3-byte
         * options. It is -1 until either pass has run. When it is set in advance, parseNext knows
         * the jump target before writing the options.
         */
        public int bodyLength = -1;

        public ChooseFunction(SegmentNode[] children) {
            super(children);
        }

        @Override
        public final int getIndex() {
            return 32;
        }

        /**
         * Sizing pass. After the selector, n children add 2n table bytes, 4 bytes for the
         * attribute and count, 4 per option for its jump, and 4 trailing bytes. The total written
         * as 2n + 4 + 4n comes to the same because the selector has no jump. Example: n = 3 with
         * 3-byte options from offset 0 ends at 6 + 4 + 12 + 6 = 28.
         */
        @Override
        public final SegmentNode parseWithOptions(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            SegmentNode node = this.children[0].parseWithOptions(sharedContext, context, data);
            if (node == null) {
                return null;
            } else {
                this.children[0] = node;
                int start = data.offset;

                for (int i = 1; i < this.children.length; ++i) {
                    node = this.children[i].parseWithOptions(sharedContext, context, data);
                    if (node == null) {
                        return null;
                    }

                    this.children[i] = node;
                }

                int end = data.offset;
                data.offset = (this.children.length << 1) + 4 + (this.children.length << 2) + end;
                this.bodyLength = data.offset - start;
                return this;
            }
        }

        @Override
        public final SegmentNode parseNext(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            int currentFlags = context.flags;
            byte mark = context.forcedClass;
            context.forcedClass = -1;
            if (currentFlags != 96) {
                context.flags = 64;
            }

            // The selector is written first, with flags 64 unless the caller is at 96.
            SegmentNode node = this.children[0].parseNext(sharedContext, context, data);
            if (node == null) {
                return null;
            }
            this.children[0] = node;
            // attribute token followed by the option count and the jump table
            byte[] indexes = (byte[]) data.data;
            indexes[data.offset++] = 25;
            indexes[data.offset++] = 4;
            // The count of options, n - 1, sits right after the two attribute bytes. The table at
            // indexAt holds n two-byte entries, and data.offset jumps past it before any option is
            // written.
            int countAt = data.offset;
            app.util.MathUtil.writeShort(countAt, (short) (this.children.length - 1), indexes);
            int indexAt = countAt + 2;
            data.offset = (this.children.length << 1) + indexAt;
            // The first table entry, 2n, points just past the table, where the first option
            // begins.
            app.util.MathUtil.writeShort(indexAt, (short) (this.children.length << 1), (byte[]) data.data);
            if (currentFlags != 96) {
                context.flags = 32;
            }

            // Options are written with flags 32, unless the caller is at 96, and with
            // sawDefinedName on. Both are restored before the final bytes.
            boolean currentDeclared = context.sawDefinedName;
            context.sawDefinedName = true;
            // With no size known in advance, each option's jump position is recorded and patched
            // after the loop. Example: n = 3 with 3-byte options from offset 0. indexAt is 4 and
            // the options start at 10. Jumps sit at 15 and 22, and table entries 13 and 20 are
            // written at 6 and 8. The end offset is 24, so bodyLength is 28 and target 25. The
            // jumps get 10 and 3.
            if (this.bodyLength < 0) {
                int skips = this.children.length - 1;
                int[] offsets = new int[skips];

                for (int i = 1; i < this.children.length; ++i) {
                    node = this.children[i].parseNext(sharedContext, context, data);
                    if (node == null) {
                        return null;
                    }

                    this.children[i] = node;
                    byte[] out = (byte[]) data.data;
                    out[data.offset++] = 25;
                    out[data.offset++] = 8;
                    offsets[i - 1] = data.offset;
                    data.offset += 2;
                    // Each table entry is the offset just past this option's jump, relative to
                    // indexAt. That is where the next option starts.
                    app.util.MathUtil.writeShort((i << 1) + indexAt, (short) (data.offset - indexAt), out);
                }

                // This agrees with the sizing pass's bodyLength, so either branch computes the
                // same jump target.
                this.bodyLength = data.offset - indexAt + 8;
                int target = indexAt + this.bodyLength - 7;

                for (int i = 0; i < skips; ++i) {
                    int offset = offsets[i];
                    app.util.MathUtil.writeShort(offset, (short) (target - offset), (byte[]) data.data);
                }
            } else {
                // With bodyLength already known, each jump distance is written as soon as its
                // option is done, with no patching afterwards.
                int target = this.bodyLength + indexAt - 7;

                for (int i = 1; i < this.children.length; ++i) {
                    node = this.children[i].parseNext(sharedContext, context, data);
                    if (node == null) {
                        return null;
                    }

                    this.children[i] = node;
                    byte[] out = (byte[]) data.data;
                    out[data.offset++] = 25;
                    out[data.offset++] = 8;
                    int jumpAt = data.offset;
                    app.util.MathUtil.writeShort(jumpAt, (short) (target - jumpAt), out);
                    data.offset = jumpAt + 2;
                    app.util.MathUtil.writeShort((i << 1) + indexAt, (short) (data.offset - indexAt), (byte[]) data.data);
                }
            }

            context.flags = currentFlags;
            context.sawDefinedName = currentDeclared;
            // The class byte takes the forced class bits if set, otherwise the caller's flags,
            // combined with 2. Then come the count and 100 and 0, the id as low and high bytes.
            int modifier = mark != -1 ? mark & 0xff & 0x60 : currentFlags;
            byte[] out = (byte[]) data.data;
            out[data.offset++] = (byte) (modifier | 2);
            out[data.offset++] = (byte) this.children.length;
            out[data.offset++] = 100;
            out[data.offset++] = 0;
            return this;
        }

        @Override
        public final FunctionDef getFunctionInfo() {
            return FunctionDef.byIndex(100);
        }

        @Override
        public final void appendFunctionName(StringBuilder sb) {
            sb.append("CHOOSE");
        }
    }

    /**
     * Node for function id 4. With several arguments it writes the open layout with the id. A
     * single argument ends with a four-byte attribute token instead.
     */
    public static final class SumFunction extends FunctionPtg {
        public SumFunction(SegmentNode[] children) {
            super(children);
        }

        @Override
        public final int getIndex() {
            return 64;
        }

        /**
         * Sizing pass: the first argument, then 4 bytes, then the rest. Only the total has to
         * match parseNext, where both layouts end with 4 bytes.
         */
        @Override
        public final SegmentNode parseWithOptions(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            SegmentNode node = this.children[0].parseWithOptions(sharedContext, context, data);
            if (node == null) {
                return null;
            } else {
                this.children[0] = node;
                data.offset += 4;
                if (this.children.length > 1) {
                    for (int i = 1; i < this.children.length; ++i) {
                        node = this.children[i].parseWithOptions(sharedContext, context, data);
                        if (node == null) {
                            return null;
                        }

                        this.children[i] = node;
                    }
                }

                return this;
            }
        }

        @Override
        public final SegmentNode parseNext(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            int currentFlags = context.flags;
            boolean currentDeclared = context.sawDefinedName;
            // sawDefinedName is on for every argument and is restored at the end, whichever layout
            // is used.
            context.sawDefinedName = true;
            SegmentNode node;
            if (this.children.length > 1) {
                byte mark = context.forcedClass;
                context.forcedClass = -1;
                if (currentFlags != 96) {
                    context.flags = 32;
                }

                for (int i = 0; i < this.children.length; ++i) {
                    node = this.children[i].parseNext(sharedContext, context, data);
                    if (node == null) {
                        return null;
                    }

                    this.children[i] = node;
                }

                // For several arguments the class byte is the forced class bits combined with 2,
                // or 98 or 66 depending on the caller's flags. Then come the count and 4 and 0,
                // the id as low and high bytes.
                if (mark != -1) {
                    ((byte[]) data.data)[data.offset++] = (byte) (mark & 0xff & 0x60 | 2);
                } else {
                    ((byte[]) data.data)[data.offset++] = (byte) (currentFlags == 96 ? 98 : 66);
                }

                ((byte[]) data.data)[data.offset++] = (byte) this.children.length;
                ((byte[]) data.data)[data.offset++] = 4;
                ((byte[]) data.data)[data.offset++] = 0;
            } else {
                // The forced class is neither read nor cleared on the single-argument path.
                if (currentFlags != 96) {
                    context.flags = 32;
                }

                node = this.children[0].parseNext(sharedContext, context, data);
                if (node == null) {
                    return null;
                }

                this.children[0] = node;
                // single argument: written as a sum attribute token
                ((byte[]) data.data)[data.offset++] = 25;
                ((byte[]) data.data)[data.offset++] = 16;
                ((byte[]) data.data)[data.offset++] = 0;
                ((byte[]) data.data)[data.offset++] = 0;
            }

            context.flags = currentFlags;
            context.sawDefinedName = currentDeclared;
            return this;
        }

        @Override
        public final FunctionDef getFunctionInfo() {
            return FunctionDef.byIndex(4);
        }

        @Override
        public final void appendFunctionName(StringBuilder sb) {
            sb.append("SUM");
        }
    }

    /**
     * Node for function id 567. It is written as the "_xlfn.SINGLE" name marker, one argument and
     * a name-call trailer, and it renders as '@' followed by its argument.
     */
    public static final class SingleFunction extends FunctionPtg {
        public SingleFunction(SegmentNode[] children) {
            super(children);
        }

        @Override
        public final int getIndex() {
            return 64;
        }

        /**
         * Sizing pass: a fixed 9 bytes, counted before the argument.
         */
        @Override
        public final SegmentNode parseWithOptions(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            data.offset += 9;
            SegmentNode node = this.children[0].parseWithOptions(sharedContext, context, data);
            if (node == null) {
                return null;
            } else {
                this.children[0] = node;
                return this;
            }
        }

        @Override
        public final SegmentNode parseNext(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            // The marker name is written before the argument, as in the other prefixed calls.
            NameErrRef marker = new NameErrRef("_xlfn.SINGLE");
            marker.parseNext(sharedContext, context, data);
            byte mark = context.forcedClass;
            context.forcedClass = -1;
            int currentFlags = context.flags;
            SegmentNode node;
            // The argument is written with flags 64 unless the caller is at 96. The flags are
            // restored right after.
            if (currentFlags != 96) {
                context.flags = 64;
                node = this.children[0].parseNext(sharedContext, context, data);
                if (node == null) {
                    return null;
                }

                this.children[0] = node;
                context.flags = currentFlags;
            } else {
                node = this.children[0].parseNext(sharedContext, context, data);
                if (node == null) {
                    return null;
                }

                this.children[0] = node;
            }

            // The forced class is restored and then used for the class byte. The count byte holds
            // the argument count plus one for the marker, so it is always 2 here.
            context.forcedClass = mark;
            if (mark != -1) {
                ((byte[]) data.data)[data.offset++] = (byte) (mark & 0xff & 0x60 | 2);
            } else {
                ((byte[]) data.data)[data.offset++] = (byte) (context.flags == 96 ? 98 : 66);
            }

            ((byte[]) data.data)[data.offset++] = (byte) (this.children.length + 1);
            ((byte[]) data.data)[data.offset++] = -1;
            ((byte[]) data.data)[data.offset++] = 0;
            return this;
        }

        @Override
        public final FunctionDef getFunctionInfo() {
            return FunctionDef.byIndex(567);
        }

        @Override
        public final void appendFunctionName(StringBuilder sb) {
            sb.append("SINGLE");
        }

        /**
         * Only the first argument is printed, after '@', and the function name never appears.
         */
        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append('@');
            this.children[0].appendTo(sb);
        }

        @Override
        public final void render(char[] sharedContext, FormulaParser context, StringBuilder sb) {
            sb.append('@');
            this.children[0].render(sharedContext, context, sb);
        }
    }

    /**
     * Node for function id 480 with two arguments. In legacy mode it is written as a prefixed name
     * call. Otherwise the fallback is wrapped in an attribute token that gives its length, and a
     * closed trailer follows.
     */
    public static final class IfErrorFunction extends FunctionPtg {
        public IfErrorFunction(SegmentNode[] children) {
            super(children);
        }

        @Override
        public final int getIndex() {
            return 64;
        }

        /**
         * Sizing pass: both arguments, then 9 bytes in legacy mode or 11 otherwise. The 11 is 4
         * bytes before the fallback, 4 after it and a 3-byte trailer.
         */
        @Override
        public final SegmentNode parseWithOptions(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            SegmentNode node = this.children[0].parseWithOptions(sharedContext, context, data);
            if (node == null) {
                return null;
            } else {
                this.children[0] = node;
                node = this.children[1].parseWithOptions(sharedContext, context, data);
                if (node == null) {
                    return null;
                } else {
                    this.children[1] = node;
                    if (context.legacy) {
                        data.offset += 9;
                    } else {
                        data.offset += 11;
                    }

                    return this;
                }
            }
        }

        @Override
        public final SegmentNode parseNext(char[] sharedContext, FormulaParser context, EncodedBlock data) {
            // Only legacy mode writes the name marker, and it comes before both arguments.
            if (context.legacy) {
                new NameErrRef("_xlfn.IFERROR").parseNext(sharedContext, context, data);
            }

            byte mark = context.forcedClass;
            context.forcedClass = -1;
            int currentFlags = context.flags;
            if (currentFlags != 96) {
                context.flags = 64;
            }

            // The first argument is written with flags 64 unless the caller is at 96.
            SegmentNode node = this.children[0].parseNext(sharedContext, context, data);
            if (node == null) {
                return null;
            }
            this.children[0] = node;
            if (context.legacy) {
                if (this.children[1].parseNext(sharedContext, context, data) == null) {
                    return null;
                }
            } else {
                // skipAt reserves two bytes that later receive the length of the second argument.
                // Example: with skipAt at 20 and a 5-byte fallback at 22–26, the offset becomes 27
                // and 27 - 20 - 2 = 5 is written.
                byte[] out = (byte[]) data.data;
                out[data.offset++] = 25;
                out[data.offset++] = -128;
                int skipAt = data.offset;
                data.offset += 2;
                node = this.children[1].parseNext(sharedContext, context, data);
                if (node == null) {
                    return null;
                }

                this.children[1] = node;
                app.util.MathUtil.writeShort(skipAt, (short) (data.offset - skipAt - 2), (byte[]) data.data);
                out = (byte[]) data.data;
                out[data.offset++] = 25;
                out[data.offset++] = 8;
                out[data.offset++] = 2;
                out[data.offset++] = 0;
            }

            // The caller's flags are restored. Without a forced class, a class value of 32 is
            // written as 64.
            context.flags = currentFlags;
            int modifier = currentFlags;
            if (mark != -1) {
                modifier = mark & 0xff & 0x60;
            } else {
                boolean declared = context.sawDefinedName;
                if (modifier == 32) {
                    modifier = 64;
                }
            }

            byte[] out = (byte[]) data.data;
            // The legacy trailer is modifier combined with 2, then 3 (two arguments plus the
            // name), then -1 and 0.
            if (context.legacy) {
                out[data.offset++] = (byte) (modifier | 2);
                out[data.offset++] = 3;
                out[data.offset++] = -1;
                out[data.offset++] = 0;
            } else {
                // The closed trailer is modifier combined with 1, then -32 and 1, which are 480 &
                // 255 as a signed byte and 480 >> 8.
                out[data.offset++] = (byte) (modifier | 1);
                out[data.offset++] = -32;
                out[data.offset++] = 1;
            }

            return this;
        }

        @Override
        public final FunctionDef getFunctionInfo() {
            return FunctionDef.byIndex(480);
        }

        @Override
        public final void appendFunctionName(StringBuilder sb) {
            sb.append("IFERROR");
        }
    }
}
