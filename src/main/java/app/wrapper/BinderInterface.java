package app.wrapper;

import android.os.IInterface;

/** An object (a view, a context) wrapped to be handed across a binder call to the ads service. */
public interface BinderInterface extends IInterface {
}
