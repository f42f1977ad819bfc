/*
 * Returns the reward-ad level string from the app's resources for the given context.
 */
package geeks.appz.guestlist.ads;

import android.content.Context;

import geeks.appz.guestlist.R;

public class RewardAdUtils {
    public static String getRewardAdString(Context context) {
        return context.getString(R.string.reward_ad_level);
    }
}
