package app.render;

/**
 * 超链接
 */
public final class ExternalRef {

    public TextBody target;

    /**
     * All fields start null and are set only by callers.
     */
    public String address;

    public String display;
}
