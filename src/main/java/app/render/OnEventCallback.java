/*
 * Callback with a single method that receives the event's arguments.
 */
package app.render;

public interface OnEventCallback {
    void onEvent(EventArgs eventArgs);
}
