package app.render;

public final class QuadShape extends RuleBase {

    @Override
    public final int getType() {
	// The fourth of the scheme font kinds.
	return 4;
    }


}
