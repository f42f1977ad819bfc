// Stand-in for Play services' result callback: receives the result of a finished call.
package s9;

public interface ResultCallback {
    void deliverResult(Object result);
}
