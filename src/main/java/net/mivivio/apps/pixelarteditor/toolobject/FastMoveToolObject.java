/*
 * Starts a move from a corner grip. A touch that begins in the top-left grip square switches the
 * scene to the move operation with this event, unless the selected tool is already the move tool.
 * A touch in the bottom-right grip square switches it in every case. touchUp consumes the event
 * without calling the base handler.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

import android.view.MotionEvent;

import net.mivivio.apps.pixelarteditor.Operations;

public class FastMoveToolObject extends ToolObject {

	/**
	 * Side length, in scene pixels, of each corner grip square; updateGripSize replaces it.
	 */
	private int moveGripSize = 50;

	@Override
	public boolean touchDown(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if ((!(scene.selectedTool instanceof MoveToolObject) &&
				x < moveGripSize && y < moveGripSize) ||
				(x > scene.getWidth() - moveGripSize &&
				y > scene.getHeight() - moveGripSize))
			scene.switchOperation(Operations.MOVE, event);
		return super.touchDown(event);
	}

	@Override
	public boolean touchUp(MotionEvent event) {
		return true;
	}

	public void updateGripSize(int gripSize) {
		moveGripSize = gripSize;
	}
}
