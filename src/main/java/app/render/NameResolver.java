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
        RowList links = book.bookLinks;
        int link = 0;
        while (link < links.count() && !links.getEntry(link).isInternal()) {
            link++;
        }
        if (link == links.count()) {
            link = 0;
        }
        Worksheet2 sheet = book.findSheet(name);
        int sheetIndex = sheet != null ? sheet.index : 65535;
        int reference = book.externSheets.findEntry(link, sheetIndex, sheetIndex, create);
        return new int[]{reference, link, sheet != null ? sheet.index : -1};
    }

    /**
     * The sheet text of an external-sheet (XTI) entry, as a formula's 3-D reference shows it:
     * "Sheet1", "'My Sheet'" or "Sheet1:Sheet3"; a sheet of another book is prefixed with its link
     * number, "[1]Sheet1". The reverse of resolve(Workbook2, String, boolean). flags and context are
     * not used.
     */
    public static String resolve(int xtiIndex, Workbook2 book, int flags, Object context) {
        Entry entry = book.externSheets.getEntry(xtiIndex);
        RowList links = book.bookLinks;
        int linkIndex = entry.linkIndex & 0xFFFF;
        RowCell link = linkIndex < links.count() ? links.getEntry(linkIndex) : null;
        String first;
        String last;
        String prefix = "";
        if (link == null || link.isInternal()) {
            first = sheetName(book, entry.firstSheet);
            last = sheetName(book, entry.lastSheet);
        } else {
            first = externalName(link, entry.firstSheet);
            last = externalName(link, entry.lastSheet);
            prefix = "[" + linkIndex + "]";
        }
        if (first == null) {
            return "#REF!";
        }
        String text = prefix + (last == null || last.equals(first) ? first : first + ":" + last);
        return needsQuotes(text) ? "'" + text.replace("'", "''") + "'" : text;
    }

    private static String sheetName(Workbook2 book, int index) {
        return index >= 0 && index < book.getSheetCount() ? book.sheetAt(index).name : null;
    }

    private static String externalName(RowCell link, int index) {
        String[] names = link.sheetNames;
        return names != null && index >= 0 && index < names.length ? names[index] : null;
    }

    /** Names with characters other than letters, digits, '_', '.' and the reference's own '[', ']', ':' (or starting with a digit) are quoted. */
    private static boolean needsQuotes(String text) {
        if (text.length() == 0) {
            return true;
        }
        int start = text.startsWith("[") ? text.indexOf(']') + 1 : 0;
        if (start < text.length() && Character.isDigit(text.charAt(start))) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '.' && c != ':' && (i >= start || c != '[' && c != ']')) {
                return true;
            }
        }
        return false;
    }
}
