/*
 * Contract for an object with a size and a long position that can be read and set.
 */
package pdf;

public interface PositionTracker {
   int getSize();

   void setPosition(long position);

   long getPosition();
}
