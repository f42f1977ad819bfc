// The encoder interface; it takes a FontStrategy.
package v3;

import fonts.FontStrategy;

/** A part that writes itself out through a FontStrategy (AbstractEncoder and its subclasses). */
public interface ChartBase {
    /**
     * Each implementation writes its own part through the strategy it is given.
     */
    void writeTo(FontStrategy strategy);
}
