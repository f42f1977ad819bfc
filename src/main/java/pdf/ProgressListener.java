package pdf;

/**
 * Listens to the progress of a PDF export, page by page (PdfExporter.progress; null = none).
 */
public interface ProgressListener {
}
