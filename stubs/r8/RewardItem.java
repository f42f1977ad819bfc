// Stand-in for Mobile Ads' RewardItem under its plain name.
package r8;

public interface RewardItem {
}
