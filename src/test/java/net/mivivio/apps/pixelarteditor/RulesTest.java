/*
 * Checks the editor's core rules directly on their classes: UndoManager, FileManagerItem,
 * PaletteGradient and Image are built by hand, and only the zoom test starts the editor for its
 * SceneView. filled() makes 1x1 opaque bitmaps whose blue byte carries a sequence number, so
 * getPixel(0, 0) & 0xFF tells which snapshot an undo returned.
 */
package net.mivivio.apps.pixelarteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

import net.mivivio.app.pixelarteditor.R;

/**
 * The rules that the editor rests on: undo's buffer, file sizes, gradient steps, the flood fill's
 * area and the zoom's half steps.
 */
public class RulesTest extends EditorTestBase {

	private static Bitmap filled(int color) {
		Bitmap bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// The OR makes the pixel opaque, so the blue channel holds the number unchanged.
		bmp.eraseColor(0xFF000000 | color);
		return bmp;
	}

	@Test
	public void undoKeepsTenSnapshotsAndASaveDropsTheUndone() {
		UndoManager undo = new UndoManager();
		for (int i = 1; i <= 12; i++) {
			undo.save(filled(i));
		}
		// Snapshots 1 and 2 were dropped. Only the ten newest, 12 down to 3, come back, and after
		// them undo returns null.
		for (int i = 12; i > 2; i--) {
			assertEquals(i, undo.undo().getPixel(0, 0) & 0xFF);
		}
		assertNull(undo.undo());

		undo.clear();
		undo.save(filled(1));
		undo.save(filled(2));
		assertEquals(2, undo.undo().getPixel(0, 0) & 0xFF);
		// Saving after an undo discards the undone snapshot 2, so the next undos give 3 and then
		// 1.
		undo.save(filled(3));
		assertEquals(3, undo.undo().getPixel(0, 0) & 0xFF);
		assertEquals(1, undo.undo().getPixel(0, 0) & 0xFF);
		assertNull(undo.undo());
	}

	@Test
	public void fileItemSizesAndFolders() {
		// Sizes under 1024 show in bytes and sizes under 1024 x 1024 in whole Kb, rounded down
		// (1536 gives 1Kb); 3145728 = 3 x 1048576 gives 3Mb.
		assertEquals("1023b", new FileManagerItem("a.png", R.drawable.ic_media_png, 1023).getSize());
		assertEquals("1Kb", new FileManagerItem("a.png", R.drawable.ic_media_png, 1536).getSize());
		assertEquals("1023Kb", new FileManagerItem("a.png", R.drawable.ic_media_png, 1024 * 1024 - 1).getSize());
		assertEquals("3Mb", new FileManagerItem("a.png", R.drawable.ic_media_png, 3145728).getSize());
		// The folder icon marks a directory, and a directory's size text is empty whatever length
		// it is given.
		FileManagerItem folder = new FileManagerItem("sub", R.drawable.ic_media_folder, 4096);
		assertTrue(folder.isDirectory());
		assertEquals("", folder.getSize());
		assertFalse(new FileManagerItem("a.png", R.drawable.ic_media_png, 0).isDirectory());
	}

	@Test
	public void gradientStepsStopOneShortOfTheEnd() {
		Palette red = new PaletteGradient(0xFFFF0000, 0xFF000000, 20);
		assertEquals(20, red.getCount());
		assertEquals(0xFFFF0000, red.getColor(0));
		// The steps match 255 x (20 - i) / 20 truncated: i = 1 gives 242.25, so 242, and i = 19
		// gives 12.75, so 12. Black itself is never reached.
		assertEquals(Color.rgb(242, 0, 0), red.getColor(1));
		assertEquals(Color.rgb(12, 0, 0), red.getColor(19));
		assertEquals(0, new PaletteGradient(0xFFFF0000, 0xFF000000, 0).getCount());
	}

	@Test
	public void fillTakesOnlyTheFourConnectedArea() {
		Image image = new Image(5, 5, Color.WHITE);
		image.setPixel(1, 0, Color.BLACK);
		image.setPixel(0, 1, Color.BLACK);
		image.setPixel(3, 3, Color.BLACK);
		image.fillFrom(0, 0, Color.RED);
		assertEquals(Color.RED, image.getPixel(0, 0));
		// Black at (1, 0) and (0, 1) walls in the corner pixel; (1, 1) touches it only diagonally,
		// so it stays white.
		assertEquals(Color.WHITE, image.getPixel(1, 1));

		image.fillFrom(4, 4, Color.BLUE);
		assertEquals(Color.BLUE, image.getPixel(4, 0));
		// Blue reaches the rest of the white area by going around the walls.
		assertEquals(Color.BLUE, image.getPixel(2, 2));
		assertEquals(Color.BLACK, image.getPixel(3, 3));
		assertEquals(Color.BLACK, image.getPixel(1, 0));
		assertEquals(Color.RED, image.getPixel(0, 0));

		// Filling with the colour the pixel already has returns at once, so its neighbours stay as
		// they were.
		image.fillFrom(3, 3, Color.BLACK);
		assertEquals(Color.BLACK, image.getPixel(3, 3));
		assertEquals(Color.BLUE, image.getPixel(3, 2));
	}

	@Test
	public void zoomSnapsToHalfStepsTowardTheCurrentZoomAndKeepsTheAnchor() {
		start();
		scene.createNew(Color.WHITE, 40, 40);
		float anchorX = scene.xImageToScene(8), anchorY = scene.yImageToScene(8);
		// The anchor lies inside image pixel 8, so zooming about it must keep pixel 8 where it is
		// on screen.
		scene.prepareZoomChange(anchorX + 0.5f, anchorY + 0.5f);
		// 3.7 snaps down to 3.5, toward the current zoom of 1, and setZoom reports a change; 3.9
		// also snaps to 3.5, so it reports none.
		assertTrue(scene.setZoom(3.7f));
		assertEquals(3.5f, scene.getImage().getZoom(), 0);
		assertEquals(anchorX, scene.xImageToScene(8), 0);
		assertEquals(anchorY, scene.yImageToScene(8), 0);
		assertFalse(scene.setZoom(3.9f));

		scene.setZoom(5);
		// From 5, 3.2 snaps up to 3.5, again toward the current zoom.
		assertTrue(scene.setZoom(3.2f));
		assertEquals(3.5f, scene.getImage().getZoom(), 0);
		scene.setZoom(0.2f);
		// The zoom is kept to 1..150: 0.2 becomes 1 and 400 becomes 150.
		assertEquals(1f, scene.getImage().getZoom(), 0);
		scene.setZoom(400);
		assertEquals(150f, scene.getImage().getZoom(), 0);
	}
}
