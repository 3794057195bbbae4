package net.mivivio.apps.pixelarteditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The picture being edited: a mutable ARGB_8888 bitmap and the zoom it is shown at.
 */
public class Image {
	private Bitmap bitmap;
	private Canvas canvas;
	private float zoom = 1;
	/**
	 * No bitmap filtering, so zoomed pixels stay sharp.
	 */
	private Paint sharp = new Paint();

	/**
	 * createBitmap gives a mutable bitmap, so setBitmap keeps it rather than copying it.
	 */
	public Image(int width, int height, int color) {
		setBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		bitmap.eraseColor(color);
		sharp.setFilterBitmap(false);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public void draw(Canvas canvas, Rect src, Rect dst) {
		canvas.drawBitmap(bitmap, src, dst, sharp);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * An immutable bitmap is copied, so that drawing can go on after it is set.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
		// The canvas is rebuilt for each new bitmap because line and drawBitmap draw through it.
		canvas = new Canvas(this.bitmap);
	}

	public int getPixel(int x, int y) {
		return bitmap.getPixel(x, y);
	}

	public void setPixel(int x, int y, int color) {
		bitmap.setPixel(x, y, color);
	}

	public void erasePixel(int x, int y) {
		// Zero is fully transparent.
		bitmap.setPixel(x, y, 0);
	}

	/**
	 * Flood fill of the 4-connected area that has the colour of (x, y).
	 */
	public void fillFrom(int x, int y, int color) {
		int old = bitmap.getPixel(x, y);
		// Filling with the same colour would never end: every filled pixel would still match old,
		// so its neighbours would be pushed again and again.
		if (old == color) {
			return;
		}
		// A stack is used instead of recursion, so a large area cannot overflow the call stack.
		Deque<int[]> stack = new ArrayDeque<int[]>();
		stack.push(new int[] { x, y });
		while (!stack.isEmpty()) {
			int[] p = stack.pop();
			// Neighbours are pushed unchecked and tested here instead. A pixel that is already
			// filled no longer matches old, so it is never taken twice.
			if (p[0] < 0 || p[1] < 0 || p[0] >= getWidth() || p[1] >= getHeight() || bitmap.getPixel(p[0], p[1]) != old) {
				continue;
			}
			bitmap.setPixel(p[0], p[1], color);
			stack.push(new int[] { p[0] + 1, p[1] });
			stack.push(new int[] { p[0] - 1, p[1] });
			stack.push(new int[] { p[0], p[1] + 1 });
			stack.push(new int[] { p[0], p[1] - 1 });
		}
	}

	public void line(int x0, int y0, int x1, int y1, Paint paint) {
		// Through the pixel centres, so a hairline covers the pixels it joins.
		canvas.drawLine(x0 + 0.5f, y0 + 0.5f, x1 + 0.5f, y1 + 0.5f, paint);
	}

	public void drawBitmap(Bitmap bitmap, int x, int y) {
		canvas.drawBitmap(bitmap, x, y, null);
	}
}
