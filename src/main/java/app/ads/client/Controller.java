package app.ads.client;

/** Controls the ads of a client. */
public class Controller {
}
