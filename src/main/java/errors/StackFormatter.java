package errors;

/** Turns a throwable's stack trace into the form an error envelope keeps (RequestEnvelope). */
public interface StackFormatter {
    /**
     * The stack trace goes in; the returned form is what the envelope keeps.
     */
    Object formatStack(StackTraceElement[] stack);
}
