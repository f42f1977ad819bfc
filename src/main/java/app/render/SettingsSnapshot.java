/*
 * Copies a CellName's font settings into plain fields when it is built. With a null source every
 * field keeps its default: enabled stays true, the flags stay false, the numbers stay zero and the
 * references stay null. Otherwise enabled is the inverse of source.isDefault.
 */
package app.render;

public final class SettingsSnapshot {
    public boolean enabled = true;
    public CellName source;
    public Color2 fontInfo;
    public boolean italic;
    public boolean underline;
    public boolean strike;
    public boolean outline;
    public boolean shadow;
    public String name;
    public double size;
    public int family;

    public SettingsSnapshot(CellName source) {
        if (source != null) {
            this.source = source;
            this.enabled = !source.isDefault;
            this.fontInfo = source.getReference();
            this.italic = source.isItalic();
            this.underline = source.isUnderline();
            this.strike = source.isStrikeout();
            this.outline = source.isOutline();
            this.shadow = source.isShadow();
            this.name = source.getName();
            this.size = source.getSize();
            this.family = source.getFamily();
        }
    }
}
