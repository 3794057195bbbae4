/*
 * A clone stamp that copies image pixels from a chosen source point to wherever the user drags.
 * The first gesture's start sets the source (startX/startY) and a crosshair marks it. Releasing
 * that gesture moves to step 2, in which every pointer paints copied pixels, each offset from the
 * source by the distance its pointer has moved since it started. If a second finger draws during
 * the first gesture, the first finger stays as the source, the other fingers clone at once, and
 * release goes straight back to source selection. The brush half-size is static and is chosen
 * through a ToolGroup of three buttons.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.MotionEvent;

import net.mivivio.app.pixelarteditor.R;
import net.mivivio.apps.pixelarteditor.view.SceneView;

public class CloneToolObject extends ToolObject implements ToolGroup.OnStateChangeListener {

	/**
	 * Half-width of the square copied at each point, so the square is (2*size+1) pixels wide; it
	 * is static and shared by all clone tools.
	 */
	private static int size = 0;

	/**
	 * True after the source has been chosen, while the next gesture paints.
	 */
	private boolean step2 = false;
	/**
	 * Set when extra fingers cloned during source selection, so touchUp ends the cycle instead of
	 * entering step 2.
	 */
	private boolean use = false;

	/**
	 * Per-pointer drag state for up to eight pointers, indexed like the event's pointers.
	 */
	private PointInfo[] points = new PointInfo[8];

	@Override
	public void init(SceneView scene, int color) {
		super.init(scene, color);
		setText(getString(R.string.select_src_point));
		// -100 means that no source is selected, and draw checks for it.
		startX = -100;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (startX != -100) {

			// The source coordinates are shifted by half the zoom, so the crosshair runs through
			// the middle of the source pixel.
			float sceneY = scene.yImageToScene(startY) + scene.getImage().getZoom()/2;
			float sceneX = scene.xImageToScene(startX) + scene.getImage().getZoom()/2;
			canvas.drawLine(0, sceneY, scene.getWidth(), sceneY, scene.toolsColor);
			canvas.drawLine(sceneX, 0, sceneX, scene.getHeight(), scene.toolsColor);

			if (size > 0) {
				for (int i = 0; i < points.length; i++) {
					if (points[i] != null) {
						// The outline covers cX-size to cX+size+1 in image coordinates, widened by
						// one scene pixel on each side, so it frames the copied square.
						canvas.drawRect(scene.xImageToScene(points[i].cX - size) - 1,
								scene.yImageToScene(points[i].cY - size) - 1,
								scene.xImageToScene(points[i].cX + size + 1) + 1,
								scene.yImageToScene(points[i].cY + size + 1) + 1,
								scene.toolsColor);
					}
				}
			}
		}
	}

	@Override
	public boolean touchDown(MotionEvent event) {
		super.touchDown(event);
		if (step2) {
			setText("");
		} else {
			// The undo state is saved only at the start of the source-selecting gesture.
			saveImageState();
			setText(getString(R.string.select_dst_point));
		}

		return true;
	}

	@Override
	public boolean touchMove(MotionEvent event) {
		super.touchMove(event);
		for (int i = 0; i < points.length; i++) {
			if (i < event.getPointerCount()) {
				int cx = scene.xSceneToImage(event.getX(i));
				int cy = scene.ySceneToImage(event.getY(i));
				// A pointer's start point is recorded the first time it appears in a move, so its
				// clone offset is measured from there.
				if (points[i] == null) {
					points[i] = new PointInfo();
					points[i].startX = cx;
					points[i].startY = cy;
				}
				points[i].cX = cx;
				points[i].cY = cy;
			} else {
				// Slots beyond the current pointer count are cleared, so a pointer that comes back
				// starts a fresh offset.
				points[i] = null;
			}
		}
		if (step2) {
			for (int i = 0; i < event.getPointerCount() && i < points.length; i++) {
				cloneTo(event.getX(i), event.getY(i), points[i]);
			}
		} else {
			if (event.getPointerCount() > 1) {
				use = true;
				// Pointer 0 holds the source during source selection, so only pointers 1 and up
				// clone.
				for (int i = 1; i < event.getPointerCount() && i < points.length; i++) {
					cloneTo(event.getX(i), event.getY(i), points[i]);
				}
			}
		}

		return true;
	}

	@Override
	public boolean touchUp(MotionEvent event) {
		super.touchUp(event);
		if (use || step2) {
			step2 = false;
			// Clear the source so the next gesture selects a new one.
			startX = -100;
			setText(getString(R.string.select_src_point));
		} else {
			step2 = true;
			setText(getString(R.string.select_dst_point));
		}
		use = false;
		for (int i = 0; i < points.length; i++) {
			points[i] = null;
		}
		return true;
	}

	@Override
	protected void setStartPosition(MotionEvent event) {
		// In step 2 the source must survive the new touch, so the base position update is skipped.
		if (!step2) {
			super.setStartPosition(event);
		}
	}

	private void cloneTo(float x, float y, PointInfo p) {
		int dx = scene.xSceneToImage(x);
		int dy = scene.ySceneToImage(y);

		// The source follows the pointer's movement. For example, with the source at (10,10) and a
		// pointer that started at (30,5) and is now at (32,6), the copy comes from (12,11).
		int sx = startX + dx - p.startX;
		int sy = startY + dy - p.startY;

		int _x, _y;
		for (_x = -size; _x <= size; _x++) {
			for (_y = -size; _y <= size; _y++) {
				int nx = sx + _x;
				int ny = sy + _y;
				// Source pixels outside the image are skipped, so near an edge only part of the
				// square is copied.
				if (nx >= 0 && ny >= 0 && nx < scene.getImage().getWidth() &&
						ny < scene.getImage().getHeight()) {
					// The destination is given in scene coordinates, so each image-pixel step is
					// scaled by the zoom.
					scene.setPixel(_x * scene.getImage().getZoom() + x,
							_y * scene.getImage().getZoom() + y,
							scene.getImage().getPixel(nx, ny));
				}
			}
		}
	}

	@Override
	public ToolSettings readSettings() {
		ToolSettings tools = new ToolSettings();

		ToolGroup group = new ToolGroup(size);
		group.setOnStateChangeListener(this);

		// The buttons get ids 0, 2 and 4, which become half-sizes, giving squares 1, 5 and 9
		// pixels wide.
		for (int i = 0; i < 5; i+=2) {
			GroupButtonToolParam btn = new GroupButtonToolParam(i, group);
			tools.add(btn);
		}

		return tools;
	}

	/** Group press **/

	@Override
	public Bitmap getBitmap(int id) {
		Paint btnColor = new Paint();
		// The button whose id equals the current size is drawn white to mark it as selected.
		btnColor.setColor(size == id ? Color.WHITE : Color.BLACK);
		btnColor.setTextAlign(Align.CENTER);
		btnColor.setAntiAlias(true);

		Bitmap bmp = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		int cx = bmp.getWidth()/2, cy = bmp.getHeight()/2;
		canvas.drawText(String.valueOf(id + 1), cx, cy - 12, btnColor);
		// A square with half-width id+1 around the icon center shows the size relative to the
		// other buttons.
		canvas.drawRect(cx - id - 1, cy - id - 1, cx + id + 1, cy + id + 1, btnColor);

		return bmp;
	}

	@Override
	public void onStateChange(int id) {
		// The new size takes effect on the next touchMove and the next draw.
		size = id;
	}

	/** Inner class **/

	private class PointInfo {
		public int startX;
		public int startY;
		public int cX;
		public int cY;
	}
}
