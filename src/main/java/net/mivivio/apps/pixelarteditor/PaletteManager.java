/*
 * Builds five palettes once, the basic colors and then 20-step gradients to black from red, green,
 * blue and white, and hands them out by index.
 */
package net.mivivio.apps.pixelarteditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Управляет списком палитр
 */
public class PaletteManager {
	private List<Palette> paletteList = new ArrayList<Palette>(); // список палитр

	public PaletteManager() {
		addPalette(new PaletteBasic());
		addPalette(new PaletteGradient(0xFFFF0000, 0xFF000000, 20));
		addPalette(new PaletteGradient(0xFF00FF00, 0xFF000000, 20));
		addPalette(new PaletteGradient(0xFF0000FF, 0xFF000000, 20));
		addPalette(new PaletteGradient(0xFFFFFFFF, 0xFF000000, 20));
	}

	/**
	 * Private, so the set of palettes is fixed once the constructor returns.
	 */
	private void addPalette(Palette p) {
		this.paletteList.add(p);
	}

	public Palette getPalette(int idx) {
		return this.paletteList.get(idx);
	}

	public int getCount() {
		return this.paletteList.size();
	}
}
