/*
 * A sized record whose constructor fixes its type code at 60.
 */
package app.render;

public final class DefaultIndentStyle extends SizedRecord {
   public DefaultIndentStyle() {
      this.type = 60;
   }
}
