// Stand-in for the auth library's REST response: filled from the JSON body.
package s9;

public interface dg {
    dg a(String json) throws cf_2;
}
