/*
 * Exercises each drawing tool through the editor as a user would. Tools are chosen on the toolbar
 * and colours by clicking palette slots, and strokes are touch sequences through pixel centres
 * built by EditorTestBase. Results are read back from the picture's pixels, and previews from a
 * rendered scene. blended() tells whether a stroke was anti-aliased by looking for any pixel that
 * is neither red nor white in a box.
 */
package net.mivivio.apps.pixelarteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;

import net.mivivio.app.pixelarteditor.R;
import net.mivivio.apps.pixelarteditor.toolobject.PenToolObject;

/**
 * The drawing tools, each on a new 20x20 white picture with red as the current colour.
 */
public class ToolsTest extends EditorTestBase {
	private static final int RED = 0xFFFF0000;
	private static final int BLUE = 0xFF0000FF;
	/**
	 * Positions in the palette panel, where slot 0 is the current colour and the first palette
	 * follows.
	 */
	private static final int RED_SLOT = 5;
	private static final int BLUE_SLOT = 13;

	@Before
	public void blankPicture() {
		start();
		scene.createNew(Color.WHITE, 20, 20);
		// Makes red the current colour before every test.
		slot(RED_SLOT).performClick();
	}

	private LinearLayout settingsOf(View toolButton) {
		// A long click opens the tool's settings; the panel's first child holds one view per
		// parameter.
		toolButton.performLongClick();
		return (LinearLayout) ((LinearLayout) activity.findViewById(R.id.settingsPanel)).getChildAt(0);
	}

	@Test
	public void pencilSetsTouchedPixels() {
		tap("edit");
		tap("pencil");
		// stroke takes x, y pairs, here (2,3), (3,3) and (4,4); (3,4) lies beside the path and
		// stays white.
		stroke(2, 3, 3, 3, 4, 4);
		assertEquals(RED, pixel(2, 3));
		assertEquals(RED, pixel(3, 3));
		assertEquals(RED, pixel(4, 4));
		assertEquals(Color.WHITE, pixel(3, 4));
	}

	@Test
	public void brushJoinsPointsAndTogglesAntiAliasing() {
		tap("edit");
		View brush = tap("brush");
		// Only three points are touched, yet row 2 and column 10 are filled along their whole
		// length, so the brush joins successive points.
		stroke(2, 2, 10, 2, 10, 8);
		for (int x = 2; x <= 10; x++) {
			assertEquals(RED, pixel(x, 2));
		}
		for (int y = 2; y <= 8; y++) {
			assertEquals(RED, pixel(10, y));
		}
		assertEquals(Color.WHITE, pixel(5, 5));

		// a fifth finger has no slot and is left out
		float[] fingers = { at(1), atY(18), at(3), atY(18), at(5), atY(18), at(7), atY(18), at(9), atY(18) };
		touch(MotionEvent.ACTION_DOWN, fingers);
		touch(MotionEvent.ACTION_MOVE, fingers);
		// The fourth finger, at (7,18), still draws.
		assertEquals(RED, pixel(7, 18));

		stroke(0, 10, 9, 14);
		// Anti-aliasing is off at first.
		assertFalse(blended(0, 10, 9, 14));
		// The brush's first setting turns anti-aliasing on.
		settingsOf(brush).getChildAt(0).performClick();
		stroke(10, 14, 19, 19);
		assertTrue(blended(10, 14, 19, 19));
	}

