package pdf;

import java.util.HashMap;

/**
 * The resources already written for a document, by key, so each is written once.
 */
public final class ResourceCache {
    /** Resource kinds 1 to 5: the dictionary name and the prefix of their resource names (5: the axial shadings). */
    public static final HashMap entries = new HashMap();

    public final RenderContext context;
    /** Resource kinds 1 to 5, each by key. */
    public final HashMap[] maps = {new HashMap(), new HashMap(), new HashMap(), new HashMap(), new HashMap()};
    /** Image pattern objects by pattern key. */
    public final HashMap objects = new HashMap();
    /** Hatch pattern objects by pattern index and colours. */
    public final HashMap shadingsByKey = new HashMap();

    static {
        entries.put(1, new StringPair("Font", "F"));
        entries.put(2, new StringPair("Pattern", "P"));
        entries.put(3, new StringPair("ExtGState", "GS"));
        entries.put(4, new StringPair("XObject", "X"));
        entries.put(5, new StringPair("Shading", "Sh"));
    }

    public ResourceCache(RenderContext context) {
        this.context = context;
    }

    public final HashMap resourceMap(int kind) {
        // Kinds are 1-based: kind 1 is maps[0], and any kind outside 1 to 5 throws.
        return this.maps[kind - 1];
    }

    /** Makes the shading object of an axial gradient fill, kept with the other kind 5 resources. */
    public final FontElement register(app.geometry.Fill fill) {
        // Any fill that is not an AxialGradient throws ClassCastException here.
        AxialShading shading = new AxialShading(this.context, (AxialGradient) fill);
        // The map is keyed by resource name, so a shading with the same name replaces the earlier
        // one.
        this.resourceMap(5).put(shading.resourceName(), shading);
        return shading;
    }

    public final RenderContext getRegistry() {
        return this.context;
    }

    /** Writes every resource object made, kind by kind (1 to 5). */
    public final void writeObject(PdfObjectWriter writer) {
        // Kinds are written in array order, 1 to 5; within one kind the HashMap order is
        // unspecified.
        for (HashMap map : this.maps) {
            for (Object object : map.values()) {
                ((FontElement) object).accept(writer);
            }
        }
    }
}
