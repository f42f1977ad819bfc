package app.render;

/**
 * A cursor over a range of indexes: size() steps to and returns the next index, setRange and
 * setCount bound it, reset starts it over.
 */
public interface Resizable {
    void reset();

    void setRange(int lower, int upper);

    int size();

    void setCount(int count);

    /** The stream's bytes, as StreamCopier.toBytes (ImageStream reads an image so). */
    static byte[] getBytes(app.io.ByteStream stream, boolean close) {
        // The close flag goes straight to StreamCopier.toBytes; this method adds no reading of its
        // own.
        return StreamCopier.toBytes(stream, close);
    }
}
