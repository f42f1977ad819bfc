/*
 * BaseList subclass whose sole constructor passes 0 to BaseList.
 */
package app.render;

public final class DefaultZeroType extends BaseList {
   public DefaultZeroType() {
      super(0);
   }
}
