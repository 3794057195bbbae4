/*
 * Base for shape tools that preview on a transparent overlay bitmap the same size as the image.
 * startX/startY hold the first point and secondX/secondY the moving one, in image coordinates.
 * Every touch clears the layer and redraws the shape through restorePaint and the drawShape hook,
 * and draw paints the layer over the image while startX isn't -1. Releasing after a drag commits
 * the shape to the image in the real color. A tap without movement enters two-step mode, in which
 * the next touch keeps the first point and places the second one.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;

import net.mivivio.app.pixelarteditor.R;
import net.mivivio.apps.pixelarteditor.view.SceneView;

public class LayerToolObject extends ToolObject {

	/**
	 * Overlay in image pixel coordinates, drawn stretched over scene.imageRealRect.
	 */
	protected Bitmap layer;
	protected Canvas layerCanvas;
	protected int secondX, secondY;

	private boolean twoStep = false;
	/**
	 * Covers the whole layer, so the full overlay is mapped onto the image rectangle.
	 */
	private Rect src;

	protected Paint shapeOrigColor = new Paint();
	/**
	 * shapeDrawColor is the opaque preview paint; shapeOrigColor is swapped in only when the shape
	 * is committed.
	 */
	protected Paint shapeDrawColor = new Paint();
	protected Paint trans = new Paint();

	@Override
	public void init(SceneView scene, int color) throws OutOfMemoryError {
		super.init(scene, color);

		layer = Bitmap.createBitmap(scene.getImage().getWidth(),
				scene.getImage().getHeight(), Bitmap.Config.ARGB_8888);
		layerCanvas = new Canvas(layer);
		trans.setAlpha(0);
		shapeOrigColor.setAntiAlias(false);
		shapeDrawColor.setAntiAlias(false);

		layerCanvas.drawColor(Color.TRANSPARENT);

		src = new Rect(0, 0, layer.getWidth(), layer.getHeight());
		
	}

	@Override
	public void setColor(int newColor) {
		super.setColor(newColor);
		shapeOrigColor.setColor(newColor);
		// OR-ing with black forces the alpha to 0xFF, so the preview is always opaque; for example
		// 0x40FF0000 becomes 0xFFFF0000.
		shapeDrawColor.setColor(Color.BLACK | newColor);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// -1 marks that no shape is in progress; touchUp sets it after a commit.
		if (startX != -1) {
			canvas.drawBitmap(layer, src, scene.imageRealRect, null);
		}
	}

	@Override
	public boolean touchDown(MotionEvent event) {
		// The layer is wiped before the base touch handling updates the points, and then it is
		// redrawn from them.
		clearPaint();
		super.touchDown(event);
		restorePaint(true);

		if (!twoStep) {
			// In two-step mode the undo state was already saved on the first tap.
			saveImageState();
		}

		updateText();
		return true;
	}

	@Override
	public boolean touchMove(MotionEvent event) {
		super.touchMove(event);
		clearPaint();
		secondX = scene.xSceneToImage(event.getX());
		secondY = scene.ySceneToImage(event.getY());
		restorePaint(true);

		updateText();
		return true;
	}

	@Override
	public boolean touchUp(MotionEvent event) {
		super.touchUp(event);
		// The shape is committed when this is the second touch of two-step mode or when the drag
		// actually moved.
		if (twoStep || startX != secondX || startY != secondY) {
			twoStep = false;
			clearPaint();
			{
				// Swap in the real color only for the commit draw; clean=false tells subclasses to
				// leave out preview-only extras.
				Paint old = shapeDrawColor;
				shapeDrawColor = shapeOrigColor;
				restorePaint(false);
				shapeDrawColor = old;
			}
			// Merge the finished layer onto the image at the origin, since both have the same
			// size.
			scene.getImage().drawBitmap(layer, 0, 0);
			startX = -1;
			setText("");
		} else {
			twoStep = true;
			setText(getString(R.string.select_point));
		}
		return true;
	}

	@Override
	protected void setStartPosition(MotionEvent event) {
		if (!twoStep) {
			super.setStartPosition(event);
		}
		// The second point always follows the touch, so in two-step mode the new touch becomes the
		// other end.
		secondX = scene.xSceneToImage(event.getX());
		secondY = scene.ySceneToImage(event.getY());
	}

	protected void clearPaint() {
		layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
	}

	/**
	 * Adds one to whichever coordinate is larger on each axis, so the exclusive far edge still
	 * covers the end pixel. For example, from (5,2) to (3,4) it draws from (6,2) to (3,5),
	 * covering columns 3 to 5 and rows 2 to 4.
	 */
	protected void restorePaint(boolean clean) {
		int startX2 = startX, startY2 = startY, secondX2 = secondX,
				secondY2 = secondY;

		if (startX2 > secondX2) {
			startX2++;
		} else {
			secondX2++;
		}
		if (startY2 > secondY2) {
			startY2++;
		} else {
			secondY2++;
		}

		drawShape(startX2, startY2, secondX2, secondY2, clean);
	}
	

	/**
	 * Hook for subclasses: draw onto layerCanvas within the adjusted bounds, where clean is true
	 * for previews and false for the commit.
	 */
	protected void drawShape(int startX2, int startY2, int secondX2, int secondY2,
			boolean clean) {
		// Need override
	}

	/**
	 * Hook for a status readout; the default shows nothing.
	 */
	protected void updateText() {
	}
}
