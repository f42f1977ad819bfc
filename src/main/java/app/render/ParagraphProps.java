/*
 * ParagraphProps holds line-style settings for one element: a color, a sparse int-keyed attribute
 * map, a length in 1/12700-point units, an optional nested MotionState and a packed flags word.
 * Nearly every setter ends in markDirty, which clears the source element's inherit or enabled flag
 * and turns automatic mode into explicit mode. Mode is read and written only through getModeCode
 * and setModeCode, which translate between public codes and the stored nibble. getAlignment reads
 * attribute key 1 when it holds a known kind, otherwise the position nibble that setPosition
 * writes.
 */
package app.render;

import java.util.ArrayList;
import java.util.Iterator;

// Paragraph properties.
public class ParagraphProps
{
    public TextDocument document;       // Owning text document
    public LayoutSystem owner;         // Owning layout context

    public ColorValue properties; // Color values
    /**
     * Keys used here: 0 holds the pattern and 2 the line style from applyProperties, and 1 holds
     * the style kind from setTypeCode.
     */
    public IntObjectMap attributes; // Attribute values (created on demand)
    public int length;            // Length value (in 1/12700 of a point)
    public MotionState nested;            // Nested properties (if mode == 3)
    /**
     * The low nibble is stored encoded, not as the public mode: stored 1 means mode 2 and stored 2
     * means mode 1.
     */
    public int flags=0;           // Bits 0-3 - mode
                            //    4-7 - position
                            //    8 - has mode
                            //    9 - has length
                            //    10 - has spacing
                            //    11 - has position


    // Element these properties belong to
    public Object source;

    public ParagraphProps(LayoutSystem owner, Object source) {
        this.owner = owner;
        this.source = source;
        if (owner != null) {
            // Without an owner the document stays null, and it is later passed to ColorValue and
            // MotionState calls as is.
            this.document = owner.rootWidget.host;
        }

        this.properties = new ColorValue(true);
    }

    public final void setAuto(boolean newValue)
    {
        // markDirty runs first so that its auto-to-explicit switch is overwritten: setAuto(true)
        // leaves mode 0, not 1.
        markDirty();
        setModeCode(newValue ? 0 : 2);
    }

    /** Hides the line (mode 2, none) or shows a hidden one again as an explicit line (mode 1); a shown line keeps its mode. */
    public final void setVisible(boolean visible)
    {
        if (!visible) {
            setModeCode(2);
        } else if (getModeCode() == 2) {
            setModeCode(1);
        }
        // Called after the mode change, so showing a line that was automatic (mode 0) ends in mode
        // 1.
        markDirty();
    }

    // Invalidate the source element and leave auto mode
    public final void markDirty()
    {
        if (source != null) {
            if (source instanceof ItemState) {
                ((ItemState)source).inherit = false;
            }
            else if (source instanceof ElementState2) {
                ((ElementState2)source).enabled = false;
            }
        }

        // Any edit that goes through here moves an automatic line to explicit mode 1; modes 1, 2
        // and 3 are kept.
        int mode = getModeCode();
        if (mode == 0) {
            setModeCode(1);
        }
    }

    public final int getModeCode() {
        // Decodes the stored nibble: 1 gives 2, 2 gives 1, 3 gives 3, and 0 or any other value
        // gives 0.
        int bits = (flags & 15);
        switch (bits) {
            case 1: return 2;
            case 2: return 1;
            case 3: return 3;
        }
        return 0;
    }

    public final void setModeCode(int value) {
        // Clears the old mode before the new one is ORed in; an unknown value leaves the nibble at
        // 0, which reads back as mode 0.
        flags &= ~15;
        switch (value)
        {
            case 0: flags |= 0;break;

            case 1: flags |= 2;break;

            case 2: flags |= 1;break;

            case 3: flags |= 3;break;

            default: break;
        }
        // Bit 8 (has mode) is set on every call, even for mode 0 or an unknown value.
        flags |= (1 << 8);
    }

    public final MotionState getSubTree() {
        if (getModeCode() != 3) {
            return null;
        }

        // Created lazily, and only in mode 3; other modes get null and allocate nothing.
        if (nested == null) {
            nested = new MotionState(document, this);
        }
        return nested;
    }

    public final Color2 resolve() {
        return properties.getColor(document, owner);
    }

    public final double getPoints() {
        // One point is 12700 units, so a length of 19050 gives 1.5.
        return (double)length / 12700.0;
    }

