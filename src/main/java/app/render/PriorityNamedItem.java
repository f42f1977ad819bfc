/*
 * Named item that writes itself to a SheetWriter and sorts by getPriority, 50 unless overridden.
 * toPath and getContentPath both return name after a slash.
 */
package app.render;

import android.support.v4.media.CueBundleReader;
import app.io.FilePaths;
import zip.stream.SheetWriter;

public abstract class PriorityNamedItem implements Comparable {
   public String name;

   public int getPriority() {
      return 50;
   }

   public abstract void write(SheetWriter writer);

   public final String getFileName() {
      return FilePaths.getFileName(this.name);
   }

   public final String toPath() {
      return new StringBuilder("/").append(this.name).toString();
   }

   @Override
   public final int compareTo(Object other) {
      return this.getPriority() - ((PriorityNamedItem)other).getPriority();
   }

    public final String getContentPath() {
        return toPath();
    }
}
