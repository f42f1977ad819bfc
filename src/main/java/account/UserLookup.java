package account;

import java.util.List;

/** The answer to a user lookup: its response, which lists the users found. */
public final class UserLookup {
    /**
     * Created with the lookup, so response is never null; users is null until it is set.
     */
    public final Response response = new Response();

    /** The users found. */
    public static final class Response {
        public List users;
    }
}
