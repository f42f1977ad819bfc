package ads;

/** The parameters of a key kept in a key management service: the URI of its key-encryption key. No output prefix. */
public final class KekParameters extends KeyParameters {
    public final String kekUri;

    public KekParameters(String kekUri) {
        this.kekUri = kekUri;
    }

    @Override
    public boolean hasIdRequirement() {
        // Always false, so these keys get no output prefix and carry no key id.
        return false;
    }

    @Override
    public String toString() {
        return "LegacyKmsAead Parameters (keyUri: " + kekUri + ")";
    }
}
