/*
 * Drives the whole editor screen and checks what the user sees: toolbar contents, selection marks,
 * the settings panel, palette slots, the colour dialog and the options menu. Each test calls
 * start(), which builds a fresh activity, so no editor state carries over between tests. Dialogs
 * are reached through ShadowDialog. The preference screen is built from the intent the editor
 * started, and its result is then handed back to the editor by hand.
 */
package net.mivivio.apps.pixelarteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import net.mivivio.app.pixelarteditor.R;
import net.mivivio.apps.pixelarteditor.activity.Preferences;
import net.mivivio.apps.pixelarteditor.view.ColorSlotView;

/**
 * The editor's screen: its start, menus, palette, colour dialog, tool settings and preferences.
 * None of these tests changes the picture, which the start test checks.
 */
public class EditorScreenTest extends EditorTestBase {

	@Test
	public void startShowsToolbarWhitePictureAndPalette() {
		start();
		// The main toolbar holds file, edit, shape and tools, as toolbarSubmenusAndBack confirms.
		assertEquals(4, toolBar.getChildCount());
		assertEquals(100, scene.getImage().getWidth());
		assertEquals(100, scene.getImage().getHeight());
		assertEquals(Color.WHITE, pixel(0, 0));
		assertEquals(Color.WHITE, pixel(99, 99));
		// centred on the scene, with the dark grey around it
		assertEquals(scene.getWidth() / 2 - 50, (int) scene.xImageToScene(0));
		// Three pixels in from the right edge, at mid height, lies outside the 100-pixel-wide
		// picture, where the scene's background shows.
		assertEquals(Color.DKGRAY, render(scene).getPixel(scene.getWidth() - 3, scene.getHeight() / 2));
		// Slot 0 is the current colour, followed by the 29 colours of the first palette; white
		// comes first and black last.
		assertEquals(30, palettePanel.getChildCount());
		assertEquals(0xFFFFFFFF, slot(1).getColor());
		assertEquals(0xFF000000, slot(29).getColor());
	}

	@Test
	public void toolbarSubmenusAndBack() {
		start();
		String[][] menus = { { "file", "new", "open", "save" },
				{ "edit", "pencil", "brush", "fill", "picker", "zoom", "move", "undo", "eraser" },
				{ "shape", "line", "rect_stroke", "rect_fill", "circle_stroke", "circle_fill", "zoom", "move", "undo" },
				{ "tools", "clone", "zoom", "move", "undo" } };
		for (String[] menu : menus) {
			tap(menu[0]);
			// A submenu's commands fill the first positions and the back button, which has no tag,
			// takes the last, so the child count equals menu.length.
			assertEquals(menu.length, toolBar.getChildCount());
			for (int i = 1; i < menu.length; i++) {
				assertEquals(menu[i], ((ToolBarButton) toolBar.getChildAt(i - 1).getTag()).command);
			}
			tap("back");
			assertEquals("file", ((ToolBarButton) toolBar.getChildAt(0).getTag()).command);
			assertEquals(4, toolBar.getChildCount());
		}

		// back from a nested submenu shows its parent
		new ToolBarManager(toolBar).addToolbar(new ToolBar("main").addButton(0, "a"))
				.addToolbar(new ToolBar("a").addButton(0, "b"))
				.addToolbar(new ToolBar("b").addButton(R.drawable.tool_new, "new")).fill();
		tap("a");
		tap("b");
		tap("back");
		// Only toolbar "a" shows a "b" button, so back went up exactly one level and not to main.
		assertEquals("b", ((ToolBarButton) toolBar.getChildAt(0).getTag()).command);
	}

	@Test
	public void checkedToolShowsSelected() {
		start();
		tap("edit");
		View pencil = tap("pencil");
		// Tool buttons behave like radio buttons: choosing brush clears pencil's mark, while undo
		// is an action that is never marked and leaves the current tool's mark alone.
		assertTrue(pencil.isSelected());
		View brush = tap("brush");
		assertTrue(brush.isSelected());
		assertFalse(pencil.isSelected());
		assertFalse(tap("undo").isSelected());
		assertTrue(brush.isSelected());
	}

