package app.render;

/**
 * Shared constant values: the boolean values a chart's literal value list keeps (the same objects
 * as WorkbookDefaults.trueValue / falseValue), and the Chinese AM/PM markers ("上午" / "下午") a
 * date format may hold in place of "AM/PM" (DatePattern).
 */
public final class BoolConstants {
    public static final Boolean TRUE_VALUE = Boolean.TRUE;
    public static final Boolean FALSE_VALUE = Boolean.FALSE;
    /**
     * Two chars each, matched where a format could hold AM/PM; both markers share their second
     * char.
     */
    public static final char[] amChars = {'\u4e0a', '\u5348'};
    public static final char[] pmChars = {'\u4e0b', '\u5348'};

    private BoolConstants() {
    }
}
