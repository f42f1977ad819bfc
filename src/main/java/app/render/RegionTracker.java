/*
 * Records a selected cell in x and y and finds the region in the list that contains it, adding a
 * one-cell region when none does; index then holds that region's position in the list.
 */
package app.render;

import app.chart3.AxisLayout;
import java.util.ArrayList;

public final class RegionTracker {
   public ArrayList regions;
   public int x;
   public short y;
   public short index;
   public byte flags;

   public RegionTracker(int flags) {
      this.flags = (byte)flags;
      this.regions = new ArrayList();
   }

   public final void selectRegion(int row, int column) {
      this.x = row;
      this.y = (short)column;
      this.index = -1;

      // If regions overlap, the first containing region wins; the bounds are inclusive on both
      // ends.
      for(int i = 0; i < this.regions.size(); ++i) {
         CellArea area = (CellArea)this.regions.get(i);
         if (row >= area.startRow && row <= area.endRow && column >= area.startColumn && column <= area.endColumn) {
            this.index = (short)i;
            break;
         }
      }

      // No existing region contains the cell: add a single-cell region for it.
      if (this.index == -1) {
         CellArea area = new CellArea();
         area.startRow = row;
         area.endRow = row;
         area.startColumn = column;
         area.endColumn = column;
         // Index is taken as the list size before the add call.
         this.index = (short)this.regions.size();
         AxisLayout.addAndGetIndex(area, this.regions);
      }
   }
}
