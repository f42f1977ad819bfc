package app.render;

public final class ParseState
{
    public short flags;
    public int offset;
    public int size;
    public int count;
    public byte version;
    public StreamSettings source;

    public ParseState(StreamSettings settings)
    {
        // New parse states start at version 3 with zeroed flags, offset, size and count.
        this.version = 3;
        this.source = settings;
    }
}
