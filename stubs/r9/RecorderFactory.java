// Stand-in for a library factory that makes a new recorder on each call.
package r9;

public interface RecorderFactory {
    Object createRecorder();
}
