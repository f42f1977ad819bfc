package pdf;

/**
 * The encryption state a PDF writer holds; without one, strings and dates are written as plain
 * literals.
 */
public final class PdfEncryption {
}
