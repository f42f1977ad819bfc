// Stand-in for Firebase Auth's AuthResult: the signed-in user.
package ac;

public class c_2 {
    private final p user;

    public c_2(p user) {
        this.user = user;
    }

    public p y() {
        return user;
    }
}
