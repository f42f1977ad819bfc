/*
 * ByteSource whose readByte always returns 4.
 */
package app.render;

public final class FixedTypeCode extends ByteSource {
   @Override
   public final byte readByte() {
      return 4;
   }
}
