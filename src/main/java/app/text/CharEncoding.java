package app.text;

import charset.CharsetSpec;
import java.nio.charset.Charset;

/** A text encoding (CharsetSpec under the name these callers use). */
public final class CharEncoding extends CharsetSpec {

    public CharEncoding(Charset charset) {
        super(charset);
    }
}
