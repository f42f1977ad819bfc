// Stand-in for Play services' Task implementation (a finished task).
package ba;

public class y_2<T> extends i_2<T> {
    y_2(T result, Exception exception) {
        super(result, exception);
    }
}
