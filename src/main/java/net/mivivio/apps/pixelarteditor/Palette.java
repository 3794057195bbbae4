/*
 * Holds an ordered, growable list of color ints that subclasses fill in their constructors and
 * callers read back by zero-based index.
 */
package net.mivivio.apps.pixelarteditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Класс реализующий базовую цветовую палитру
 */
public class Palette {
	private List<Integer> colors = new ArrayList<Integer>(); // список цветов

	public Palette addColor(int color) {
		this.colors.add(color);
		return this;
	}

	/**
	 * Removes by position, not by value, because an int argument selects List.remove(int).
	 */
	public void removeColor(int idx) {
		this.colors.remove(idx);
	}

	public int getCount() {
		return this.colors.size();
	}

	public int getColor(int idx) {
		return this.colors.get(idx);
	}
}
