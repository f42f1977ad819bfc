package app.render;

import java.util.ArrayList;
import java.util.HashMap;

public final class Registry extends Startup {
	/**
	 * Construction has no lasting state beyond the superclass.
	 */
	public Registry() {
		// the created collections are not kept
		new HashMap<>();
		new ArrayList<>();
		new HashMap<>();
		new ArrayList<>();
	}
}
