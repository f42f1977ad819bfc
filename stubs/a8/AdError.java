// Stand-in for Mobile Ads' AdError under its plain name (an ad failed to show; no ad shows here).
package a8;

/**
 * Empty, unlike Mobile Ads' AdError, which has a code, message and domain.
 */
public class AdError {
}
