/*
 * Stores a fill made of color stops plus either a rotation or a path, and keeps a preset
 * description in step with them. setupKeyframes writes stops, value and config together from a
 * preset number and direction. initConfig works the other way, reading an existing value and stop
 * layout back into a config, but only when none is set. buildInterpolator relies on that config to
 * pick which stop supplies the color, resolved with the owning document and the chart or element
 * reached through getTag. copyState and isSameAs cover the same six fields (duration, enabled,
 * value, config, valueAlt and keyframes) as a deep copy and a comparison.
 */
package app.render;

import app.chart3.AxisLayout;
import fonts.FontStrategy;

/**
 * Holds one gradient-like fill: its stops in keyframes, a rotation (LinearShade) or path
 * (CellStyleKey) in value, and a preset description in config that initConfig derives from the
 * other fields when absent.
 */
final public class MotionState extends FontStrategy {
    /**
     * Tag given at construction; getTag unwraps it when it is a ShapeStateHolder.
     */
    public Object source;
    /**
     * Starts at 24, and initConfig resets it to 24 in its fallback rotation cases.
     */
    public int duration;
    /**
     * Color stops, starting empty; copyState sets it to null when the source has none, so readers
     * check for null.
     */
    public Timeline keyframes;
    public Object value;
    /**
     * Second path, copied and compared like value but not read by initConfig or getPresetIndex;
     * getOrCreateValueAlt creates it on first use.
     */
    public CellStyleKey valueAlt;
    /**
     * Preset description; null until initConfig or setupKeyframes fills it, and initConfig never
     * overwrites an existing one.
     */
    public app.render.NumberFormatSettings config;
    public boolean enabled;
    public app.render.TextDocument owner;

    /**
     * Starts with an empty stop list owned by this state, a duration of 24 and enabled set.
     */
    public MotionState(app.render.TextDocument owner, Object tag) {
        super(6);
        this.source = tag;
        this.owner = owner;
        this.keyframes = new Timeline(0, this);
        this.duration = 24;
        this.enabled = true;
    }

    /**
     * Compares each stop's color bits against kind + 4, so kind 0 matches stops whose getRgbBits
     * is 4. An empty list gives true and a null list false.
     */
    @Override
    public final boolean matchesColorKind(int kind) {
        if (keyframes == null) {
            return false;
        }
        // Every stop's color has to be of the requested kind.
        for (int i = 0; i < keyframes.size(); i++) {
            if (keyframes.get(i).attributes.getRgbBits() != kind + 4) {
                return false;
            }
        }
        return true;
    }

    /** The deep copy (the same as copyState). */
    public final void copyFrom(MotionState source, Bounds context) {
        copyState(source, context);
    }

    /**
     * Replaces every field except source and owner with fresh copies from source, so later edits
     * on either side do not reach the other. Stops are rebuilt one at a time through
     * Timing.copyFrom with the given context.
     */
    public final void copyState(MotionState source, Bounds context) {
        this.duration = source.duration;
        this.enabled = source.enabled;
        if (source.value != null) {
            Object sv = source.value;
            if (sv instanceof LinearShade) {
                LinearShade srcRot = (LinearShade) sv;
                // The new LinearShade carries over only angle and scaled.
                LinearShade rot = new LinearShade();
                rot.angle = srcRot.angle;
                rot.scaled = srcRot.scaled;
                this.value = rot;
            } else {
                // Any non-null value that is not a LinearShade is cast to CellStyleKey, so some
                // other type here throws ClassCastException.
                CellStyleKey srcPath = (CellStyleKey) sv;
                CellStyleKey path = new CellStyleKey();
                path.startRow = srcPath.startRow;
                path.startCol = srcPath.startCol;
                path.depth = srcPath.depth;
                path.endRow = srcPath.endRow;
                path.endCol = srcPath.endCol;
                this.value = path;
            }
        } else {
            this.value = null;
        }
        // A null config in the source stays null here, so initConfig will derive it again when it
        // is next needed.
        if (source.config != null) {
            app.render.NumberFormatSettings srcCfg = source.config;
            app.render.NumberFormatSettings cfg = new app.render.NumberFormatSettings();
            cfg.rounding = srcCfg.rounding;
            cfg.ratio = srcCfg.ratio;
            cfg.digits = srcCfg.digits;
            cfg.step = srcCfg.step;
            this.config = cfg;
        } else {
            this.config = null;
        }
        if (source.valueAlt != null) {
            CellStyleKey srcEndPath = source.valueAlt;
            CellStyleKey endPath = new CellStyleKey();
            endPath.startRow = srcEndPath.startRow;
            endPath.startCol = srcEndPath.startCol;
            endPath.depth = srcEndPath.depth;
            endPath.endRow = srcEndPath.endRow;
            endPath.endCol = srcEndPath.endCol;
            this.valueAlt = endPath;
        } else {
            this.valueAlt = null;
        }
        if (source.keyframes != null) {
            // The new list is owned by this state rather than by source, and it is installed
            // before any stops are copied into it.
            Timeline src2 = new Timeline(0, this);
            this.keyframes = src2;
            Timeline srcAnim = source.keyframes;
            // Cleared before filling so that the list holds exactly the copied stops.
            src2.items.clear();
            for (int i = 0; i < srcAnim.size(); i++) {
                app.render.Timing keyframe = new app.render.Timing(src2);
                keyframe.copyFrom(srcAnim.get(i), context);
                // Appended in source order, which keeps the stop positions that buildInterpolator
                // indexes by.
                AxisLayout.addAndGetIndex(keyframe, src2.items);
            }
        } else {
            this.keyframes = null;
        }
    }

