package sheet;

/**
 * The spreadsheet slot kept by MoreAppsHolder; nothing reads or fills it.
 */
public final class ExcelSheet {
}
