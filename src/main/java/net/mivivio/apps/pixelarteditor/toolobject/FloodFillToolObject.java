/*
 * Flood fills from the touched point: touchDown saves an undo state and then asks the scene to
 * fill starting at the touch position.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

import android.view.MotionEvent;

public class FloodFillToolObject extends ToolObject {

	@Override
	public boolean touchDown(MotionEvent event) {
		super.touchDown(event);
		saveImageState();
		scene.fillFrom(event.getX(), event.getY());
		return true;
	}
}