    /**
     * Compares the same fields that copyState copies; source and owner are ignored. For each
     * optional field, both null counts as equal and exactly one null as different. Stops must
     * match pairwise in order, by color and by millis.
     */
    public final boolean isSameAs(MotionState other) {
        if (this.duration != other.duration || this.enabled != other.enabled) return false;
        if (this.value != null || other.value != null) {
            if (this.value == null || other.value == null) return false;
            // The type test is on other.value. When other.value is not a LinearShade, this.value
            // must be a CellStyleKey and other.value is cast to CellStyleKey.
            if (other.value instanceof LinearShade) {
                if (!(this.value instanceof LinearShade)) return false;
                LinearShade rot = (LinearShade) this.value;
                LinearShade otherRot = (LinearShade) other.value;
                if (rot.angle != otherRot.angle || rot.scaled != otherRot.scaled) return false;
            } else if (!(this.value instanceof CellStyleKey) || !((CellStyleKey) this.value).sameAs((CellStyleKey) other.value)) return false;
        }
        if (this.config != null || other.config != null) {
            if (this.config == null || other.config == null) return false;
            if (!(this.config.rounding == other.config.rounding && this.config.ratio == other.config.ratio
                    && this.config.digits == other.config.digits && this.config.step == other.config.step)) return false;
        }
        if (this.valueAlt != null || other.valueAlt != null) {
            if (this.valueAlt == null || other.valueAlt == null) return false;
            if (!this.valueAlt.sameAs(other.valueAlt)) return false;
        }
        if (this.keyframes != null || other.keyframes != null) {
            if (this.keyframes == null || other.keyframes == null) return false;
            if (this.keyframes.size() != other.keyframes.size()) return false;
            for (int i = 0; i < other.keyframes.size(); i++) {
                app.render.Timing item0 = this.keyframes.get(i);
                app.render.Timing item1 = other.keyframes.get(i);
                if (!item0.attributes.equalsColor(item1.attributes) || item0.millis != item1.millis) return false;
            }
        }
        return true;
    }

    /**
     * Returns null when the tag is neither an ElementState nor a SheetShape inside a chart.
     */
    public final LayoutSystem resolveTarget() {
        Object tag = getTag();
        if (tag == null) {
            return null;
        }
        if (tag instanceof ElementState) {
            return ((ElementState) tag).parent;
        }
        if (tag instanceof SheetShape) {
            SheetShape anchor = (SheetShape) tag;
            if (anchor.isInChart()) {
                return (LayoutSystem) anchor.owner.owner;
            }
        }
        return null;
    }

