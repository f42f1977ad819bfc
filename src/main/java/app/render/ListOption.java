/*
 * A list entry that stores a parent link, a value, a label and three flags, and exposes them
 * through both CellItem and Holder2 accessors, so either interface reads and writes the same
 * fields. Each entry owns a ShapeList built with itself as owner, which getChild returns. The type
 * field serves as index, state and count at once. It also decides whether isNotAvailable looks at
 * the value at all.
 */
package app.render;

import app.util.StringUtils;

public final class ListOption implements CellItem, Holder2 {
   /**
    * Starts at 6, so isNotAvailable only inspects the value after setIndex or setState has set
    * type to 2.
    */
   public int type = 6;
   public ListOption parent;
   public Object value;
   public ShapeList binding;
   public boolean enabled;
   public String text;
   public boolean dirty;
   public boolean locked;

   public ListOption(ListOption parent, Object value) {
      this.parent = parent;
      this.value = value;
      this.binding = new ShapeList(this);
      this.enabled = true;
      this.text = "";
      this.dirty = false;
      this.locked = false;
   }

   public final boolean isNotAvailable() {
      if (this.type == 2) {
         Object current = this.value;
         // True only for type 2 with a non-null value whose string form is exactly "#N/A"; e.g.
         // type 2 holding "N/A", or type 6 holding "#N/A", both give false.
         if (current != null && "#N/A".equals(StringUtils.stringOf(current))) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final String getName() {
      return this.text;
   }

   @Override
   public final void setIndex(int type) {
      this.type = type;
   }

   @Override
   public final boolean isFlagged() {
      return this.dirty;
   }

   @Override
   public final boolean isEnabled() {
      return this.enabled;
   }

   @Override
   public final Object getValue() {
      return this.value;
   }

   @Override
   public final ItemStore getChild() {
      return this.binding;
   }

   @Override
   public final void setVisible(boolean dirty) {
      this.dirty = dirty;
   }

   @Override
   public final CellItem copy() {
      // copy returns the parent reference itself rather than a new item, so it is null for an
      // entry built with a null parent.
      return this.parent;
   }

   @Override
   public final void setLabel(String text) {
      this.text = text;
   }

   @Override
   public final void setActive(boolean locked) {
      this.locked = locked;
   }

   @Override
   public final int getCount() {
      return this.type;
   }

   @Override
   public final boolean isReady() {
      return this.locked;
   }

   // Holder2 (TreeNode2's interface, which ShapeList.find returns): the same fields under its names.
   @Override
   public final String getLabel() {
      return this.text;
   }

   @Override
   public final void setState(int type) {
      this.type = type;
   }

   @Override
   public final Object getData() {
      return this.value;
   }

   @Override
   public final Holder2 getNext() {
      return this.parent;
   }

   /** No number format of its own: the label is written in the General format. */
   public final String getFormat() {
      return null;
   }

   /** The label holds a number when the value is one. */
   public final boolean isNumeric() {
      return this.value instanceof Number;
   }
}
