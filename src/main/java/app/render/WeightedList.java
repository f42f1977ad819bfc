/*
 * Pairs a float weight with an initially empty, untyped item list.
 */
package app.render;

import app.graph.ChartBase;

import java.util.ArrayList;

public final class WeightedList implements ChartBase {
	
	public float weight;
	public ArrayList items;
	
	public WeightedList(float weight) {
		super();
		this.items = new ArrayList();
		this.weight = weight;
	}
}
