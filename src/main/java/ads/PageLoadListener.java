package ads;

/** Told when a web page has finished loading, or failed to. */
public interface PageLoadListener {
    /**
     * Finish and failure both come through this one call; success tells which.
     */
    void onPageFinished(String description, int errorCode, String failingUrl, boolean success);
}
