/*
 * Index-based edits on a sequence of elements (splicing, inserting, removing, moving, swapping,
 * merging, setting), plus access to the backing object.
 */
package app.render;

public interface RowOperations {
   void spliceElements(int index, int count, int offset);

   void insertElements(int index, int count, int offset);

   void removeElement(int index);

   void moveElement(int from, int to);

   void setElement(int index, Value value);

   void swapElements(int first, int second);

   Object getBacking();

   void mergeElements(int start, int end);
}
