package account;

/**
 * The user record stored under /eventsIds/{userId}. The public fields and the empty constructor let
 * the database turn it into a map and back.
 */
public class User {
    public String userId;
    public String photoUrl;
    public String email;

    /**
     * The database needs the empty constructor to build a record from stored data.
     */
    public User() {
    }

    public User(String userId, String photoUrl, String email) {
        this.userId = userId;
        this.photoUrl = photoUrl;
        this.email = email;
    }

    /**
     * A record counts as valid only when it names its user.
     */
    public boolean isOK() {
        // Both null and "" are invalid; a whitespace-only id still counts as valid.
        return userId != null && !userId.isEmpty();
    }
}
