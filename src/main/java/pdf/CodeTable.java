/*
 * Holds a fixed integer remapping and a routine that never returns normally: fail checks the
 * decoder for some codes, looks up the code's mapped value and then throws.
 */
package pdf;

import app.geometry.BitmapBuffer;
import app.geometry.ImageDecoder;
import ads.internal.InitializationException;
import java.util.HashMap;

public final class CodeTable {
    /**
     * Maps 1 to 6, 2 to 5 and 5 to 2, and maps 3 and 4 to themselves.
     */
    public static HashMap codeMap = new HashMap();

    static {
        codeMap.put(Integer.valueOf(1), Integer.valueOf(6));
        codeMap.put(Integer.valueOf(2), Integer.valueOf(5));
        codeMap.put(Integer.valueOf(5), Integer.valueOf(2));
        codeMap.put(Integer.valueOf(3), Integer.valueOf(3));
        codeMap.put(Integer.valueOf(4), Integer.valueOf(4));
    }

    //总是抛出InitializationException。
    public static void fail(ImageDecoder decoder, int code) {
        boolean needsCheck;
        check: {
            if(code != 2 && code != 3 && code != 4) {
                needsCheck = false;
                break check;
            }

            needsCheck = true;
        }

        // Only codes 2, 3 and 4 consult the decoder; a decoder whose format code differs is cast
        // to BitmapBuffer, which throws ClassCastException if it is not one.
        if(needsCheck && decoder.getFormatCode() != 196865) {
            BitmapBuffer bitmap = (BitmapBuffer) decoder;
        }

        ((Integer) codeMap.get(Integer.valueOf(code))).intValue();
        throw new InitializationException("");
    }
}
