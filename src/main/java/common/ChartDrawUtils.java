package common;

/**
 * The theme colours of a workbook; made empty when the workbook has none.
 */
public final class ChartDrawUtils {
}
