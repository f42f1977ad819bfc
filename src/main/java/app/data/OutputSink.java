package app.data;

/**
 * A result made of two byte parts.
 */
public interface OutputSink {
    Bytes getFirstPart();

    Bytes getSecondPart();
}
