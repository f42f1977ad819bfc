// Stand-in for a Mobile Ads internal value handed to an ad listener (only passed through).
package h8;

public class m2_2 {
}
