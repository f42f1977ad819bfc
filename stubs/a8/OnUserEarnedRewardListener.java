// Stand-in for Mobile Ads' OnUserEarnedRewardListener under its plain name.
package a8;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(r8.RewardItem reward);
}
