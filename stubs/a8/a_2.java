// Stand-in for Mobile Ads' AdError (an ad failed to show; no ad shows here).
package a8;

/**
 * Empty, unlike Mobile Ads' AdError, which has a code, message and domain.
 */
public class a_2 {
}
