// Stand-in for Mobile Ads' app event listener: an app event's name and data.
package h8;

public interface r0_2 {
    void D3(String name, String info);
}
