package app.callback;

/** The callback ByteWriter is built with; only its type is named by callers. */
public interface Callback {
}
