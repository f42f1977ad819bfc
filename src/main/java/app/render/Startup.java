/*
 * Creating an instance only calls Bounds.init; the instance holds no state.
 */
package app.render;

import app.geometry.Bounds;

public class Startup {

    public Startup() {
        Bounds.init();
    }

}
