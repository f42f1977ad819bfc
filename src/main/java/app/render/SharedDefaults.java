/*
 * Holds one shared Defaults instance, created when the class loads.
 */
package app.render;

import app.config.Defaults;

import java.util.ArrayList;

public final class SharedDefaults {
	public static Defaults defaults;

	static {
		new ArrayList();
		new ArrayList();
		defaults = new Defaults();
	}
}
