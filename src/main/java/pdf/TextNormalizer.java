package pdf;

/**
 * Text handed to layout: its line ends ("\r\n", "\r") become "\n".
 */
public final class TextNormalizer {
    public static String normalize(String text) {
        // "\r\n" is replaced first so it becomes one "\n" rather than two. A null text throws.
        return text.replace("\r\n", "\n").replace('\r', '\n');
    }
}
