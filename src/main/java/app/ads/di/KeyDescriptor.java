package app.ads.di;

/** A key or key template in one of its serialized or parsed forms. */
public interface KeyDescriptor {
    /**
     * An interface field is implicitly static and final, so every descriptor shares this one
     * AdFactory.
     */
    AdFactory factory = new AdFactory();
}
