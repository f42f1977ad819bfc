package app.render;

/** Direction flags, pending flags and a value. The setters keep the
 *  flags of each pair exclusive (left/right, up/down, pendingA/pendingB). */
public final class ConditionState {

    public boolean  leftActive     = false;
    public boolean  rightActive    = false;
    public boolean  upActive       = false;
    public boolean  downActive     = false;
    public double   value          = 0.0;
    public boolean  pendingA       = false;
    public boolean  pendingB       = false;
    public boolean  pendingC       = false;

    public static void copyTo(ConditionState from, ConditionState to) {
        to.setLeft(from.leftActive);
        to.setRight(from.rightActive);
        to.setUp(from.upActive);
        to.setDown(from.downActive);
        // This copies the effective value, so a value whose sign does not match the active up or
        // down flag becomes 0.
        to.value = from.effectiveValue();
        to.setPendingA(from.pendingA);
        to.setPendingB(from.pendingB);
        // pendingC has no pair, so it is copied directly without a setter.
        to.pendingC = from.pendingC;
    }

    /** Returns value when it is negative with downActive or positive
     *  with upActive, else 0. */
    public final double effectiveValue() {
        // With both up and down clear, the result is always 0.
        if (downActive && value < 0) return value;
        if (upActive   && value > 0) return value;
        return 0.0;
    }

    /** Each setter clears the other flag of its pair when set. */
    public final void setLeft(boolean v)  { leftActive  = v; if (v) rightActive = false; }
    public final void setRight(boolean v) { rightActive = v; if (v) leftActive  = false; }
    public final void setUp(boolean v)    { upActive    = v; if (v) downActive  = false; }
    public final void setDown(boolean v)  { downActive  = v; if (v) upActive    = false; }
    public final void setPendingA(boolean v) { pendingA  = v; if (v) pendingB = false; }
    public final void setPendingB(boolean v) { pendingB  = v; if (v) pendingA = false; }

    /** True when rightActive and the pending flags are clear and no
     *  non-zero value is set with up or down active. */
    public final boolean isNeutral() {
        // leftActive does not affect the result; only rightActive does.
        if (rightActive) return false;
        // A non-zero value without up or down active still counts as neutral.
        if ((upActive || downActive) && value != 0) return false;
        if (pendingA) return false;
        if (pendingB) return false;
        if (pendingC) return false;
        return true;
    }
}
