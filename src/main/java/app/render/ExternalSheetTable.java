/*
 * Keeps a list of name entries for a workbook, plus a map from scoped keys to list positions, so
 * names can be found, added or resolved from reference text. Each entry's blob.offset stores its
 * sheet index plus one, where 0 means workbook scope, and makeKey turns that pair into the map
 * key. getIndexMap builds the map lazily from the list, and addEntry keeps it current afterwards.
 * resolvePath splits a sheet or bracketed prefix off the text. It hands names in external links to
 * that link's ref list and otherwise finds or creates a local entry.
 */
package app.render;

import app.chart.ChartUtils;
import app.util.ListUtil;
import java.util.HashMap;

public final class ExternalSheetTable extends BaseList
{
    public Workbook2 context;
    public HashMap nameIndex;
    /** The same workbook as context (Workbook2's sheet walk reads it). */
    public Workbook2 workbook;

    // names scoped to a sheet are keyed as "<sheet>!<name>"
    public static String makeKey(String nameStr, int sheetIndex) {
        // A negative index means workbook scope and yields the bare name; sheet 2 with "Total"
        // gives "2!Total".
        return sheetIndex < 0 ? nameStr : sheetIndex + "!" + nameStr;
    }

    public final int addEntry(NameEntry entry, boolean indexed) {
        // The id is the list size before the append, which is the new entry's position; with
        // indexed false the map is left untouched, and an indexed add overwrites any earlier
        // mapping for the same key.
        int id = this.getCount();
        if (indexed) {
            String name = entry.blob.name;
            // Subtracting one recovers the sheet index, so an offset of 0 becomes -1 and the key
            // is the bare name.
            int sheetIndex = entry.blob.offset - 1;
            String nameKey = makeKey(name, sheetIndex);
            this.getIndexMap().put(nameKey, id);
        }
        ListUtil.addAndGetIndex(entry, this.items);
        return id;
    }

    public final int[] resolvePath(int sheetIndex, String nameStr, boolean flagged) {
        int bangPos = nameStr.indexOf("!");
        int resultBook = -1;
        int bracketLen;
        // The empty-string check guards charAt(0). Without a '!', text like "[1]Total" is split at
        // ']': bangPos becomes 2 and bracketLen 1, so the prefix keeps the bracket as "[1]" and
        // the name is "Total". For "Sheet1!Total" the prefix is "Sheet1".
        if (bangPos == -1 && !("").equals(nameStr) && nameStr.charAt(0) == '[' && (bangPos = nameStr.indexOf(']')) != -1) {
            bracketLen = 1;
        } else {
            bracketLen = 0;
        }

        int bookIndex;
        int sheetOffset;
        int entryIndex;
        if (bangPos != -1) {
            String name = nameStr.substring(0, bracketLen + bangPos);
            nameStr = nameStr.substring(bangPos + 1);

            // Three values are used from the resolved prefix: a book index, an external link id
            // that counts as external when non-zero, and a sheet offset that counts as absent at
            // -1.
            int[] sheetRef = NameResolver.resolve(this.context, name, true);
            bookIndex = sheetRef[0];
            int externalLink = sheetRef[1];
            sheetOffset = sheetRef[2];

            // the name lives in an external link: find or add it there
            if (externalLink != 0) {
                RowCell node = this.context.bookLinks.getEntry(externalLink);
                int refIndex;
                // Every ref is scanned, so the last one whose name compares equal wins; on a miss
                // a new ref named after the text is appended.
                if (node.refs.size() > 0) {
                    refIndex = -1;
                    for (int j = 0; j < node.refs.size(); j++) {
                        if (ChartUtils.equalsCollated(((TokenWriter) node.refs.get(j)).writer.name, nameStr)) {
                            refIndex = j;
                        }
                    }
                } else {
                    refIndex = -1;
                }

                if (refIndex == -1) {
                    TokenWriter ref = new TokenWriter(node);
                    ref.writer.name = nameStr;
                    refIndex = ListUtil.addAndGetIndex(ref, node.refs);
                }

                // External names return the book index and the ref's position without touching
                // this table.
                return new int[]{bookIndex, refIndex};
            }

            // Without a sheet offset from the prefix, the caller's sheetIndex scopes the search.
            if (sheetOffset != -1) {
                entryIndex = this.findIndex(sheetOffset, nameStr, true);
            } else {
                entryIndex = this.findIndex(sheetIndex, nameStr, true);
            }
        } else {
            // Each search falls back to the workbook-level name when no sheet-scoped one exists.
            entryIndex = this.findIndex(sheetIndex, nameStr, true);
            bookIndex = -1;
            sheetOffset = -1;
        }

        if (entryIndex == -1) {
            // A missing name is created in the resolved scope with offset sheetOffset + 1, so -1
            // gives workbook scope; flagged also sets blob.length to 14 after the add.
            NameEntry entry = new NameEntry(this.context, nameStr);
            entry.blob.offset = sheetOffset + 1;
            entryIndex = this.addEntry(entry, true);
            if (flagged) {
                entry.blob.length = 14;
            }
            resultBook = bookIndex;
        } else if (bookIndex == -1 || this.getEntry(entryIndex).blob.offset != 0) {
            resultBook = bookIndex;
        }

        return new int[]{resultBook, entryIndex};
    }