	private boolean blended(int x0, int y0, int x1, int y1) {
		for (int x = x0; x <= x1; x++) {
			for (int y = y0; y <= y1; y++) {
				// A pixel that is neither red nor white can only come from the two being blended.
				if (pixel(x, y) != RED && pixel(x, y) != Color.WHITE) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void eraserMakesPixelsTransparent() {
		tap("edit");
		tap("eraser");
		stroke(2, 2, 3, 2);
		assertEquals(Color.TRANSPARENT, pixel(2, 2));
		assertEquals(Color.TRANSPARENT, pixel(3, 2));
		assertEquals(Color.WHITE, pixel(4, 2));
	}

	@Test
	public void fillFloodsTheTouchedArea() {
		tap("edit");
		tap("pencil");
		int[] wall = new int[40];
		for (int y = 0; y < 20; y++) {
			wall[2 * y] = 5;
			wall[2 * y + 1] = y;
		}
		// A red wall of pixels (5, y) for every y from 0 to 19 splits the picture into two areas.
		stroke(wall);
		slot(BLUE_SLOT).performClick();
		tap("fill");
		// A one-point stroke fills from (10,10); the right side turns blue, while the wall stays
		// red and the left side stays white.
		stroke(10, 10);
		assertEquals(BLUE, pixel(10, 10));
		assertEquals(BLUE, pixel(19, 0));
		assertEquals(RED, pixel(5, 7));
		assertEquals(Color.WHITE, pixel(4, 7));
	}

	@Test
	public void pickerTakesColourAndHighlightsSlot() throws Exception {
		// Blue is drawn at (4,4) and red is then made current, so picking it shows up as blue
		// coming back.
		slot(BLUE_SLOT).performClick();
		tap("edit");
		tap("pencil");
		stroke(4, 4);
		slot(RED_SLOT).performClick();
		tap("picker");
		stroke(4, 4);
		assertEquals(BLUE, slot(0).getColor());
		// The prompt shows the picked colour as '#' followed by lower-case aarrggbb.
		assertEquals("#ff0000ff", prompt());
		int mid = slot(BLUE_SLOT).getHeight() / 2;
		// The slot holding the picked colour is marked with white at its left edge, while other
		// slots show their own colour there.
		assertEquals(Color.WHITE, render(slot(BLUE_SLOT)).getPixel(2, mid));
		assertEquals(RED, render(slot(RED_SLOT)).getPixel(2, mid));
		// the picked colour draws
		tap("pencil");
		stroke(6, 6);
		assertEquals(BLUE, pixel(6, 6));
	}

	@Test
	public void zoomByDraggingLeftAndGridFromTen() throws Exception {
		tap("edit");
		tap("zoom");
		float x = at(10), y = atY(10);
		float anchor = scene.xImageToScene(10);
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x - 45, y);
		// Each 30 pixels dragged left add 1 to the zoom: 45 gives 1 + 1.5 = 2.5, and 270 in all
		// gives 1 + 9 = 10. Pixel 10 stays in place.
		assertEquals(2.5f, scene.getImage().getZoom(), 0);
		assertEquals("Zoom: 250%", prompt());
		assertEquals(anchor, scene.xImageToScene(10), 0);
		int gridX = (int) scene.xImageToScene(12), gridY = (int) atY(12);
		// At 2.5 no grid is drawn, so the left edge of pixel 12 is white.
		assertEquals(Color.WHITE, render(scene).getPixel(gridX, gridY));

		touch(MotionEvent.ACTION_MOVE, x - 45 - 225, y);
		touch(MotionEvent.ACTION_UP, x - 45 - 225, y);
		assertEquals(10f, scene.getImage().getZoom(), 0);
		gridX = (int) scene.xImageToScene(12);
		gridY = (int) atY(12);
		// At 10 the grid line at pixel 12's edge is grey, while 5 scene pixels further in the
		// pixel itself is white.
		assertEquals(Color.GRAY, render(scene).getPixel(gridX, gridY));
		assertEquals(Color.WHITE, render(scene).getPixel(gridX + 5, gridY));
	}

	@Test
	public void movePansWithOneFingerAndPinchZooms() throws Exception {
		tap("edit");
		tap("move");
		float left = scene.xImageToScene(0), top = scene.yImageToScene(0);
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 110, 105);
		// One finger pans the picture by the finger's own movement, 10 right and 5 down.
		assertEquals(left + 10, scene.xImageToScene(0), 0);
		assertEquals(top + 5, scene.yImageToScene(0), 0);
		assertTrue(prompt().startsWith("Offset"));
		touch(MotionEvent.ACTION_UP, 110, 105);

		touch(MotionEvent.ACTION_DOWN, 80, 100);
		// A second finger goes down 20 pixels from the first, then both spread to 80 apart, a gain
		// of 60.
		touch(MotionEvent.ACTION_MOVE, 80, 100, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 50, 100, 130, 100);
		// 60 pixels wider at sensitivity 3 (tripled to 9): 1 + 60 / 9, snapped down to a half
		assertEquals(7.5f, scene.getImage().getZoom(), 0);
		touch(MotionEvent.ACTION_UP, 50, 100);
	}

	@Test
	public void cornerGripMovesThenRestoresTheTool() {
		tap("edit");
		tap("pencil");
		float left = scene.xImageToScene(0);
		// A touch that starts in the top-left grip moves the picture rather than drawing, even
		// with the pencil chosen.
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_MOVE, 25, 15);
		touch(MotionEvent.ACTION_UP, 25, 15);
		assertEquals(left + 20, scene.xImageToScene(0), 0);
		// Once the drag ends, the pencil is the selected tool again.
		assertTrue(scene.selectedTool instanceof PenToolObject);
		stroke(1, 1);
		assertEquals(RED, pixel(1, 1));

		// the grip size preference is kept to 1..100
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("editorMoveGrip", "500").commit();
		// The preferences are reread by hand, as the editor does when its preference screen
		// returns.
		scene.updatePreferences(PreferenceManager.getDefaultSharedPreferences(activity));
		left = scene.xImageToScene(0);
		touch(MotionEvent.ACTION_DOWN, 99, 99);
		touch(MotionEvent.ACTION_MOVE, 109, 99);
		touch(MotionEvent.ACTION_UP, 109, 99);
		assertEquals(left + 10, scene.xImageToScene(0), 0);
		touch(MotionEvent.ACTION_DOWN, 101, 101);
		touch(MotionEvent.ACTION_MOVE, 111, 101);
		touch(MotionEvent.ACTION_UP, 111, 101);
		assertEquals(left + 10, scene.xImageToScene(0), 0);
	}

