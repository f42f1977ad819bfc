// Stand-in for Mobile Ads' OnUserEarnedRewardListener.
package a8;

public interface n_2 {
    void onUserEarnedReward(r8.b_2 reward);
}
