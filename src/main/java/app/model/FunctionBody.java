package app.model;

import app.render.XmlElement;
import java.util.ArrayList;

/**
 * Handles the calls of the functions listed in entries (DocumentWriter.registerHandler maps each
 * entry id to the body). apply resolves one call against the element it occurs in; the base form
 * keeps the call as it is, with the element attached.
 */
public class FunctionBody {
    public final ArrayList<Entry> entries = new ArrayList<>();

    public Node apply(String name, XmlElement element, ArrayList args) {
        // The base form returns the call unresolved, with the same name and arguments.
        FunctionCall call = new FunctionCall(name, args);
        // The element is attached so the returned call records where it occurred.
        call.element = element;
        return call;
    }
}
