/*
 * Holds a field's value, label and required and hidden flags, with a default size of 12.
 */
package app.render;

public final class FieldRecord extends SizedEntry {
   public boolean required;
   public boolean hidden;
   public String value;
   public String label;

   @Override
   public final int getDefaultSize() {
      return 12;
   }
}
