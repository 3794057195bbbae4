/*
 * Serves the palette chooser straight from PaletteManager on every call and keeps no copy of its
 * own, so the count and the items follow the manager as it is at that moment.
 */
package net.mivivio.apps.pixelarteditor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.mivivio.apps.pixelarteditor.view.PaletteView;

/**
 * Shows each palette of the manager as a PaletteView; the position is the palette's index.
 */
public class PaletteListAdapter extends BaseAdapter {
	private PaletteManager paletteManager;

	public PaletteListAdapter(PaletteManager paletteManager) {
		this.paletteManager = paletteManager;
	}

	@Override
	public int getCount() {
		return paletteManager.getCount();
	}

	@Override
	public Object getItem(int position) {
		return paletteManager.getPalette(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view can only be a PaletteView that this adapter made, so it is cast and
		// given the palette at the new position.
		PaletteView view = convertView != null ? (PaletteView) convertView : new PaletteView(parent.getContext());
		view.setPalette(paletteManager.getPalette(position));
		return view;
	}
}
