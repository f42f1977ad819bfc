/*
 * Holds a value with its name and a kind code derived from the value's class; a null value gets
 * kind 3 and isNull set.
 */
package app.render;

import app.util.StringUtils;

public final class TypedValue {
   public Object value;
   public int kind;
   public String name;
   public boolean isNull = false;
   public boolean complete = true;
   public boolean isError = false;
   public int position;

   public final String getString() {
      return this.value == null ? "" : StringUtils.stringOf(this.value);
   }

   public TypedValue() {
      this.kind = 3;
   }

   public TypedValue(Object value, String name) {
      this.value = value;
      this.position = 0;
      this.name = name;
      if (value == null) {
         this.kind = 3;
         this.isNull = true;
      } else {
         this.isNull = false;
         int typeKind = AttributeReader.getTypeCode(value.getClass());
         // kind is not preset in this constructor, so unlisted type codes leave it at 0: codes 3
         // and 10 both yield 0, 9 or 14 give 4, 16 gives 1 and 18 gives 5.
         switch(typeKind) {
         case 3:
            this.kind = 0;
            break;
         case 9:
         case 14:
            this.kind = 4;
            break;
         case 10:
         case 11:
         case 12:
         case 13:
         case 15:
         case 17:
         default:
            break;
         case 16:
            this.kind = 1;
            break;
         case 18:
            this.kind = 5;
         }
      }

   }
}
