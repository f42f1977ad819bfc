package app.render;

/**
 * One shape guide formula: the low 8 bits of flags pick the operation, bits 13 to 15 mark which
 * of the three operands refer to another guide or an adjust value instead of a literal.
 */
public class GuideDef {
    public final int flags;
    public final int arg1;
    public final int arg2;
    public final int arg3;

    /**
     * All four values are stored as given; flags is neither checked nor decoded here.
     */
    public GuideDef(int flags, int arg1, int arg2, int arg3) {
        this.flags = flags;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }
}
