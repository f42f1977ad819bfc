package script;

/**
 * The result of a failed evaluation.
 */
public final class ErrorValue extends Value {

    @Override
    public Boolean asBoolean() {
        // An error is false as a condition, whatever caused it.
        return Boolean.FALSE;
    }
}
