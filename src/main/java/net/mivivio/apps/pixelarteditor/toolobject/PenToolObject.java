/*
 * Plots single pixels in the current color. touchDown saves an undo state and marks the pixel
 * under the first pointer, and each move marks the pixel under every pointer without joining
 * successive positions.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

import android.view.MotionEvent;

public class PenToolObject extends ToolObject {

	@Override
	public boolean touchDown(MotionEvent event) {
		super.touchDown(event);
		saveImageState();
		setPixel(event.getX(), event.getY());
		return true;

	}

	@Override
	public boolean touchMove(MotionEvent event) {
		for (int i = 0; i < event.getPointerCount(); i++) {
			setPixel(event.getX(i), event.getY(i));
		}
		return true;
	}

	private void setPixel(float x, float y) {
		scene.setPixel(x, y, color);
	}
}
