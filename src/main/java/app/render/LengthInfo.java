/*
 * Declares a mapper exposing start and end positions and a closed state.
 */
package app.render;

public interface LengthInfo extends Mapper{
  int getStart();
  int getEnd();
  boolean isClosed();
}
