/*
 * Three int methods: two index translations and a size.
 */
package app.render;

public interface Mapper {
	public int mapIndex(int index);

	public int size();

	public int unmapIndex(int index);
}
