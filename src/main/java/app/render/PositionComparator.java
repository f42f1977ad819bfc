/*
 * Orders CellArea objects by start row, then start column, ascending; equal starts compare as 0.
 * Any argument that is not a CellArea makes the cast throw ClassCastException.
 */
package app.render;

import java.util.Comparator;

public final class PositionComparator implements Comparator {
  public final int compare(Object o1, Object o2) {
    CellArea first = (CellArea)o1;
    CellArea second = (CellArea)o2;
    if (first.startRow > second.startRow) {
      return 1;
    } else if (first.startRow < second.startRow) {
      return -1;
    } else if (first.startColumn > second.startColumn) {
      return 1;
    } else {
      return first.startColumn < second.startColumn ? -1 : 0;
    }
  }
}
