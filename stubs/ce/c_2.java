// Stand-in for a Kotlin stdlib collections facade base class (ce.c): no members.
package ce;

public class c_2 {
}
