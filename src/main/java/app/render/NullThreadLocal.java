/*
 * Gives each thread a null starting value until it sets one.
 */
package app.render;

public final class NullThreadLocal extends ThreadLocal<Object> {
    @Override // java.lang.ThreadLocal
    public final Object initialValue() {
        return null;
    }
}
