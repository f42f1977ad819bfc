/*
 * Declares a character source that reports how many characters are available and copies them into
 * a buffer.
 */
package app.render;

public interface CharSource{

	int available();

	int readInto(int offset,char[] buffer);

}
