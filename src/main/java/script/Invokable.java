package script;

import app.render.ExecutionContext;

import java.util.List;

/**
 * Something the script functions call back with arguments.
 */
public interface Invokable {
    /**
     * Called with the context and the arguments; gives the call's value.
     */
    Value invoke(ExecutionContext context, List<Value> args);
}
