// Stand-in for Mobile Ads' LoadAdError under its plain name (the same as a8.k_2).
package a8;

public class LoadAdError extends k_2 {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
