// Stand-in for Glide's Transformation.
package l4;

public interface m_2<T> {
}
