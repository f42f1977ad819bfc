package app.render;

public final class ParseState
{
    public short splitX;
    public int splitY;
    public int topRow;
    public int leftColumn;
    public byte activePane;
    public StreamSettings source;

    public ParseState(StreamSettings settings)
    {
        // New panes start with active pane 3 and zeroed split and first row and column.
        this.activePane = 3;
        this.source = settings;
    }
}
