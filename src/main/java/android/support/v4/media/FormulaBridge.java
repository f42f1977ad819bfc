package android.support.v4.media;

import ads.internal.NumberFormatter;
import app.render.BooleanNode;
import app.render.BlankValue;
import app.render.ErrorConstant;
import app.render.FormulaParser;
import app.render.MutableNode;
import app.render.NumberValue;
import app.render.Value;
import java.nio.charset.Charset;

/**
 * Between a formula cell's stored state and the calculation (Cell2): the stored result as a value,
 * and a cached formula (Cell2.isCached) whose tokens are its text, not compiled tokens. A cached
 * formula's token array is one header byte (the options the text was written with: 2 references,
 * 4 text, 8/16 the ext option, as Cell2.getFormulaText reads them) and then the text in UTF-16LE.
 */
public final class FormulaBridge {
    private static final Charset UTF_16LE = Charset.forName("UTF-16LE");

    private FormulaBridge() {
    }

    /**
     * The value Cell2.storeValue stored as valueType / value: 1 a number (Double), 2 a boolean,
     * 3 an error code, 4 a string, 6 an RK-packed number (Integer); 0, nothing stored, is empty.
     */
    public static Value createValue(int valueType, Object value) {
        switch (valueType) {
            case 1:
                return new NumberValue(((Number) value).doubleValue());
            case 2:
                return Boolean.TRUE.equals(value) ? (Value) BooleanNode.TRUE : (Value) BooleanNode.FALSE;
            case 3: {
                ErrorConstant error = ErrorConstant.ofCode(((Number) value).byteValue());
                return error != null ? error : ErrorConstant.ofCode((byte) 15);
            }
            case 4:
                return new MutableNode((String) value);
            case 6:
                return new NumberValue(NumberFormatter.toDouble(((Integer) value).intValue()));
            default:
                return BlankValue.INSTANCE;
        }
    }

    /** The text of a cached formula (after its header byte), or null when there is none. */
    public static String getCachedText(byte[] tokens) {
        if (tokens == null || tokens.length < 1) {
            return null;
        }
        return new String(tokens, 1, (tokens.length - 1) & ~1, UTF_16LE);
    }

    /**
     * The parser that compiles a cached formula's text (Cell2.compile / getFormulaText then call
     * compileText with getCachedText): the caller's parser, already bound to the cell's sheet,
     * position and cell; a cached formula carries nothing else for it.
     */
    public static FormulaParser parseTokens(byte[] tokens, FormulaParser parser) {
        return parser;
    }
}
