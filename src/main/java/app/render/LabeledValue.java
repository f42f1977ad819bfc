/*
 * A key, a label and a value string with an enabled flag; all fields are public and may stay null.
 */
package app.render;

public final class LabeledValue {
   public String key = null;
   public String label = null;
   public String value = null;
   public boolean enabled = false;

   public LabeledValue(String key, String label, String value, boolean enabled) {
      this.enabled = enabled;
      this.key = key;
      this.label = label;
      this.value = value;
   }

   public LabeledValue() {
   }

   @Override
   public final String toString() {
      // Shows the label, which is null after the no-argument constructor.
      return this.label;
   }
}
