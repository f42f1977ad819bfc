package app.binder;

/** Parcel writing constants: the marker written before a present value. */
public final class Parcels {
    /**
     * Written as the marker before a present value; readers must test the same number.
     */
    public static int flag = 1;
}
