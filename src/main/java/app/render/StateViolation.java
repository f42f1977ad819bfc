/*
 * An IllegalStateException subtype that carries only a message.
 */
package app.render;

public final class StateViolation extends IllegalStateException {

    public StateViolation(String message) {
        super(message);
    }

}
