// Stand-in for Kotlin's Function1: a function of one argument.
package cf;

public interface l_2 {
    Object invoke(Object value);
}
