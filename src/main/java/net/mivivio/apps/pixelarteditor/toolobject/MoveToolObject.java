/*
 * Pans and pinch-zooms the scene. With one finger, the scene moves by the change since the last
 * event, and the reference point is then reset. When a second finger appears, zoom mode starts: it
 * centers on the midpoint of the first two pointers and records the starting distance and zoom.
 * While zooming, the new zoom is the start zoom plus the change in distance divided by zoomSens.
 * Dropping back to one finger resets the reference point and returns to panning.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

import android.view.MotionEvent;

import net.mivivio.app.pixelarteditor.R;
import net.mivivio.apps.pixelarteditor.view.SceneView;

public class MoveToolObject extends ToolObject {

	private float startXorig;
	private float startYorig;
	private float startZoom;

	private float startDistance;

	private boolean zoom = false;

	@Override
	public boolean touchMove(MotionEvent event) {
		super.touchMove(event);
		if (zoom) {
			if (event.getPointerCount() > 1) {
				float cDistance = getDistance(event);
				// For example, a start zoom of 4, a distance gain of 100 and a zoomSens of 50 ask
				// for zoom 6; when setZoom accepts, both baselines move to the new values.
				if (scene.setZoom(startZoom +
						(cDistance - startDistance) / scene.zoomSens)) {

					startDistance = cDistance;
					startZoom = scene.getImage().getZoom();
				}
			} else {
				// Reset the reference point so panning doesn't jump when the pinch ends.
				setStartPosition(event);
				zoom = false;

			}
			// The zoom is shown as a percentage, so 2.5 reads 250%.
			setText( getString(R.string.zoom) + ":" + " " +
					(int)(scene.getImage().getZoom()*100) + "%");
		} else {
			if (event.getPointerCount() > 1) {
				zoom = true;
				scene.prepareZoomChange(
						(event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				startZoom = scene.getImage().getZoom();
				startDistance = getDistance(event);
			} else {
				scene.move(event.getX() - startXorig, event.getY() - startYorig);
				// The reference point moves with every event, so move always receives the delta
				// since the previous event.
				setStartPosition(event);

				setText( getString(R.string.offset) + ":" + " " +
						scene.xSceneToImage(SceneView.offsetX*2) + ":" +
						scene.ySceneToImage(SceneView.offsetY*2));

			}

		}

		return true;
	}

	@Override
	public boolean touchUp(MotionEvent event) {
		setText("");
		return super.touchUp(event);
	}

	@Override
	protected void setStartPosition(MotionEvent event) {
		startXorig = event.getX();
		startYorig = event.getY();
	}

	/**
	 * Straight-line distance between pointers 0 and 1; it needs at least two pointers.
	 */
	private float getDistance(MotionEvent event) {
		return (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) +
				(event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
	}
}
