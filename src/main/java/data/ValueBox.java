package data;

/**
 * A sheet's options holder, made new when a Worksheet2 is built or cleared; no member of it is read.
 */
public final class ValueBox {
}
