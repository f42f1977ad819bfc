/*
 * Turns a text's formatting into a list of CellNode runs, each with a start, a length and a copied
 * font style. buildRuns prefers string_format_runs, clipped to the given length. Otherwise it
 * decodes string_properties, a packed sequence of 4-byte entries, against the text inherited from
 * SlotBase.
 */
package app.render;

import app.util.ByteUtil;
import h9.GlyphIndexUtils;
import java.util.ArrayList;

public class TextRunTable extends SlotBase {
    public ArrayList string_format_runs;
    public byte[] string_properties;

    /**
     * Returns null only when neither source is set; cell_name supplies the style of any run that
     * covers text no entry formats.
     */
    public final ArrayList buildRuns(Workbook2 workbook, int chars_length, CellName cell_name) {
        if (this.string_format_runs != null && this.string_format_runs.size() != 0) {
            GlyphIndexUtils.clipRuns(this.string_format_runs, chars_length, cell_name);
            if (this.string_format_runs.size() == 0) {
                return this.string_format_runs;
            }
            CellNode cellNode = (CellNode) this.string_format_runs.get(0);
            // A first run that does not start at 0 gets a default run in front of it, covering
            // characters 0 up to that start.
            if (cellNode.row != 0) {
                cellNode = new CellNode(0, cellNode.row, workbook);
                cellNode.getOrCreateStyle().copyFrom(cell_name, null);
                this.string_format_runs.add(0, cellNode);
            }
            return this.string_format_runs;
        } else if (this.string_properties == null) {
            return null;
        } else {
            ArrayList runs = new ArrayList();
            int startPos = 0;
            while (startPos < this.string_properties.length) {
                // Each entry holds an unsigned 16-bit start and, two bytes later, a font index; a
                // run ends where the next entry starts, or at the end of the text after the last
                // entry.
                int begin = 65535 & ByteUtil.readShort(startPos, this.string_properties);
                // An entry starting at or past the end of the text stops decoding; if it is the
                // first entry, the whole text becomes one default run.
                if (begin >= this.text.length()) {
                    if (startPos == 0) {
                        CellNode cellNode = new CellNode(0, this.text.length(), workbook);
                        cellNode.getOrCreateStyle().copyFrom(cell_name, null);
                        app.chart3.AxisLayout.addAndGetIndex(cellNode, runs);
                    }
                    return runs;
                }
                if (startPos == 0 && begin != 0) {
                    CellNode cellNode = new CellNode(0, begin, workbook);
                    cellNode.getOrCreateStyle().copyFrom(cell_name, null);
                    app.chart3.AxisLayout.addAndGetIndex(cellNode, runs);
                }
                int font_index = 65535 & ByteUtil.readShort(startPos + 2, this.string_properties);
                startPos += 4;
                // Example for an 8-character text with entries (0, font 2) and (5, font 6): the
                // first run covers 0 to 5 with font 2, the second covers 5 to 8 with font 5 after
                // the shift.
                int length = startPos >= this.string_properties.length ? this.text.length() : 65535 & ByteUtil.readShort(startPos, this.string_properties);
                length -= begin;
                if (begin + length > this.text.length()) {
                    length = this.text.length() - begin;
                }
                if (length > 0) {
                    CellName runCellName;
                    if (font_index < 0) {
                        runCellName = null;
                    } else {
                        // Indices above 4 are shifted down by one
                        if (font_index > 4) {
                            font_index--;
                        }
                        // Indices past the end of the font table fall back to its first font.
                        if (font_index >= workbook.fontTable.count()) {
                            runCellName = workbook.fontTable.get(0);
                        } else {
                            runCellName = workbook.fontTable.get(font_index);
                        }
                    }
                    CellNode cellNode = new CellNode(begin, length, workbook);
                    if (runCellName != null) {
                        cellNode.getOrCreateStyle().copyFrom(runCellName, null);
                    }
                    app.chart3.AxisLayout.addAndGetIndex(cellNode, runs);
                }
            }
            return runs;
        }
    }

    public TextRunTable() {
    }

    public TextRunTable(String text, byte[] stringProperties) {
        this.text = text;
        this.string_properties = stringProperties;
        this.flags = 0;
    }

    @Override
    public boolean isSparse() {
        return false;
    }

    @Override
    public boolean isBounded() {
        return true;
    }

    @Override
    public boolean isCompactTable() {
        return this instanceof NameTableReader;
    }
}
