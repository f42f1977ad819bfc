package app.render;

/**
 * The properties of a shape's text body that the renderer reads: the WordArt warp preset, as its
 * MSO shape type (168-171 the fade warps, 172/173 the slants); null for a plain text box (202).
 */
public final class BodyProperties {
    public Preset preset;

    public final Preset getPreset() {
        // Null when no warp preset is set.
        return this.preset;
    }

    /** A warp preset: its MSO shape type id. */
    public static final class Preset {
        public final int id;

        public Preset(int id) {
            this.id = id;
        }
    }
}
