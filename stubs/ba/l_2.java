// Stand-in for Play services' Tasks: finished tasks.
package ba;

public class l_2 {
    public static <T> y_2<T> e(T result) {
        return new y_2<>(result, null);
    }

    public static <T> y_2<T> d(Exception exception) {
        return new y_2<>(null, exception);
    }
}
