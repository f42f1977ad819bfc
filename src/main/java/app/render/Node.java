/*
 * Items that report an integer index and a byte code.
 */
package app.render;

public interface Node {
  int getIndex();

  byte getCode();
}
