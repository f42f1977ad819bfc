package app.render;

/**
 * The data passed with one event to an OnEventCallback.
 */
public class EventArgs {
}
