package query;

/** Receives the answer of a query info request; GraphicsEngine.requestQueryInfo reports its failures here. */
public abstract class QueryInfoCallback {

    /**
     * This is the only callback declared here, so a success answer needs a subclass's own method.
     */
    public abstract void onFailure(String error);
}
