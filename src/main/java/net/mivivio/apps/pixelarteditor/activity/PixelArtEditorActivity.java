/*
 * Main editing screen: it wires the SceneView canvas, a palette column of ColorSlotView swatches,
 * the toolbars and a tool-settings panel. Toolbar commands arrive as button-name strings and are
 * mapped to scene operations or to the new, open and save actions. Open and save go through
 * file-picker activities started with request codes 0 and 1. Returning from the preferences screen
 * uses code 2. onActivityResult decodes or writes the bitmap, or reapplies the preferences. The
 * prefs field must be set before selectPalette or getIntParam run, which is why onCreate loads it
 * before building the palette.
 */
package net.mivivio.apps.pixelarteditor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.io.File;
import java.io.FileOutputStream;

import net.mivivio.app.pixelarteditor.R;
import net.mivivio.apps.pixelarteditor.Operations;
import net.mivivio.apps.pixelarteditor.Palette;
import net.mivivio.apps.pixelarteditor.PaletteManager;
import net.mivivio.apps.pixelarteditor.SelectedSlot;
import net.mivivio.apps.pixelarteditor.ToolBar;
import net.mivivio.apps.pixelarteditor.ToolBarManager;
import net.mivivio.apps.pixelarteditor.dialog.PaletteManagerDialog;
import net.mivivio.apps.pixelarteditor.dialog.PickColorDialog;
import net.mivivio.apps.pixelarteditor.toolobject.ToolParam;
import net.mivivio.apps.pixelarteditor.toolobject.ToolSettings;
import net.mivivio.apps.pixelarteditor.view.ColorSlotView;
import net.mivivio.apps.pixelarteditor.view.SceneView;

public class PixelArtEditorActivity extends Activity implements View.OnClickListener {
	private SceneView scene;
	private LinearLayout palettePanel;
	private ColorSlotView selectColor;
	private LinearLayout settingsPanel;
	private ToolBarManager toolBarManager;
	private SharedPreferences prefs;
	private SelectedSlot sSlot;
	private PaletteManager paletteManager;
	/**
	 * Remembered so the same palette can be rebuilt after the preferences screen closes.
	 */
	private int selectedPalette;
	
