package app.callback;

/** The callback ByteWriter is built with; it declares nothing. */
public interface Callback {
}
