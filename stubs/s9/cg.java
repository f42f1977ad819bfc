// Stand-in for the auth library's REST request: its JSON body.
package s9;

import org.json.JSONException;

public interface cg {
    String a() throws JSONException;
}