	/**
	 * The slot selection and palette store are created here, before onCreate, so listeners and
	 * selectPalette can use them right away.
	 */
	public PixelArtEditorActivity() {
		super();
		sSlot = new SelectedSlot();
		paletteManager = new PaletteManager();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        ImageButton toolPalette = (ImageButton)findViewById(R.id.toolPalette);
        toolPalette.setOnClickListener(this);
        
        
        scene = (SceneView)this.findViewById(R.id.scenePanel);
        
		palettePanel = (LinearLayout)this.findViewById(R.id.palettePanel);
		settingsPanel = (LinearLayout)this.findViewById(R.id.settingsPanel);
		
		
		// This swatch shows the current color. selectPalette re-adds it as child 0 of the palette
		// panel each time, which is why slot loops start at index 1.
		selectColor = new ColorSlotView(this); 
		selectColor.setCurrent();
		selectColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePickColor();
			}
		});
		
		// When the scene reports a new color, for example from the picker, the current swatch is
		// updated. The selection is cleared first, so that no slot stays highlighted when none
		// matches. The first slot with the exact same color is then selected.
		scene.setOnChangeColorListener(new SceneView.OnChangeColorListener() {
			@Override
			public void onChangeColor(int color) {
				selectColor.setColor(color);
				sSlot.select(null);
				for (int i=1; i < palettePanel.getChildCount(); i++) {
					ColorSlotView slot = (ColorSlotView)palettePanel.getChildAt(i);
					if (slot.getColor() == color) {
						sSlot.select(slot);
						break;
					}
				}
			}
		});
		
		// Each button's name is the command string passed to onCommand below. Names with no branch
		// there, such as "file" or "edit", are ignored by that listener.
		toolBarManager = new ToolBarManager((LinearLayout)findViewById(R.id.toolBar));
		toolBarManager.
		addToolbar(new ToolBar("main").addButton(R.drawable.tool_file, "file").addButton(0, "edit").addButton(0, "shape").addButton(0, "tools")).
		addToolbar(new ToolBar("file").addButton(R.drawable.tool_new, "new").addButton(R.drawable.tool_open, "open").addButton(R.drawable.tool_save, "save")).
		addToolbar(new ToolBar("edit").addCheckedButton(R.drawable.tool_pencil, "pencil").addCheckedButton(R.drawable.tool_brush, "brush").addCheckedButton(R.drawable.tool_fill, "fill").addCheckedButton(R.drawable.tool_picker, "picker").addCheckedButton(R.drawable.tool_zoom, "zoom").addCheckedButton(R.drawable.tool_move, "move").addButton(R.drawable.tool_undo, "undo").addCheckedButton(R.drawable.tool_eraser, "eraser")).
		addToolbar(new ToolBar("shape").addCheckedButton(R.drawable.tool_line, "line").addCheckedButton(R.drawable.tool_rect_stroke, "rect_stroke").addCheckedButton(R.drawable.tool_rect_fill, "rect_fill").addCheckedButton(R.drawable.tool_circle_stroke, "circle_stroke").addCheckedButton(R.drawable.tool_circle_fill, "circle_fill").addCheckedButton(R.drawable.tool_zoom, "zoom").addCheckedButton(R.drawable.tool_move, "move").addButton(R.drawable.tool_undo, "undo")).
		addToolbar(new ToolBar("tools").addCheckedButton(R.drawable.tool_clone, "clone").addCheckedButton(R.drawable.tool_zoom, "zoom").addCheckedButton(R.drawable.tool_move, "move").addButton(R.drawable.tool_undo, "undo"));
		toolBarManager.fill();
		
		toolBarManager.setOnCommandListener(new ToolBarManager.OnCommandListener() {
			//Handle commands when clicked Tools or Toolbars in ToolManager
			@Override
			public void onCommand(String command) {
				// Any command closes an open settings panel, so it never shows settings for a tool
				// that has just been replaced.
				settingsPanel.setVisibility(View.GONE);
				// An OutOfMemoryError from any branch is shown in a dialog instead of ending the
				// activity.
				try {
					if (command.equals("eraser")){
						scene.setOperation(Operations.ERASER);
					} else if (command.equals("pencil")) {
						scene.setOperation(Operations.PENCIL);
					} else if (command.equals("brush")) {
						scene.setOperation(Operations.BRUSH);
					} else if (command.equals("zoom")) {
						scene.setOperation(Operations.ZOOM);
					} else if (command.equals("move")) {
						scene.setOperation(Operations.MOVE);
					} else if (command.equals("fill")) {
						scene.setOperation(Operations.FILL);
					}else if (command.equals("line")){
						scene.setOperation(Operations.LINE);
					} else if (command.equals("rect_stroke")){
						scene.setOperation(Operations.RECT_STROKE);
					} else if (command.equals("rect_fill")){
						scene.setOperation(Operations.RECT_FILL);
					} else if (command.equals("circle_stroke")){
						scene.setOperation(Operations.CIRCLE_STROKE);
					} else if (command.equals("circle_fill")){
						scene.setOperation(Operations.CIRCLE_FILL);
					} else if (command.equals("clone")) {
						scene.setOperation(Operations.CLONE);
					}else if (command.equals("undo")) {
						scene.undo();
					} else if (command.equals("picker")) {
						scene.setOperation(Operations.PICKER);
						// Scrolls the palette to the top, so the current-color swatch at index 0
						// is in view while picking.
						palettePanel.scrollTo(0, 0);
					} else if (command.equals("save")) {
						saveBitmap();
					} else if (command.equals("open")) {
						loadBitmap();
					} else if (command.equals("new")) {
						toggleNewView();
					}
				} catch (OutOfMemoryError e) {
					showError(getString(R.string.error_out_of_memory));
				}
			}
		});
		
		toolBarManager.setOnSettingsListener(new ToolBarManager.OnSettingsListener() {
			//Shows the settings of the selected tool
			@Override
			public void onShow() {
				
				if (scene.selectedTool != null) {
					ToolSettings tools = scene.selectedTool.readSettings();
					// The panel is rebuilt only while it is hidden, so a repeated request leaves
					// the visible panel alone. Its first child is the container that receives one
					// view per tool parameter.
					if (tools != null && settingsPanel.getVisibility() == View.GONE) {
						LinearLayout lt = (LinearLayout)settingsPanel.getChildAt(0);
						lt.removeAllViews();
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						for (ToolParam param : tools) {
							lt.addView(param.getView(PixelArtEditorActivity.this), params);
						}
						settingsPanel.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		scene.setOnOperationListener(new SceneView.OnOperationListener() {
			
			@Override
			public void onOperationEnd() {
				
			}
			
			@Override
			public void onOperationBegin() {
				//Hide tools settings panel when begin some action in canvas
				settingsPanel.setVisibility(View.GONE);
				
			}
		});
		
		// Must be set before selectPalette and getIntParam below, which read it.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		//hide notification bar
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		selectPalette(0);
		selectColor.setMinimumHeight(getIntParam("paletteSlotHeight", 80));
		scene.updatePreferences(prefs);

	}
	
	private void showError(String error) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(error)
		       .setCancelable(true)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onClick(View v) {
		//Handler for clicked colors in palette, togglePaletteView and etc..
		switch (v.getId()) {
		case R.id.toolPalette:
			togglePaletteView();
			break;
		}
		// Palette slots get their index as their id in selectPalette, so a clicked view with an id
		// below 255 is taken as a color slot and cast to ColorSlotView.
		if (v.getId() < 255) { //Color button
			int color = ((ColorSlotView)v).getColor();
			scene.setColor(color);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean handled = false;
		// The back key undoes the last step unless the "editorBackUndo" preference is off, which
		// defaults to true. Otherwise the default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && prefs.getBoolean("editorBackUndo", true))
			scene.undo();
		else
			return super.onKeyDown(keyCode, event);
		return handled;
	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case R.id.exit:
			finish();
			ret = true;
			break;
		case  R.id.pref:
			// Request code 2 makes onActivityResult reapply palette, scene and slot-height
			// preferences when the screen closes.
			startActivityForResult(new Intent(this, Preferences.class), 2);
			ret = true;
			break;
		default: 
			ret = super.onOptionsItemSelected(item);
			break;
		}
	    return ret;
	}
	
	private void togglePaletteView(){
		new PaletteManagerDialog(this, paletteManager, new PaletteManagerDialog.OnPickPaletteListener() {
			@Override
			public void onPickPalette(int palId) {
				selectPalette(palId);
			}
		});
	}
	
	/**
	 * Builds a dialog for a new canvas. OK accepts only widths and heights from 1 to 1023 and
	 * fills with white or transparent, depending on the radio choice. Any other size leaves the
	 * dialog open and shows the supported-sizes text in the scene.
	 */
	private void toggleNewView() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.new_file_dialog);
		dialog.setTitle(getString(R.string.new_image));
		dialog.setCanceledOnTouchOutside(true);
		
		
		Button btnOK = (Button)dialog.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int color;
				RadioGroup rg = (RadioGroup)dialog.findViewById(R.id.radioGroupFill);
				if (rg.getCheckedRadioButtonId() == R.id.radioFillWhite)
					color = Color.WHITE;
				else
					color = Color.TRANSPARENT;
				
				int width = 0;
				int height = 0;
				
				try {
					EditText editText = (EditText)dialog.findViewById(R.id.newWidth);
					width = Integer.parseInt(editText.getText().toString());
					editText = (EditText)dialog.findViewById(R.id.newHeight);
					height = Integer.parseInt(editText.getText().toString());
				} catch (Exception e) {}
				
				// Example: 1024 by 64 is rejected by the strict upper bound, while 1023 by 64
				// creates the canvas.
				if (width > 0 && width < 1024 && height > 0 && height < 1024) {
					scene.createNew(color, width, height);
					dialog.dismiss();
				}
				else {
					scene.setText(getString(R.string.support_sizes));
				}
			}
		});
		
		dialog.show();
	}
	
	//color select by user
	private void togglePickColor(){
		new PickColorDialog(this, selectColor.getColor(), new PickColorDialog.OnPickColorListener() {
			@Override
			public void onPickColor(int color) {
				selectColor.setColor(color);
				scene.setColor(color);
				
			}
		});	
	}
	
	
	/**
	 * Rebuilds the palette column: the current-color swatch first, then one slot per palette
	 * color. Each slot's id is its index, this activity handles its clicks, and all slots share
	 * sSlot so only one is highlighted.
	 */
	private void selectPalette(int palNum){
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		palettePanel.removeAllViews();
		palettePanel.addView(selectColor, params);
		
		int size = getIntParam("paletteSlotHeight", 80);
		
		Palette pal = paletteManager.getPalette(palNum);
		for (int i=0; i < pal.getCount(); i++) {
			ColorSlotView c = new ColorSlotView(this);
			
			c.setColor(pal.getColor(i));
			c.setId(i);
			c.setOnClickListener(this);
			c.setSelected(sSlot);
			c.setMinimumHeight(size);
			
			palettePanel.addView(c, params);
			
		}
		selectedPalette = palNum;
	}
	
	/**
	 * Preferences are stored as strings, so the default is turned into a string and parsed back. A
	 * stored value that is not a number makes parseInt throw NumberFormatException.
	 */
	private int getIntParam(String param, int def) {
		String sVal = (prefs.getString(param, String.valueOf(def)));
		return Integer.parseInt(sVal);
	}
	
	/**
	 * Read-only media also counts as available, since browsing only needs to read.
	 */
	private boolean sdAvailable() {
    	String state = Environment.getExternalStorageState();

    	boolean mExternalStorageAvailable = false;

    	if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
    		mExternalStorageAvailable = true;
    	} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
    		mExternalStorageAvailable = true;
    	} 
    	return mExternalStorageAvailable;
	}
	
	private void saveBitmap() {
		Intent intent = new Intent(this, SaveFileManagerActivity.class);
		// The start folder is the external storage path plus "/". When storage is unavailable it
		// is just "/". The trailing slash is required, because the file manager appends names
		// directly to it.
		intent.putExtra("dir", (sdAvailable() ? Environment.getExternalStorageDirectory().getAbsolutePath() : "")+"/");
		// The file manager applies this regex with find() to each file name to decide which files
		// it lists.
		intent.putExtra("filter", "(.*)\\.png");
	    startActivityForResult(intent, 1);
	}
	
	private void loadBitmap() {
		Intent intent = new Intent(this, FileManagerActivity.class);
		intent.putExtra("dir", (sdAvailable() ? Environment.getExternalStorageDirectory().getAbsolutePath() : "")+"/");
		intent.putExtra("filter", "(.*)\\.png|(.*)\\.jpg");
	    startActivityForResult(intent, 0);
	}
	
	/**
	 * Request 0 opens a file and request 1 saves one, both only on RESULT_OK. Request 2 reapplies
	 * preferences whatever the result code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String fileName = data.getExtras().getString("file");
			if (requestCode == 0) { //open
				try {
					File file = new File(fileName);
					
					if(file.exists()) {
						// decodeFile returns null for a file it cannot decode, so copy then throws
						// and the generic catch shows the message in the scene. The mutable
						// ARGB_8888 copy is what lets the scene draw on the loaded image.
						Bitmap bmp = BitmapFactory.decodeFile(fileName);
				        scene.loadBitmap(bmp.copy(Bitmap.Config.ARGB_8888, true));
					}
				} catch (OutOfMemoryError e) {
					showError(getString(R.string.error_out_of_memory));
				} catch (Exception e) {
					scene.setText("Error opening file: " + e.getMessage());
				}
	        } else if (requestCode == 1) { //save
	        	Bitmap bmp = scene.getBitmap();
	        	
	        	File file = new File(fileName);
	        	try {
					FileOutputStream fos = new FileOutputStream(file);
					try {
						// PNG is lossless, so Bitmap.compress ignores the quality argument of 0.
						bmp.compress(Bitmap.CompressFormat.PNG, 0,fos);

						fos.flush();
					} finally {
						// Closing in finally releases the file even when compress or flush throws.
						// Such a failure still reaches the outer catch.
						fos.close();
					}
				} catch (Exception e) {
					scene.setText("Error saving file: " + e.getMessage());
				}
	        }
		}
		if (requestCode == 2) { //Preferences
			// Rebuilding the current palette applies a changed slot height to every swatch.
			selectPalette(selectedPalette);
			scene.updatePreferences(prefs);
			selectColor.setMinimumHeight(getIntParam("paletteSlotHeight", 80));
		}
					
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
