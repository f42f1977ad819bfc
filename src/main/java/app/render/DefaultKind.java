/*
 * Sets the inherited RenderOptions offset to 62 on construction.
 */
package app.render;

public final class DefaultKind extends RenderOptions {


    public DefaultKind() {
        offset = 62;
    }
}
