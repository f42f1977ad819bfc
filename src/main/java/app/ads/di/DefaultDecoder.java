package app.ads.di;

/** A default link of a handler chain (FormulaDecoder3): it takes results and errors and keeps nothing. */
public final class DefaultDecoder implements Handler {

    /**
     * The result is dropped: nothing is stored or passed further along.
     */
    @Override
    public void accept(Object result) {
    }

    /**
     * The error is swallowed: it is neither rethrown nor logged.
     */
    @Override
    public void onError(Throwable error) {
    }
}
