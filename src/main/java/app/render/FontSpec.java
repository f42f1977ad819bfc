/*
 * Plain holder for a font's name, alternate name, enabled flag and size, which starts at 9.
 */
package app.render;

public final class FontSpec {

    public String name = "", altName = "";
    public boolean enabled;
    public int size = 9;

    public FontSpec() {
    }
}
