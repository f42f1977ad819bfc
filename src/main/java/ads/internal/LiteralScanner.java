package ads.internal;

/** State shared by the date-pattern scanners. */
public final class LiteralScanner {
    public static int state;
}
