/*
 * Draws a straight line between the two points through the rectangle tool's layer handling. During
 * previews only (clean true) it also draws translucent magenta guide lines through the first
 * point. Three static toggles, set by the settings buttons and shared across instances, choose
 * which guides appear: horizontal and vertical, the two 45-degree diagonals, and lines rising or
 * falling one pixel for every two across. The commit passes clean false, so guides never reach the
 * image.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import net.mivivio.apps.pixelarteditor.view.SceneView;

public class LineToolObject extends RectToolObject implements
		ButtonToolParam.OnStateChangeListener {

	/**
	 * Index 0 is the axis guides, 1 is the diagonals and 2 is the 2:1 slopes; the array is static,
	 * so the choices persist across tool instances.
	 */
	private static boolean[] lines = new boolean[3];

	private Paint linesColor = new Paint();

	@Override
	public void init(SceneView scene, int color) {
		super.init(scene, color);
		linesColor.setColor(Color.MAGENTA);
		linesColor.setAlpha(160);
	}

	@Override
	protected void drawShape(int startX, int startY, int secondX, int secondY,
			boolean clean) {
		if (clean) {
			if (lines[0]) {
				// Guides use the unadjusted start fields and reach 1000 pixels each way from the
				// first point.
				layerCanvas.drawLine(this.startX, this.startY - 1000,
						this.startX, this.startY + 1000, linesColor);
				layerCanvas.drawLine(this.startX - 1000, this.startY,
						this.startX + 1000, this.startY, linesColor);
			}

			if (lines[1]) {
				layerCanvas.drawLine(this.startX - 1000, this.startY - 1000,
						this.startX + 1000, this.startY + 1000, linesColor);
				layerCanvas.drawLine(this.startX + 1001, this.startY - 1000,
						this.startX - 999, this.startY + 1000, linesColor);
			}

			if (lines[2]) {
				layerCanvas.drawLine(this.startX, this.startY + 1, this.startX
						+ 1000, this.startY - 500 + 1, linesColor);
				layerCanvas.drawLine(this.startX + 1, this.startY + 1,
						this.startX - 1000 + 1, this.startY - 500 + 1,
						linesColor);
				layerCanvas.drawLine(this.startX, this.startY, this.startX
						+ 1000, this.startY + 500, linesColor);
				layerCanvas.drawLine(this.startX + 1, this.startY, this.startX
						- 1000 + 1, this.startY + 500, linesColor);
			}
		}

		// The line itself uses the ends that restorePaint has widened.
		layerCanvas.drawLine(startX, startY, secondX, secondY, shapeDrawColor);
	}

	/** Settings **/

	@Override
	public ToolSettings readSettings() {
		ToolSettings tools = new ToolSettings();

		// One toggle per guide set, with the button id serving as the index into lines.
		for (int i = 0; i < lines.length; i++) {
			ButtonToolParam btn = new ButtonToolParam(i, lines[i]);
			btn.setOnStateChangeListener(this);
			tools.add(btn);
		}

		return tools;
	}

	/** Group press **/

	@Override
	public Bitmap getBitmap(int id) {
		Paint btnColor = new Paint();
		// The icon is white when its guide set is on.
		btnColor.setColor(lines[id] ? Color.WHITE : Color.BLACK);
		btnColor.setStrokeWidth(3);
		Bitmap bmp = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		int cx = bmp.getWidth() / 2, cy = bmp.getHeight() / 2;
		switch (id) {
			case 0:
				canvas.drawLine(cx, 0, cx, bmp.getHeight(), btnColor);
				canvas.drawLine(0, cy, bmp.getWidth(), cy, btnColor);
				break;
			case 1:
				canvas.drawLine(0, 0, bmp.getWidth(), bmp.getHeight(), btnColor);
				canvas.drawLine(bmp.getWidth(), 0, 0, bmp.getHeight(), btnColor);
				break;
			case 2:
				// These lines run past the 48-pixel bitmap and are clipped, which leaves the 2:1
				// slopes crossing at the center.
				canvas.drawLine(cx - 48, cy - 24, cx + 48, cy + 24, btnColor);
				canvas.drawLine(cx - 48, cy + 24, cx + 48, cy - 24, btnColor);
				break;
		}

		return bmp;
	}

	@Override
	public void onStateChange(int id, boolean pressed) {
		// Only the flag changes; the next preview redraw shows the result.
		lines[id] = pressed;
	}
}
