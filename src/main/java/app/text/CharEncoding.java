package app.text;

import java.nio.charset.Charset;

/** A text encoding. */
public final class CharEncoding {
    public final Charset charset;

    public CharEncoding(Charset charset) {
        this.charset = charset;
    }
}
