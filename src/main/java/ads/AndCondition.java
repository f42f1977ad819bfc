package ads;

import java.util.List;

/**
 * Holds when every one of its conditions holds.
 */
public final class AndCondition implements Condition {
    public final List<Condition> components;

    public AndCondition(List<Condition> components) {
        this.components = components;
    }

    @Override
    public final boolean apply(Object input) {
        // Stops at the first condition that fails. An empty list holds for every input.
        for (Condition condition : components) {
            if (!condition.apply(input)) {
                return false;
            }
        }
        return true;
    }
}
