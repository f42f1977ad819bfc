/*
 * Renders a cell reference as text: a sheet prefix ending in '!', followed by the address that
 * Reference2 appends. A local reference is prefixed with its own sheet's name. An external one is
 * resolved through the cell's link entry and the workbook's book links. It becomes a bracketed
 * book name, a single sheet name or a first:last sheet range, and falls back to the bare address
 * when a sheet index is out of range.
 */
package app.render;

import app.util.StringUtils;

public final class CellReference {

    public Reference2 source;

    public ScriptCursor cell;

    public Worksheet2 sheet;

    public CellReference(Reference2 source, ScriptCursor cell) {
        this.source = source;
        this.cell = cell;
        this.sheet = cell.sheetRef;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (!source.isExternal()) {
            builder.append(sheet.name);
            builder.append('!');
        } else {
            Entry linkKey = source.getExternalSheetIn(cell);
            if (linkKey != null) {
                Workbook2 workbook = sheet.workbook.host.book;

                // The own-sheet prefix is used only when both sheet indexes carry the 0xFFFE
                // marker and the linked entry's type is 5; any other combination resolves through
                // the link entry.
                if ((linkKey.firstSheet & 0xFFFF) != 0xFFFE || (linkKey.lastSheet & 0xFFFF) != 0xFFFE
                        || workbook.bookLinks.getEntry(linkKey.linkIndex & 0xFFFF).type != 5) {
                    int bookIndex = linkKey.linkIndex & 0xFFFF;
                    // Link index 0 refers to sheets of this workbook; a nonzero index refers to
                    // another book, shown as the name extracted from its path in brackets. That is
                    // followed by the first sheet's name only when both sheet indexes fall inside
                    // that book's sheet-name list.
                    if (bookIndex != 0) {
                        RowCell u = workbook.bookLinks.getEntry(bookIndex);
                        builder.append('[');
                        builder.append(u.path == null || "".equals(u.path) ? null : RowCell.extractName(u.path));
                        builder.append(']');
                        if (u.sheetNames != null && (Math.max(linkKey.firstSheet, linkKey.lastSheet) & 0xFFFF) < u.sheetNames.length) {
                            builder.append(u.sheetNames[linkKey.firstSheet & 0xFFFF]);
                            builder.append('!');
                        }
                    } else {
                        if (linkKey.firstSheet == linkKey.lastSheet) {
                            // A single sheet index at or past the workbook's sheet count drops the
                            // prefix entirely and returns just the address.
                            if ((linkKey.firstSheet & 0xFFFF) >= workbook.getSheetCount()) {
                                source.appendAddress(builder);
                                return StringUtils.finish(builder);
                            }
                            builder.append(workbook.getSheet(linkKey.firstSheet & 0xFFFF).name);
                        } else {
                            // For a range, the larger index must exist: for example, sheets 1 to 3
                            // in a two-sheet workbook give max 3 >= 2, so only the bare address is
                            // returned.
                            if ((Math.max(linkKey.firstSheet, linkKey.lastSheet) & 0xFFFF) >= workbook.getSheetCount()) {
                                source.appendAddress(builder);
                                return StringUtils.finish(builder);
                            }
                            builder.append(workbook.getSheet(linkKey.firstSheet & 0xFFFF).name);
                            builder.append(':');
                            builder.append(workbook.getSheet(linkKey.lastSheet & 0xFFFF).name);
                        }
                        builder.append('!');
                    }
                } else {
                    builder.append(sheet.name);
                    builder.append('!');
                }
            } else {
                builder.append(sheet.name);
                builder.append('!');
            }
        }

        source.appendAddress(builder);
        return StringUtils.finish(builder);
    }

}
