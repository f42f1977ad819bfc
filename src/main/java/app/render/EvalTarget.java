package app.render;

/**
 * The object a formula context evaluates on behalf of.
 */
public interface EvalTarget {
}
