package graphics;

/**
 * The colour of chart text; ChartUtils names the type, nothing reads it.
 */
public final class TextColor {
}
