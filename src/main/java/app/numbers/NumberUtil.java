package app.numbers;

/**
 * The same helpers as app.convert.ConversionUtils, under the name these callers use.
 */
public final class NumberUtil extends app.convert.ConversionUtils {
}
