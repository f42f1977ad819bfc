package app.auth;

/** A sign-in backend's answer; errorMessage is set when the call failed. */
public class AuthResponse {
    /**
     * Non-null marks a failed call; errorDetail and additionalInfo go with it.
     */
    public String errorMessage;
    public String errorDetail;
    public String additionalInfo;

    /**
     * Returns the field as set, null when none was given.
     */
    public String getAdditionalInfo() {
        return this.additionalInfo;
    }
}
