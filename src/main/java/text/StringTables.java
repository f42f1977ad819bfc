package text;

/**
 * Text tables read by the format parser.
 */
public final class StringTables {
    /**
     * Null until assigned, as static fields start.
     */
    public static String[] VALUES;
}
