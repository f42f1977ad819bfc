package app.render;

/**
 * Holds lazily created ParseContext slots that all share one orientation.
 */
public final class ValueSlots {
    public ParseContext slotA2;
    public ParseContext slotB;
    public ParseContext slotC;
    public ParseContext slotD;
    public ParseContext slotE;
    public ParseContext slotF;
    public ParseContext slotG;
    public ParseContext slotH;
    public ParseContext slotI;
    public ParseContext slotJ;
    public ParseContext slotK;
    public ParseContext slotL;
    public ParseContext slotM;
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
    public LayoutSystem orientation;

    public ValueSlots(LayoutSystem orientation) {
        this.orientation = orientation;
    }

    /**
     * The getters create their slot on first use and return the same instance afterwards; the
     * remaining slots are plain fields that stay null until assigned.
     */
    public final ParseContext getSlotG() {
        if (this.slotG == null) {
            this.slotG = new ParseContext(this.orientation);
        }

        return this.slotG;
    }

    public final ParseContext getSlotD() {
        if (this.slotD == null) {
            this.slotD = new ParseContext(this.orientation);
        }

        return this.slotD;
    }

    public final ParseContext getSlotE() {
        if (this.slotE == null) {
            this.slotE = new ParseContext(this.orientation);
        }

        return this.slotE;
    }


}
