/*
 * Boolean flag for the consent DSID setting, passing 1, the given default and its key to FlagBase.
 */
package app.ads.di;

public final class ConsentDsidFlag extends FlagBase {
    public ConsentDsidFlag(Boolean bool) {
        super(1, bool, "gads:consent:gmscore:dsid:enabled");
    }
}