	@Test
	public void lineWithItsThreeGuides() {
		tap("shape");
		View line = tap("line");
		// A horizontal and a 45-degree line; each covers every pixel on its path, with no
		// blending.
		stroke(2, 2, 8, 2);
		stroke(2, 10, 8, 16);
		for (int i = 2; i <= 8; i++) {
			assertEquals(RED, pixel(i, 2));
			assertEquals(RED, pixel(i, i + 8));
		}
		assertEquals(Color.WHITE, pixel(5, 6));
		assertFalse(blended(1, 1, 9, 17));

		LinearLayout guides = settingsOf(line);
		assertEquals(3, guides.getChildCount());
		for (int i = 0; i < 3; i++) {
			// Each guide toggles on by itself, so all three end up selected.
			guides.getChildAt(i).performClick();
			assertTrue(guides.getChildAt(i).isSelected());
		}
		touch(MotionEvent.ACTION_DOWN, at(2), atY(2));
		touch(MotionEvent.ACTION_MOVE, at(3), atY(2));
		Bitmap preview = render(scene);
		// the axis, the diagonal and the half slope through the start point
		int[][] guidePoints = { { 2, 15 }, { 12, 12 }, { 14, 8 } };
		for (int[] p : guidePoints) {
			assertNotEquals(Color.WHITE, preview.getPixel((int) at(p[0]), (int) atY(p[1])));
		}
		// The guides exist only in the preview; after the release none of them is in the picture.
		touch(MotionEvent.ACTION_UP, at(3), atY(2));
		for (int[] p : guidePoints) {
			assertEquals(Color.WHITE, pixel(p[0], p[1]));
		}
	}

	@Test
	public void rectanglesOutlineAndFilledWithSizePrompt() throws Exception {
		tap("shape");
		tap("rect_stroke");
		touch(MotionEvent.ACTION_DOWN, at(2), atY(2));
		touch(MotionEvent.ACTION_MOVE, at(6), atY(5));
		// Width and height count both end pixels: columns 2..6 give 5 and rows 2..5 give 4.
		// Dragging back to (0,0) gives columns 0..2 and rows 0..2, so 3 by 3.
		assertEquals("W: 5 H: 4", prompt());
		touch(MotionEvent.ACTION_MOVE, at(0), atY(0));
		assertEquals("W: 3 H: 3", prompt());
		touch(MotionEvent.ACTION_MOVE, at(6), atY(5));
		touch(MotionEvent.ACTION_UP, at(6), atY(5));
		// a one-pixel outline on columns 2 and 6 and rows 2 and 5
		assertEquals(RED, pixel(2, 2));
		assertEquals(RED, pixel(6, 4));
		assertEquals(RED, pixel(4, 5));
		assertEquals(Color.WHITE, pixel(4, 3));
		assertEquals(Color.WHITE, pixel(7, 4));
		assertFalse(blended(1, 1, 7, 6));

		tap("rect_fill");
		// The filled rectangle includes both corners, spanning 10..14 by 10..13.
		stroke(10, 10, 14, 13);
		assertEquals(RED, pixel(10, 10));
		assertEquals(RED, pixel(12, 11));
		assertEquals(RED, pixel(14, 13));
		assertEquals(Color.WHITE, pixel(15, 13));
		assertEquals(Color.WHITE, pixel(14, 14));
	}

