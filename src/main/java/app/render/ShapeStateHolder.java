/*
 * Holds one state object whose size2() code serves as the holder's type, with a null state reading
 * as type 0. Each getModeN returns the state cast to its class only when the type matches, and
 * null otherwise. The opacity, transparency, adjustment and style getters branch on that type.
 * setType swaps in a fresh state object for a new type after asking the owning CellState to
 * release this holder, and copyFrom adopts another holder's type and then attaches its state.
 */
package app.render;

import codecs.ImageCodecs;

import fonts.FontStrategy;

public class ShapeStateHolder {
    public FontStrategy state = null;
    public CellState owner;

    public final double getComplement() {
        return ImageCodecs.round((double)(100 - this.getOpacity()) / 100.0D, 2);
    }

    public final int getOpacity() {
        // Types 2 and 5 derive opacity from their state through ColorValue.getOpacity; type 4
        // divides lineWidth by 1000 with integer division, so 75999 gives 75; other types give
        // 100.
        return this.getType() == 2 ? ColorValue.getOpacity(this.getMode2().pathData) : (this.getType() == 4 ? this.getMode4().lineWidth / 1000 : (this.getType() == 5 ? ColorValue.getOpacity(this.getMode5().fallbackSet) : 100));
    }

    /**
     * Type 4 yields 1 minus the rounded (100 - opacity)/100, so lineWidth 75000 gives 0.75; types
     * other than 2, 4 and 5 give 1.0.
     */
    public final double getTransparency() {
        double value;
        if (this.getType() == 2) {
            value = this.getMode2().getWidth();
        } else if (this.getType() == 4) {
            value = ImageCodecs.round((double)(100 - this.getMode4().lineWidth / 1000) / 100.0D, 2);
        } else {
            if (this.getType() != 5) {
                return 1.0D;
            }

            value = ColorValue.getTransparency(this.getMode5().fallbackSet);
        }

        return 1.0D - value;
    }

    public final void copyFrom(ShapeStateHolder other, Bounds bounds) {
        // The type is copied first, so this.state becomes a fresh object of the source's type
        // before attachTo receives the source state; with equal types the current state is kept.
        this.setType(other.getType());
        FontStrategy source = other.state;
        if (source != null) {
            FontStrategy target = this.state;
            if (target != null) {
                target.attachTo(source, bounds);
            }
        }

    }

    /** The solid fill (type 2), null for other types. */
    public final GlyphRun getSolidFill() {
        return this.getMode2();
    }

    /** The gradient fill (type 3), null for other types. */
    public final MotionState getGradientFill() {
        return this.getMode3();
    }

    public final MotionState getMode3() {
        return this.getType() == 3 ? (MotionState)this.state : null;
    }

    public final PathStyle getMode5() {
        return this.getType() == 5 ? (PathStyle)this.state : null;
    }

    public final void setType(int type) {
        // Setting the current type keeps the existing state object; otherwise the owner releases
        // this holder before the state is replaced.
        if (this.getType() != type) {
            CellState cellState = this.owner;
            if (cellState != null) {
                cellState.release(this);
            }

            switch(type) {
                case 0:
                    this.state = new EmptyResultStage();
                    break;
                case 1:
                    this.state = new EmptyState();
                    break;
                case 2:
                    cellState = this.owner;
                    // States for types 2 to 5 receive the owner's own owner, or null when this
                    // holder has no owner.
                    this.state = new GlyphRun(this, cellState != null ? cellState.owner : null);
                    break;
                case 3:
                    cellState = this.owner;
                    this.state = new MotionState(cellState != null ? cellState.owner : null, this);
                    break;
                case 4:
                    cellState = this.owner;
                    this.state = new ShapeProperties(cellState != null ? cellState.owner : null);
                    break;
                case 5:
                    cellState = this.owner;
                    this.state = new PathStyle(this, cellState != null ? cellState.owner : null);
                    break;
                case 6:
                    this.state = new FormatTypeSix();
            }
        }

    }

    public Color2 createDefault() {
        return new Color2();
    }

    public final Color2 createStyle() {
        // Type 3 uses the first keyframe's attributes and type 5 uses resolveTypeface; other types
        // except 2 fall back to the overridable createDefault.
        int type = this.getType();
        if (type != 2) {
            if (type != 3) {
                return type != 5 ? this.createDefault() : this.getMode5().resolveTypeface();
            } else {
                return this.getMode3().keyframes.getEntry(0).attributes.toColor(this.getMode3().owner);
            }
        } else {
            return this.getMode2().createGlyph();
        }
    }

    public ShapeStateHolder(CellState owner) {
        this.owner = owner;
    }

    public final int getAdjustment() {
        // Types other than 5 report 50.
        return this.getType() != 5 ? 50 : this.getMode5().mode;
    }

    public final GlyphRun getMode2() {
        return this.getType() == 2 ? (GlyphRun)this.state : null;
    }

    public final ShapeProperties getMode4() {
        return this.getType() == 4 ? (ShapeProperties)this.state : null;
    }

    /** The pattern fill (state type 5), as getMode5. */
    public final PathStyle getPatternFill() {
        return getMode5();
    }

    /** The picture fill's properties (state type 4), as getMode4. */
    public final ShapeProperties getShapeProperties() {
        return getMode4();
    }

    public final int getType() {
        FontStrategy current = this.state;
        return current == null ? 0 : current.size2();
    }
}
