// Stand-in for Firebase Auth's GoogleAuthCredential: the Google ID token and access token.
package ac;

public class s_2 {
    public final String idToken;

    /**
     * The access token is dropped, unlike Firebase's credential, which keeps it.
     */
    public s_2(String idToken, String accessToken) {
        this.idToken = idToken;
    }
}
