/*
 * Unchecked exception carrying an error code; the constructor that wraps a cause always sets the
 * code to 18.
 */
package app.render;

public final class WorkbookException extends IllegalStateException {
    public int errorCode;

    public WorkbookException(String msg, int code) {
        super(msg);

        this.errorCode = code;
    }

    public WorkbookException(String msg, Exception e) {
        super(msg, e);

        this.errorCode = 18;
    }
}
