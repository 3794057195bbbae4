/*
 * Draws freehand strokes in the current color for up to four pointers at once. touchDown saves an
 * undo state, plots one pixel under each pointer and records where each pointer is. Each touchMove
 * then draws a line on the image from that pointer's recorded position to its new one and records
 * the new position, so successive moves join into one continuous stroke. The anti-alias flag is
 * static, so all brush instances share it, and it is toggled by the single button that
 * readSettings builds.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.MotionEvent;

public class BrushToolObject extends ToolObject {

	/**
	 * Static and shared by every brush; it is applied to brushColor whenever the color is set or
	 * the settings button is toggled.
	 */
	private static boolean antiAlias = false;

	/**
	 * Last scene position for each pointer slot, indexed like the event's pointers; (0,0) marks a
	 * slot that has no previous position yet.
	 */
	private float[] startPosX = new float[4];
	private float[] startPosY = new float[4];

	private Paint brushColor = new Paint();

	@Override
	public void setColor(int newColor) {
		super.setColor(newColor);
		brushColor.setColor(newColor);
		brushColor.setAntiAlias(antiAlias);
	}

	@Override
	public boolean touchDown(MotionEvent event) {
		super.touchDown(event);
		saveImageState();
		for (int i = 0; i < 4; i++) {
			// Reset every slot so that slots left over from the previous gesture don't draw a
			// segment from a stale position.
			startPosY[i] = startPosX[i] = 0;
		}
		// Pointers past the fourth have no slot and are left out.
		for (int i = 0; i < event.getPointerCount() && i < startPosX.length; i++) {
			startPosX[i] = event.getX(i);
			startPosY[i] = event.getY(i);
			setPixel(startPosX[i], startPosY[i]);
		}

		return true;
	}

	@Override
	public boolean touchMove(MotionEvent event) {
		for (int i = 0; i < event.getPointerCount() && i < startPosX.length; i++) {
			// A slot still at (0,0) only records its position and draws no segment, so a pointer
			// that really sits at the scene origin also starts no line.
			if (startPosX[i] != 0 || startPosY[i] != 0)
				scene.getImage().line(scene.xSceneToImage(startPosX[i]),
						scene.ySceneToImage(startPosY[i]),
						scene.xSceneToImage(event.getX(i)),
						scene.ySceneToImage(event.getY(i)), brushColor);
			startPosX[i] = event.getX(i);
			startPosY[i] = event.getY(i);
		}
		scene.invalidate();
		return true;
	}

	private void setPixel(float x, float y) {
		scene.setPixel(x, y, color);
	}

	/** Settings **/

	@Override
	public ToolSettings readSettings() {
		ToolSettings tools = new ToolSettings();

		// Button id 0 is the only id that either callback below handles.
		ButtonToolParam btn = new ButtonToolParam(0, antiAlias);
		btn.setOnStateChangeListener(new ButtonToolParam.OnStateChangeListener() {
			@Override
			public void onStateChange(int id, boolean pressed) {
				switch (id) {
				case 0:
					antiAlias = pressed;
					brushColor.setAntiAlias(antiAlias);
					break;
				}
			}

			@Override
			public Bitmap getBitmap(int id) {
				Paint btnColor = new Paint();
				// The icon is white when anti-aliasing is on and black when it is off, so it
				// matches the toggled state.
				btnColor.setColor(antiAlias ? Color.WHITE : Color.BLACK);
				btnColor.setAntiAlias(antiAlias);
				btnColor.setStrokeWidth(3);
				btnColor.setTextSize(20);
				btnColor.setTextAlign(Align.CENTER);

				Bitmap bmp = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp);

				switch (id) {
				case 0:
					canvas.drawText("AAA", 24, 24, btnColor);
					break;
				}
				return bmp;
			}
		});

		tools.add(btn);
		return tools;
	}
}
