/*
 * Passes the touch position to scene.pickPixel on touch-down and on every move, so the pick
 * follows the finger; only the first pointer is used.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

import android.view.MotionEvent;

public class PickerToolObject extends ToolObject {

	@Override
	public boolean touchDown(MotionEvent event) {
		super.touchDown(event);
		scene.pickPixel(event.getX(), event.getY());
		return true;
	}

	@Override
	public boolean touchMove(MotionEvent event) {
		super.touchMove(event);
		scene.pickPixel(event.getX(), event.getY());
		return true;
	}
}
