package app.render;

public final class QuadShape extends RuleBase {

    @Override
    public final int pointCount() {
	// This rule always uses exactly four points.
	return 4;
    }


}
