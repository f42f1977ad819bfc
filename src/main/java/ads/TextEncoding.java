package ads;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The character set text is encoded in when it is sent. */
public final class TextEncoding {
    /**
     * Fixed to UTF-8, whatever the platform default charset is.
     */
    public static final Charset CHARSET = StandardCharsets.UTF_8;
}
