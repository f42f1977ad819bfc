package app.client;

/** Something refreshed when an event reaches ByteWriter.handle. */
public interface Client {
    void refresh();

    /** A client's settings (ByteWriter's constructor takes them). */
    final class Config {
        /**
         * Has no fields; an instance only fills ByteWriter's constructor argument.
         */
        public Config() {
        }
    }
}
