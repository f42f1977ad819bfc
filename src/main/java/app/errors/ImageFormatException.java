package app.errors;

/**
 * Thrown for an image whose pixel format cannot be written.
 */
public class ImageFormatException extends RuntimeException {
    public ImageFormatException(String message) {
        // Unchecked, so callers need not declare it; the message is kept.
        super(message);
    }
}
