/*
 * Covers the new-image dialog and the open and save round trips between the editor and its two
 * file pickers. Each picker is built from the intent the editor started for a result and driven
 * through its file list. Its finishing result is then passed back to the editor by hand, because
 * there is no real activity stack. External storage points at one temporary folder, which is
 * emptied before each test; files() fills it with placeholder files and folders.
 */
package net.mivivio.apps.pixelarteditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import net.mivivio.app.pixelarteditor.R;
import net.mivivio.apps.pixelarteditor.activity.FileManagerActivity;
import net.mivivio.apps.pixelarteditor.activity.SaveFileManagerActivity;

/**
 * New image, open and save. The pickers keep their last folder in a static field, so every test
 * uses the same storage folder and leaves the pickers at its root.
 */
public class FilesTest extends EditorTestBase {
	/**
	 * Static, so that every test shares the one folder that the pickers' remembered location
	 * points into.
	 */
	private static File storage;

	@Before
	public void emptyStorage() throws Exception {
		// Created only once per test run and reused after that.
		if (storage == null) {
			storage = Files.createTempDirectory("storage").toFile();
		}
		// the tests' folders stay empty
		for (File f : storage.listFiles()) {
			// Only top-level entries are removed, and File.delete does nothing to a folder that
			// still has content.
			f.delete();
		}
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start();
	}

	private Dialog newImageDialog() {
		tap("new");
		return ShadowDialog.getLatestDialog();
	}

	private boolean newImage(Dialog dialog, String width, String height) {
		((EditText) dialog.findViewById(R.id.newWidth)).setText(width);
		((EditText) dialog.findViewById(R.id.newHeight)).setText(height);
		dialog.findViewById(R.id.btnOK).performClick();
		// A refused size keeps the dialog open, so true means the size was refused.
		return dialog.isShowing();
	}

	@Test
	public void newImageOfGivenSizeAndFill() {
		tap("file");
		Dialog dialog = newImageDialog();
		((RadioButton) dialog.findViewById(R.id.radioFillTrans)).setChecked(true);
		assertFalse(newImage(dialog, "32", "16"));
		assertEquals(32, scene.getImage().getWidth());
		assertEquals(16, scene.getImage().getHeight());
		assertEquals(Color.TRANSPARENT, pixel(31, 15));

		assertFalse(newImage(newImageDialog(), "3", "4"));
		assertEquals(Color.WHITE, pixel(2, 3));
	}

	@Test
	public void newImageSizesOutsideOneTo1023AreRefused() throws Exception {
		// Empty, zero, 1024, negative and non-numeric widths. Each one must leave the dialog open,
		// set the size prompt and keep the old picture.
		String[][] refused = { { "", "10" }, { "0", "10" }, { "10", "1024" }, { "-5", "10" }, { "x", "10" } };
		int width = scene.getImage().getWidth();
		tap("file");
		Dialog dialog = newImageDialog();
		for (String[] size : refused) {
			// The prompt is cleared first, so each refusal has to set it again.
			scene.setText("");
			assertTrue(newImage(dialog, size[0], size[1]));
			assertEquals(activity.getString(R.string.support_sizes), prompt());
			assertEquals(width, scene.getImage().getWidth());
		}
		// The same dialog accepts 1023 by 1, the upper bound.
		assertFalse(newImage(dialog, "1023", "1"));
		assertEquals(1023, scene.getImage().getWidth());
	}

	private <T extends Activity> T picker(Class<T> type, int requestCode) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The editor uses request code 1 for save and 0 for open.
		assertEquals(requestCode, started.requestCode);
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** Hands the picker's result back to the editor, as Android does when the picker finishes. */
	private void returnResult(Activity picker, int requestCode) {
		assertTrue(picker.isFinishing());
		ShadowActivity shadow = shadowOf(picker);
		// Passes on the result code and intent that the picker set before it finished.
		shadowOf(activity).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
	}

	private String[] names(Activity picker) {
		ListView list = picker.findViewById(R.id.fileList);
		String[] names = new String[list.getAdapter().getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((FileManagerItem) list.getAdapter().getItem(i)).getFileName();
		}
		return names;
	}

	private void click(Activity picker, String name) {
		ListView list = picker.findViewById(R.id.fileList);
		// Clicks the row of that name, looked up in the adapter's order.
		list.performItemClick(null, java.util.Arrays.asList(names(picker)).indexOf(name), 0);
	}

	private void files(String... names) throws Exception {
		for (String name : names) {
			File f = new File(storage, name);
			if (name.endsWith("/")) {
				f.mkdir();
			} else {
				// 1500 zero bytes, which the list shows as 1Kb.
				Files.write(f.toPath(), new byte[1500]);
			}
		}
	}

