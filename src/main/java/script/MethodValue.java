package script;

import app.render.ExecutionContext;

import java.util.List;

/**
 * A method as a value, called with its arguments.
 */
public abstract class MethodValue extends Value {

    public abstract Value call(ExecutionContext context, List<Value> args);

    @Override
    public Boolean asBoolean() {
        // A method value is true as a condition, whatever it does.
        return Boolean.TRUE;
    }
}
