package app.render;

import app.chart3.BinaryReader;
import fonts.FontStrategy;

public final class RenderBinding {
    public FontStrategy target = null;
    public BinaryReader renderer = null;

    public final void setRenderer(BinaryReader byteReader) {
        this.renderer = byteReader;
    }

    public final void setTarget(TextRun2 run) {
        this.target = run;
    }
}
