/*
 * Lets the user pick a path for saving a PNG, either by typing a name or by tapping a listed file,
 * and hands it back to the caller as the "file" extra with RESULT_OK. onCreate reads the root
 * directory and an optional name regex from the intent, proposes a free file name and lists the
 * directory. showDir rebuilds the list and records the shown directory in curDir, while goBack and
 * the back key climb one level and close the activity at the root. tryToSave asks before
 * overwriting an existing file.
 */
package net.mivivio.apps.pixelarteditor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.mivivio.app.pixelarteditor.R;
import net.mivivio.apps.pixelarteditor.FileManagerItem;
import net.mivivio.apps.pixelarteditor.FileManagerListAdapter;

public class SaveFileManagerActivity extends Activity {

	List<FileManagerItem> list = new ArrayList<FileManagerItem>();
	private ListView fileList;
	private String rootDir;
	/**
	 * Static, so a later launch reopens the last directory shown rather than the root. Paths are
	 * joined by plain concatenation, so they rely on a trailing slash.
	 */
	private static String curDir = "";
	private Pattern filter;
	private EditText imageFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_savefm_vert);
		imageFileName = (EditText) findViewById(R.id.imageFileName);
		ImageButton imageButton = (ImageButton) findViewById(R.id.btnSaveImage);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save button
				tryToSave(curDir + imageFileName.getText() + ".png");
			}
		});

		fileList = (ListView) findViewById(R.id.fileList);

		fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileManagerItem data = list.get(position);

				if (data.getFileName().equals("..")) {
					goBack();
				} else {
					if (!data.isDirectory()) {
						// An existing file goes through tryToSave, which asks for confirmation
						// before overwriting it.
						tryToSave(curDir + data.getFileName());
					} else {
						showDir(curDir + data.getFileName() + "/");
					}
				}
			}
		});

		Bundle extras = getIntent().getExtras();

		rootDir = extras.getString("dir");

		String filterCond;

		if (extras.containsKey("filter")) {
			filterCond = extras.getString("filter");
		} else {
			// find() succeeds on any name with this pattern, so every file is listed.
			filterCond = "(.*)";
		}

		filter = Pattern.compile(filterCond);

		rootDir = extras.getString("dir");

		if (curDir.length() == 0) {
			curDir = rootDir;
		}

		int fileNumber = 1;

		// Probes image1.png, image2.png and so on; if only the first two exist, the field shows
		// "image3". The save button appends ".png".
		while (new File(curDir + "image" + fileNumber + ".png").exists()) {
			fileNumber++;
		}
		imageFileName.setText("image" + fileNumber);

		showDir(curDir);
	}

	private void tryToSave(final String fileName) {
		File f = new File(fileName);

		if (f.exists()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.save_confirm).setCancelable(true).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					save(fileName);
				}
			}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			save(fileName);
		}
	}

	private void save(String fileName) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("file", fileName);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	private void goBack() {
		if (curDir.equals(rootDir)) {
			finish();
		} else {
			// Starting the search before the trailing slash finds the parent's slash, e.g. "/a/b/"
			// gives index 2 and "/a/".
			int pos = curDir.lastIndexOf('/', curDir.length() - 2);
			showDir(curDir.substring(0, pos + 1));
		}
	}

	private void showDir(String file) {
		((TextView) findViewById(R.id.filePath)).setText(file);
		list.clear();
		// ".." stays at position 0 even when listing fails, so the user can still go back.
		list.add(new FileManagerItem("..", R.drawable.ic_media_folder, 0));

		try {
			File fm = new File(file);

			// listFiles returns null for an unreadable directory, and sorting null throws, which
			// lands in the catch below.
			File[] folders = fm.listFiles();

			Arrays.sort(folders);

			// Two passes over the sorted array put directories first, then matching files, each
			// group in name order.
			for (File f : folders) {
				if (f.isDirectory()) {
					list.add(new FileManagerItem(f.getName(), R.drawable.ic_media_folder, 0));
				}
			}

			for (File f : folders) {
				if (f.isFile() && filter.matcher(f.getName()).find()) {
					String fileName = f.getName();
					list.add(new FileManagerItem(fileName, R.drawable.ic_media_png, f.length()));
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "Can't acces to this folder!", Toast.LENGTH_LONG).show();
		}

		FileManagerListAdapter adapter = new FileManagerListAdapter(this, R.layout.filemanager_list_item, list);

		fileList.setAdapter(adapter);

		// Updated even after a failed listing, so goBack climbs from the directory that was
		// requested.
		curDir = file;
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean result;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// super is not called, so the back key never closes the activity directly; goBack
			// decides.
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

}