    public final boolean isAuto() {
        return getModeCode() == 0;
    }

    /** The line is set by hand (not automatic): the chart writer then writes its format record. */
    public final boolean isCustom() {
        return !isAuto();
    }

    public final boolean isFlexible() {
        return getModeCode() != 2;
    }

    /** The line is drawn: its mode is not 2 (none); = isFlexible(). */
    public final boolean isVisible() {
        return isFlexible();
    }

    /** The line weight in points; = getPoints(). */
    public final double getWeight() {
        return getPoints();
    }

    /** The line is automatic (mode 0); = isAuto(). */
    public final boolean isAutomatic() {
        return isAuto();
    }

    public final int getStyleKind() {
        // getAttributes creates the map if absent, so this call has that side effect; key 1
        // missing gives the default kind 6.
        Object value = getAttributes().get(1);
        if (value != null) {
            return (Integer)value;
        }
        return 6;
    }

    public final IntObjectMap getAttributes() {
        if (attributes == null) {
            attributes = new IntObjectMap();
        }
        return attributes;
    }

    // 1 - large
    // 0 - medium
    // -1 - small
    // Map paragraph length to an index value
    public final int getSizeCategory() {
        // Thresholds in units: 3175 is a quarter point, 12700 one point, 25400 two points; e.g.
        // 12700 gives 0 and 25401 gives 2.
        int len = length;
        final int limit = 3175; // Quarter point

        // Empty or quarter point is small
        if ((len <= limit)) {
            return -1;
        }

        // Up to point is medium
        if ((len <= limit*4)) {
            return 0;
        }

        // Up to two points is large
        if ((len <= limit*8)) {
            return 1;
        }
        return 2;
    }

    public final void setPoints(double value) {
        // Rounds half up for positive values: 0.25 pt gives 3175.5, truncated to 3175.
        length = (int)(value * 12700.0+0.5);
        markDirty();
        // Bit 9 marks that a length was set, even when the value is 0.
        flags |= 0x200;
    }

