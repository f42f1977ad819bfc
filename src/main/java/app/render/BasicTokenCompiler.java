package app.render;

import java.util.Arrays;
import pdf.EncodedBlock;

/**
 * The token compiler of the legacy layout (2-byte length prefix): it gives FormulaCompiler's tree
 * nodes their tokens. Operand texts are tokenized by the workbook's formula parser, reference
 * operators get tRange/tIsect/tUnion, calls tFunc/tFuncVar or, for a function the table does not
 * hold, the name token that the add-in call (kind 5) closes with tFuncVar 255. The node kind is
 * TreeNode.count (1 operand, 2 binary operator, 3 call, 5 add-in call, 6 prefix or percent).
 */
public class BasicTokenCompiler extends FormulaTokenCompiler {

    public BasicTokenCompiler(Workbook2 context) {
        super(context);
    }

    /** Tokenizes node in argClass and returns the classes of its arguments (null: 32 each). */
    @Override
    public int[] argKinds(int argClass, int mode, TreeNode node) {
        if (node.count == 2) {
            // ':' range, ' ' intersection, ',' union
            node.data = new byte[]{(byte) (":".equals(node.label) ? 17 : " ".equals(node.label) ? 15 : 16)};
            return null;
        }
        if (node.count != 3) {
            // Class 0 is tokenized as class 64.
            node.data = this.tokenize(node.label, argClass == 0 ? 64 : argClass);
            return null;
        }
        int count = node.childList == null ? 0 : node.childList.size();
        boolean legacy = this.context.encoder.parser.legacy;
        FunctionDef def = FunctionDef.byName(FunctionDef.normalize(node.label));
        int id = def == null ? 255 : def.getId();
        // Id 255 means the table has no such function. Ids from 485 up, and in legacy mode from
        // 384 up, take the name route below.
        if (id != 255 && id < 485 && (!legacy || id < 384)) {
            // For class 32 the class comes from the function's signature.
            int cls = argClass == 32 ? def.signature.size() : argClass;
            if (def.signature.isClosed()) {
                // A fixed signature gives a 3-byte tFunc; any other gives tFuncVar, whose one
                // count byte holds the arguments given.
                node.data = new byte[]{(byte) (cls | 1), (byte) id, (byte) (id >> 8)};
            } else {
                node.data = new byte[]{(byte) (cls | 2), (byte) count, (byte) id, (byte) (id >> 8)};
            }
            int[] classes = new int[count];
            for (int i = 0; i < count; ++i) {
                classes[i] = def.signature.mapIndex(i);
            }
            return classes;
        }
        // Newer functions are saved under a prefixed name, unknown ones under their own.
        String name = node.label;
        if (def != null) {
            // Example: a legacy id from 477 to 484 gets "_xlfn."; any id from 571 up gets
            // "_xlfn._xlws.".
            name = (id >= 571 ? "_xlfn._xlws." : id >= 485 || (legacy && id > 476) ? "_xlfn." : "") + def.name;
        }
        byte[] data = this.tokenize(name, 64);
        // Keeps the token id's low 5 bits and sets the class bits: 0x60 for class 96, 0x40
        // otherwise.
        data[0] = (byte) ((data[0] & 0x1F) | (argClass == 96 ? 0x60 : 0x40));
        node.data = data;
        // Kind 5 makes the caller close the call with tFuncVar 255.
        node.count = 5;
        return null;
    }

    /** The tokens of one operand text; trailing data (array values) joins the child blocks. */
    private byte[] tokenize(String text, int argClass) {
        FormulaParser parser = this.context.encoder.parser;
        char[] chars = text.trim().toCharArray();
        // Flags and sheet are saved here and restored in finally, so a throw still leaves the
        // parser as it was.
        int flags = parser.flags;
        Worksheet2 sheet = parser.sheetRef;
        parser.flags = argClass;
        // A rank outside the workbook's sheets keeps the parser's current sheet.
        if (this.rank >= 0 && this.rank < this.context.getSheetCount()) {
            parser.sheetRef = this.context.getSheet(this.rank);
        }
        try {
            parser.resetInput(chars, 0, chars.length);
            SegmentNode tree = parser.prepareTokens();
            EncodedBlock block = new EncodedBlock();
            SegmentNode sized = tree == null ? null : tree.parseWithOptions(chars, parser, block);
            if (sized == null) {
                throw new WorkbookException("Invalid formula:", 5);
            }
            block.writeHeader(parser, true);
            // The end of the tokens, taken before parseNext may append trailing data.
            int length = block.size;
            if (sized.parseNext(chars, parser, block) == null) {
                throw new WorkbookException("Invalid formula:", 5);
            }
            byte[] all = (byte[]) block.data;
            if (all.length > length) {
                byte[] extra = Arrays.copyOfRange(all, length, all.length);
                this.children.add(extra);
                this.nesting += extra.length;
            }
            int start = 0;
            if (parser.sawTable) {
                // the volatile mark goes to the front of the whole formula
                this.setClassFlag(true);
                // Drops this operand's first 4 bytes once setClassFlag has been told of the table.
                start = 4;
            }
            return Arrays.copyOfRange(all, start, length);
        } finally {
            parser.flags = flags;
            parser.sheetRef = sheet;
        }
    }

    @Override
    public boolean isVolatileFlag() {
        return false;
    }
}
