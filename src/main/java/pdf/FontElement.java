/*
 * Base for numbered PDF objects: each construction takes the next number from the shared registry
 * counter, giving the "N 0 R" reference, and objects with a nonzero resource type get a name
 * assigned once, on first request.
 */
package pdf;

import app.render.Attributes;
import app.render.EntryRegistry;
import app.render.WorkbookException;

import java.util.Hashtable;

public abstract class FontElement {
    public int objectNumber;
    public RenderContext registry;
    public String name;

    public FontElement(RenderContext registry) {
        this.registry = registry;
        // Pre-increment, so the first object created gets number 1.
        objectNumber = ++registry.objectCount;
    }

    public final String reference() {
        return Integer.toString(this.objectNumber) + " 0 R";
    }

    public final String resourceName() {
        if (this.resourceType() != 0 && this.name == null) {
            this.name = this.generateName();
        }

        return this.name;
    }

    public abstract void accept(PdfObjectWriter writer);

    public int resourceType() {
        return 0;
    }

    public String generateName() {
        if (this.resourceType() == 0) {
            Hashtable<Integer, Attributes> entries = EntryRegistry.cache;
            throw new WorkbookException("Tried to generate a resource name not being a resource.", 6);
        } else {
            int type = this.resourceType();
            // The suffix is the type's map size plus one, so a map with 2 entries gives suffix 3.
            return ((StringPair) ResourceCache.entries.get(type)).second + Integer.toString(this.registry.resources().resourceMap(this.resourceType()).size() + 1);
        }
    }
}
