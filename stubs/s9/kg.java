// Stand-in for the auth library's REST callback: a failure message or a parsed response.
package s9;

public interface kg {
    void t(String failure);

    void v(dg response);
}
