package pdf;

/**
 * The document information of a PDF (the trailer's /Info dictionary): taken from the workbook's
 * built-in properties.
 */
public class DocInfo {
    /**
     * Each field holds one of the workbook's built-in properties.
     */
    public String author;
    public String title;
    public String subject;
    public String keywords;
}
