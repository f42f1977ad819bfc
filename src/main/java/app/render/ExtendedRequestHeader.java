package app.render;

/**
 * The save type is set to 5 in every constructor, before copyFrom, which leaves it as it is.
 */
public class ExtendedRequestHeader extends RenderOptions {
    public boolean enabled2;
    public int type;
    public int format;
    public boolean createDirs;
    public boolean autoClose;
    public String tempDirectory;

    public ExtendedRequestHeader() {
        this.type = 5;
    }

    public ExtendedRequestHeader(int i) {
        this.type = 5;
    }

    public ExtendedRequestHeader(RenderOptions options) {
        this.type = 5;
        copyFrom(options);
    }

    /**
     * The limit is fixed at 4095 for this header type.
     */
    @Override
    public final int getLimit() {
        return 4095;
    }
}
