package app.common;

/**
 * An empty value whose type only picks a constructor of ShapeFormula; it is not stored.
 */
public class Listener {
}
