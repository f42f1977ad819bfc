/*
 * Sets up a package writer whose store, parts archive and owner are all built on one DisplayBridge
 * wrapped around the given byte stream.
 */
package pdf;

import ads.internal.DisplayBridge;
import app.io.AbstractByteStream;

public final class DocumentWriter extends PackagePartBase {
    /** The package's parts, and the package's own relationships (the /_rels/.rels part). */
    public final PartWriter parts = new PartWriter();
    public final RelationshipCollection relationships = new RelationshipCollection("/");

    public DocumentWriter(AbstractByteStream ads) {
        // The same bridge object goes to the store, the parts writer and the owner, so all three
        // share it.
        DisplayBridge o = new DisplayBridge(ads);
        this.store = o;
        this.parts.archive = o;
        o.setDisplayLevel(2);
        this.owner = new PackageOwner(o);
    }
}
