/*
 * Declares a final, concrete StubBase subclass with no members of its own.
 */
package app.render;

public final class DefaultStub extends StubBase {
    public DefaultStub() {
        super();
    }
}
