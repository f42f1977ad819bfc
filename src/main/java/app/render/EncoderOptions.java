package app.render;

/**
 * Header fields of a compound file: sector locations and counts, and the fixed sizes; the mini
 * stream cutoff defaults to 4096.
 */
public final class EncoderOptions
{

    public long firstDirectorySector;
    public long firstMiniFatSector;
    public long firstDifatSector;
    public int fatSectorCount;
    public int miniFatSectorCount;
    public int difatSectorCount;
    public long miniStreamCutoff
            = 1_024 * 4;
    public int majorVersion
            = 3;
    public int sectorShift
            = 9;
    public int miniSectorShift
            = 6;
    public int minorVersion
            = 33;

    public EncoderOptions()
    {

    }
}
