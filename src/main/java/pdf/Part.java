/*
 * Represents a named package part with its content type, a byte stream that starts with a capacity
 * of 2048, and a URI and relationship collection, both built from the name.
 */
package pdf;

import app.io.ByteStream;
import lang.Checks;

public final class Part {
    public final String name;
    public String contentType;

    public ByteStream stream;

    public final PartUri uri;
    /** The part's relationships (its _rels part), relative to the part's own name. */
    public final RelationshipCollection relationships;

    public Part(final String partName, final String contentType) {
        super();
        // The name is checked before any field is set, so a null name fails construction.
        Checks.checkParameterNotNull(partName, "partName");
        this.name = partName;
        this.contentType = contentType;
        this.stream = new ByteStream(2048);
        this.uri = new PartUri(partName);
        this.relationships = new RelationshipCollection(partName);
    }
}
