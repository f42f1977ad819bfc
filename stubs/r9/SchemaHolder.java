// Stand-in for the library's holder of its one shared schema.
package r9;

public final class SchemaHolder {
    public static final Schema schema = new Schema();
}
