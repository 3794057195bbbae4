/*
 * Builds a fixed 29-color palette: four grays from white, then four shades each of red, green,
 * blue, yellow, magenta and cyan, and finally black.
 */
package net.mivivio.apps.pixelarteditor;

/**
 * Палитра с базовыми цветами
 */
public class PaletteBasic extends Palette {

	public PaletteBasic() {
		// Values are 0xAARRGGBB with alpha FF, so every color is opaque; each hue steps its
		// channels through FF, CC, 88 and 44.
		addColor(0xFFFFFFFF);
		addColor(0xFFCCCCCC);
		addColor(0xFF888888);
		addColor(0xFF444444);

		addColor(0xFFFF0000);
		addColor(0xFFCC0000);
		addColor(0xFF880000);
		addColor(0xFF440000);

		addColor(0xFF00FF00);
		addColor(0xFF00CC00);
		addColor(0xFF008800);
		addColor(0xFF004400);

		addColor(0xFF0000FF);
		addColor(0xFF0000CC);
		addColor(0xFF000088);
		addColor(0xFF000044);

		addColor(0xFFFFFF00);
		addColor(0xFFCCCC00);
		addColor(0xFF888800);
		addColor(0xFF444400);

		addColor(0xFFFF00FF);
		addColor(0xFFCC00CC);
		addColor(0xFF880088);
		addColor(0xFF440044);

		addColor(0xFF00FFFF);
		addColor(0xFF00CCCC);
		addColor(0xFF008888);
		addColor(0xFF004444);

		addColor(0xFF000000);
	}
}
