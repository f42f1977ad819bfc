package sheet;

/**
 * The spreadsheet slot kept by MoreAppsHolder; nothing reads or fills it yet.
 */
public final class ExcelSheet {
}
