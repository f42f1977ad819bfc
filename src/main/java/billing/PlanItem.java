/*
 * Holds a plan's title and description, both null until assigned.
 */
package billing;

public final class PlanItem {

    public String title = null;
    public String description = null;
}
