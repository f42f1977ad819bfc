/*
 * Holds a single mutable RenderContext reference.
 */
package app.render;

public final class ContextHolder {
    public RenderContext context;

    public ContextHolder(RenderContext context) {
        this.context = context;
    }
}
