/*
 * Holds a font strategy and a ByteUtil renderer, each null until its setter is called; setTarget
 * accepts a CellTextWidthCalculator and stores it as the strategy.
 */
package app.render;

import app.util.ByteUtil;
import fonts.FontStrategy;

public final class RenderBinding {
    public FontStrategy target = null;
    public ByteUtil renderer = null;

    public final void setRenderer(ByteUtil byteReader) {
        this.renderer = byteReader;
    }

    public final void setTarget(CellTextWidthCalculator calculator) {
        this.target = calculator;
    }
}
