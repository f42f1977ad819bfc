// Stand-in for a recorder library's recorder: it keeps the schema it was made for.
package r9;

public final class StreamRecorder {
    public final Schema schema;

    public StreamRecorder(Schema schema) {
        this.schema = schema;
    }
}
