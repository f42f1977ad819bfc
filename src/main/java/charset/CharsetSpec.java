package charset;

import java.nio.charset.Charset;

/** A text encoding. */
public class CharsetSpec {
    public final Charset charset;

    /**
     * Keeps the charset as given; a null one is not refused.
     */
    public CharsetSpec(Charset charset) {
        this.charset = charset;
    }
}
