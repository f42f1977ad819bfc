/*
 * Keeps a series' points as Cell objects in the inherited items list. addPointValue appends a new
 * point that carries the value as its threshold and links back to this list. Index lookups return
 * null outside 0 to itemCount() - 1. The two list methods build new lists ordered by threshold or
 * by numericValue and leave items in its own order.
 */
package app.render;

import app.chart3.AxisLayout;
import java.util.ArrayList;

public final class SeriesPoints extends BaseList implements SeriesCollection {
   public ChartSeries2 owner;
   public Page context;

   /** The number of points. */
   public final int itemCount() {
      return this.count();
   }

   @Override
   public final StyleProperties pointAt(int index) {
      return index >= 0 && index <= this.itemCount() - 1 ? (StyleProperties)this.items.get(index) : null;
   }

   @Override
   public final StyleProperties addPointValue(double value) {
      Cell point = new Cell(this.context);
      point.threshold = value;
      AxisLayout.addAndGetIndex(point, this.items);
      point.parentSheet = this;
      this.items.size();
      return point;
   }

   public final Cell getPoint(int index) {
      return index >= 0 && index <= this.itemCount() - 1 ? (Cell)this.items.get(index) : null;
   }

   // Insertion sort, descending by threshold.
   public final ArrayList listSortedByD() {
      ArrayList sorted = new ArrayList();

      for(int index = 0; index < this.items.size(); ++index) {
         Cell point = this.getPoint(index);
         boolean inserted = false;
         if (index != 0) {
            int position = 0;

            while(true) {
               if (position < sorted.size()) {
                  // A point goes before the first entry with a strictly smaller threshold, so
                  // equal thresholds keep their input order: thresholds 3, 5, 5, 1 give 5, 5, 3,
                  // 1, with the first 5 ahead.
                  if (!(((Cell)sorted.get(position)).threshold < point.threshold)) {
                     ++position;
                     continue;
                  }

                  sorted.add(position, point);
                  inserted = true;
               }

               break;
            }

            if (inserted) {
               continue;
            }
         }

         // Reached for the first point and for any point that ranks below every entry, which is
         // appended at the end.
         AxisLayout.addAndGetIndex(point, sorted);
      }

      return sorted;
   }

   // Insertion sort, ascending by numeric value.
   public final ArrayList listSortedByB() {
      ArrayList sorted = new ArrayList();

      for(int index = 0; index < this.items.size(); ++index) {
         Cell point = this.getPoint(index);
         boolean inserted = false;
         if (index != 0) {
            int position = 0;

            while(true) {
               if (position < sorted.size()) {
                  // A point goes before the first entry with a strictly greater numericValue, so
                  // values 4, 2, 4 give 2, 4, 4, with equal values in input order.
                  if (!(((Cell)sorted.get(position)).numericValue > point.numericValue)) {
                     ++position;
                     continue;
                  }

                  sorted.add(position, point);
                  inserted = true;
               }

               break;
            }

            if (inserted) {
               continue;
            }
         }

         AxisLayout.addAndGetIndex(point, sorted);
      }

      return sorted;
   }

   public SeriesPoints(Page context, ChartSeries2 owner) {
      super(0);
      this.context = context;
      this.owner = owner;
   }
}
