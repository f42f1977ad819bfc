/*
 * RenderOptions variant whose constructors each set offset to 5 before any copy from another
 * options object, with a fixed limit of 4095.
 */
package app.render;

public class ExtendedRequestHeader extends RenderOptions {
    public boolean enabled2;

    public ExtendedRequestHeader() {
        this.offset = 5;
    }

    public ExtendedRequestHeader(int i) {
        this.offset = 5;
    }

    public ExtendedRequestHeader(RenderOptions options) {
        this.offset = 5;
        copyFrom(options);
    }

    @Override
    public final int getLimit() {
        return 4095;
    }
}
