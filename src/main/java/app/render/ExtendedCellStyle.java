/*
 * A RenderOptions whose constructors set offset to 14; the second also copies settings from props.
 */
package app.render;

public final class ExtendedCellStyle
extends RenderOptions {
    public int rank = 1;

    public ExtendedCellStyle() {
        this.offset = 14;
    }

    public ExtendedCellStyle(ExtendedRequestHeader props) {
        this.offset = 14;
        this.copyFrom(props);
    }

}
