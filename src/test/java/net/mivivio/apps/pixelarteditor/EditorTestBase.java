package net.mivivio.apps.pixelarteditor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.mivivio.app.pixelarteditor.R;
import net.mivivio.apps.pixelarteditor.activity.PixelArtEditorActivity;
import net.mivivio.apps.pixelarteditor.view.ColorSlotView;
import net.mivivio.apps.pixelarteditor.view.SceneView;

/**
 * Starts the editor and drives it as a user does: toolbar buttons, palette slots and touches on
 * the picture's pixels.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestBase {
	protected PixelArtEditorActivity activity;
	protected SceneView scene;
	protected LinearLayout toolBar;
	protected LinearLayout palettePanel;

	protected void start() {
		// setup() takes the activity through its start, so its views can be found.
		activity = Robolectric.buildActivity(PixelArtEditorActivity.class).setup().get();
		scene = activity.findViewById(R.id.scenePanel);
		toolBar = activity.findViewById(R.id.toolBar);
		palettePanel = activity.findViewById(R.id.palettePanel);
	}

	/** Clicks the shown toolbar button of that command, or the back button for "back". */
	protected View tap(String command) {
		for (int i = 0; i < toolBar.getChildCount(); i++) {
			View btn = toolBar.getChildAt(i);
			ToolBarButton tag = (ToolBarButton) btn.getTag();
			// A button without a ToolBarButton tag counts as the back button.
			if (tag == null ? command.equals("back") : tag.command.equals(command)) {
				btn.performClick();
				return btn;
			}
		}
		throw new AssertionError("no button " + command);
	}

	protected ColorSlotView slot(int index) {
		return (ColorSlotView) palettePanel.getChildAt(index);
	}

	protected void touch(int action, float... xy) {
		// xy holds each finger's x and then its y, and an odd last value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// Pointer ids are the finger indexes 0 to n - 1.
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The action is sent as given for any pointer count, so a several-finger ACTION_DOWN
		// arrives as one event.
		scene.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Scene coordinate of the centre of picture pixel x (or y). */
	protected float at(int pixel) {
		// Half the zoom is half a pixel on screen. At zoom 4, pixel 3 spans 12 to 16 past the
		// picture's left edge, so its centre is at 14.
		return scene.xImageToScene(pixel) + scene.getImage().getZoom() / 2;
	}

	protected float atY(int pixel) {
		return scene.yImageToScene(pixel) + scene.getImage().getZoom() / 2;
	}

	/** A one-finger stroke through the centres of the given picture pixels, x and y in turn. */
	protected void stroke(int... pixels) {
		// The loop starts with the same first pair, so a single pixel gets a down, a move and an
		// up, all on its centre.
		touch(MotionEvent.ACTION_DOWN, at(pixels[0]), atY(pixels[1]));
		for (int i = 0; i < pixels.length; i += 2) {
			touch(MotionEvent.ACTION_MOVE, at(pixels[i]), atY(pixels[i + 1]));
		}
		touch(MotionEvent.ACTION_UP, at(pixels[pixels.length - 2]), atY(pixels[pixels.length - 1]));
	}

	protected int pixel(int x, int y) {
		return scene.getImage().getPixel(x, y);
	}

	protected Bitmap render(View view) {
		// Pending main-looper work runs first, so the drawing shows the latest state.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp;
	}

	/** The prompt that the scene shows at its top. */
	protected static String prompt() throws Exception {
		// prompt is a static field, hence the null target.
		Field f = SceneView.class.getDeclaredField("prompt");
		f.setAccessible(true);
		return (String) f.get(null);
	}
}
