package load;

/** The options a resource is written to a file with (ReadableSource.writeToFile); none are read. */
public final class EncodeOptions {
}
