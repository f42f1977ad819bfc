/*
 * Groups a name, an ImageSize and a byte array in final fields; the array is stored as passed,
 * without a copy.
 */
package pdf;

public final class ResourceEntry {
   public final String name;
   public final ImageSize info;
   public final byte[] data;

   public ResourceEntry(String name, ImageSize info, byte[] data) {
      this.name = name;
      this.info = info;
      this.data = data;
   }
}
