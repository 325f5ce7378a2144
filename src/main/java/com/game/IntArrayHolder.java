/*
 * Holds one shared 51-slot int array; each new instance replaces the static instance reference.
 */
package com.game;

public final class IntArrayHolder {

	public int[/*51*/] visited;

	public int[] getVisited() {
		return visited;
	}

	public void setVisited(int[] visited) {
		this.visited = visited;
	}

	// Singleton
	public static IntArrayHolder instance;

	public IntArrayHolder() {
		visited = new int[51];
		IntArrayHolder.instance = this;
	}
}
