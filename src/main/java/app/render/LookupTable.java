/*
 * Builds a map from the owning sheet's row outline items in its constructor, and writes its body
 * into the inherited buffer. The body is written through two WorkbookUtils.writeBytes calls, each
 * given a fresh 8-byte array.
 */
package app.render;

import app.io.ByteStream;
import java.util.HashMap;

public final class LookupTable extends ContentWriter {
   public SheetData owner;
   public HashMap indexMap;

   public LookupTable(SheetData owner) {
      this.owner = owner;
      this.indexMap = new HashMap();

      // Walks every row outline item by position; the map is only filled when at least one item
      // exists.
      for(int index = 0; index < owner.sheet.getRowOutline().items.size(); ++index) {
         owner.sheet.getRowOutline().items.get(index);
         // the key is always null, so only the first index is stored
         if(this.indexMap.get(null) == null) {
            this.indexMap.put(null, index);
         }
      }

   }

   @Override
   public final void writeBody() {
      // The two records are written in a fixed order, each from a new zeroed 8-byte scratch array.
      ByteStream buffer = this.buffer;
      byte[] bytes = new byte[8];
      WorkbookUtils.writeBytes(bytes, 0, 628, 1, buffer, bytes, 0);
      buffer = this.buffer;
      bytes = new byte[8];
      WorkbookUtils.writeBytes(bytes, 0, 630, 1, buffer, bytes, 0);
      this.owner.sheet.getRowOutline().items.get(0);
      new StylePart((Object)null);
      throw null;
   }
}