    /**
     * Returns a plain Color2 for a null or empty stop list. Otherwise it makes sure config exists,
     * then picks a start stop: path presets (digits 3) and steps 1 and 3 use the first stop, steps
     * 2 and 4 use the second. Any other step also gives a plain Color2. Example: digits 4 and step
     * 2 take keyframes.get(1).
     */
    public final Color2 buildInterpolator() {
        if (keyframes == null || keyframes.size() == 0) {
            return new Color2();
        }
        // Derived lazily, so a config that was built by setupKeyframes or copied in is used as it
        // stands.
        initConfig(owner);
        Timing start;
        if (config.digits == 3) {
            start = keyframes.get(0);
        } else if (config.step == 1 || config.step == 3) {
            start = keyframes.get(0);
        } else if (config.step == 2 || config.step == 4) {
            start = keyframes.get(1);
        } else {
            return new Color2();
        }
        return start.attributes.getColor(owner, resolveTarget());
    }

    @Override
    public final void attachTo(FontStrategy src, Bounds context) {
        // The caller must pass a MotionState; any other strategy makes the cast throw
        // ClassCastException.
        copyState((MotionState) src, context);
    }

    /**
     * Returns at once if config exists. Otherwise it creates one and fills digits, step and
     * rounding by matching value and the stops against the layouts that setupKeyframes writes. A
     * null value leaves the fresh config unfilled.
     */
    public final void initConfig(TextDocument document) {
        if (config != null) {
            return;
        }
        config = new NumberFormatSettings();
        if (value == null) {
            return;
        }
        // Angles map back to the preset numbers that setupKeyframes assigns them: 18900000 to 0,
        // 2700000 to 1, 0 to 5, and both 5400000 and any unlisted angle to 4.
        if (value instanceof LinearShade) {
            int rotation = ((LinearShade) value).angle;
            if (rotation == 18900000) {
                config.digits = 0;
            } else if (rotation == 5400000) {
                config.digits = 4;
            } else if (rotation == 2700000) {
                config.digits = 1;
            } else if (rotation == 0) {
                config.digits = 5;
            } else {
                config.digits = 4;
            }
            // With no stop list, rounding falls back to 2 and duration to 24.
            if (keyframes == null) {
                config.rounding = 2;
                duration = 24;
                return;
            } else if (keyframes.size() == 0 || keyframes.size() == 1) {
                return;
            } else {
                // Two stops are read as step 1 whatever their order.
                if (keyframes.size() == 2) {
                    config.step = 1;
                    config.rounding = 3;
                    return;
                } else if (keyframes.size() == 3) {
                    // Stops at 0, 50 and 100 whose first and last colors are equal match the
                    // three-stop layout that setupKeyframes writes for step 3.
                    if (keyframes.get(0).getSeconds() == 0.0d && keyframes.get(1).getSeconds() == 50.0d && keyframes.get(2).getSeconds() == 100.0d && keyframes.get(0).attributes.getRgb(document) == keyframes.get(2).attributes.getRgb(document)) {
                        config.rounding = 3;
                        config.step = 3;
                        return;
                    }
                    // Here the stop at 50 comes first and the second and third colors are equal;
                    // this layout is read as step 4.
                    if (keyframes.get(0).getSeconds() == 50.0d && keyframes.get(1).getSeconds() == 0.0d && keyframes.get(2).getSeconds() == 100.0d && keyframes.get(1).attributes.getRgb(document) == keyframes.get(2).attributes.getRgb(document)) {
                        config.rounding = 3;
                        config.step = 4;
                        return;
                    }
                }
                // Any other stop layout falls back to rounding 2 and duration 24.
                config.rounding = 2;
                duration = 24;
                return;
            }
        }
        // A value of any other type leaves only the digits-free fresh config.
        if (!(value instanceof CellStyleKey)) {
            return;
        }
        CellStyleKey scanningPath = (CellStyleKey) value;
        // Exactly two stops give rounding 3; any other count, or no list, gives 2.
        boolean toGray = keyframes != null && keyframes.size() == 2;
        // All four offsets at 50000 is the centered path that setupKeyframes writes for preset 2.
        if (scanningPath.endCol == 50000 && scanningPath.startCol == 50000 && scanningPath.endRow == 50000 && scanningPath.depth == 50000) {
            config.digits = 2;
            config.step = 1;
            config.rounding = toGray ? 3 : 2;
            return;
        }
        // Any other path is read as preset 3, with step chosen from startCol and endRow. Example:
        // startCol 100000 with endRow 0 gives step 2, matching what setupKeyframes writes for
        // preset 3, step 2. A startCol other than 0 or 100000 leaves step as it is.
        config.digits = 3;
        config.rounding = toGray ? 3 : 2;
        if (scanningPath.startCol == 0) {
            if (scanningPath.endRow == 0) {
                config.step = 1;
            } else {
                config.step = 3;
            }
        } else if (scanningPath.startCol == 100000) {
            if (scanningPath.endRow == 0) {
                config.step = 2;
            } else {
                config.step = 4;
            }
        }
    }

