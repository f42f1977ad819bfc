package user;

/** The user profile a store is kept for (ComponentFactory2's Store provider gets it from its profile provider). */
public interface Profile {
}
