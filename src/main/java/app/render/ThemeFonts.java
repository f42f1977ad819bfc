package app.render;

import java.util.HashMap;

/**
 * The fonts of a theme's major or minor font set: the Latin, East Asian and complex-script
 * typefaces and the typefaces by script id.
 */
public final class ThemeFonts {
    public String latin;
    public String eastAsian;
    public String complexScript;
    /**
     * Starts empty. It holds typefaces keyed by script id.
     */
    public HashMap scriptFonts = new HashMap<>();
}
