package app.draw;

import components.ComponentContext;

/** Makes a component's metadata from its context (GlyphIndexUtils: none). */
public interface Renderable {
    /**
     * Gets the context as given; what is built from it is up to each implementation.
     */
    Object nullMetadata(ComponentContext context);
}
