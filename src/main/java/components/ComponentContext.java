package components;

/** The context a component's metadata is made in (app.draw.Renderable). */
public interface ComponentContext {
}
