/*
 * Value descriptor for a group shape that also keeps a mutable, untyped item list.
 */
package app.render;

import java.util.ArrayList;

public final class ItemBuffer extends ValueDescriptor {
   public ArrayList items;

   public ItemBuffer(GroupShape container) {
      super(container, true);
      this.items = new ArrayList();
   }
}
