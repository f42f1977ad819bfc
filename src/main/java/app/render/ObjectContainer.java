/*
 * Render options with offset 20, copied into a new ConverterOptions header.
 */
package app.render;

public final class ObjectContainer
        extends RenderOptions {
    public ConverterOptions header;

    public ObjectContainer() {
        this.offset = 20;
        this.header = new ConverterOptions();
        this.header.offset = this.offset;
    }
}