	@Test
	public void circlesOutlineAndFilled() {
		tap("shape");
		tap("circle_fill");
		stroke(0, 0, 8, 8);
		assertEquals(RED, pixel(4, 4));
		// The oval drawn in the 0..8 box leaves that box's corners white.
		assertEquals(Color.WHITE, pixel(0, 0));
		assertEquals(Color.WHITE, pixel(8, 8));
		assertFalse(blended(0, 0, 8, 8));

		tap("circle_stroke");
		stroke(10, 10, 18, 18);
		assertEquals(Color.WHITE, pixel(14, 14));
		// The outline touches the box's top edge at its middle, (14,10), and leaves the centre
		// white.
		assertEquals(RED, pixel(14, 10));
		assertEquals(Color.WHITE, pixel(10, 10));
		assertFalse(blended(10, 10, 18, 18));
	}

	@Test
	public void cloneCopiesFromThePickedSource() throws Exception {
		tap("edit");
		tap("pencil");
		stroke(2, 2);
		slot(BLUE_SLOT).performClick();
		stroke(3, 2);
		tap("back");
		tap("tools");
		View clone = tap("clone");
		assertEquals(activity.getString(R.string.select_src_point), prompt());
		// The first stroke picks (2,2) as the source, and the prompt then asks for the target.
		stroke(2, 2);
		assertEquals(activity.getString(R.string.select_dst_point), prompt());
		// Source and target move together: (10,10) gets red from (2,2), and the step right copies
		// blue from (3,2) to (11,10).
		stroke(10, 10, 11, 10);
		assertEquals(RED, pixel(10, 10));
		assertEquals(BLUE, pixel(11, 10));
		assertEquals(Color.WHITE, pixel(11, 11));

		// size 5 copies a 5x5 block
		LinearLayout sizes = settingsOf(clone);
		assertEquals(3, sizes.getChildCount());
		// The second size is 5; choosing it clears the first size's mark.
		sizes.getChildAt(1).performClick();
		assertTrue(sizes.getChildAt(1).isSelected());
		assertFalse(sizes.getChildAt(0).isSelected());
		stroke(2, 2);
		stroke(10, 15);
		assertEquals(RED, pixel(10, 15));
		// A single touch at (10,15) with size 5 copies a block, so (11,15) also gets blue from
		// (3,2).
		assertEquals(BLUE, pixel(11, 15));

		// fingers past the eighth have no slot and are left out
		float[] fingers = new float[18];
		for (int i = 0; i < 9; i++) {
			fingers[2 * i] = at(2 * i);
			fingers[2 * i + 1] = atY(18);
		}
		// Nine pointers go down and move; the test passes as long as nothing is thrown.
		touch(MotionEvent.ACTION_DOWN, fingers);
		touch(MotionEvent.ACTION_MOVE, fingers);
	}

	@Test
	public void undoByToolbarAndBackKey() {
		tap("edit");
		tap("pencil");
		stroke(2, 2);
		stroke(3, 3);
		// Undo removes only the last stroke.
		tap("undo");
		assertEquals(RED, pixel(2, 2));
		assertEquals(Color.WHITE, pixel(3, 3));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// By default the back key undoes as well.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(Color.WHITE, pixel(2, 2));

		// Once editorBackUndo is off, back no longer undoes, even without a call to
		// updatePreferences.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("editorBackUndo", false).commit();
		stroke(4, 4);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(RED, pixel(4, 4));
		// drawing goes on after an undo
		tap("undo");
		// The pencil still draws after an undo.
		stroke(5, 5);
		assertEquals(RED, pixel(5, 5));
	}
}
