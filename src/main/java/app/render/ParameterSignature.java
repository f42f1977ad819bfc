package app.render;

/**
 * How many arguments a function takes at least and at most.
 */
public final class ParameterSignature {
    public int minArguments;
    public int maxArguments;

    public final int getMinArguments() {
        return this.minArguments;
    }

    public final int getMaxArguments() {
        return this.maxArguments;
    }
}
