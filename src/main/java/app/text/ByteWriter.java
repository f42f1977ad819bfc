package app.text;

/**
 * The record writes of app.bytes.ByteWriter, under the name these callers use.
 */
public final class ByteWriter extends app.bytes.ByteWriter {
}
