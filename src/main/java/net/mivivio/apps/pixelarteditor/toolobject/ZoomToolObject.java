/*
 * Zoom tool driven by horizontal drags. touchDown anchors the zoom at the touched pixel's corner.
 * Each move then derives the zoom from the zoom and x that were saved at the last successful step,
 * so dragging left zooms in. The percentage is shown as text until the finger lifts.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

import android.view.MotionEvent;

import net.mivivio.app.pixelarteditor.R;

public class ZoomToolObject extends ToolObject {
	private float startZoom;
	private float startXorig;
	
	public boolean touchDown(MotionEvent event) {
		super.touchDown(event);
		scene.prepareZoomChange(xRound(event.getX()), yRound(event.getY()));
		updateZoom();
		return true;
	}

	public boolean touchMove(MotionEvent event) {
		super.touchMove(event);
		// The divisor is 30 below zoom 11 and 5 above it. From startZoom 2, a 60-pixel leftward
		// drag asks for 2 + 60/30 = 4. A changed zoom resets the reference zoom and x.
		if (scene.setZoom(startZoom + (startXorig - event.getX()) / (scene.getImage().getZoom() < 11 ? 30 : 5))) {
			setStartPosition(event);
		}
		updateZoom();
		return true;
	}
	
	public boolean touchUp(MotionEvent event) {
		boolean result = super.touchUp(event);
		setText("");
		return result;
	}
	
	private void updateZoom() {
		// Truncated percentage: a zoom of 2.5 shows 250%.
		setText(getString(R.string.zoom) + ": " + ((int) (startZoom * 100)) + "%");
	}
	
	protected void setStartPosition(MotionEvent event) {
		super.setStartPosition(event);
		startZoom = scene.getImage().getZoom();
		startXorig = event.getX();
	}
}
