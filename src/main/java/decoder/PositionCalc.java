package decoder;

/**
 * Counts what a decoder did, as reported to analytics listeners.
 */
public final class PositionCalc {
}
