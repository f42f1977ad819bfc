/*
 * Each getter here creates its ParseContext with owner on the first call and returns that same
 * instance on later calls. The other fields have no getter in this class and stay null unless
 * assigned directly. The fields are public, so a context assigned directly is returned by its
 * getter unchanged.
 */
package app.render;

/**
 * Holds lazily created ParseContext slots (the chart text contexts by kind) that all share one owner.
 */
public final class ValueSlots {
    public ParseContext primary;
    public ParseContext secondary;
    public ParseContext tertiary;
    public ParseContext slotD;
    public ParseContext slotE;
    public ParseContext dataTableContext;
    public ParseContext dataLabelContext;
    public ParseContext titleContext;
    public ParseContext axisTitleContext;
    public ParseContext legendContext;
    public ParseContext axisLabelContext;
    public ParseContext primaryContext;
    public ParseContext secondaryContext;
    public ParseContext slotN;
    public ParseContext slotO;
    public ParseContext slotP;
    public ParseContext slotQ;
    public ParseContext slotR;
    public ParseContext slotS;
    public ParseContext slotT;
    public ParseContext slotU;
    public ParseContext slotV;
    public ParseContext slotW;
    public ParseContext slotX;
    public ParseContext slotY;
    public ParseContext slotZ;
    public ParseContext slotB2;
    public ParseContext slotC2;
    public ParseContext slotD2;
    public ParseContext slotE2;
    /**
     * Passed to every ParseContext created here; because the field is not final, contexts created
     * after a reassignment get the new owner.
     */
    public LayoutSystem owner;

    public ValueSlots(LayoutSystem owner) {
        this.owner = owner;
    }

    /**
     * A null field means the context has not been created yet; this class never resets the field
     * once it is set.
     */
    public final ParseContext getDataLabelContext() {
        if (this.dataLabelContext == null) {
            this.dataLabelContext = new ParseContext(this.owner);
        }

        return this.dataLabelContext;
    }

    public final ParseContext getSlotD() {
        if (this.slotD == null) {
            this.slotD = new ParseContext(this.owner);
        }

        return this.slotD;
    }

    public final ParseContext getSlotE() {
        if (this.slotE == null) {
            this.slotE = new ParseContext(this.owner);
        }

        return this.slotE;
    }


}
