/*
 * Stateless adapter whose two getters both report SignalSource, so callers see matching input and
 * return types.
 */
package app.ads.di;

/** Wraps a {@link SignalSet} into a {@link WrappedSignalSource}. */
public final class DescriptorSourceFactory implements SignalWrapper {
    /**
     * Shared instance; wrap keeps no state and builds a fresh object per call.
     */
    public static final DescriptorSourceFactory INSTANCE = new DescriptorSourceFactory();

    @Override
    public final Class getSignalClass() {
        return SignalSource.class;
    }

    @Override
    public final Class getReturnClass() {
        return SignalSource.class;
    }

    @Override
    public final Object wrap(SignalSet signals) {
        return new WrappedSignalSource(signals);
    }
}
