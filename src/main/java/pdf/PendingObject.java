package pdf;

/**
 * An object queued in the document body; a deferred one is given the value of its key just
 * before it is written.
 */
public abstract class PendingObject extends FontElement {
    public boolean deferred;
    public Object key;
    public Object resolved;

    public PendingObject(RenderContext registry) {
        super(registry);
    }

    public abstract void write(PdfObjectWriter writer);

    @Override
    public void accept(PdfObjectWriter writer) {
        // accept only forwards to write; it reads neither deferred, key nor resolved.
        this.write(writer);
    }
}
