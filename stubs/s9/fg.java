// Stand-in for the auth library's connection setup: headers and timeouts set on a request's connection.
package s9;

import java.net.HttpURLConnection;

public interface fg {
    void a(HttpURLConnection connection);
}
