package app.render;

public final class TextRun extends RevisionRecord
{
    public String text;
    public boolean bold;
    public boolean italic;
    public int size;
    /** The run's character style; null: the paragraph's. */
    public Object style;
    
    /**
     * Always 7, whatever the size field holds.
     */
    @Override
    public final int getDefaultSize() {
        return 7;
    }
}
