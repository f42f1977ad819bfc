package app.constraints;

import java.util.List;

/**
 * Told which work specs have all their constraints met, or no longer have.
 */
public interface WorkConstraintsCallback {
    void onAllConstraintsMet(List<String> workSpecIds);

    /**
     * The counterpart of onAllConstraintsMet, for specs whose constraints stopped being met.
     */
    void onAllConstraintsNotMet(List<String> workSpecIds);
}
