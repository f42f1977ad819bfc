// Stand-in for Mobile Ads' AdRequest under its plain name (the same as a8.f_2).
package a8;

public class AdRequest extends f_2 {
    public AdRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends f_2.a_2 {
    }
}
