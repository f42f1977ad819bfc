package app.ads.di;

/** The grid layout's size calculator; kind names which calculation. */
public final class SizeCalculator {
    /**
     * Fixed at construction; it is the only field that tells calculations apart.
     */
    public final int kind;

    public SizeCalculator(int kind) {
        this.kind = kind;
    }
}
