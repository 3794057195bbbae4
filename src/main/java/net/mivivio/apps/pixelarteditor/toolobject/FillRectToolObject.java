/*
 * Draws the dragged shape as a rectangle onto the preview layer, using the corners that
 * restorePaint has already widened.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

public class FillRectToolObject extends RectToolObject {

	@Override
	protected void drawShape(int startX, int startY, int secondX, int secondY,
			boolean clean) {
		layerCanvas.drawRect(startX, startY, secondX, secondY, shapeDrawColor);
	}
}
