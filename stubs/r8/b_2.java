// Stand-in for Mobile Ads' RewardItem.
package r8;

public interface b_2 {
}
