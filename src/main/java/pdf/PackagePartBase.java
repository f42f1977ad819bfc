/*
 * Base for package parts: holds the owning container and a display store, plus a "/" separator
 * path for each instance.
 */
package pdf;

import ads.internal.DisplayBridge;
import pdf.lookup.StringIndex;

public abstract class PackagePartBase {
   public PartContainer owner;
   public DisplayBridge store;
   public static final int NONE;
   public final PartPath separator = new PartPath("/");

   static {
      NONE = 0;
      new StringIndex("Relationship", "Id", "Type", "Target", "TargetMode");
   }
}
