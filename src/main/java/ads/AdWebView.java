package ads;

/** An ad container showing a web page; its controller takes the ad's payload. */
public interface AdWebView extends AdContainer {
    Controller getController();

    /** Passes an ad's payload to the page. */
    interface Controller {
        /**
         * Called with the ad's payload to pass it to the page.
         */
        void attach(Object payload);
    }
}
