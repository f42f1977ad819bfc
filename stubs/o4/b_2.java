// Stand-in for Glide's ArrayPool: lends arrays of at least a size and takes them back.
package o4;

public interface b_2 {
    <T> T c(int size, Class<T> arrayClass);

    void put(Object array);
}
