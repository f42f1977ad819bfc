/*
 * Holds search settings with regional defaults and a packed flag word in which each flag records
 * both whether it was set and its value.
 */
package app.render;

public final class SearchConfig {

	public int[] ids;
    public int version;
    public String region;
    public String language;
    public String attribution;
    public String token;
    public int width;
    public int height;
    public int flags;
    public int flagBits;

    // the upper 16 bits mark which flags are set explicitly, the lower 16 hold their values
    public final void setFlag(int flag, boolean on) {
        // The flag must fit in the low 16 bits. For flag 4 set on, the mark 0x40000 is ORed in and
        // then bit 4, giving 0x40004; set off, the mark stays and bit 4 is cleared.
        int bits = this.flagBits | flag << 16;
        this.flagBits = bits;
        if (on) {
            this.flagBits = flag | bits;
        } else {
            this.flagBits = ~flag & bits;
        }

    }

    public final boolean getFlag(int flag, boolean defaultValue) {
        // A flag never set through setFlag has no upper mark, so defaultValue is returned.
        return (this.flagBits & flag << 16 & 0xFFFF0000) != 0 ? (flag & this.flagBits) != 0 : defaultValue;
    }

    public SearchConfig() {
        this.ids = new int[0];
        this.version = 0;
        this.region = "US";
        this.language = "en-US";
        this.attribution = "Powered by Bing";
        this.token = null;
        this.width = 0;
        this.height = 0;
    }
}
