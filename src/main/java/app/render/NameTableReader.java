package app.render;

import app.util.ByteUtil;
import app.util.ListUtil;

/**
 * Text run table whose runs are parsed lazily from a raw name table.
 */
public final class NameTableReader extends TextRunTable {

    public byte[] data;

    public ChartCell table;

    public NameTableReader(String nameTable, byte[] table, Object createNodes) {
        super();
        this.text = nameTable;
        this.data = (byte[]) createNodes;
        this.string_properties = table;
    }

    @Override
    public final boolean isBounded() {
        return (string_properties != null || (string_format_runs != null && string_format_runs.size() > 0));
    }

    /**
     * Parses the raw name table into runs.
     *
     * @return The parsed name table container.
     */
    public final ChartCell parseTable() {
        if (table == null) {
            table = new ChartCell();
            byte[] nodes = data;
            int count = text.length();
            if (nodes.length >= 12) {
                table.index = ByteUtil.readShort(4, nodes) & 0xFFFF;
                table.weight = nodes[6];
                // Read item count.
                int itemCount = ByteUtil.readShort(8, nodes) & 0xFFFF;
                // Read name length.
                int nameLength = ByteUtil.readShort(10, nodes) & 0xFFFF;
                // A name is read only when its UTF-16 bytes fit after the 14-byte header;
                // otherwise the table stays empty.
                if (nameLength != 0 && 14 + (nameLength * 2) <= nodes.length) {
                    String name = Charsets.utf16().decode(nodes, 14, nameLength * 2);
                    int strPose = 14 + (nameLength * 2), strIdx = 0;
                    if (itemCount != 0) {
                        NamedRange currRunSeg = null;
                        for (int range = 0; range < itemCount; range++) {
                            // Stop when the entry does not fit in the table.
                            if (strPose + 6 > nodes.length) {
                                break;
                            }
                            // Read range end.
                            int runEnd = ByteUtil.readShort(strPose, nodes) & 0xFFFF;
                            // Stop at the first run starting past the name or before the previous run.
                            if (runEnd >= name.length() || runEnd < strIdx) {
                                break;
                            }
                            // Read first and last character.
                            int charStart = ByteUtil.readShort(strPose + 2, nodes) & 0xFFFF;
                            int charEnd = ByteUtil.readShort(strPose + 4, nodes) & 0xFFFF;
                            NamedRange alias = new NamedRange();
                            alias.first = charStart;
                            // Stores a count, not an index, e.g. characters 3 to 7 give last 5.
                            alias.last = charEnd - charStart + 1;
                            ListUtil.addAndGetIndex(alias, table.data.entries);
                            // Set the previous run's label.
                            if (currRunSeg != null) {
                                // The label runs from the previous end through this end inclusive,
                                // so neighbouring labels share one character.
                                currRunSeg.label = name.substring(strIdx, strIdx + (runEnd - strIdx) + 1);
                            }
                            strIdx = runEnd;
                            currRunSeg = alias;
                            // Move to the next entry.
                            strPose += 6;
                        }
                        // The last run takes the rest of the name.
                        if (currRunSeg != null) {
                            currRunSeg.label = name.substring(strIdx);
                        }
                    } else {
                        // Without entries, one range covers the whole text and takes the full name
                        // as its label.
                        NamedRange alias = new NamedRange();
                        alias.first = 0;
                        alias.last = count;
                        alias.label = name;
                        ListUtil.addAndGetIndex(alias, table.data.entries);
                    }
                }
            }
        }
        return table;
    }

}
