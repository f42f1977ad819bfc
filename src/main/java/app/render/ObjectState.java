/*
 * Holds an object's drawing state: a paint counter, a lazily created textBody holder, a border
 * holder, line properties and a z-order. isEmpty reports whether none of these carry a non-default
 * value. copyFrom clones them from another instance only when that instance has no key. The
 * getters expose the border and the textBody's frame holder.
 */
package app.render;

public final class ObjectState {
    public String key;
    public Object source;
    public int zOrder;
    public CounterState paint;
    public androidx.appcompat.widget.l_2 textBody;
    public IndexedHolder border;
    public ChartPreset lineProps;

    /**
     * A zOrder of -1 means none set, and isEmpty treats any other value as content.
     */
    public ObjectState(Object base) {
        this.source = base;
        this.zOrder = -1;
    }

    /**
     * Creates the holder on first call and returns the same instance afterwards, passing this as
     * its owner.
     */
    public final androidx.appcompat.widget.l_2 getOrCreateEffect() {
        if (this.textBody == null) {
            this.textBody = new androidx.appcompat.widget.l_2(this);
        }
        return this.textBody;
    }

    /**
     * Returns true only when paint is null, textBody is null or its a() is 0, lineProps is null or
     * default, zOrder is -1, and border is null or has index 0 with a null value.
     */
    public final boolean isEmpty() {
        if (this.paint == null) {
            androidx.appcompat.widget.l_2 eff = this.textBody;
            if ((eff == null || eff.a() == 0 ? 0 : 1) == 0) {
                if (this.lineProps != null) {
                    // zero only when the line properties are the default ones
                    int matchCode = 0;
                    // Every branch of this chain ends with a non-zero code, whichever preset
                    // matches. So any non-default lineProps makes the object non-empty.
                    if (!this.lineProps.isDefault) {
                        matchCode = 7;
                        if (!this.lineProps.sameAs(ChartPreset.forCode(7))) {
                            matchCode = 10;
                            if (!this.lineProps.sameAs(ChartPreset.forCode(10))) {
                                matchCode = 4;
                                if (!this.lineProps.sameAs(ChartPreset.forCode(4))) {
                                    matchCode = 6;
                                    if (!this.lineProps.sameAs(ChartPreset.forCode(6))) {
                                        matchCode = 9;
                                        if (!this.lineProps.sameAs(ChartPreset.forCode(9))) {
                                            matchCode = 3;
                                            if (!this.lineProps.sameAs(ChartPreset.forCode(3))) {
                                                matchCode = 5;
                                                if (!this.lineProps.sameAs(ChartPreset.forCode(5))) {
                                                    matchCode = 8;
                                                    if (!this.lineProps.sameAs(ChartPreset.forCode(8))) {
                                                        matchCode = 2;
                                                        if (!this.lineProps.sameAs(ChartPreset.forCode(2))) {
                                                            matchCode = 1;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (matchCode != 0) {
                        return false;
                    }
                }
                if (this.zOrder != -1) {
                    return false;
                }
                IndexedHolder iData = this.border;
                if (!(iData == null || (iData.index == 0 && iData.value == null))) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True only when a textBody exists and its a() returns 2.
     */
    public final boolean isFilled() {
        androidx.appcompat.widget.l_2 eff = this.textBody;
        if (eff == null) {
            return false;
        }
        if (eff.a() == 2) {
            return true;
        }
        return false;
    }

    /**
     * key is always copied. The remaining fields are copied only when ref.key is null, and a null
     * field on ref leaves this object's field unchanged. Each field that is copied gets a new
     * holder owned by this object, so the copy does not share mutable holders with ref.
     */
    public final void copyFrom(ObjectState ref, Bounds bounds) {
        this.key = ref.key;
        if (ref.key == null) {
            if (ref.paint != null) {
                this.paint = new CounterState();
                this.paint.enabled = ref.paint.enabled;
                this.paint.count = ref.paint.count;
            }
            if (ref.border != null) {
                this.border = new IndexedHolder(this);
                // The colour is cloned into a new ColorValue rather than shared.
                if (ref.border.value != null) {
                    this.border.value = new ColorValue(true);
                    ((ColorValue) this.border.value).assign((ColorValue) ref.border.value);
                } else {
                    this.border.value = null;
                }
                this.border.index = ref.border.index;
            }
            if (ref.textBody != null) {
                // The new holder receives ref's a() value through b(). Its v is copied with bounds
                // only when that call leaves v non-null.
                this.textBody = new androidx.appcompat.widget.l_2(this);
                this.textBody.b(ref.textBody.a());
                if (this.textBody.v != null) {
                    ((FrameHolder) this.textBody.v).copyFrom((FrameHolder) ref.textBody.v, bounds);
                }
            }
            if (ref.lineProps != null) {
                this.lineProps = new ChartPreset();
                this.lineProps.isDefault = ref.lineProps.isDefault;
                this.lineProps.bodyValue = ref.lineProps.bodyValue;
                this.lineProps.scale = ref.lineProps.scale;
                this.lineProps.margin = ref.lineProps.margin;
                this.lineProps.rowsValue = ref.lineProps.rowsValue;
                this.lineProps.widthValue = ref.lineProps.widthValue;
                this.lineProps.ratioA = ref.lineProps.ratioA;
                this.lineProps.ratioB = ref.lineProps.ratioB;
                this.lineProps.locked = ref.lineProps.locked;
                this.lineProps.kind = ref.lineProps.kind;
                this.lineProps.heightValue = ref.lineProps.heightValue;
                this.lineProps.flagM = ref.lineProps.flagM;
                this.lineProps.offsetValue = ref.lineProps.offsetValue;
                this.lineProps.limitA = ref.lineProps.limitA;
                this.lineProps.limitB = ref.lineProps.limitB;
            }
            this.zOrder = ref.zOrder;
        }
    }

    /** The glow (border: index = radius, value = colour), null when the object has none. */
    public final IndexedHolder getHighlight() {
        return this.border;
    }

    /** The shadow effect's frame holder (distance x, direction y, colour paint), null when none. */
    public final FrameHolder getShadow() {
        return this.textBody == null ? null : (FrameHolder) this.textBody.v;
    }
}
