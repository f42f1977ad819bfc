/*
 * Mutable counters for a scan over a ScanSource; accumulate keeps a running total and records
 * whether any positive value arrived.
 */
package app.ads.di;

public final class ScanState {
    public boolean flag;
    public int count;
    public ScanSource source;
    public boolean hasFlagD;
    public int valueE;
    public boolean hasFlagF;
    public int valueG;

    /**
     * flag stays true once set: accumulate(0) then accumulate(3) gives flag true and count 3, and
     * a later accumulate(-3) brings count to 0 but leaves flag true.
     */
    public final void accumulate(int value) {
        this.flag |= value > 0;
        this.count += value;
    }

    public ScanState(ScanSource scanSource) {
        this.source = scanSource;
    }
}
