/*
 * Unchecked exception type with no fields and only the implicit no-argument constructor.
 */
package app.render;

@SuppressWarnings("serial")
public final class SpreadsheetException extends RuntimeException {
}
