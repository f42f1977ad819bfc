// Stand-in for Play services' default clock.
package g9;

public class d_2 {
}
