/*
 * Adds a size readout to the layer shapes; both end pixels count, so x from 3 to 7 reads W: 5.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

public class RectToolObject extends LayerToolObject {

	@Override
	protected void updateText() {
		setText("W: " + (Math.abs(startX - secondX) + 1) + " " +
				"H: " + (Math.abs(startY - secondY) + 1));
	}
}
