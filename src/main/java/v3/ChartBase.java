// The encoder interface the shrinker moved into v3; it takes the project's FontStrategy, so it lives
// in src/main/java rather than in stubs/.
package v3;

import fonts.FontStrategy;

/** A part that writes itself out through a FontStrategy (AbstractEncoder and its subclasses). */
public interface ChartBase {
    void writeTo(FontStrategy strategy);
}
