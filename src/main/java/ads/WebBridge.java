package ads;

import java.util.Map;

/** The bridge to a web page: messages are posted to it through its channel. */
public final class WebBridge {
    /**
     * Public and unset, so it is null until a channel is assigned.
     */
    public Channel channel;

    /** Carries messages to the page. */
    public interface Channel {
        void post(Map message);
    }
}
