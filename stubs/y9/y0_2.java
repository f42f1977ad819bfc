// Stand-in for the measurement library's flag supplier: the value of one flag.
package y9;

public interface y0_2 {
    Object a_8();
}
