package app.ads.di;

/** Works on byte state and a database for its owner, and is told of the error that ended its work. */
public interface ByteExpr {
    void onError(Throwable error);

    Object updateDatabase(Object database);

    void encodeState(byte[] input, byte[] output);
}
