/*
 * Pairs an index with a Color2 and gives two shared helpers: a weighted brightness for a color,
 * and a lazily built, process-wide map that permutes the integers 0 to 13.
 */
package app.render;

import java.util.HashMap;

public class ColorUtils {
   public int index;
   public Color2 color;
   public static volatile HashMap indexMap;
   public static Object lock = new Object();

   public static double luminance(Color2 color) {
      // Each channel is masked to 0..255, squared, weighted 0.299, 0.587 or 0.114, summed and
      // square-rooted, so white gives 255 and black gives 0.
      double red = (color.getRed() & 255) * (color.getRed() & 255) * 0.299;
      double green = (color.getGreen() & 255) * (color.getGreen() & 255) * 0.587 + red;
      int b = (byte)(color.argb & 255) & 255;
      return Math.sqrt(b * b * 0.114 + green);
   }

   public static HashMap getIndexMap() {
      if (indexMap == null) {
         synchronized (lock) {
            // The second null check under the lock stops two threads from both building the map,
            // and the map is filled in a local before being published to the volatile field, so
            // readers never see it half filled.
            if (indexMap == null) {
               HashMap indexMap = new HashMap();
               indexMap.put(0, 0);
               indexMap.put(7, 1);
               indexMap.put(11, 2);
               indexMap.put(9, 3);
               indexMap.put(4, 4);
               indexMap.put(3, 5);
               indexMap.put(1, 6);
               indexMap.put(12, 7);
               indexMap.put(13, 8);
               indexMap.put(10, 9);
               indexMap.put(8, 10);
               indexMap.put(2, 11);
               indexMap.put(5, 12);
               indexMap.put(6, 13);
               ColorUtils.indexMap = indexMap;
            }
         }
      }

      return indexMap;
   }

   public ColorUtils(int index, Color2 color) {
      this.index = index;
      this.color = color;
   }
}
