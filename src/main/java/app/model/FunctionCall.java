package app.model;

import java.util.ArrayList;

/** A call node: the function's name (its entry id as text) and its argument nodes. */
public class FunctionCall extends Node {
    public final String name;
    public final ArrayList args;

    public FunctionCall(String name, ArrayList args) {
        this.name = name;
        // A null list becomes an empty one, so args is never null.
        this.args = args == null ? new ArrayList() : args;
    }
}
