package pdf;

import app.render.Color2;

/**
 * A pen of a metafile: its style, width and color. Style 5 draws nothing.
 */
public final class ContentMarker implements PositionTracker {
    public int style;
    public int width = 1;
    public Color2 color = Color2.black();
    /** False for the null pen; set by update. */
    public boolean visible = true;
    public long offset;

    /** Brings visible in line with the style; its low four bits hold the line kind. */
    public void update() {
        // Only the low four bits are compared, so a style of 0x105 is also the null pen.
        this.visible = (this.style & 15) != 5;
    }

    @Override
    public int getSize() {
        // The pen takes one position slot.
        return 1;
    }

    @Override
    public void setPosition(long position) {
        this.offset = position;
    }

    @Override
    public long getPosition() {
        return this.offset;
    }
}
