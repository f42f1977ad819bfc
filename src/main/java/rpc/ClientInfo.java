package rpc;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;

/**
 * The request headers a client sends, and the charset of their values.
 */
public final class ClientInfo {
    /** Header values are plain ASCII text. */
    public static final Charset value = StandardCharsets.US_ASCII;

    /** The known header names, lower-cased, with the charset of their values. */
    public static final class HeaderMap {
        public static final HashMap<String, Charset> keys = new HashMap<>();

        public static synchronized String put(String name, Charset charset) {
            // Locale.ROOT keeps lower-casing independent of the device locale, for example the
            // Turkish dotless i.
            String key = name.toLowerCase(Locale.ROOT);
            keys.put(key, charset);
            // Returns the normalized key for callers to use. A repeated name replaces the earlier
            // charset.
            return key;
        }
    }
}
