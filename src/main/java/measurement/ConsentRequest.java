package measurement;

/** A request to set an app's consent, in ConsentStatus's text form. */
public final class ConsentRequest {
    public String packageName;
    /**
     * In the text form ConsentStatus.parse takes; null parses to no answers.
     */
    public String consent;
}
