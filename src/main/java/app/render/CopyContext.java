package app.render;

/**
 * Passed along the copyFrom / assign chains of the chart and text styles while one element is
 * copied from another. It tells whether a copied element keeps its source's index or link in place
 * of a copy of the node; a plain copy (as every caller makes now) keeps neither.
 */
public final class CopyContext {
    /**
     * Both start false and this class has no setter, so every instance keeps neither.
     */
    private boolean keepIndex;
    private boolean keepLinks;

    public boolean keepsIndex() {
        return keepIndex;
    }

    public boolean keepsLinks() {
        return keepLinks;
    }
}
