// Stand-in for the event bus under its plain name (EventBus); the same bus as qf.b_2.
package qf;

public class EventBus extends b_2 {
}
