package net.mivivio.apps.pixelarteditor.toolobject;

import android.graphics.RectF;

/**
 * Draws the filled oval bounded by the two corners, ignoring the clean flag.
 */
public class FillCircleToolObject extends RectToolObject {

	@Override
	protected void drawShape(int startX, int startY, int secondX, int secondY,
			boolean clean) {
		// The two points are used directly as the oval's bounding rectangle, painted with
		// shapeDrawColor.
		layerCanvas.drawOval(new RectF(startX, startY, secondX, secondY), shapeDrawColor);
	}
}
