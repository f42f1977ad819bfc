package ic;

/** The crash reporter's core, holding its controller (g). */
public class x_2 {
    public final t_2 g;

    public x_2(t_2 controller) {
        // The controller is fixed for the core's whole life.
        this.g = controller;
    }
}
