package consent;

/** Gives a value, made or kept by the provider. */
public interface Provider extends app.ads.di.Provider {
}
