/*
 * Shape of type 12 whose raw data is shared with the other type-12 shapes in its scope. getRawData
 * returns its own array or else the first non-null array found among those shapes. dispose writes
 * one array into all of them. The scope depends on findContainingChild: inside a container it
 * covers the container's intersecting shapes; otherwise it covers owner's type-12 shapes that sit
 * in no container.
 */
package app.render;

import java.util.Iterator;

public final class DataChannel extends SheetShape {
   public boolean dirty;

   public DataChannel(SheetShapeList list) {
      super(list, 12, list);
      // The text frame is bound to the list's sheet and to this shape.
      this.textFrame = new RichTextBody(list.sheet, this);
   }

   @Override
   public final byte[] getRawData() {
      // Own data takes precedence, and no scan happens when it is set.
      byte[] data = this.rawData;
      if (data != null) {
         return data;
      } else {
         SelectionRecord selection = super.findContainingChild();
         if (selection != null) {
            Iterator shapes = selection.collectIntersecting().iterator();

            while(shapes.hasNext()) {
               SheetShape shape = (SheetShape)shapes.next();
               if (shape.getShapeType() == 12) {
                  byte[] shapeData = shape.rawData;
                  if (shapeData != null) {
                     return shapeData;
                  }
               }
            }
         } else {
            Iterator shapes = this.owner.iterator();

            while(shapes.hasNext()) {
               SheetShape shape = (SheetShape)shapes.next();
               // Only top-level shapes qualify; shapes inside a container belong to that
               // container's group.
               if (shape.getShapeType() == 12 && shape.findContainingChild() == null) {
                  byte[] shapeData = shape.rawData;
                  if (shapeData != null) {
                     return shapeData;
                  }
               }
            }
         }

         // Null when no shape in scope has data.
         return null;
      }
   }

   @Override
   public final void dispose(byte[] data) {
      // This loop sets hasType19 to true when any shape in owner has type 19; an empty owner gives
      // false.
      Iterator shapes = this.owner.iterator();

      boolean hasType19;
      while(true) {
         if (shapes.hasNext()) {
            if (((SheetShape)shapes.next()).getShapeType() != 19) {
               continue;
            }

            hasType19 = true;
            break;
         }

         hasType19 = false;
         break;
      }

      // The container or top-level scoping applies only when a type-19 shape exists. Otherwise
      // every type-12 shape in owner, including those inside containers, receives the data.
      if (hasType19) {
         SelectionRecord selection = super.findContainingChild();
         if (selection != null) {
            Iterator children = selection.collectIntersecting().iterator();

            while(children.hasNext()) {
               SheetShape shape = (SheetShape)children.next();
               if (shape.getShapeType() == 12) {
                  // Assigns the same array reference, so all matched shapes share one array and a
                  // later change to it is seen by all of them.
                  shape.rawData = data;
               }
            }
         } else {
            Iterator children = this.owner.iterator();

            while(children.hasNext()) {
               SheetShape shape = (SheetShape)children.next();
               if (shape.getShapeType() == 12 && shape.findContainingChild() == null) {
                  shape.rawData = data;
               }
            }
         }
      } else {
         Iterator children = this.owner.iterator();

         while(children.hasNext()) {
            SheetShape shape = (SheetShape)children.next();
            if (shape.getShapeType() == 12) {
               shape.rawData = data;
            }
         }
      }

   }

   @Override
   public final SelectionRecord findContainingChild() {
      return super.findContainingChild();
   }
}
