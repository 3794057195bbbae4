/*
 * Erases the pixel under the first pointer on touch-down, after saving an undo state, and then the
 * pixel under every pointer on each move. Unlike the brush, it draws no line between successive
 * positions.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

import android.view.MotionEvent;

public class EraserToolObject extends ToolObject {

	@Override
	public boolean touchDown(MotionEvent event) {
		super.touchDown(event);
		saveImageState();
		erasePixel(event.getX(), event.getY());
		return true;
	}

	@Override
	public boolean touchMove(MotionEvent event) {
		super.touchMove(event);
		for (int i = 0; i < event.getPointerCount(); i++) {
			erasePixel(event.getX(i), event.getY(i));
		}
		return true;
	}

	private void erasePixel(float x, float y) {
		scene.erasePixel(x, y);
	}
}
