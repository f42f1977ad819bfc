package app.value;

/** A value an ad component is made with and hands to its factories. */
public final class ValueBox {
}
