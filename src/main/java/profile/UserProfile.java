package profile;

import account.User;

/**
 * A user made in the app rather than read from the database: the same record under the name the
 * tester sign-in uses.
 */
public class UserProfile extends User {
    public UserProfile(String userId, String photoUrl, String name) {
        super(userId, photoUrl, name);
    }
}
