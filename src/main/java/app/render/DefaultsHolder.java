package app.render;

/**
 * Shared boxed boolean cell values.
 */
public final class DefaultsHolder {
    /**
     * These are the Boolean.TRUE and Boolean.FALSE instances, so comparing by identity with them
     * works.
     */
    public static final Boolean trueValue = Boolean.TRUE;
    public static final Boolean falseValue = Boolean.FALSE;
}
