/*
 * Empty marker class implementing ChartBase, with no members of its own.
 */
package app.render;

public final class HookStub implements app.chart.ChartBase {
}