    /**
     * Always replaces config; the rounding argument is stored as config.step and picks the stop
     * order. Stops are appended to the current list, which is not cleared. Presets 0, 1, 4 and 5
     * get a LinearShade and presets 2 and 3 a CellStyleKey path. Any other preset leaves value and
     * the stops unchanged.
     */
    public final void setupKeyframes(ColorValue fromColor, ColorValue toColor, int preset, int rounding) {
        config = new NumberFormatSettings();
        config.digits = preset;
        config.step = rounding;
        config.ratio = 0.0d;
        config.rounding = 3;
        // Each rotation preset gets the angle that initConfig maps back to that same preset.
        if (preset == 0 || preset == 1 || preset == 4 || preset == 5) {
            value = new LinearShade();
            if (preset == 0) {
                ((LinearShade) value).angle = 18900000;
            } else if (preset == 1) {
                ((LinearShade) value).angle = 2700000;
            } else if (preset == 4) {
                ((LinearShade) value).angle = 5400000;
            } else if (preset == 5) {
                ((LinearShade) value).angle = 0;
            }
            ((LinearShade) value).scaled = true;
            // Steps 1 and 2 write two stops at 0 and 100, in from-to and to-from order. Steps 3
            // and 4 write three stops at 0, 50 and 100 that begin and end on the same color. Any
            // other step adds no stops.
            if (rounding == 1) {
                Timing a = new Timing(keyframes);
                a.attributes = fromColor;
                a.setSeconds(0.0d);
                keyframes.add(a);
                Timing b = new Timing(keyframes);
                b.attributes = toColor;
                b.setSeconds(100.0d);
                keyframes.add(b);
                return;
            } else if (rounding == 2) {
                Timing a2 = new Timing(keyframes);
                a2.attributes = toColor;
                a2.setSeconds(0.0d);
                keyframes.add(a2);
                Timing b2 = new Timing(keyframes);
                b2.attributes = fromColor;
                b2.setSeconds(100.0d);
                keyframes.add(b2);
                return;
            } else if (rounding == 3) {
                Timing a3 = new Timing(keyframes);
                a3.attributes = fromColor;
                a3.setSeconds(0.0d);
                keyframes.add(a3);
                Timing b3 = new Timing(keyframes);
                b3.attributes = toColor;
                b3.setSeconds(50.0d);
                keyframes.add(b3);
                Timing c3 = new Timing(keyframes);
                c3.attributes = fromColor;
                c3.setSeconds(100.0d);
                keyframes.add(c3);
                return;
            } else if (rounding == 4) {
                Timing a4 = new Timing(keyframes);
                a4.attributes = toColor;
                a4.setSeconds(0.0d);
                keyframes.add(a4);
                Timing b4 = new Timing(keyframes);
                b4.attributes = fromColor;
                b4.setSeconds(50.0d);
                keyframes.add(b4);
                Timing c4 = new Timing(keyframes);
                c4.attributes = toColor;
                c4.setSeconds(100.0d);
                keyframes.add(c4);
                return;
            } else {
                return;
            }
        }
        if (preset != 2 && preset != 3) {
            return;
        }
        // The centered preset starts from the end color unless the first direction is chosen.
        if (preset == 2 && rounding != 1) {
            ColorValue swap = toColor;
            toColor = fromColor;
            fromColor = swap;
        }
        // Path presets always get two stops, at 0 and 100.
        Timing a5 = new Timing(keyframes);
        a5.attributes = fromColor;
        a5.setSeconds(0.0d);
        keyframes.add(a5);
        Timing b5 = new Timing(keyframes);
        b5.attributes = toColor;
        b5.setSeconds(100.0d);
        keyframes.add(b5);
        // The value is replaced by a new path, which is then fetched back through getPathValue to
        // set its offsets. A startRow of 1 is what getKeyframeMode reports as mode 2.
        this.value = new CellStyleKey();
        CellStyleKey scanningPath = getPathValue();
        scanningPath.startRow = 1;
        if (preset == 2) {
            scanningPath.endCol = 50000;
            scanningPath.endRow = 50000;
            scanningPath.depth = 50000;
            scanningPath.startCol = 50000;
        } else if (rounding == 2) {
            scanningPath.depth = 100000;
            scanningPath.startCol = 100000;
        } else if (rounding == 3) {
            scanningPath.endCol = 100000;
            scanningPath.endRow = 100000;
        } else if (rounding == 4) {
            scanningPath.endCol = 100000;
            scanningPath.depth = 100000;
            scanningPath.endRow = 100000;
            scanningPath.startCol = 100000;
        }
    }

