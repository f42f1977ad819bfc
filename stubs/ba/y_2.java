// Stand-in for Play services' Task implementation (finished, or pending until its source completes it).
package ba;

public class y_2<T> extends i_2<T> {
    y_2(T result, Exception exception) {
        super(result, exception);
    }

    y_2() {
    }
}
