package app.render;

/**
 * A shape guide formula under the name some shape tables use; the same as GuideDef.
 */
public final class Handle extends GuideDef {
    public Handle(int flags, int arg1, int arg2, int arg3) {
        super(flags, arg1, arg2, arg3);
    }
}
