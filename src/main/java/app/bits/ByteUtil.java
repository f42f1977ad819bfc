package app.bits;

/**
 * The helpers of app.util.ByteUtil, under the name these callers use, with their other forms.
 */
public final class ByteUtil extends app.util.ByteUtil {

    public static boolean isBlank(String text) {
        return app.util.StringUtil.isBlank(text);
    }
}
