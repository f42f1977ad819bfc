// Stand-in for Mobile Ads' OnInitializationCompleteListener.
package f8;

public interface c_2 {
    void a(b_2 status);
}
