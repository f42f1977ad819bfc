package app.render;

/**
 * Holds the settings and counters of an encoder run; the dictionary size defaults to 4096.
 */
public final class EncoderOptions
{

    public long inputSize;
    public long outputSize;
    public long totalBytes;
    public int blockIndex;
    public int blockCount;
    public int lastPosition;
    public long dictionarySize
            = 1_024 * 4;
    public int literalContextBits
            = 3;
    public int searchDepthDefault
            = 9;
    public int matchFinderDepth
            = 6;
    public int niceLength
            = 33;

    public EncoderOptions()
    {

    }
}
