package app.render;

/**
 * Pairs a value with a flag recording whether it was set.
 */
public final class OptionalValue {
   public boolean present;
   public Object value;
}