    public final int getAlignment() {
        // The null check keeps getStyleKind from creating an empty map; a kind not listed below
        // falls through to the position nibble.
        if ((attributes != null) && (getStyleKind() != 6)) {
            int kind = getStyleKind();
            if (kind == 0) {
                return 1;
            }

            if (kind == 1) {
                return 3;
            }

            if (kind == 2) {
                return 4;
            }

            if (kind == 3 || kind == 4) {
                return 1;
            }

            if (kind == 5 || kind == 7) {
                return 2;
            }
        }

        // The position nibble written by setPosition; 5 and unset both give 0.
        switch ((flags & 0xf0) >> 4) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 6: return 6;
            case 7: return 7;
            case 8: return 8;
            default: return 0;
        }
    }

    /** The BIFF line pattern (0 solid, 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot, 6-8 greys): getAlignment(). */
    public final int getDashStyle() {
        return getAlignment();
    }

    public final boolean hasLength() {
        return (flags & 0x200) != 0;
    }

    public final void setTypeCode(int value) {
        getAttributes().put(1, value);
        markDirty();
    }

    /**
     * Attribute entries are copied into a new map owned by this object, and the nested state is
     * rebuilt with this object as parent rather than shared.
     */
    public final void copyFrom(ParagraphProps other)
    {
        // Copy the color value
        if ((other.properties.getMode() == 2) && (other.document != document)) {
            // A palette-mode color from another document is re-resolved through that document's
            // index before being stored here.
            properties.setColorValue(2,
                    other.properties.getIndex(other.document));
        }
        else {
            properties.assign(other.properties);
        }

        // Explicit settings
        if (other.attributes != null) {
            attributes = new IntObjectMap();
            IntObjectMap copy = attributes;
            for (IntMapEntry entry : (Iterable<IntMapEntry>) other.attributes) {
                copy.put(entry.key, entry.value);
            }
        }
        if (other.nested != null) {
            nested = new MotionState(document, this);
            nested.copyFrom(other.nested, null);
        }

        length = other.length;
        flags = other.flags;
    }

    // Compare all settings with another set of properties
    public final boolean isSameAs(ParagraphProps other) {
        if (!properties.matches(other.properties)) {
            return false;
        }

        IntObjectMap current = this.attributes;
        // If only the other object has attributes, an empty map is created here, so the size check
        // then fails unless the other map is empty too.
        if (current != null || other.attributes != null) {
            if (current == null) {
                this.attributes = new IntObjectMap();
            }
            IntObjectMap ownMap = this.attributes;
            IntObjectMap otherMap = other.attributes;
            if (otherMap == null) {
                return false;
            }
            if (ownMap.size() != otherMap.size()) {
                return false;
            }
            for (IntMapEntry entry : (ArrayList<IntMapEntry>) ownMap.entries) {
                IntMapEntry match = null;
                // Linear search per key, so matching costs grow with the product of both map
                // sizes.
                Iterator iterator = otherMap.entries.iterator();
                while (iterator.hasNext()) {
                    IntMapEntry candidate = (IntMapEntry) iterator.next();
                    if (candidate.key == entry.key) {
                        match = candidate;
                        break;
                    }
                }
                if (match == null || entry.value != match.value) {
                    return false;
                }
            }
        }

        MotionState ownNested = this.nested;
        // A nested state on only one side counts as a difference.
        if (ownNested != null || other.nested != null) {
            if (ownNested == null) {
                return false;
            }
            MotionState otherNested = other.nested;
            if (otherNested == null) {
                return false;
            }
            if (!ownNested.isSameAs(otherNested)) {
                return false;
            }
        }

        if (length != other.length) {
            return false;
        }
        return flags == other.flags;
    }

    // Apply settings from parsed format settings
    public final void applyProperties(FormatSettings props) {
        if (null == props) {
            return;
        }

        // Flag 1 stores the pattern under key 0, flag 3 the line style under key 2 (read back by
        // getCellType), and flag 0 the width via setPoints.
        if (props.isFlagSet(1)) {
            int pattern = props.getPatternType();
            getAttributes().put(0, pattern);
            markDirty();
        }

        if (props.isFlagSet(3)) {
            int lineStyle = props.getLineStyle();
            getAttributes().put(2, lineStyle);
            markDirty();
        }

        if (props.isFlagSet(0)) {
            setPoints(props.getWidthPoints());
        }
    }

    public final void applySpacingRule(Color2 spacing) {
        if (spacing.empty) {
            // An empty color is stored as mode 0 with value 0; otherwise the ARGB value is stored
            // in mode 2. Bit 10 then records that spacing was set.
            properties.setColorValue(0, 0);
        }
        else {
            properties.setColorValue(2, spacing.argb);
        }
        markDirty();
        flags |= 1024;
    }

    public final int getCellType()
    {
        IntObjectMap attributes = getAttributes();
        // An explicit value under key 2 wins over the default derived from the source element
        // below.
        Integer type = (Integer)attributes.get(2);
        if (type != null) {
            return type;
        }

        // Default 2; the context is taken from the source element's own source, either directly or
        // through the cache's owner.
        int cellType = 2;
        MapContext context = null;
        if (source instanceof ElementState2) {
            Object target = ((ElementState2)source).source;
            if (target instanceof MapContext) {
                context = (MapContext)target;
            }
            else if (target instanceof ChartElementCache){
                context = ((ChartElementCache)target).owner;
            }
        }
        // Group type codes 37 to 43, 57, 58 and 61 to 64 give 1; any other code keeps 2.
        if (context != null) {
            int code = context.group.type;
            switch (code) {
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 57:
                case 58:
                    cellType = 1;
                    break;

                case 61:
                case 62:
                case 63:
                case 64:
                    cellType = 1;
                    break;
            }
        }
        return cellType;
    }

    public final void setPosition(int position) {
        flags &= ~0xf0;
        // Resets a style kind left from an earlier call so that a position without its own kind (5
        // to 8) is not overridden in getAlignment.
        if ((attributes != null) && (getStyleKind() != 6)) {
            setTypeCode(6);
        }
        setAuto(true);
        // Positions 1 to 4 also set a matching kind, e.g. position 2 stores kind 7, which
        // getAlignment maps back to 2.
        switch (position) {
            case 1: flags |= 0x10;
                setTypeCode(0);
                break;

            case 2: flags |= 0x20;
                setTypeCode(7);
                break;

            case 3: flags |= 0x30;
                setTypeCode(1);
                break;

            case 4: flags |= 0x40;
                setTypeCode(2);
                break;

            case 5: break;
            case 6: flags |= 0x60;
                break;

            case 7: flags |= 0x70;
                break;

            case 8: flags |= 0x80;
                break;
        }
        // Runs after setAuto(true), so every call ends in explicit mode 1; bit 11 records that a
        // position was set.
        markDirty();
        flags |= 0x800;
    }
}
