// Stand-in for Play services' TaskCompletionSource role: completes the pending task with a result.
package ba;

public interface ResultHandler {
    void setResult(Object result);
}
