/*
 * Base for touch tools that act on a SceneView. init stores the scene and colour, and touchDown
 * records the touched image pixel as the start point. The value a touch method returns tells the
 * scene whether to keep passing the event to later tools. The default touchUp returns the scene's
 * restoreOperation result, so releasing can hand control back to a parked tool. Subclasses
 * override the hooks and reach the scene through the protected helpers.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

import android.graphics.Canvas;
import android.view.MotionEvent;

import net.mivivio.apps.pixelarteditor.view.SceneView;

public abstract class ToolObject {
	protected SceneView scene;
	protected int color;
	
	protected int startX;
	protected int startY;
	
	public void init(SceneView scene, int color) {
		this.scene = scene;
		setColor(color);
	}
	
	public void setColor(int color) {
		this.color = color;
	}
	
	public boolean touchDown(MotionEvent event) {
		setStartPosition(event);
		return true;
	}

	public boolean touchMove(MotionEvent event) {
		return true;
	}

	public boolean touchUp(MotionEvent event) {
		return scene.restoreOperation();
	}
	
	public void close() {
	}
	
	public void draw(Canvas canvas) {
	}
	
	protected void saveImageState() {
		scene.saveImageState();
	}
	
	protected void setText(String text) {
		scene.setText(text);
	}
	
	protected String getString(int res_id) {
		return scene.getContext().getString(res_id);
	}

	/**
	 * Snaps a scene x to the left edge of its image pixel. With zoom 4 and offsetX 10, x 23 maps
	 * to pixel 3 and back to 22.
	 */
	protected float xRound(float v) {
		return scene.xImageToScene(scene.xSceneToImage(v));
	}

	protected float yRound(float v) {
		return scene.yImageToScene(scene.ySceneToImage(v));
	}
	protected void setStartPosition(MotionEvent event) {
		startX = scene.xSceneToImage(event.getX());
		startY = scene.ySceneToImage(event.getY());
	}
	
	public ToolSettings readSettings() {
		return null;
	}
}
