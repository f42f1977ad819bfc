/*
 * Recolours an entry to white when bold is set and to black otherwise, keeping the entry's alpha
 * masked to 0–255.
 */
package app.render;

import fonts.FontStrategy;

public final class BoldModifier extends FontStrategy {
    public boolean bold;

    public BoldModifier(boolean bold) {
        super(15);
        this.bold = bold;
    }

    @Override // fonts.FontStrategy
    public final Color2 resolveEntry(Color2 entry) {
        boolean bold = this.bold;
        return Color2.withAlpha(entry.getAlpha() & 255, bold ? Color2.white() : Color2.black());
    }
}
