package ipc;

/**
 * The local side of a remote interface: a Binder put into bundles (GlyphIndexUtils.putBinderCompat).
 */
public abstract class BinderStub extends android.os.Binder {
}
