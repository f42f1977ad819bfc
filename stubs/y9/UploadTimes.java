// Stand-in for the measurement library's stored upload times: last backoff (B), last success (C) and last
// failure (D).
package y9;

public abstract class UploadTimes {
    public x1_2 B;
    public x1_2 C;
    public x1_2 D;
}
