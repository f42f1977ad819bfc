package app.render;

/**
 * What the workbook part links an external book by (Workbook.nameInfos, one per external book
 * of Workbook2.bookLinks): value is the relationship id of its external link part.
 */
public final class NameInfo {
    public String value;
}
