/*
 * Holds render options, with constructor defaults of level 3, a maximum size of 97000 and font
 * strategy id 0. setCodec maps an id from 0 to 3 to a strategy object, and getCodecId reads the id
 * back from it. Together they let copyFrom rebuild another instance's strategy of the same kind
 * before copying its state.
 */
package app.render;

import fonts.FontStrategy;

public final class RenderSettings {

    public boolean locked;
    public FontStrategy codec;
    public int level;
    public ColorValue outline;
    public IntRect bounds;
    public boolean wrapText;
    public int maxSize;

    public RenderSettings() {
        level = 3;
        maxSize = 97000;
        setCodec(0);
    }

    public final void copyFrom(RenderSettings source) {
        if (source.bounds != null) {
            // A new rectangle is filled field by field, so later edits to one instance's bounds
            // don't reach the other; null source bounds leave the current ones in place.
            bounds = new IntRect();
            bounds.left = source.bounds.left;
            bounds.top = source.bounds.top;
            bounds.right = source.bounds.right;
            bounds.bottom = source.bounds.bottom;
        }
        if (source.codec != null) {
            // The strategy object is replaced only when the ids differ, and its state is then
            // copied from the source's.
            int codecId = source.getCodecId();
            setCodec(codecId);
            codec.copyFrom(source.codec);
        }
        if (source.outline != null) {
            // The source outline is non-null here, so getOrCreateOutline just returns it; only
            // this instance's outline may be created.
            ColorValue outline = getOrCreateOutline();
            outline.assign(source.getOrCreateOutline());
        }
        wrapText = source.wrapText;
        locked = source.locked;
        maxSize = source.maxSize;
        level = source.level;
    }

    public final ColorValue getOrCreateOutline() {
        if (outline == null) {
            outline = new ColorValue(true);
        }
        return outline;
    }

    public final void setCodec(int codecId) {
        // Asking for the current id keeps the existing strategy object and its state.
        if (codec != null && getCodecId() == codecId) {
            return;
        }
        FontStrategy strategy;
        switch (codecId) {
            case 0:
                strategy = new DefaultFont();
                break;
            case 1:
                strategy = new CharCell();
                break;
            case 2:
                strategy = new SimpleKind();
                break;
            case 3:
                strategy = new TextStyleState();
                break;
            default:
                // Ids outside 0 to 3 leave the current strategy, or null, unchanged.
                return;
        }
        codec = strategy;
    }

    public final int getCodecId() {
        // With no codec set the id reads as 0.
        if (codec == null) {
            return 0;
        }
        FontStrategy strategy = codec;
        return strategy.getEncoding();
    }

}
