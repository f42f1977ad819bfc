/*
 * Builds a "ce<n>" style key for a cell node and reports the last index the node covers.
 * buildCellKey picks its number by the node's style, span and format index: the style id, the
 * merged region's weight or fallbackId, the column block's current index, or the worksheet's
 * column run. A value of 15 or -1 yields no key, so the result stays null unless a suffix is set.
 * lastIndex prefers the merged region's bottom.
 */
package app.render;

import android.support.v4.media.b_2;
import java.util.ArrayList;
import app.util.StringUtil;

public final class CellNode2 {
    public HyperlinkInfo format;
    public int order;
    public int start;
    public CellRange style;
    public CellNode2[] subNodes;
    public ArrayList children = null;
    /**
     * Number of indices the node covers; lastIndex adds it to start.
     */
    public int span = 1;
    public int fallbackId = -1;
    public ViewBounds merged = null;
    public String prefix = null;
    public String suffix = null;
    public CellLink link = null;

    // Builds the "ce<n>" style name of the cell, followed by the suffix if there is one.
    public final String buildCellKey(RowCursor2 columnBlock, Worksheet worksheet, int index) {
        String key = null;
        if (this.style != null) {
            if (this.span != 1) {
                if (this.style.getStyleId() != 15) {
                    StringBuilder newBuilder = b_2.i("ce");
                    newBuilder.append(this.style.getStyleId());
                    key = newBuilder.toString();
                }
            } else if (this.style.getCellFormat().index != 15) {
                ViewBounds viewBounds = this.merged;
                // A weight of 0 counts as unset and falls through to fallbackId; e.g. weight 5
                // gives "ce5".
                if (viewBounds != null && viewBounds.weight != 0) {
                    StringBuilder newBuilder2 = b_2.i("ce");
                    newBuilder2.append(this.merged.weight);
                    key = newBuilder2.toString();
                } else if (this.fallbackId != -1) {
                    StringBuilder newBuilder3 = b_2.i("ce");
                    newBuilder3.append(this.fallbackId);
                    key = newBuilder3.toString();
                }
            } else if (columnBlock != null && columnBlock.hasFlag()) {
                StringBuilder newBuilder4 = b_2.i("ce");
                newBuilder4.append(columnBlock.currentIndex());
                key = newBuilder4.toString();
            } else {
                // indexOf returns -1 when no column run covers index, and key then stays null.
                int column = worksheet.columnInfo.indexOf(index);
                if (column > -1) {
                    int styleIndex = worksheet.columnInfo.getRun(column).formatIndex;
                    if (styleIndex != -1 && styleIndex != 15) {
                        key = ListAccess.concat("ce", styleIndex);
                    }
                }
            }
        } else {
            int currentIndex;
            // Without a style, the column block's index is used when its flag is set; otherwise
            // the worksheet supplies the column's style index.
            if (columnBlock != null && columnBlock.hasFlag()) {
                currentIndex = columnBlock.currentIndex();
            } else {
                currentIndex = worksheet.columnInfo.getStyleIndex(index);
            }
            if (currentIndex != -1 && currentIndex != 15) {
                StringBuilder newBuilder5 = b_2.i("ce");
                newBuilder5.append(currentIndex);
                key = newBuilder5.toString();
            }
        }
        if (StringUtil.isEmpty(this.suffix)) {
            return key;
        }
        StringBuilder sb = new StringBuilder();
        // A suffix always yields a key: with no number it is "ce" plus the suffix, e.g. suffix
        // "_1" gives "ce_1".
        if (key == null) {
            sb.append("ce");
        } else {
            sb.append(key);
        }
        sb.append(this.suffix);
        return sb.toString();
    }

    /**
     * Without a merged region this is start + span - 1, e.g. start 4 and span 3 give 6.
     */
    public final int lastIndex() {
        ViewBounds viewBounds = this.merged;
        return viewBounds == null ? (this.start + this.span) - 1 : viewBounds.bottom;
    }
}
