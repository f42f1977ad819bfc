package consent;

/** Why a consent form could not be loaded: a message and an error code. */
public final class FormError {
    public final String message;
    public final int code;

    public FormError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    /** The form error handed to the app's listeners. */
    public mb.f_2 toError() {
        // The order flips here: the code goes first, then the message.
        return new mb.f_2(code, message);
    }
}