    public final LinearShade getRotationValue() {
        if (this.value == null || !(this.value instanceof LinearShade)) {
            return null;
        }
        return (LinearShade) this.value;
    }

    @Override
    public final int getTypeCode() {
        return 3;
    }

    /**
     * Reads the path offsets back to a preset number, testing in the order 3, 2, 4, 1, 0 and
     * taking the first match; each test also needs startRow 0 or 1. A null value, a LinearShade or
     * an unmatched path gives 5. Example: startRow 1, endRow 100000 and startCol 100000 give 3
     * even when depth is also 100000.
     */
    public final int getPresetIndex() {
        if (this.value == null) {
            return 5;
        }
        if (this.value instanceof CellStyleKey) {
            CellStyleKey path = (CellStyleKey) this.value;
            return ((path.startRow == 0 || path.startRow == 1) && path.endRow == 100000 && path.startCol == 100000) ? 3 : ((path.startRow == 0 || path.startRow == 1) && path.endRow == 100000 && path.depth == 100000) ? 2 : ((path.startRow == 0 || path.startRow == 1) && path.startCol == 50000 && path.depth == 50000 && path.endRow == 50000 && path.endCol == 50000) ? 4 : ((path.startRow == 0 || path.startRow == 1) && path.endCol == 100000 && path.startCol == 100000) ? 1 : ((path.startRow == 0 || path.startRow == 1) && path.endCol == 100000 && path.depth == 100000) ? 0 : 5;
        }
        return 5;
    }

    /**
     * Maps a path startRow of 0, 1 or 2 to modes 1, 2 or 3. Any other startRow, a null value or a
     * LinearShade gives 0.
     */
    public final int getKeyframeMode() {
        if (this.value == null) {
            return 0;
        }
        if (this.value instanceof CellStyleKey) {
            CellStyleKey path = (CellStyleKey) this.value;
            return path.startRow == 0 ? 1 : path.startRow == 1 ? 2 : path.startRow == 2 ? 3 : 0;
        }
        return 0;
    }

    public final float getRotationDegrees() {
        if (this.value != null && (this.value instanceof LinearShade)) {
            // Example: an angle of 5400000 gives 5400000 / 60000 = 90 degrees.
            return ((LinearShade) this.value).angle / 60000.0f;
        }
        return 0.0f;
    }

    public final CellStyleKey getPathValue() {
        if (this.value == null || !(this.value instanceof CellStyleKey)) {
            return null;
        }
        return (CellStyleKey) this.value;
    }

    /**
     * Creates the second path on first use, so callers always get an object whose fields they can
     * set.
     */
    public final CellStyleKey getOrCreateValueAlt() {
        if (this.valueAlt == null) {
            this.valueAlt = new CellStyleKey();
        }
        return this.valueAlt;
    }

    @Override
    public final Object getTag() {
        // For a ShapeStateHolder source the tag is what its owner state belongs to, not the holder.
        if (this.source instanceof app.render.ShapeStateHolder) {
            return ((app.render.ShapeStateHolder) this.source).owner.target;
        }
        return this.source;
    }
}