	@Test
	public void toolSettingsByLongPressOrSwipe() {
		start();
		View settings = activity.findViewById(R.id.settingsPanel);
		// The panel's first child holds one view per tool parameter; the line tool and clone both
		// have three.
		LinearLayout params = (LinearLayout) ((LinearLayout) settings).getChildAt(0);
		tap("shape");
		View line = tap("line");
		line.performLongClick();
		assertEquals(View.VISIBLE, settings.getVisibility());
		assertEquals(3, params.getChildCount());

		// a touch on the picture hides them
		touch(MotionEvent.ACTION_DOWN, at(5), atY(5));
		touch(MotionEvent.ACTION_UP, at(5), atY(5));
		assertEquals(View.GONE, settings.getVisibility());

		tap("back");
		tap("tools");
		View clone = tap("clone");
		// A 65-pixel horizontal swipe across the clone button opens its settings, just as a long
		// click does.
		clone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		clone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 70, 5, 0));
		assertEquals(View.VISIBLE, settings.getVisibility());
		assertEquals(3, params.getChildCount());
	}

	@Test
	public void paletteSlotAndPaletteManager() {
		start();
		slot(6).performClick();
		// Clicking a palette slot copies its colour into slot 0, the current colour.
		assertEquals(0xFFCC0000, slot(0).getColor());

		activity.findViewById(R.id.toolPalette).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = dialog.findViewById(R.id.paletteView);
		// The chooser lists five palettes. Choosing item 2 closes the chooser and rebuilds the
		// panel from that palette.
		assertEquals(5, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		assertFalse(dialog.isShowing());
		// current-colour slot and the 20 steps from green to black
		assertEquals(21, palettePanel.getChildCount());
		assertEquals(0xFF00FF00, slot(1).getColor());
		slot(1).performClick();
		assertEquals(0xFF00FF00, slot(0).getColor());
	}

	@Test
	public void pickColourDialogRgbHsvAlphaAndHex() {
		start();
		slot(0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.pickColorR)).setProgress(0x12);
		((SeekBar) dialog.findViewById(R.id.pickColorG)).setProgress(0x34);
		((SeekBar) dialog.findViewById(R.id.pickColorB)).setProgress(0x56);
		((SeekBar) dialog.findViewById(R.id.pickColorAlpha)).setProgress(0x80);
		// The hex field follows the sliders as AARRGGBB without a '#': alpha 0x80 with red 0x12,
		// green 0x34 and blue 0x56 gives 80123456.
		assertEquals("80123456", ((EditText) dialog.findViewById(R.id.pickColorHex)).getText().toString());
		assertEquals(0x80123456, ((ColorSlotView) dialog.findViewById(R.id.pickColorView)).getColor());

		dialog.findViewById(R.id.btnHSV).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.panelHSV).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.panelRGB).getVisibility());
		((SeekBar) dialog.findViewById(R.id.pickColorHue)).setProgress(120);
		((SeekBar) dialog.findViewById(R.id.pickColorSat)).setProgress(1000);
		((SeekBar) dialog.findViewById(R.id.pickColorVal)).setProgress(1000);
		// Hue is in degrees and saturation and value run to 1000, so 120, 1000, 1000 is pure
		// green; the alpha of 0x80 set earlier stays.
		assertEquals(0x8000FF00, ((ColorSlotView) dialog.findViewById(R.id.pickColorView)).getColor());
		((SeekBar) dialog.findViewById(R.id.pickColorAlpha)).setProgress(0xFF);
		assertEquals(0xFF00FF00, ((ColorSlotView) dialog.findViewById(R.id.pickColorView)).getColor());

		// a short hex entry is padded on the right
		((EditText) dialog.findViewById(R.id.pickColorHex)).setText("ff");
		// "ff" padded with zeros becomes ff000000, which is opaque black.
		assertEquals(0xFF000000, ((ColorSlotView) dialog.findViewById(R.id.pickColorView)).getColor());
		((EditText) dialog.findViewById(R.id.pickColorHex)).setText("ff0000ff");
		// Typing a full hex value moves the HSV sliders too: pure blue has a hue of 240.
		assertEquals(240, ((SeekBar) dialog.findViewById(R.id.pickColorHue)).getProgress());
		dialog.findViewById(R.id.btnPick).performClick();
		assertEquals(0xFF0000FF, slot(0).getColor());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void preferencesAppliedOnReturn() {
		start();
		// The preferences item starts Preferences for a result; the test then builds that activity
		// itself from the started intent.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.pref)));
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Preferences.class.getName(), started.intent.getComponent().getClassName());
		Preferences screen = Robolectric.buildActivity(Preferences.class, started.intent).setup().get();
		((CheckBoxPreference) screen.findPreference("editorBackUndo")).setChecked(false);
		((EditTextPreference) screen.findPreference("paletteSlotHeight")).setText("40");
		((EditTextPreference) screen.findPreference("editorGridColor")).setText("#ff0000");
		((EditTextPreference) screen.findPreference("editorZoomSens")).setText("50");
		// The editor applies the stored preferences on return even with RESULT_CANCELED and no
		// data.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);

		assertEquals(40, slot(1).getMinimumHeight());
		assertEquals(40, slot(0).getMinimumHeight());
		// zoom sensitivity is kept to 1..10, then tripled
		assertEquals(30, scene.zoomSens, 0);
		scene.prepareZoomChange(scene.xImageToScene(0), scene.yImageToScene(0));
		// At zoom 10 the grid is drawn; ToolsTest shows that there is none at 2.5.
		scene.setZoom(10);
		// the grid line between pixels 2 and 3, in the chosen colour
		assertEquals(Color.RED, render(scene).getPixel((int) scene.xImageToScene(3), (int) atY(3)));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("editorBackUndo", true));
	}

	@Test
	public void exitClosesTheEditor() {
		start();
		// The PopupMenu only supplies an empty Menu for the options to be inflated into.
		Menu menu = new PopupMenu(activity, scene).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.pref));
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.exit)));
		assertTrue(activity.isFinishing());
	}
}
