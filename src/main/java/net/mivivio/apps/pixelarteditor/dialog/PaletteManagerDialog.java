package net.mivivio.apps.pixelarteditor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import net.mivivio.app.pixelarteditor.R;
import net.mivivio.apps.pixelarteditor.PaletteListAdapter;
import net.mivivio.apps.pixelarteditor.PaletteManager;

/**
 * Builds a dialog for managing palettes
 */
public class PaletteManagerDialog {

	/**
	 * Grid showing the available palettes
	 */
	private GridView paletteView;
	
	/**
	 * Position matches the index of the palette in the grid adapter.
	 */
	public static interface OnPickPaletteListener {
		/**
		 * Event fired when a palette is picked
		 * @param position position of the picked palette
		 */
		public void onPickPalette(int position);
	}
	
	/**
	 * Creates the palette manager dialog
	 * @param context parent context
	 * @param value initial palette manager
	 * @param action listener to fire when a palette is picked up
	 */
	public PaletteManagerDialog(Context context,PaletteManager value,final OnPickPaletteListener action) {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.palette_manager_dialog);
		dialog.setTitle(context.getString(R.string.pal_manager));
		dialog.setCanceledOnTouchOutside(true);
		paletteView = (GridView) dialog.findViewById(R.id.paletteView);
		paletteView.setNumColumns(GridView.AUTO_FIT);
		// Column width in pixels; with AUTO_FIT the grid fits as many columns as the width allows.
		paletteView.setColumnWidth(160);
		paletteView.setAdapter(new PaletteListAdapter(value));
		
        paletteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,  View v, int position, long id) {
            	action.onPickPalette(position);
            	// Dismissed only after the listener runs, and only on a pick; touching outside
            	// closes it with no callback.
            	dialog.dismiss();
            }
        });
        
		dialog.show();
	}
}
