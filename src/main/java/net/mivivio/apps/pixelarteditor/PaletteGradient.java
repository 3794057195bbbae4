/*
 * Fills the palette with count opaque colors stepping linearly from fromColor toward toColor; the
 * last entry stops one step short of toColor.
 */
package net.mivivio.apps.pixelarteditor;

import android.graphics.Color;

/**
 * Палитра, основанная на градиенте цветов
 */
public class PaletteGradient extends Palette {

	public PaletteGradient(int fromColor, int toColor, int count) {
		float r = Color.red(fromColor);
		float g = Color.green(fromColor);
		float b = Color.blue(fromColor);

		float r1 = Color.red(toColor);
		float g1 = Color.green(toColor);
		float b1 = Color.blue(toColor);

		// For red 255 to 0 with count 20 the step is -12.75, giving 255, 242, 229 and so on down
		// to 12.
		float xr = (r1 - r) / count;
		float xg = (g1 - g) / count;
		float xb = (b1 - b) / count;

		for (int i = 0; i < count; i++) {
			addColor(Color.rgb((int) r, (int) g, (int) b));
			r += xr;
			g += xg;
			b += xb;
		}
	}
}
