package app.tasks;

/**
 * A task whose result a listener reads once it is complete.
 */
public class LazyValue extends tasks.LazyValue {
    public final Object getResult() {
        return result();
    }
}
