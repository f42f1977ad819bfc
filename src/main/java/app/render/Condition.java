/*
 * Measurable that maps a Value to a result Value, with or without a flag.
 */
package app.render;

public interface Condition extends Measurable {
   Value apply(Value value);

   Value applyWith(Value value, boolean flag);
}
