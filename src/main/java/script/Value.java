package script;

/**
 * A value of the script functions: numbers, arrays, methods and errors.
 */
public abstract class Value {

    /** The value taken as a condition. */
    public abstract Boolean asBoolean();
}
