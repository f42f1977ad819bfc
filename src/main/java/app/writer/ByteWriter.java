package app.writer;

/**
 * The relationships writer of app.output.ByteWriter, under the name these callers use.
 */
public final class ByteWriter extends app.output.ByteWriter {
}
