// Stand-in for Play services' TaskCompletionSource: a pending task and the calls that finish it.
package ba;

public class j_2<T> implements ResultHandler {
    public final y_2<T> a = new y_2<>();

    @Override
    @SuppressWarnings("unchecked")
    public void setResult(Object result) {
        a.finish((T) result, null);
    }
}
