// Stand-in for a recorder library's schema: the description a StreamRecorder is built on.
package r9;

public final class Schema {
}
