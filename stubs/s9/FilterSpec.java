// Stand-in for the library's token result passed to a FilterListener.
package s9;

public class FilterSpec {
}