	@Test
	public void saveWritesPngOfThePicture() throws Exception {
		// A 7x5 transparent picture with one coloured pixel shows whether the PNG keeps the size,
		// the colour and the transparency.
		scene.createNew(Color.TRANSPARENT, 7, 5);
		scene.getImage().setPixel(3, 2, 0xFF123456);
		tap("file");
		tap("save");
		SaveFileManagerActivity picker = picker(SaveFileManagerActivity.class, 1);
		// With no image in the folder, the suggested name is image1.
		assertEquals("image1", ((EditText) picker.findViewById(R.id.imageFileName)).getText().toString());
		picker.findViewById(R.id.btnSaveImage).performClick();
		returnResult(picker, 1);

		Bitmap saved = BitmapFactory.decodeFile(new File(storage, "image1.png").getPath());
		assertEquals(7, saved.getWidth());
		assertEquals(0xFF123456, saved.getPixel(3, 2));
		assertEquals(Color.TRANSPARENT, saved.getPixel(0, 0));
	}

	@Test
	public void savePickerNamesBrowsesAndAsksBeforeOverwriting() throws Exception {
		files("image1.png", "b.png", "notes.txt", "sub/", "a/");
		tap("file");
		tap("save");
		SaveFileManagerActivity picker = picker(SaveFileManagerActivity.class, 1);
		// image1.png already exists, so the suggestion moves on to image2.
		assertEquals("image2", ((EditText) picker.findViewById(R.id.imageFileName)).getText().toString());
		// The parent entry comes first, then folders, then images, each sorted by name; notes.txt
		// is not listed.
		assertArrayEquals(new String[] { "..", "a", "sub", "b.png", "image1.png" }, names(picker));
		ListView list = picker.findViewById(R.id.fileList);
		TextView size = list.getAdapter().getView(3, null, list).findViewById(R.id.fmSize);
		// 1500 bytes is shown in whole kilobytes, rounded down.
		assertEquals("1Kb", size.getText().toString());

		click(picker, "sub");
		// The path label ends with a slash.
		assertEquals(storage + "/sub/", ((TextView) picker.findViewById(R.id.filePath)).getText().toString());
		assertArrayEquals(new String[] { ".." }, names(picker));
		click(picker, "..");
		assertArrayEquals(new String[] { "..", "a", "sub", "b.png", "image1.png" }, names(picker));

		click(picker, "b.png");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking an existing file asks before overwriting it. Choosing No keeps the picker open.
		assertEquals(activity.getString(R.string.save_confirm), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs what the dialog's button posted to the main looper before the picker's state is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(picker.isFinishing());
		click(picker, "b.png");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		returnResult(picker, 1);
		// b.png, written as 1500 zero bytes, now decodes to a picture of the editor's width.
		assertEquals(scene.getImage().getWidth(), BitmapFactory.decodeFile(new File(storage, "b.png").getPath()).getWidth());
	}

	@Test
	public void openShowsTheChosenFile() throws Exception {
		Bitmap picture = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
		picture.setPixel(5, 3, 0xFF00AA00);
		try (FileOutputStream out = new FileOutputStream(new File(storage, "pic.png"))) {
			// PNG is lossless, so the quality argument has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 0, out);
		}
		tap("file");
		tap("open");
		FileManagerActivity picker = picker(FileManagerActivity.class, 0);
		click(picker, "pic.png");
		returnResult(picker, 0);
		assertEquals(6, scene.getImage().getWidth());
		assertEquals(0xFF00AA00, pixel(5, 3));
		// drawing goes on on the opened picture
		slot(1).performClick();
		// Leaves the file submenu, so that edit is reachable.
		tap("back");
		tap("edit");
		tap("pencil");
		stroke(0, 0);
		assertEquals(Color.WHITE, pixel(0, 0));
	}

	@Test
	public void openPickerListsFoldersThenImagesAndLeavesAtRoot() throws Exception {
		files("z.jpg", "b.png", "notes.txt", "sub/", "a/");
		tap("file");
		tap("open");
		int width = scene.getImage().getWidth();
		FileManagerActivity picker = picker(FileManagerActivity.class, 0);
		// Only the .png and .jpg files are listed among the files; notes.txt is left out.
		assertArrayEquals(new String[] { "..", "a", "sub", "b.png", "z.jpg" }, names(picker));
		click(picker, "a");
		click(picker, "..");
		// Going up from a subfolder returns to the storage root and does not finish the picker.
		assertFalse(picker.isFinishing());
		assertArrayEquals(new String[] { "..", "a", "sub", "b.png", "z.jpg" }, names(picker));
		// Going up from the storage root closes the picker with RESULT_CANCELED, and the picture
		// keeps its width.
		click(picker, "..");
		returnResult(picker, 0);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertEquals(width, scene.getImage().getWidth());
	}
}
