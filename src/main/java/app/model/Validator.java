package app.model;

import app.render.XmlElement;

/** Checks the element a call is resolved against. */
public final class Validator {
    private Validator() {
    }

    public static void check(XmlElement element) {
        // A null element fails at once, with the parameter's name as its message.
        if (element == null) {
            throw new IllegalArgumentException("element");
        }
    }
}
