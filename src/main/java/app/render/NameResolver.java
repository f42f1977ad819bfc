package app.render;

/**
 * Resolves the sheet part of a "Sheet!name" reference to this workbook's external-sheet entry.
 */
public final class NameResolver {
    /**
     * Gives {external-sheet index, link index, sheet index} for a sheet of this workbook (quoted
     * names are unquoted); a sheet that is not found takes 65535 as its index. With create set, a
     * missing external-sheet entry is added.
     */
    public static int[] resolve(Workbook2 book, String sheetName, boolean create) {
        String name = sheetName;
        if (name.length() > 1 && name.charAt(0) == '\'' && name.charAt(name.length() - 1) == '\'') {
            name = name.substring(1, name.length() - 1).replace("''", "'");
        }
        RowList links = book.definedNameGroups;
        int link = 0;
        while (link < links.count() && !links.getEntry(link).isInternal()) {
            link++;
        }
        if (link == links.count()) {
            link = 0;
        }
        Worksheet2 sheet = book.findSheet(name);
        int sheetIndex = sheet != null ? sheet.index : 65535;
        int reference = book.nameIndexes.findEntry(link, sheetIndex, sheetIndex, create);
        return new int[]{reference, link, sheet != null ? sheet.index : -1};
    }
}
