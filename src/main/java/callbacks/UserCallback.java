package callbacks;

/**
 * Type of the callback that LoginResultListener holds; LoginActivity.UserLoadedCallback carries
 * its method.
 */
public interface UserCallback {
}