    public final int findIndex(int sheetIndex, String nameStr, boolean fallback) {
        // The exact scoped key is tried first; with fallback and a sheet index of 0 or more the
        // workbook-level key is retried, so a sheet-local name shadows a global one. The result is
        // -1 when neither exists.
        Object value = this.getIndexMap().get(makeKey(nameStr, sheetIndex));
        if (value != null) {
            return (Integer) value;
        }

        if (fallback) {
            if (sheetIndex >= 0) {
                value = this.getIndexMap().get(nameStr);
                if (value != null) {
                    return (Integer) value;
                }
            }
        }

        return -1;
    }

    public final int lookupOrAdd(String nameStr, int sheetIndex) {
        // No fallback here, so a workbook-level name with the same text does not count and a
        // separate sheet-scoped entry is added.
        int idx = this.findIndex(sheetIndex, nameStr, false);
        if (idx != -1) {
            return idx;
        }
        NameEntry entry = new NameEntry(this.context, nameStr);
        entry.blob.offset = sheetIndex + 1;
        return this.addEntry(entry, true);
    }

    public final int addLocalEntry(String nameStr, int sheetIndex) {
        int idx = this.findIndex(sheetIndex, nameStr, false);
        if (idx != -1) {
            return idx;
        }
        // Same search and scope as lookupOrAdd, but the entry is built from the context alone and
        // its name is set afterwards.
        NameEntry entry = new NameEntry(this.context);
        entry.blob.name = nameStr;
        entry.blob.offset = sheetIndex + 1;
        return this.addEntry(entry, true);
    }

    public final HashMap getIndexMap() {
        // Built on first use from the whole list; when two entries share a key, the earlier one
        // keeps the slot, unlike addEntry, which overwrites.
        if (this.nameIndex == null) {
            this.nameIndex = new HashMap();
            for (int i = 0; i < getCount(); i++) {
                NameEntry entry = getEntry(i);
                String name = entry.blob.name;
                int sheetIndex = entry.blob.offset - 1;
                String nameKey = makeKey(name, sheetIndex);
                if (this.nameIndex.get(nameKey) == null) {
                    this.nameIndex.put(nameKey, i);
                }
            }
        }
        return this.nameIndex;
    }

    public ExternalSheetTable(Workbook2 ctx) {
        super(0);
        this.context = ctx;
        this.workbook = ctx;
    }

    public final NameEntry getEntry(int idx) {
        return (NameEntry) this.items.get(idx);
    }

    public final NameEntry findEntry(String nameStr) {
        int sheetIdx = -1;
        // The last '!' marks the sheet part, and bangPos > 0 ignores a '!' in first position.
        int bangPos = nameStr.lastIndexOf('!');
        if (bangPos > 0) {
            String name = nameStr.substring(0, 0 + bangPos);
            // strip the quotes around a quoted sheet name
            if (name.charAt(0) == '\'') {
                // Drops the first and last characters, so "'My Sheet'" becomes "My Sheet".
                name = name.substring(1, name.length() - 2 + 1);
            }
            int i = 0;
            while (true) {
                // When no sheet name matches, sheetIdx stays -1 and the full text, prefix
                // included, is looked up at workbook scope.
                if (i >= this.context.getCount()) {
                    break;
                }
                if (ChartUtils.equalsCollated(this.context.getSheet(i).name, name)) {
                    sheetIdx = i;
                    nameStr = nameStr.substring(bangPos + 1);
                    break;
                }
                ++i;
            }
        }
        // No fallback, so a name given with a sheet prefix is only found in that sheet's own
        // scope.
        int idx = this.findIndex(sheetIdx, nameStr, false);
        if (idx == -1) {
            return null;
        }
        return this.getEntry(idx);
    }

    // The names other writers call the same lookups by (the workbook's defined-name table,
    // Workbook2.definedNames).

    public final NameEntry get(int idx) {
        return this.getEntry(idx);
    }

    public final NameEntry entryAt(int idx) {
        return this.getEntry(idx);
    }

    public final NameEntry getNameEntry(int idx) {
        return this.getEntry(idx);
    }

    public final int find(int sheetIndex, String nameStr, boolean fallback) {
        return this.findIndex(sheetIndex, nameStr, fallback);
    }

    public final int getOrCreate(String nameStr, int sheetIndex) {
        return this.lookupOrAdd(nameStr, sheetIndex);
    }
}
