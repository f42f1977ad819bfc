// Stand-in for the library's service proxy (a binder proxy of one interface).
package d9;

public class StubImpl extends p9.Stub {
}
