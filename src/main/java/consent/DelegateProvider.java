package consent;

/** A provider set up later: it gives what its delegate gives. */
public final class DelegateProvider implements Provider {
    public Provider delegate;

    @Override
    public Object get() {
        // Using it before delegate is set fails with IllegalStateException.
        if (delegate == null) {
            throw new IllegalStateException();
        }
        return delegate.get();
    }
}
